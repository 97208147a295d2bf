/*
 * Reads a map sprite entry from the stream in the order region, x, y. Draws that tile-set region
 * at its position, offset by a base point.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * 地图精灵表的一项：short 图块号, short x, short y（像素），画出地图图集中的该图块。
 */
public final class SpriteDef extends Entity {
	private ImageSheet tileSet;
	private int region;

	public SpriteDef(ImageSheet tileSet, DataReader reader, ObjectList pendingRects) throws IOException {
		this.tileSet = tileSet;
		this.region = reader.readShort();
		// Java evaluates arguments left to right, so x is read before y.
		setPosition(reader.readShort(), reader.readShort());
	}

	public void drawAt(Graphics g, int baseX, int baseY) {
		this.tileSet.drawRegion(g, this.region, this.posX + baseX, this.posY + baseY, 0);
	}
}
