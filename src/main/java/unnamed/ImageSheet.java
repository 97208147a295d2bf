/*
 * Holds images and one flat list of rectangular regions within them, and draws a region by its
 * index. addRegions appends rectangles given explicitly, and addGrid appends equal cells in
 * row-major order. Each call stores its image once and adds regions after those already held, so
 * indices continue across calls. The size getters report region 0 only.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageSheet {
	private Vector images = new Vector();
	private Vector regions = new Vector();
	
	public final void addRegions(Image image, int id, int[][] rects) {
		if(image == null) {
			throw new NullPointerException();
		} else if(rects == null) {
			throw new NullPointerException();
		} else {
			// The index is taken before the image is appended, so the new boxes point at that
			// image; each row of rects is x, y, width, height.
			int imageIndex = this.images.size();
			this.images.addElement(image);

			for(int i = 0; i < rects.length; ++i) {
				Box box = new Box();
				box.imageIndex = imageIndex;
				box.x = rects[i][0];
				box.y = rects[i][1];
				box.width = rects[i][2];
				box.height = rects[i][3];
				this.regions.addElement(box);
			}

		}
	}
	
	public final void addGrid(Image image, int width, int height) {
		if(image == null) {
			throw new NullPointerException();
		} else {
			// Integer division drops partial cells: a 100x40 image cut into 32x32 cells gives 3
			// columns, 1 row and 3 cells.
			int columns = image.getWidth() / width;
			int rows = image.getHeight() / height;
			int cellCount = columns * rows;
			int imageIndex = this.images.size();
			this.images.addElement(image);

			for(int i = 0; i < cellCount; ++i) {
				Box box = new Box();
				box.imageIndex = imageIndex;
				box.x = (i % columns) * width;
				box.y = (i / columns) * height;
				box.width = width;
				box.height = height;
				this.regions.addElement(box);
			}

		}
	}
	
	public final void clear() {
		this.images.removeAllElements();
		this.regions.removeAllElements();
		// After clear, both vectors are null, so drawRegion throws and the sheet cannot be filled
		// again.
		this.images = null;
		this.regions = null;
	}
	
	public final void drawRegion(Graphics graphics, int index, int x, int y, int transform) {
		if(this.images == null) {
			throw new NullPointerException();
		} else if(index >= 0 && index < this.regions.size()) {
			Box box = (Box)this.regions.elementAt(index);
			// Anchor 0 is treated as top-left by MIDP's drawRegion.
			graphics.drawRegion((Image)this.images.elementAt(box.imageIndex), box.x, box.y, box.width, box.height, transform, x, y, 0);
		} else {
			throw new ArrayIndexOutOfBoundsException();
		}
	}
	
	public final int getRegionWidth() {
		return ((Box)this.regions.elementAt(0)).width;
	}

	public final int getRegionHeight() {
		return ((Box)this.regions.elementAt(0)).height;
	}
}
