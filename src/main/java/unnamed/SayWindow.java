/*
 * Shows a speaker name, an optional portrait and wrapped text, three lines per page, at the bottom
 * of the screen. show loads the text and resets to the first page, and update turns pages on
 * confirm keys. On the last page, update sends sayType to the listener through sendEvent. Since
 * dispose keeps everything, the owner can show the same window again and re-add it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Easygame.Main.GameAssets;

/**
 * 剧情对话框：屏幕下方显示说话人、头像和分页的台词。
 * 最后一页按键后把台词编号回传给监听者；移除后可再次 show 并重新加入。
 */
public final class SayWindow extends BaseScene {
    private static final int PAGE_LINES = 3;
    private int sayType;
    private String speaker;
    private Image face;
    private ObjectList lines;
    private int page;
    private int[] boxPixels;

    public SayWindow(int id) {
        super(id);
    }

    public final void show(int sayType, String speaker, String text, Image face) {
        this.sayType = sayType;
        this.speaker = speaker;
        this.face = face;
        // Text is wrapped to the screen width minus 16 pixels, matching the 8-pixel text margin
        // used in paint.
        this.lines = RecordStoreHelper.wrapText(text, KeyMap.screenWidth - 16);
        this.page = 0;
        // 重新显示时等下一帧再接收按键，避免同一次按键连翻几页
        this.active = false;
    }

    public final void load() {
        // The buffer is a strip one screen wide and 20 rows tall, filled with a single fixed pixel
        // value for the tiled panel.
        this.boxPixels = new int[KeyMap.screenWidth * 20];

        for (int i = 0; i < this.boxPixels.length; ++i) {
            this.boxPixels[i] = 1346464225;
        }
    }

    public final void paint(Graphics g) {
        int lineStep = KeyMap.lineHeight + 2;
        // The height fits the speaker row, three text rows and 12 pixels of padding. With
        // lineHeight 14 that is 4 * 16 + 12 = 76.
        int boxHeight = (PAGE_LINES + 1) * lineStep + 12;
        int boxY = KeyMap.screenHeight - boxHeight;
        GameAssets.drawTiledPanel(g, 0, boxY, KeyMap.screenWidth - 1, boxHeight - 1, this.boxPixels);
        if (this.face != null) {
            // The portrait's bottom edge sits on the box top, so the portrait rises above the box.
            g.drawImage(this.face, 4, boxY, Graphics.LEFT | Graphics.BOTTOM);
        }

        GameAssets.drawOutlinedText(g, this.speaker, 8, boxY + 6, 0xFFFF00, 0, 0);
        // Each line index is the page times 3 plus the row, so the last page may show fewer than
        // three lines.
        for (int i = 0; i < PAGE_LINES && this.page * PAGE_LINES + i < this.lines.size(); ++i) {
            GameAssets.drawOutlinedText(g, this.lines.get(this.page * PAGE_LINES + i).toString(), 8, boxY + 6 + (i + 1) * lineStep, 0xFFFFFF, 0, 0);
        }
    }

    public final void update() {
        if (KeyMap.isKeyDown(KeyMap.key5) || KeyMap.isKeyDown(KeyMap.keyFire) || KeyMap.isKeyDown(KeyMap.keySoftLeft)) {
            // With 7 lines, pages 0 and 1 advance. On page 2, (2 + 1) * 3 = 9 is not below 7, so
            // the event is sent instead.
            if ((this.page + 1) * PAGE_LINES < this.lines.size()) {
                ++this.page;
            } else {
                this.sendEvent(this.sayType, this);
            }
        }
    }

    public final void onKeyHeld() {
    }

    public final void onKeyReleased() {
    }

    public final void dispose() {
        // 对话框由 StoryScene 反复使用：移除后会被再次加入，这里不释放任何内容
    }
}
