/*
 * Checks that resources the game names can be found. One test runs the asset, monster and spell
 * loaders with standard output captured, and fails if a failure marker is printed. The other scans
 * each source under src/main/java for load and addEntry calls. It looks each named entry up in a
 * .pak index or as a loose classpath file, and reports every miss at once.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import Easygame.Main.GameAssets;

/** Every resource the code loads exists. */
public class ResourcesTest {

    @BeforeClass
    public static void host() {
        MidpTestSupport.init();
    }

    /** What ResourceManager prints while the loaders run: it names each entry it could not load. */
    private static String printedBy(Runnable loaders) {
        // Restored in finally, so output comes back even when a loader or an assertion inside it
        // throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            loaders.run();
        } finally {
            System.setOut(out);
        }
        return new String(printed.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void gameLoadersMonstersAndSpellsFindEveryEntry() {
        String printed = printedBy(new Runnable() {
            public void run() {
                GameAssets.loadUiSprites();
                GameAssets.loadCharacterHeads();
                GameAssets.loadNumberImages();
                GameAssets.loadNpcSprites();
                // Both ranges are inclusive, and every spell id is built with both suffixes.
                for (int i = 0; i <= 46; i++) {
                    assertNotNull(Monster.createMonster(i).spriteSheet);
                }
                for (int i = 0; i <= 63; i++) {
                    Spell.create(i, 1, "_npc"); // a missing sprite throws here
                    Spell.create(i, 1, "_play");
                }
            }
        });
        // The captured output is the failure message, so the names of whatever failed to load are
        // shown.
        assertFalse(printed, printed.contains("加载失败"));
        assertNotNull(GameScreen.globalData.get("pMen1"));
        assertNotNull(GameScreen.globalData.get("storyBG"));
    }

    /**
     * Group 3 is the pack path, either a quoted literal or a HudLayout constant. Group 4 and the
     * optional group 6 are entry names, and group 2 marks the Direct form. For loadImage("/x.pak",
     * "a.png"), group 3 is "/x.pak" with its quotes.
     */
    private static final Pattern LOAD = Pattern.compile(
            "load(Image|Animation|Stream)(Direct)?\\s*\\(\\s*(\"[^\"]+\"|HudLayout\\.\\w+)\\s*,\\s*\"([^\"]+)\"(\\s*,\\s*\"([^\"]+)\")?");
    /**
     * Group 1 is the second string argument and group 3 the third; a literal null leaves group 3
     * null, so it is skipped below.
     */
    private static final Pattern ENTRY = Pattern.compile("addEntry\\s*\\(\\s*\"[^\"]*\"\\s*,\\s*\"([^\"]+)\"\\s*,\\s*(\"([^\"]+)\"|null)");

    @Test
    public void everyPackEntryAndLooseFileTheCodeNamesExists() throws Exception {
        List<String> missing = new ArrayList<String>();
        // addEntry calls name no pack, so their names are checked against the union of every
        // pack's entries.
        Set<String> anyPack = new HashSet<String>();
        for (File pack : new File("src/main/resources").listFiles()) {
            if (pack.getName().endsWith(".pak")) {
                anyPack.addAll(entries("/" + pack.getName()));
            }
        }
        for (File source : sources(new File("src/main/java"), new ArrayList<File>())) {
            String text = new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8);
            Matcher m = LOAD.matcher(text);
            while (m.find()) {
                // substring(10) drops the "HudLayout." prefix, and the constant is read by
                // reflection as a static field.
                String path = m.group(3).startsWith("\"") ? m.group(3).replace("\"", "")
                        : (String) HudLayout.class.getField(m.group(3).substring(10)).get(null);
                for (String name : new String[] {m.group(4), m.group(6)}) {
                    if (name == null) {
                        continue;
                    }
                    // Direct calls and paths not ending in .pak are looked up as loose files under
                    // the path cut at its first dot, so "/ui.pak" with a.png becomes "/ui/a.png".
                    // Otherwise the pack's own index must hold the name.
                    boolean found = m.group(2) != null || !path.endsWith(".pak")
                            ? getClass().getResourceAsStream(
                                    (path.indexOf('.') >= 0 ? path.substring(0, path.indexOf('.')) : path) + "/" + name) != null
                            : entries(path).contains(name);
                    if (!found) {
                        missing.add(source.getName() + ": " + path + " " + name);
                    }
                }
            }
            m = ENTRY.matcher(text);
            while (m.find()) {
                for (String name : new String[] {m.group(1), m.group(3)}) {
                    if (name != null && !anyPack.contains(name)) {
                        missing.add(source.getName() + ": entry " + name);
                    }
                }
            }
        }
        assertTrue(missing.toString(), missing.isEmpty());
    }

    private static List<File> sources(File dir, List<File> into) {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                sources(f, into);
            } else if (f.getName().endsWith(".java")) {
                into.add(f);
            }
        }
        return into;
    }

    /**
     * A pack not found on the classpath yields an empty set, so every name looked up in it counts
     * as missing.
     */
    private static Set<String> entries(String pack) throws Exception {
        Set<String> names = new HashSet<String>();
        InputStream in = ResourcesTest.class.getResourceAsStream(pack);
        if (in == null) {
            return names;
        }
        DataInputStream data = new DataInputStream(in);
        // A fixed header int comes first, then an entry count. Each entry is a UTF name and a
        // length int, followed by that many data bytes, which are skipped.
        assertEquals(-1114130, data.readInt());
        for (int count = data.readInt(); count > 0; count--) {
            names.add(data.readUTF());
            data.skipBytes(data.readInt());
        }
        return names;
    }
}
