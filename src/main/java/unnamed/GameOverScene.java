/*
 * Scrolling end-of-game text scene. load starts win or lose music and wraps the message into
 * lines. Each paint moves the text up one pixel unless paused, restarts the scroll after a full
 * period, then covers the top and bottom bands and draws the title. Key 5 toggles the pause, and
 * the fire key or either soft key sends event 0.
 */
package unnamed;

import Easygame.Main.GameAssets;

import javax.microedition.lcdui.Graphics;

public final class GameOverScene extends BaseScene implements SceneListener {
    /**
     * 标题
     */
    private String title = "Game Over";
    /**
     * 结束信息文本
     */
    private String message;
    /**
     * 所有消息转化为行
     */
    private ObjectList lines;
    /**
     * 滚动偏移量
     */
    private int scrollOffset = 0;
    /**
     * 滚动周期
     */
    private int scrollPeriod = 0;
    /**
     * 暂停
     */
    private boolean paused = false;
    /**
     * 是否为胜利状态
     */
    private boolean isWin;
    /**
     * 每个文字宽度
     */
    private int charWidth = 16;

    public GameOverScene(String message, boolean isWin) {
        super("GameStory".hashCode());
        this.message = message;
        this.isWin = isWin;
    }

    /**
     * scrollPeriod lets the text scroll its own height plus four lines before restarting; with 10
     * lines of 20 pixels that is 280 paint calls.
     */
    public final void load() {
        // 结束音乐
        if (isWin)
            GameAssets.playMusic(sceneLoader, this, "niceOverBMG.mid");
        else
            GameAssets.playMusic(sceneLoader, this, "badOverBMG.mid");

        // 解析文本
        lines = RecordStoreHelper.wrapText(message, KeyMap.screenWidth - charWidth);

        // 有一个显示周期那么多行
        scrollPeriod = lines.size() * KeyMap.lineHeight + KeyMap.lineHeight * 4;
    }

    public final void paint(Graphics g) {
        if (!paused) scrollOffset--;

        // 填充背景色
        g.setColor(0x000000);
        g.fillRect(0, 0, KeyMap.screenWidth, KeyMap.screenHeight);
        g.setColor(255, 255, 255);
        int row = 0;
        for (int i = 0; i < lines.size(); i++) {
            ++row;

            // The last six wrapped lines are centred; earlier lines start at a left margin of half
            // a character width.
            if (i >= lines.size() - 6) {// 最后6行居中
                g.drawString(lines.get(i).toString(),
                        KeyMap.screenWidth / 2,
                        KeyMap.lineHeight * row + 190 + scrollOffset,
                        Graphics.HCENTER | Graphics.TOP);

            } else {
                g.drawString(lines.get(i).toString(),
                        charWidth / 2,
                        KeyMap.lineHeight * row + 190 + scrollOffset,
                        Graphics.LEFT | Graphics.TOP);

            }
        }

        // scrollOffset only counts down, so its absolute value reaching a multiple of the period
        // restarts the scroll from 0.
        if (Math.abs(scrollOffset) % scrollPeriod == 0) {
            // Let the scrolling titles begin again!
            scrollOffset = 0;
        }

        // 用深红色覆盖局部内容
        g.setColor(0x440107);
        g.fillRect(0, 0, KeyMap.screenWidth, KeyMap.lineHeight * 3);

        g.fillRect(0, KeyMap.screenHeight - KeyMap.lineHeight * 3, KeyMap.screenWidth, KeyMap.lineHeight * 3);
        // Title x is centred by estimating its width as length times charWidth: "Game Over" gives
        // 144 pixels.
        GameAssets.drawOutlinedText(g, title, (KeyMap.screenWidth - title.length() * charWidth) / 2,
                KeyMap.lineHeight, 0x440107, 0xe1eb6b, 0);
    }


    public final void update() {
        // isKeyDown is read on every update, so each reported press of key 5 flips pause once.
        if (KeyMap.isKeyDown(KeyMap.key5)) {
            paused = !paused;
        }

        if (KeyMap.isKeyDown(KeyMap.keySoftLeft)
                || KeyMap.isKeyDown(KeyMap.keyFire)
                || KeyMap.isKeyDown(KeyMap.keySoftRight)) {
            sendEvent(0, this);
        }
    }

    public final void onKeyHeld() {
    }

    public final void onKeyReleased() {
    }

    public final void dispose() {
        title = null;
        message = null;
        lines.clear();
        lines = null;
        GameAssets.stopSound(sceneLoader);
    }

    public final void onMessage(Object sender) {
        // Plays the loader's sound object only when that object is the one reporting back.
        if (sender.equals(this.sceneLoader.getObject("sound".hashCode())))
            ((MidiSoundPlayer) this.sceneLoader.getObject("sound".hashCode())).play();
    }
}
