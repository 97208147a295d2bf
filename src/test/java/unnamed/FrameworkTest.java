/*
 * Exercises the engine's building blocks one at a time inside the emulator host: the device header
 * and key map, the resource pack, sprite frame data, the game loop thread's pause and resume,
 * record-store round trips, a path-following actor, and the scene manager's add, lookup and
 * deferred disposal. Each test builds its own objects, and only the host, set up once for the
 * class, is shared.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class FrameworkTest {

    @BeforeClass
    public static void host() {
        // Every test needs the emulated MIDP environment, so the host starts before any test runs.
        MidpTestSupport.init();
    }

    @Test
    public void headerGivesScreenAndKeys() {
        // loadHeader fills KeyMap's static screen size and key codes; the second call shows that a
        // file which is not a header is rejected with false.
        assertTrue(new KeyMap().loadHeader("/s60v3.inf"));
        assertEquals(240, KeyMap.screenWidth);
        assertEquals(320, KeyMap.screenHeight);
        assertEquals(-6, KeyMap.keySoftLeft);
        assertEquals(-7, KeyMap.keySoftRight);
        assertEquals(-5, KeyMap.keyFire);
        assertEquals(-4, KeyMap.keyRight);
        assertFalse(new KeyMap().loadHeader("/test.pak"));
    }

    @Test
    public void packLoadsEachEntryTypeAndSkipsTheRest() throws Exception {
        // Entries must be registered before load, and the type byte selects how each is decoded: 0
        // raw bytes, 1 image, 2 animation with its image, 3 data stream.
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
        // Names that were never registered give null, whether asked for by entry name or by file
        // name.
        assertNull(pack.get("unused"));
        assertNull(pack.get("unused.bin"));
    }

    @Test
    public void spritePlaysItsSequence() {
        AnimatedSprite walk = ResourceManager.loadAnimation("/test.pak", "walk.sprite", "walk.png");
        walk.setPosition(10, 20);
        assertEquals(3, walk.getFrameCount());
        assertEquals(8, walk.getWidth());
        // Frame 1 is 4 by 6 with an offset of (1, 2), so the reported position moves from (10, 20)
        // to (11, 22).
        walk.nextFrame();
        assertEquals(4, walk.getWidth());
        assertEquals(6, walk.getHeight());
        assertEquals(11, walk.getPosX());
        assertEquals(22, walk.getPosY());
        // Two more steps from frame 1 wrap around the 3 frames back to 0.
        walk.nextFrame();
        walk.nextFrame();
        assertEquals(0, walk.getCurrentFrame());
        Image screen = Image.createImage(16, 16);
        walk.draw(screen.getGraphics());
    }

    @Test
    public void boxesOfASequenceWithTwoIntsPerFrameFollowItsFrames() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(1397772888);
        out.writeInt(0);                                          // no image regions
        out.writeInt(2);                                          // frames: no images, one box each
        for (int[] box : new int[][] {{0, 0, 8, 8}, {1, 2, 4, 6}}) {
            // The box's four ints are the x and y offsets, width and height, as the assertions on
            // frame 1 show.
            out.writeInt(0); out.writeInt(1);
            for (int v : box) out.writeInt(v);
        }
        out.writeInt(1);                                          // one sequence of type 1: frame, time
        out.writeInt(2); out.writeByte(1); out.writeInt(0);
        out.writeInt(0); out.writeInt(5); out.writeInt(1); out.writeInt(5);
        AnimatedSprite sprite = new AnimatedSprite(new DataReader(bytes.toByteArray()), Image.createImage(4, 4));
        sprite.setPosition(10, 20);
        sprite.nextFrame();
        assertEquals(11, sprite.getPosX());
        assertEquals(22, sprite.getPosY());
        assertEquals(4, sprite.getWidth());
        assertEquals(6, sprite.getHeight());
        // The box covers x 11..14 and y 22..27; a 2-by-2 rectangle at (14, 27) overlaps its
        // corner, while one at (16, 20) lies to the right of it.
        assertTrue(sprite.collidesWith(14, 27, 2, 2));
        assertFalse(sprite.collidesWith(16, 20, 2, 2));
    }

    /** True while the thread waits in GameLoopCanvas.run's pause branch. */
    private static boolean pausedInLoop(Thread t) {
        // WAITING is the untimed wait of the pause branch; a loop sleeping between frames would be
        // TIMED_WAITING instead.
        if (t == null || t.getState() != Thread.State.WAITING) {
            return false;
        }
        for (StackTraceElement e : t.getStackTrace()) {
            // Object.wait frames sit on top of the stack, so the first frame outside Object must
            // be GameLoopCanvas.run.
            if (!e.getClassName().equals("java.lang.Object")) {
                return e.getClassName().equals(GameLoopCanvas.class.getName()) && e.getMethodName().equals("run");
            }
        }
        return false;
    }

    @Test
    public void loadingScreenLoopPausesWakesAndStops() {
        GameScreen game = new GameScreen(32, "/s60v3.inf") {
        };
        game.setDisplay(Display.getDisplay(MIDletBridge.getCurrentMIDlet()));
        final Thread[] loop = new Thread[1];
        final boolean[] stopped = new boolean[1];
        // Overriding run records the loop thread; onStop and drawFrame are replaced so the test
        // sees the stop and nothing gets painted.
        GameLoopCanvas screen = new GameLoopCanvas(game) {
            public void run() {
                loop[0] = Thread.currentThread();
                super.run();
            }

            public void onStop() {
                stopped[0] = true;
            }

            public void drawFrame(Graphics g) {
            }
        };
        Callable<Boolean> paused = new Callable<Boolean>() {
            public Boolean call() {
                return pausedInLoop(loop[0]);
            }
        };
        // A fresh canvas's loop ends up paused before any resume.
        MidpTestSupport.waitFor("the loop to pause behind the game canvas", paused);
        screen.resume();
        MidpTestSupport.waitFor("the loop to run again", new Callable<Boolean>() {
            public Boolean call() {
                return loop[0].getState() == Thread.State.TIMED_WAITING; // its sleep between frames
            }
        });
        // hide sends the loop back into the pause branch.
        screen.hide();
        MidpTestSupport.waitFor("the loop to pause again", paused);
        // Both checks run right after stop returns, so by then stop must have called onStop and
        // let the thread finish.
        screen.stop();
        assertTrue(stopped[0]);
        assertFalse(loop[0].isAlive());
    }

    @Test
    public void saveRecordReadsBack() throws Exception {
        RecordStoreHelper store = new RecordStoreHelper("frameworkTest");
        ByteWriter out = new ByteWriter();
        out.writeInt(99999);
        out.writeBoolean(true);
        out.writeUTF("修兰");
        // addRecord stores what the writer holds so far, and the writer keeps its contents, so
        // after writeByte the setRecord call rewrites record 1 with all four values.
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
        // Waypoints are added between begin and send.
        path.begin();
        path.add(new Waypoint(0, 0, 2, 2, 0));
        path.add(new Waypoint(4, 0, 2, 2, 0, 2));
        path.add(new Waypoint(4, 3, 2, 2, 0));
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
        // From (0, 0) it takes 1 tick at the first point, then 2 steps, 2 waits and 1 turn to the
        // second (5), then steps to y 2 and 3 plus 1 turn (3), for 9 in all.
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

            public void onKeyHeld() {
            }

            public void onKeyReleased() {
            }

            public void dispose() {
                disposed[0] = true;
            }
        };
        ObjectManager manager = new ObjectManager();
        assertTrue(manager.addObject(scene));
        // A second add of the same scene is refused, and adding it wires the manager in as its
        // sceneLoader.
        assertFalse(manager.addObject(scene));
        assertSame(manager, scene.sceneLoader);
        assertSame(scene, manager.getObject("Test".hashCode()));

        // tickAll is what sets initialized on a newly added scene.
        manager.tickAll();
        assertTrue(scene.initialized);
        // close removes the scene from lookup at once, but dispose waits for flushPending.
        scene.close();
        assertNull(manager.getObject("Test".hashCode()));
        assertFalse(disposed[0]);
        manager.flushPending();
        assertTrue(disposed[0]);
    }
}
