/*
 * Tests the tile map engine against maps built in memory and against the game's own map files.
 * map() writes the binary layout the loader reads, and load() turns those bytes into a ready
 * TalkWorldView tied to a Script. Script records the order in which exit events are raised. The
 * tests check entry centres, camera clamping, painted pixels, sliding round a wall corner, exit
 * events and actor-to-actor blocking. The last test scans MapManager's source for registered maps
 * and exits, then checks every arrival point and exit pairing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class MapEngineTest {

	/** The script side: records the map events WorldView passes on. */
	static final class Script extends SceneHandler {
		/**
		 * Exit indexes in the order the view raised them; tests read the first one and check that
		 * no duplicate followed.
		 */
		final List<Integer> events = new ArrayList<Integer>();
		/**
		 * Set by startStory; the first test asserts that loading a map calls it.
		 */
		boolean started;
		public void runMapEvent() { }
		public void startStory() { started = true; }
		public void onMapEvent(int id) { events.add(id); }
		public void resolveCollision(Entity e) { }
		public void updateWalk() { }
	}

	@BeforeClass
	public static void midp() {
		MidpTestSupport.init();
	}

	/** A .map as TileMapView.load reads it: 16x16 tiles, tileset "t"; rects are {x,y,w,h}. */
	static byte[] map(int cols, int rows, int[] layer0, int[] layer1, int[][] walls, int[][] exits, int[][] entries)
			throws IOException {
		// Layout written: tile width and height 16, columns, rows, a count of 1 and the UTF name
		// "t". Then one byte per cell for layer 0, then layer 1, a zero short, and three rect
		// lists, each a short count followed by x, y, w, h shorts per rect.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(16); out.writeShort(16); out.writeShort(cols); out.writeShort(rows);
		out.writeShort(1); out.writeUTF("t");
		// write keeps only the low 8 bits, so cell values must stay in 0..255.
		for (int v : layer0) out.write(v);
		for (int v : layer1) out.write(v);
		out.writeShort(0);
		// The order walls, exits, entries must match the order the loader reads the lists.
		for (int[][] list : new int[][][] { walls, exits, entries }) {
			out.writeShort(list.length);
			for (int[] r : list) for (int v : r) out.writeShort(v);
		}
		return bytes.toByteArray();
	}

	static TalkWorldView load(DataReader reader, Script script) {
		// Each call builds a fresh view whose paintAt does nothing; setup must precede load.
		TalkWorldView view = new TalkWorldView(1, script) {
			public void paintAt(Graphics g, int x, int y) { }
		};
		view.setup(reader, "/newMap", true, 4);
		view.load();
		return view;
	}

	static Entity box(int x, int y) {
		Entity e = new Entity();
		e.width = 16;
		e.height = 16;
		e.setPosition(x, y);
		return e;
	}

	@Test
	public void readsSizeLayersAndEntryPoints() throws IOException {
		int[] layer0 = new int[20 * 25];
		int[] layer1 = new int[20 * 25];
		java.util.Arrays.fill(layer0, 1);
		layer0[0] = 0;           // cell (0,0): nothing on either layer
		layer0[1] = 0;
		layer1[1] = 1;           // cell (1,0): only the upper layer
		Script script = new Script();
		TalkWorldView view = load(new DataReader(map(20, 25, layer0, layer1, new int[0][],
				new int[][] { { 200, 300, 16, 16 } }, new int[][] { { 40, 60, 32, 20 }, { 100, 200, 10, 10 } })), script);
		assertTrue(script.started);

		// Entry centre is x + w/2 and y + h/2. Entry 0 {40,60,32,20} gives 56 and 70; entry 1
		// {100,200,10,10} gives 105 and 205.
		assertEquals(56, view.getCenterX(0));
		assertEquals(70, view.getCenterY(0));
		assertEquals(105, view.getCenterX(1));
		assertEquals(205, view.getCenterY(1));

		// 320 x 400 px map on a 240 x 320 screen: the camera stops at the far corner
		Entity hero = box(0, 0);
		view.centerOn(hero, 1000, 1000);
		// The map is 20 × 16 = 320 px wide and 25 × 16 = 400 px high. Asking for a far-off centre
		// clamps the offsets to 240 − 320 = −80 and 320 − 400 = −80.
		assertEquals(240 - 320, view.offsetX);
		assertEquals(320 - 400, view.offsetY);

		view.centerOn(hero, 0, 0);
		Image screen = Image.createImage(240, 320);
		view.paint(screen.getGraphics());
		int[] px = new int[3];
		// Each call copies one pixel into px[i]. Cell (0,0) is empty on both layers and stays
		// black, while cell (1,0), drawn only from the upper layer, shows the same colour as
		// ground tile 1.
		screen.getRGB(px, 0, 3, 4, 4, 1, 1);      // cell (0,0)
		screen.getRGB(px, 1, 3, 20, 4, 1, 1);     // cell (1,0)
		screen.getRGB(px, 2, 3, 100, 100, 1, 1);  // a ground cell
		assertEquals(0x000000, px[0] & 0xffffff);
		assertEquals(0x609048, px[1] & 0xffffff);
		assertEquals(0x609048, px[2] & 0xffffff);
	}

	/**
	 * The wall spans x 100..116, y 100..132. A 16 px box at x 84 has its right edge on the wall's
	 * left face.
	 */
	@Test
	public void wallStopsAndSlidesRoundItsCorner() throws IOException {
		int[] ground = new int[30 * 30];
		java.util.Arrays.fill(ground, 1);
		Script script = new Script();
		TalkWorldView view = load(new DataReader(map(30, 30, ground, new int[30 * 30],
				new int[][] { { 100, 100, 16, 32 } }, new int[0][], new int[0][])), script);

		// walking right straight at the wall's face: stopped
		Entity e = box(84, 108);
		view.moveActor(e, 4, 0);
		assertEquals(84, e.posX);
		assertEquals(108, e.posY);

		// walking right just below its top corner: slid up, round the corner and past it
		e = box(84, 90);
		for (int i = 0; i < 20; i++) {
			view.moveActor(e, 4, 0);
			assertFalse(view.isBlocked(e));
		}
		assertTrue(e.posY < 90 && e.posY + 16 < 100);
		assertTrue(e.posX > 116);
		assertTrue(script.events.isEmpty());
	}

	@Test
	public void walkingIntoExitRaisesItsEvent() throws IOException {
		int[] ground = new int[30 * 30];
		java.util.Arrays.fill(ground, 1);
		// On a 480 px square map these are a left strip, a top strip and a right strip. Each is
		// wide enough to cover the box's column or row when it starts at (224,224).
		int[][] exits = { { 0, 200, 16, 64 }, { 200, 0, 64, 16 }, { 464, 200, 16, 64 } };
		for (int i = 0; i < exits.length; i++) {
			Script script = new Script();
			TalkWorldView view = load(new DataReader(map(30, 30, ground, new int[30 * 30], new int[0][], exits,
					new int[0][])), script);
			Entity e = box(224, 224);
			int dx = i == 0 ? -4 : i == 2 ? 4 : 0;
			int dy = i == 1 ? -4 : 0;
			// Walking stops as soon as an event arrives. For example, the right exit is reached
			// after (464 − 240) / 4 = 56 steps, well inside the 100-step cap.
			for (int step = 0; step < 100 && script.events.isEmpty(); step++) {
				view.moveActor(e, dx, dy);
			}
			assertEquals(Integer.valueOf(i), script.events.get(0));
			assertEquals(1, script.events.size());
		}
	}

	/** Both moveActors (TalkWorldView's, the game's, and TileMapView's): a mover is stopped by what it walks into. */
	@Test
	public void anotherActorWalksPastTheFocusStandingApart() throws IOException {
		int[] ground = new int[30 * 30];
		java.util.Arrays.fill(ground, 1);
		Script script = new Script();
		byte[] bytes = map(30, 30, ground, new int[30 * 30], new int[0][], new int[0][], new int[0][]);
		// A plain WorldView, set up and loaded like the others and sharing the same Script, so
		// both moveActor implementations are checked.
		WorldView plain = new WorldView(1, script);
		plain.setup(new DataReader(bytes), "/newMap", true, 4);
		plain.load();
		for (TileMapView view : new TileMapView[] { load(new DataReader(bytes), script), plain }) {
			Entity hero = box(200, 200), npc = box(100, 100);
			view.actors.add(hero);
			view.actors.add(npc);
			view.focus = hero;
			// The npc is not the focus and nothing blocks it, so a 4 px step moves it from 100 to
			// 104.
			view.moveActor(npc, 4, 0);
			assertEquals(104, npc.posX);
			// Without blocking, the hero would land at (116,100), overlapping the npc at x
			// 104..120.
			view.moveActor(hero, -84, -100);  // the focus still bumps into the others
			assertFalse(hero.collidesWith(npc));
		}
	}

	@Test
	public void scrollToStopsAtTheMapsFarEdge() throws IOException {
		int[] ground = new int[30 * 30];
		java.util.Arrays.fill(ground, 1);
		TalkWorldView view = load(new DataReader(map(30, 30, ground, new int[30 * 30], new int[0][], new int[0][],
				new int[0][])), new Script());
		view.scrollTo(-1000, -1000);
		// The map is 30 × 16 = 480 px square, so the offsets clamp at 240 − 480 and 320 − 480.
		assertEquals(240 - 480, view.offsetX);
		assertEquals(320 - 480, view.offsetY);
	}

	/** Every map MapManager registers (read from its source), with its exits. */
	@Test
	public void everyRegisteredMapLoads() throws IOException {
		String src = new String(Files.readAllBytes(Paths.get("src/main/java/unnamed/MapManager.java")),
				StandardCharsets.UTF_8);
		Map<Integer, String> files = new LinkedHashMap<Integer, String>();
		Map<Integer, List<int[]>> exits = new LinkedHashMap<Integer, List<int[]>>();
		// The first alternative captures a map id and file name (groups 1 and 3). The second
		// captures an exit's map id and its target map and entry (groups 4 to 6).
		Matcher m = Pattern.compile("registerMap\\((\\d+), \"[^\"]*\", \"(/newMap)\", \"([^\"]+)\"\\)"
				+ "|getMapInfo\\((\\d+)\\)\\.exits\\.add\\(new Point\\((\\d+), (\\d+)\\)\\)").matcher(src);
		while (m.find()) {
			if (m.group(1) != null) {
				files.put(Integer.valueOf(m.group(1)), m.group(3));
				exits.put(Integer.valueOf(m.group(1)), new ArrayList<int[]>());
			} else {
				// Relies on registerMap appearing in the source before that map's exits; otherwise
				// get returns null.
				exits.get(Integer.valueOf(m.group(4))).add(
						new int[] { Integer.parseInt(m.group(5)), Integer.parseInt(m.group(6)) });
			}
		}
		// A change to the number of maps MapManager registers must be reflected here.
		assertEquals(56, files.size());

		Map<Integer, TalkWorldView> views = new LinkedHashMap<Integer, TalkWorldView>();
		Map<Integer, Script> scripts = new LinkedHashMap<Integer, Script>();
		for (Map.Entry<Integer, String> f : files.entrySet()) {
			DataReader reader = ResourceManager.loadStreamDirect("/newMap", f.getValue());
			assertNotNull(f.getValue(), reader);
			Script script = new Script();
			views.put(f.getKey(), load(reader, script));
			scripts.put(f.getKey(), script);
		}
		// For each target map, one more than the highest entry index any exit leads to. Exits
		// arriving at map 3 with entries 0 and 2 record 3.
		Map<Integer, Integer> entries = new LinkedHashMap<Integer, Integer>();
		for (List<int[]> list : exits.values()) {
			for (int[] p : list) {
				Integer n = entries.get(p[0]);
				entries.put(p[0], Math.max(n == null ? 0 : n, p[1] + 1));
			}
		}
		for (Map.Entry<Integer, List<int[]>> from : exits.entrySet()) {
			List<int[]> list = from.getValue();
			Integer arrivals = entries.get(from.getKey());
			for (int i = 0; i < list.size(); i++) {
				int target = list.get(i)[0], entry = list.get(i)[1];
				// the arrival point exists in the target map and stands outside every exit there
				TalkWorldView there = views.get(target);
				assertNotNull(from.getKey() + " exit " + i, there);
				Entity hero = box(there.getCenterX(entry), there.getCenterY(entry));
				assertFalse(files.get(target) + " entry " + entry, there.collidesWithBlocker(hero));
				// and exit i of this map lies next to its entry i: walking from there reaches it first
				if (arrivals != null && i < arrivals) {
					assertEquals(files.get(from.getKey()) + " exit " + i, i, walkToExit(views.get(from.getKey()),
							scripts.get(from.getKey()), i));
				}
			}
		}
	}

	/** Walks from entry i up, then (if nothing was hit) down; returns the first map event raised. */
	static int walkToExit(TalkWorldView view, Script script, int i) {
		// dy runs −4 then 4, so each direction gets a fresh box at the entry and at most 40 steps,
		// that is 160 px. A result of −1 means neither direction raised an event.
		for (int dy = -4; dy <= 4; dy += 8) {
			script.events.clear();
			Entity e = box(view.getCenterX(i), view.getCenterY(i));
			for (int step = 0; step < 40 && script.events.isEmpty(); step++) {
				view.moveActor(e, 0, dy);
			}
			if (!script.events.isEmpty()) {
				return script.events.get(0);
			}
		}
		return -1;
	}
}
