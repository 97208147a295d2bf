package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Starts MicroEmulator's headless host once (on the test's class loader), so that Image, Graphics, Font and
 * RecordStore work in tests, and reads the game's header as the game does at start-up.
 */
public final class MidpTestSupport {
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
        if (!done) {
            org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
                    Host.class.getName()});
            new KeyMap().loadHeader("/s60v3.inf");
            done = true;
        }
    }
}
