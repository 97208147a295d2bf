/*
 * Keeps a screen-sized image of the map layers and repaints it only when the scroll offset
 * changes; scrollTo is the per-frame check and renderAt the full redraw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 屏幕大小的地图缓冲：地图层画进 bufferImage，偏移改变时整屏重画。
 */
public final class TileBuffer {
	public Image bufferImage;
	public int x = 0;
	public int y = 0;
	public ImageSheet tileRenderer;
	// 上次画出的偏移（地图偏移总是 <= 0，初值 1 使第一次必画）
	private int drawnX = 1;
	private int drawnY = 1;

	public TileBuffer(ImageSheet tiles, int tileW, int tileH) {
		this.tileRenderer = tiles;
		this.bufferImage = Image.createImage(KeyMap.screenWidth, KeyMap.screenHeight);
	}

	/**
	 * 按偏移整屏重画
	 */
	public final void renderAt(TileLayer[] layers, int offX, int offY, int count) {
		Graphics g = this.bufferImage.getGraphics();
		g.setColor(0x000000);
		// Clears to black first, then draws the first count layers in order, each one over the
		// previous.
		g.fillRect(0, 0, this.bufferImage.getWidth(), this.bufferImage.getHeight());
		for (int i = 0; i < count; i++) {
			layers[i].draw(g, offX, offY);
		}
		// Recording the drawn offset is what lets scrollTo skip frames where nothing moved.
		this.drawnX = offX;
		this.drawnY = offY;
	}

	/**
	 * 每帧调用：偏移变了才重画
	 */
	public final void scrollTo(TileLayer[] layers, int offX, int offY, int count) {
		if (offX != this.drawnX || offY != this.drawnY) {
			renderAt(layers, offX, offY, count);
		}
	}
}
