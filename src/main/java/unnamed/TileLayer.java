/*
 * Stores a grid of tile numbers in a row-major short array and draws only the tiles that fall on
 * screen at a given offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 一层地图块：cols x rows 个块号，0 = 空，v = 图块 v-1。
 */
public final class TileLayer {
	private short[] tiles;
	private int cols;
	private int rows;
	private ImageSheet tileSet;

	public TileLayer(int cols, int rows, ImageSheet tileSet) {
		this.cols = cols;
		this.rows = rows;
		this.tileSet = tileSet;
		this.tiles = new short[cols * rows];
	}

	public final void setTile(int col, int row, short v) {
		this.tiles[row * this.cols + col] = v;
	}

	/**
	 * 画出屏幕内的块
	 */
	public final void draw(Graphics g, int offX, int offY) {
		int tw = this.tileSet.getRegionWidth();
		int th = this.tileSet.getRegionHeight();
		// Offsets are negative when the map is scrolled: offX -50 with 16-pixel tiles gives c0 3
		// and c1 min(cols, 19) on a 240-pixel screen, and tile 3 lands at x -2.
		int c0 = Math.max(0, -offX / tw);
		int r0 = Math.max(0, -offY / th);
		int c1 = Math.min(this.cols, (KeyMap.screenWidth - offX) / tw + 1);
		int r1 = Math.min(this.rows, (KeyMap.screenHeight - offY) / th + 1);
		for (int r = r0; r < r1; r++) {
			for (int c = c0; c < c1; c++) {
				int v = this.tiles[r * this.cols + c];
				if (v > 0) {
					this.tileSet.drawRegion(g, v - 1, c * tw + offX, r * th + offY, 0);
				}
			}
		}
	}
}
