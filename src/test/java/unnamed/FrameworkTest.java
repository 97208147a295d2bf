package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class FrameworkTest {

    @BeforeClass
    public static void host() {
        MidpTestSupport.init();
    }

    @Test
    public void headerGivesScreenAndKeys() {
        assertTrue(new KeyMap().loadHeader("/s60v3.inf"));
        assertEquals(240, KeyMap.mapColumns);
        assertEquals(320, KeyMap.mapRows);
        assertEquals(-6, KeyMap.keySoftLeft);
        assertEquals(-7, KeyMap.keySoftRight);
        assertEquals(-5, KeyMap.keyFire);
        assertEquals(-4, KeyMap.keyRight);
        assertFalse(new KeyMap().loadHeader("/test.pak"));
    }

    @Test
    public void packLoadsEachEntryTypeAndSkipsTheRest() throws Exception {
        ResourceManager pack = new ResourceManager();
        pack.addEntry("raw", "raw.bin", null, (byte) 0);
        pack.addEntry("icon", "icon.png", null, (byte) 1);
        pack.addEntry("walk", "walk.sprite", "walk.png", (byte) 2);
        pack.addEntry("data", "data.bin", null, (byte) 3);
        pack.load("/test.pak");

        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) pack.get("raw"));
        assertEquals(4, pack.getImage("icon").getWidth());
        assertNotNull(pack.getAnimation("walk"));
        assertEquals(1234, pack.getStream("data").readInt());
        assertNull(pack.get("unused"));
        assertNull(pack.get("unused.bin"));
    }

    @Test
    public void spritePlaysItsSequence() {
        AnimatedSprite walk = ResourceManager.loadAnimation("/test.pak", "walk.sprite", "walk.png");
        walk.setPosition(10, 20);
        assertEquals(3, walk.getFrameCount());
        assertEquals(8, walk.getWidth());
        walk.nextFrame();
        assertEquals(4, walk.getWidth());
        assertEquals(6, walk.getHeight());
        assertEquals(11, walk.getPosX());
        assertEquals(22, walk.getPosY());
        walk.nextFrame();
        walk.nextFrame();
        assertEquals(0, walk.getCurrentFrame());
        Image screen = Image.createImage(16, 16);
        walk.draw(screen.getGraphics());
    }

    @Test
    public void saveRecordReadsBack() throws Exception {
        RecordStoreHelper store = new RecordStoreHelper("frameworkTest");
        ByteWriter out = new ByteWriter();
        out.writeInt(99999);
        out.writeBoolean(true);
        out.writeUTF("修兰");
        store.addRecord(out);
        out.writeByte(7);
        store.setRecord(1, out);
        store.close();

        store = new RecordStoreHelper("frameworkTest");
        DataReader in = store.readRecord(1);
        assertEquals(99999, in.readInt());
        assertTrue(in.readBoolean());
        assertEquals("修兰", in.readUTF());
        assertEquals(7, in.readByte());
        store.close();
        RecordStore.deleteRecordStore("frameworkTest");
    }

    @Test
    public void chaseActorWalksItsPathAndReports1001() {
        AnimatedSprite walk = ResourceManager.loadAnimation("/test.pak", "walk.sprite", "walk.png");
        ChaseActor actor = new ChaseActor(walk);
        final Object[] reported = new Object[2];
        actor.setListener(new DialogListener() {
            public void handleDialog(int eventId, Object source) {
                reported[0] = new Integer(eventId);
                reported[1] = source;
            }

            public void handleWarEvent(int resultCode, int arg, Object source, Object tag) {
            }

            public void handleResult(int eventId, Object source) {
            }
        });
        actor.initPath();
        Path path = actor.getPath();
        path.begin();
        path.add(new Attack(0, 0, 2, 2, 0));
        path.add(new Attack(4, 0, 2, 2, 0, 2));
        path.add(new Attack(4, 3, 2, 2, 0));
        path.send();

        int ticks = 0;
        while (reported[0] == null && ticks < 20) {
            actor.update();
            ticks++;
        }
        assertEquals(new Integer(1001), reported[0]);
        assertSame(actor, reported[1]);
        assertEquals(4, actor.getPosXValue());
        assertEquals(3, actor.getPosYValue());
        assertEquals(9, ticks); // each waypoint: the steps to it, its wait, one tick turning to the next
        assertEquals(1, path.getState());
    }

    @Test
    public void objectManagerAddsFindsAndRemovesScenes() {
        final boolean[] disposed = new boolean[1];
        BaseScene scene = new BaseScene("Test".hashCode()) {
            public void load() {
            }

            public void paint(Graphics g) {
            }

            public void update() {
            }

            public void onShow() {
            }

            public void onHide() {
            }

            public void dispose() {
                disposed[0] = true;
            }
        };
        ObjectManager manager = new ObjectManager();
        assertTrue(manager.addObject(scene));
        assertFalse(manager.addObject(scene));
        assertSame(manager, scene.sceneLoader);
        assertSame(scene, manager.getObject("Test".hashCode()));

        manager.tickAll();
        assertTrue(scene.initialized);
        scene.notifyLoader();
        assertNull(manager.getObject("Test".hashCode()));
        assertFalse(disposed[0]);
        manager.flushPending();
        assertTrue(disposed[0]);
    }
}
