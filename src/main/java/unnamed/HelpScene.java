/*
 * Full-screen help page. The constructor wraps a fixed text to the screen width minus two wide
 * characters. paint draws the title, grey diagonal stripes that shift each frame along the top and
 * bottom, two small triangles that bob by a pixel, and the lines from scrollIndex on. update
 * scrolls with up and down and sends action 0 on either soft key or fire. visibleRows is set in
 * paint, so scroll limits rely on a paint having run.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HelpScene extends BaseScene
{
    private String title;
    private String helpText;
    private int animPhase;
    private int centerX;
    private int titleX;
    private int stripeStep;
    private int visibleRows;
    private int lineGap;
    private ObjectList lines;
    private int scrollIndex;
    private int bobPhase;
    private String[] lineArray;

    public HelpScene()
    {
        // The scene id is the hash of a fixed string.
        super("GameHelp".hashCode());
        this.title = "游戏帮助";
        this.helpText = "亚兰年代记英雄史诗\n"
                      + "并非传统意思上的回合制角色扮演游戏，其内容丰富，剧情宏大，制作精良，而且在游戏中，你不需要按以往的游戏去打怪升级。\n"
                      + "操作表：：\n"
                      + "导航键：：上下左右\n"
                      + "数字键二：上\n"
                      + "数字键八：下\n"
                      + "数字键四：左\n"
                      + "数字键六：右\n"
                      + "数字键五：确定\n"
                      + "左软键：：开启菜单\n"
                      + "右软键：：退出菜单\n";
        this.animPhase = 0;
        this.centerX = KeyMap.screenWidth / 2;
        // Centres the title assuming each character is a wide character; for example, centerX 120
        // with 4 characters of width 12 gives 120 − 24 = 96.
        this.titleX = this.centerX - this.title.length() * KeyMap.wideCharWidth / 2;
        this.stripeStep = 4;
        this.visibleRows = 0;
        this.lineGap = 2;
        this.lines = null;
        this.bobPhase = 0;
        this.lineArray = null;
        this.lines = RecordStoreHelper.wrapText(this.helpText, KeyMap.screenWidth - 2 * KeyMap.wideCharWidth);
        this.scrollIndex = 0;
    }

    public final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, KeyMap.screenWidth, KeyMap.screenHeight);
        g.setColor(0xFF00);
        g.drawString(this.title, this.titleX, 0, 20);

        // animPhase cycles from 0 to 4, shifting the stripes one pixel per paint.
        if (this.animPhase == 5)
        {
            this.animPhase = 0;
        }

        // shade drops by 10 per stripe before drawing, so at most 25 stripes are drawn (the last
        // at 5), fewer if the screen width runs out first.
        int shade = 255;
        int y = KeyMap.lineHeight + 1;

        for (int x = -this.stripeStep; x < KeyMap.screenWidth + this.stripeStep; x += this.stripeStep)
        {
            shade -= 10;
            if (shade < 0) break;

            g.setColor(shade, shade, shade);
            g.drawLine(x + this.animPhase, y, x + this.animPhase + this.stripeStep, y + this.stripeStep);
            g.drawLine(x + this.animPhase + this.stripeStep, KeyMap.screenHeight - 3, x + this.animPhase, KeyMap.screenHeight - 3 - this.stripeStep);

            // Mirrored stripes run in from the right edge and move the other way.
            int mirrorX = KeyMap.screenWidth - x - this.animPhase;
            g.drawLine(mirrorX, y, mirrorX - this.stripeStep, y + this.stripeStep);
            g.drawLine(mirrorX - this.stripeStep, KeyMap.screenHeight - 3, mirrorX, KeyMap.screenHeight - 3 - this.stripeStep);
        }

        int centerRadius = 8;
        int textTop = y + this.stripeStep + centerRadius + 1;
        // Rows that fit between textTop and the bottom, plus 2. With screenHeight 208 and
        // lineHeight 14, textTop is 28 and (208 − 15 − 28) / 16 + 2 = 12.
        this.visibleRows = (KeyMap.screenHeight - KeyMap.lineHeight - 1 - textTop) / (KeyMap.lineHeight + this.lineGap) + 2;

        // Bitwise NOT flips between 0 and −1 on each paint, moving the triangles down by 2 or 1
        // pixels.
        this.bobPhase = ~this.bobPhase;
        switch (this.bobPhase)
        {
            case -1:
                y += this.stripeStep + 2;
                break;
            case 0:
                y += this.stripeStep + 1;
                break;
        }

        g.setColor(0xFF00);
        // Lines of width 2i + 1 for i from 8 to 0 form a filled triangle at the top and its mirror
        // image at the bottom.
        for (int i = centerRadius; i >= 0; i--)
        {
            g.drawLine(this.centerX - i, y + i, this.centerX + i, y + i);
            g.drawLine(this.centerX - i, KeyMap.screenHeight - y - i + KeyMap.lineHeight, this.centerX + i, KeyMap.screenHeight - y - i + KeyMap.lineHeight);
        }

        this.animPhase++;

        int lineIndex = 0;
        for (int i = this.scrollIndex; i < this.scrollIndex + this.visibleRows; i++)
        {
            // Rows step by lineHeight only; lineGap is added once, as a top margin.
            int posY = lineIndex * KeyMap.lineHeight + this.lineGap + textTop;
            lineIndex++;

            if (this.lines == null)
            {
                if (i > this.lineArray.length)
                    return;
                g.drawString(this.lineArray[i], KeyMap.wideCharWidth, posY, 20);
            }
            else
            {
                // Drawing stops at the last wrapped line.
                if (i >= this.lines.size())
                    return;
                g.drawString((String)this.lines.get(i), KeyMap.wideCharWidth, posY, 20);
            }
        }
    }

    public final void update()
    {
        if (KeyMap.isKeyDown(KeyMap.keyDown))
        {
            // Scrolls down only while scrollIndex is below lines.size() − visibleRows; a text
            // shorter than the window never scrolls.
            if (this.scrollIndex < this.lines.size() - this.visibleRows)
            {
                ++this.scrollIndex;
            }
        }

        if (KeyMap.isKeyDown(KeyMap.keyUp))
        {
            if (this.scrollIndex != 0)
            {
                --this.scrollIndex;
            }
        }

        // Any of the three keys sends action 0 through handleResult; whether the scene closes is
        // up to the listener.
        if (KeyMap.isKeyDown(KeyMap.keySoftRight) || KeyMap.isKeyDown(KeyMap.keySoftLeft) || KeyMap.isKeyDown(KeyMap.keyFire))
        {
            this.sendAction(0, this);
        }
    }

    public final void onKeyHeld()
    {
    }

    public final void onKeyReleased()
    {
    }

    /**
     * Releases the text; lines must still be non-null here.
     */
    public final void dispose()
    {
        this.lines.clear();
        this.lines = null;
        this.title = null;
        this.helpText = null;
        this.lineArray = null;
    }

    public final void load()
    {
    }
}
