/*
 * Runs a fixed-rate game loop on its own thread over a full-screen MIDP GameCanvas, forwarding key
 * input to an ObjectManager and drawing either straight to the canvas or into an offscreen image.
 * The constructor loads screen, font and key settings through KeyMap before it sizes any buffer.
 * start launches the loop and stop ends it. Once the loop exits, it releases the scene objects and
 * the shared ResourceManager and calls notifyDestroyed on the midlet, so setMidlet must be called
 * before then. Key callbacks set flags under the instance lock, and the loop consumes those flags
 * once per frame.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public abstract class GameScreen extends GameCanvas implements Runnable {

    /**
     * Volatile because stop() writes it from another thread while the loop thread reads it each
     * frame.
     */
    private volatile boolean running;
    private Image backBuffer = null;
    private Graphics screenGraphics = null;
    private Graphics bufferGraphics = null;
    private long frameDelayMs = 0;  //帧循环之间的延迟时间 单位：毫秒
    private boolean pressPending = false; // 针对按键事件的标志
    private boolean needsRepaint = true; // 用于界面重绘
    private boolean releasePending = false; // 针对释放事件的标志
    private Display display = null;
    public MIDlet midlet = null;
    public ObjectManager sceneManager;
    /**
     * True only when the platform does not double-buffer the canvas; getDrawGraphics uses it to
     * pick the target.
     */
    private boolean useOffscreenBuffer = false;
    public static ResourceManager globalData = null;

    static {

        globalData = new ResourceManager();
    }

    /**
     * @param frameDelay 动画线程两次循环之间的延迟
     * @param headerPath 屏幕、字体与按键信息文件名
     */
    public GameScreen(long frameDelay, String headerPath) {
        // Passing false keeps key events flowing to keyPressed and keyReleased.
        super(false);
        try {
            running = true;
            if (!isDoubleBuffered()) {
                useOffscreenBuffer = true;
            } else {
                useOffscreenBuffer = false;
            }
            setFullScreenMode(true);
            this.screenGraphics = getGraphics();
            KeyMap keyMap = new KeyMap();
            this.frameDelayMs = frameDelay;
            // This must succeed before the font switch and buffer creation below, since both read
            // KeyMap.fontSize and the KeyMap screen size.
            if (!keyMap.loadHeader(headerPath)) {
                throw new Exception("resource file not found!");
            }
            // A fontSize of 0 gives a small font, 1 gives medium, and any other value gives large.
            switch (KeyMap.fontSize) {
                case 0:
                    KeyMap.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                            Font.SIZE_SMALL);
                    break;
                case 1:
                    KeyMap.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                            Font.SIZE_MEDIUM);
                    break;
                default:
                    KeyMap.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                            Font.SIZE_LARGE);
                    break;
            }

            {
                // 初始化界面缓冲
                if (useOffscreenBuffer) {
                    backBuffer = Image.createImage(KeyMap.screenWidth,
                            KeyMap.screenHeight);
                    bufferGraphics = backBuffer.getGraphics();
                }
                // This runs after the buffer is created so the font lands on the graphics that
                // getDrawGraphics will return from now on.
                getDrawGraphics().setFont(KeyMap.font);
                screenGraphics.setClip(0, 0, KeyMap.screenWidth, KeyMap.screenHeight);
                sceneManager = new ObjectManager();
            }
        } catch (Throwable t) {
            // rethrow lets checked exceptions leave the constructor unchanged without declaring
            // them.
            throw rethrow(t);
        }

    }

    public final void setDisplay(Display display) {
        this.display = display;
    }

    public final void setMidlet(MIDlet midlet) {
        this.midlet = midlet;
    }

    public final void start() {
        running = true;
        new Thread(this).start();
    }

    public final void stop() {
        running = false;
    }

    public void run() {
        // The loop also stops when ObjectManager.memoryExceeded is set, and it then falls through
        // to the same cleanup.
        while (running && !ObjectManager.memoryExceeded) {
            long startTime = System.currentTimeMillis();
            // However many presses arrived since the last frame, updateAll runs at most once per
            // frame, and the flag is cleared after handling.
            if (pressPending) {
                sceneManager.updateAll();
                pressPending = false;
            }
            // lateUpdateAll runs on every frame while any key is held, not only on the frame of
            // the press.
            if (KeyMap.anyKeyDown()) {
                sceneManager.lateUpdateAll();
            }
            if (releasePending) {
                sceneManager.postUpdateAll();
                releasePending = false;
            }
            try {
                // needsRepaint goes back to true only when paint runs, so at most one repaint
                // request is outstanding.
                if (needsRepaint && isShown()) { // 画布显示之前的重绘请求会被丢掉
                    needsRepaint = false;
                    repaint();
                }
            } catch (Exception ee) {
            }
            sceneManager.flushPending();
            sceneManager.tickAll();
            // This waits for any pending paint to finish, so drawing time counts toward the frame
            // duration measured below.
            serviceRepaints();
            long endTime = System.currentTimeMillis();

            try {
                // With frameDelayMs 50, a 30 ms frame sleeps 20 ms; a 60 ms frame still sleeps 10
                // ms so the thread always yields.
                if ((endTime - startTime) < frameDelayMs) {
                    Thread
                            .sleep(frameDelayMs - (endTime - startTime));
                } else {
                    Thread.sleep(10);
                }
            } catch (InterruptedException iex) {
            }
        }
        // Cleanup runs on the loop thread after the loop ends; globalData is nulled here, so it
        // cannot be used afterwards.
        sceneManager.releaseAll();
        globalData.dispose();
        globalData = null;
        backBuffer = null;
        midlet.notifyDestroyed();
    }

    /**
     * 实现双缓冲,将backBuffer 整图显示
     */
    public void paint(Graphics g) {
        // This shares the lock with keyPressed and keyReleased, so key state is not changed while
        // a frame is being drawn.
        synchronized (this) {
            try {
                sceneManager.paintAll(getDrawGraphics());
                if (useOffscreenBuffer) {
                    // The offscreen image is copied whole to the screen at the top-left corner,
                    // with anchor 0.
                    screenGraphics.drawImage(backBuffer, 0, 0, 0);
                }
                super.paint(g);
            } catch (Exception ex) {
            }
            // This is set even when drawing threw, so the loop keeps requesting repaints.
            needsRepaint = true;
        }
    }

    public void keyPressed(int keyCode) {
        synchronized (this) {
            KeyMap.pressKey(keyCode);
            pressPending = true;
        }
    }

    public void keyReleased(int keyCode) {
        synchronized (this) {
            KeyMap.releaseKey(keyCode);
            releasePending = true;
        }
    }

    public final void showDisplayable(Displayable displayable) {
        display.setCurrent(displayable);
    }

    public final void showCanvas() {
        display.setCurrent(this);
    }

    public final Graphics getDrawGraphics() {
        if (!useOffscreenBuffer) {
            return screenGraphics;
        }
        return bufferGraphics;
    }

    // 将受检异常原样抛出
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts a checked
        // Throwable being thrown through here; the method never returns normally.
        throw (T) thrown;
    }

}
