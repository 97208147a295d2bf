package unnamed;

import java.util.concurrent.Callable;

import javax.microedition.midlet.MIDlet;

import Easygame.Main.GameMain;

/**
 * Starts MicroEmulator's headless host once per test JVM (each test class has its own, see pom.xml), on the test's
 * class loader, so that Image, Graphics, Font and RecordStore work in tests: either with an empty MIDlet
 * ({@link #init()}) or with the game itself ({@link #startGame()}), whose canvas then takes keys as a player gives them.
 */
public final class MidpTestSupport {
    /**
     * Set only inside the synchronized start(), so Headless.main runs at most once per JVM.
     */
    private static boolean done;

    /** An empty MIDlet for the host to run. */
    public static final class Host extends MIDlet {
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    public static synchronized void init() {
        start(Host.class.getName());
        // Loaded after the host is up; the path is a resource on the test class path.
        new KeyMap().loadHeader("/s60v3.inf");
    }

    /** Runs Easygame.Main.lmain and returns its canvas once the music prompt is up. */
    public static GameMain startGame() {
        start("Easygame.Main.lmain");
        waitFor("the company logo", new Callable<Boolean>() {
            public Boolean call() {
                // Both are needed: scene() dereferences mainGame.
                return StoryScene.mainGame != null && scene("CompanyLogo") != null;
            }
        });
        return StoryScene.mainGame;
    }

    /** Starts the game and answers the music prompt with the given soft key; returns once the title is up. */
    public static void answerMusicPrompt(int key) {
        startGame();
        // Keys are ignored until the logo animation has played, so it keeps pressing: up to 100
        // presses of about 240 ms each, roughly 24 s.
        for (int i = 0; i < 100 && scene("GameStart") == null; i++) {
            press(key); // the prompt takes keys once the logo animation has played
        }
        waitForScene("GameStart");
    }

    /** Moves the title's cursor down to the item and chooses it. */
    public static void chooseTitleItem(int item) {
        waitFor("the title to take keys", new Callable<Boolean>() {
            public Boolean call() {
                // Active alone is not enough; "loaded" is set by the title's loader thread.
                return scene("GameStart").active && (Boolean) field(scene("GameStart"), "loaded"); // its loader thread is done
            }
        });
        for (int i = 0; i < item; i++) {
            press(KeyMap.keyDown);
        }
        press(KeyMap.keyFire);
    }

    /** Starts the game, music off, chooses a new game, skips the intro (key 5), and waits for the home map. */
    public static GameMain newGame() {
        answerMusicPrompt(KeyMap.keySoftRight);
        return newGameFromTitle();
    }

    /** Chooses a new game on the title, skips the intro (key 5), and waits for the home map. */
    public static GameMain newGameFromTitle() {
        chooseTitleItem(0);
        waitForScene("GameStory");
        press(KeyMap.key5);
        waitFor("the first map", new Callable<Boolean>() {
            public Boolean call() {
                // Map 0 is the home map; initialized is needed so callers do not press keys into a
                // half-built map.
                return scene("map") != null && scene("map").initialized && MapManager.currentMapId == 0;
            }
        });
        return StoryScene.mainGame;
    }

    private static synchronized void start(String midlet) {
        if (!done) {
            // The system class loader makes the MIDP classes and the game's classes the same ones
            // the tests see. The screen is 240×320.
            org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
                    midlet});
            done = true;
        }
    }

    /** The scene with this id in the game's scene manager, or null. */
    public static BaseScene scene(String id) {
        return StoryScene.mainGame.sceneManager.getObject(id.hashCode());
    }

    /** Presses and releases a key on the game's canvas, a few frames apart. */
    public static void press(int keyCode) {
        StoryScene.mainGame.keyPressed(keyCode);
        // Pauses of 120 ms after press and release, so at least one frame sees the key down and
        // the next press counts as a new one.
        sleep(120);
        StoryScene.mainGame.keyReleased(keyCode);
        sleep(120);
    }

    /** Holds a key down for the given time. */
    public static void hold(int keyCode, long millis) {
        StoryScene.mainGame.keyPressed(keyCode);
        sleep(millis);
        StoryScene.mainGame.keyReleased(keyCode);
        sleep(120);
    }

    /** Waits up to 15 s for the condition; fails the test with its description if it never holds. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        // The deadline is only checked after a false result, so a condition already true returns
        // at once.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call().booleanValue()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                sleep(50);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void waitForScene(final String id) {
        waitFor("scene " + id, new Callable<Boolean>() {
            public Boolean call() {
                BaseScene s = scene(id);
                return s != null && s.initialized;
            }
        });
    }

    /** Waits until the scene is up and takes keys. */
    public static void waitActive(final String id) {
        waitFor(id + " to take keys", new Callable<Boolean>() {
            public Boolean call() {
                BaseScene s = scene(id);
                return s != null && s.initialized && s.active;
            }
        });
    }

    /** Jumps to map `to` through exit `exit` of map `from` (set-up, through MapManager) and waits until it takes keys. */
    public static void goTo(int from, int exit, final int to) {
        synchronized (StoryScene.mainGame) {
            // A leftover Say scene would keep the wait below from passing, since it requires none.
            StoryScene.mainGame.sceneManager.scheduleRemoval("Say".hashCode());
            MapManager.changeMap(StoryScene.mainGame.sceneManager, from, exit);
        }
        waitFor("map " + to + " to take keys", new Callable<Boolean>() {
            public Boolean call() {
                BaseScene map = scene("map");
                return MapManager.currentMapId == to && map != null && map.initialized && map.active
                        && scene("GameTips") == null && scene("Say") == null;
            }
        });
    }

    /** How many of the item (by id) the list holds. */
    public static int quantity(ObjectList list, int id) {
        int n = 0;
        for (int i = 0; i < list.size(); i++) {
            GameItem item = (GameItem) list.get(i);
            if (item.getId() == id) {
                // Sums every stack with the id, in case it is split.
                n += item.getQuantity();
            }
        }
        return n;
    }

    /** A private field of a game object: what a screen holds but only draws. */
    public static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            // A missing field name fails the test rather than returning null.
            throw new AssertionError(e);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
