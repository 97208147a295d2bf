/*
 * A map view whose only addition is drawing the arrow marker at each position the TalkWorldView
 * base passes to paintAt.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import Easygame.Main.GameAssets;

/**
 * 地图舞台：MapManager 为每张地图创建，在可对话的 NPC 处画出提示箭头。
 */
public final class MapStage extends TalkWorldView
{
    public MapStage(int id, SceneHandler handler)
    {
        super(id, handler);
    }

    public final void paintAt(Graphics g, int x, int y)
    {
        GameAssets.drawJian(g, x, y);
    }
}
