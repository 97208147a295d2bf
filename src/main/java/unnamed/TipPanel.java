/*
 * Shows a message in a box near mid-screen. setTip wraps the text, load fills the pixel buffer
 * used to draw the box, and paint sizes the box from the line count and draws it. Action 0 is
 * raised after 60 painted frames, and also on every update call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TipPanel extends BaseScene {
    private String tipText;
    private int tipCenterY = KeyMap.screenHeight >> 1;
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    private ObjectList tipLines;
    private int frameTimer = 0;
    private int[] boxPixels;

    public TipPanel() {
        super("GameTips".hashCode());
    }

    public final void setTip(String text) {
        this.tipText = text;
        // Wrap width is seven wide characters; a result of one line gets the single-line layout in
        // paint.
        this.tipLines = RecordStoreHelper.wrapText(this.tipText, KeyMap.wideCharWidth * 7);
    }

    public final void load() {
        // Buffer of 20 rows of screen width, all set to one value, passed to drawTiledPanel as the
        // box fill.
        this.boxPixels = new int[KeyMap.screenWidth * 20];

        for(int i = 0; i < this.boxPixels.length; ++i) {
            this.boxPixels[i] = 1346464225;
        }

    }

    public final void paint(Graphics g) {
        if (this.tipLines != null) {
            int i;
            if (this.tipLines.size() == 1) {
                // Width is the text length plus one character, e.g. 6 characters at 16 pixels give
                // 112. The full tipText is drawn here rather than the wrapped line.
                this.boxWidth = this.tipLines.get(0).toString().length() + 1;
                this.boxWidth *= KeyMap.wideCharWidth;
                this.boxHeight = KeyMap.lineHeight << 1;
                this.boxX = (KeyMap.screenWidth - this.boxWidth) / 2;
                this.boxY = this.tipCenterY - this.boxHeight + 10;
                Easygame.Main.GameAssets.drawTiledPanel(g, this.boxX, this.boxY, this.boxWidth, this.boxHeight, this.boxPixels);
                Easygame.Main.GameAssets.drawOutlinedText(g, this.tipText, this.boxX + 8, this.boxY + 8, 5887483, 0, 0);
            } else {
                // A multi-line box is always 8 characters wide. Height is lineHeight + 4 per line
                // plus one more lineHeight, e.g. 3 lines at 16 give 76, and boxY = centre - 76 +
                // 15.
                this.boxWidth = KeyMap.wideCharWidth << 3;
                this.boxHeight = 0;

                for(i = 0; i < this.tipLines.size(); ++i) {
                    this.boxHeight += KeyMap.lineHeight + 4;
                }

                this.boxHeight += KeyMap.lineHeight;
                this.boxX = (KeyMap.screenWidth - this.boxWidth) / 2;
                this.boxY = this.tipCenterY - this.boxHeight + this.boxHeight / 5;
                Easygame.Main.GameAssets.drawTiledPanel(g, this.boxX, this.boxY, this.boxWidth, this.boxHeight, this.boxPixels);
                this.boxY += 8;

                for(i = 0; i < this.tipLines.size(); ++i) {
                    Easygame.Main.GameAssets.drawOutlinedText(g, this.tipLines.get(i).toString(), this.boxX + 8, this.boxY, 5887483, 0, 0);
                    this.boxY += KeyMap.lineHeight + 2;
                }
            }

            // Frames are counted only while a tip is set.
            ++this.frameTimer;
            if (this.frameTimer == 60) {
                this.frameTimer = 0;
                this.sendAction(0, this);
            }

        }
    }

    public final void update() {
        this.sendAction(0, this);
    }

    public final void onKeyHeld() {
    }

    public final void onKeyReleased() {
    }

    public final void dispose() {
        this.tipText = null;
        this.boxPixels = null;
        this.tipLines.clear();
        this.tipLines = null;
    }
}
