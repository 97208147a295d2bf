/*
 * Pop-up menu centred on screen. setItems splits a semicolon-separated string, sizes the panel to
 * the widest item plus 20 and to at most five rows, and resets the selection. update moves the
 * selection with wrap-around and keeps it inside the scroll window. Fire or the left soft key
 * reports the index through sendEvent, the right soft key through sendAction. load must run before
 * paint because it builds the background buffer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import Easygame.Main.GameAssets;

public final class ListMenu extends BaseScene
{
    private int selectedIndex;
    private int scrollOffset;
    private int menuX;
    private int menuY;
    private int menuWidth;
    private int menuHeight;
    private int visibleCount;
    private ObjectList items;
    private int[] background;

    public ListMenu(int id)
    {
        super(id);
        this.selectedIndex = 0;
        this.scrollOffset = 0;
        this.items = new ObjectList();
    }

    /**
     * For example, 7 items give visibleCount 5 and a height of 5 × (lineHeight + 2) + 16, centred
     * on both axes.
     */
    public final void setItems(String data)
    {
        this.items = RecordStoreHelper.split(data, ";");
        this.menuWidth = 0;

        for (int i = 0; i < this.items.size(); i++)
        {
            int width = KeyMap.stringWidth(((String)this.items.get(i)).toCharArray()) + 20;
            if (this.menuWidth < width)
            {
                this.menuWidth = width;
            }
        }

        this.visibleCount = this.items.size();
        if (this.visibleCount > 5)
        {
            this.visibleCount = 5;
        }

        this.menuHeight = this.visibleCount * (KeyMap.lineHeight + 2) + 16;
        this.scrollOffset = 0;
        this.selectedIndex = 0;
        this.menuX = (KeyMap.screenWidth - this.menuWidth) / 2;
        this.menuY = (KeyMap.screenHeight - this.menuHeight) / 2;
    }

    public final void load()
    {
        // A buffer screenWidth × 20 ints, each holding one colour value, for the panel drawing.
        this.background = new int[KeyMap.screenWidth * 20];
        for (int i = 0; i < this.background.length; i++)
        {
            this.background[i] = 0x504169E1;
        }
    }

    public final void paint(Graphics g)
    {
        GameAssets.drawTiledPanel(g, this.menuX, this.menuY, this.menuWidth, this.menuHeight, this.background);

        // Draws rows scrollOffset up to scrollOffset + visibleCount − 1; row r sits at menuY + 8 +
        // r × (lineHeight + 2).
        for (int i = this.scrollOffset; i < this.scrollOffset + this.visibleCount && i < this.items.size(); i++)
        {
            if (this.selectedIndex == i)
            {
                g.setColor(0xFFFF00);
                KeyMap.drawString(g, (String)this.items.get(i), this.menuX + 10, this.menuY + 8 + (i - this.scrollOffset) * (KeyMap.lineHeight + 2), 0);
                // The pointer is drawn 10 pixels left of the panel and 5 pixels below the text
                // top.
                GameAssets.drawHand(g, this.menuX - 10, this.menuY + 8 + (i - this.scrollOffset) * (KeyMap.lineHeight + 2) + 5);
            }
            else
            {
                g.setColor(0xAAAAAA);
                KeyMap.drawString(g, (String)this.items.get(i), this.menuX + 10, this.menuY + 8 + (i - this.scrollOffset) * (KeyMap.lineHeight + 2), 0);
            }
        }
    }

    public final void update()
    {
        if (KeyMap.isKeyDown(KeyMap.keyDown))
        {
            // Moving down from the last item wraps to the first and resets the window.
            if (this.selectedIndex == this.items.size() - 1)
            {
                this.scrollOffset = 0;
                this.selectedIndex = 0;
            }
            else
            {
                if (this.selectedIndex < this.items.size() - 1)
                {
                    this.selectedIndex++;
                }
                // Scrolls once the selection drops below the window: with 5 visible rows and
                // offset 0, selecting index 5 makes the offset 1.
                if (this.scrollOffset + this.visibleCount <= this.selectedIndex)
                {
                    this.scrollOffset++;
                }
            }
        }

        if (KeyMap.isKeyDown(KeyMap.keyUp))
        {
            if (this.selectedIndex == 0)
            {
                this.selectedIndex = this.items.size() - 1;
                // Wraps to the last item with the window showing the final rows: 7 items give
                // selected 6 and offset 2.
                this.scrollOffset = this.selectedIndex - (this.visibleCount - 1);
            }
            else
            {
                if (this.selectedIndex > 0)
                {
                    this.selectedIndex--;
                }
                if (this.scrollOffset > this.selectedIndex)
                {
                    this.scrollOffset--;
                }
            }
        }

        // Both soft-key checks run in the same update, so two keys down in one frame can send two
        // messages.
        if (KeyMap.isKeyDown(KeyMap.keySoftLeft) || KeyMap.isKeyDown(KeyMap.keyFire))
        {
            this.sendEvent(this.selectedIndex, this);
        }

        if (KeyMap.isKeyDown(KeyMap.keySoftRight))
        {
            this.sendAction(this.selectedIndex, this);
        }
    }

    public final void onKeyHeld()
    {
    }

    public final void onKeyReleased()
    {
    }

    public final void dispose()
    {
        this.background = null;
        this.items.clear();
        this.items = null;
    }
}
