/*
 * Keeps blocking rectangles as {x, y, w, h} arrays, tests an entity's box against each one, and
 * can outline them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 碰撞区：挡住实体的矩形（像素）。
 */
public final class CollisionMap {
	private ObjectList rects = new ObjectList();

	public CollisionMap(int cols, int rows, int tileW, int tileH) {
	}

	public final void addRect(int x, int y, int w, int h) {
		this.rects.add(new int[] { x, y, w, h });
	}

	public final boolean collides(Entity e) {
		for (int i = 0; i < this.rects.size(); i++) {
			int[] r = (int[]) this.rects.get(i);
			if (Entity.overlaps(e.getPosX(), e.getPosY(), e.getWidth(), e.getHeight(), r[0], r[1], r[2], r[3])) {
				// Returns at the first overlap, so the order of the rectangles does not change the
				// result. An empty map never reports a collision.
				return true;
			}
		}
		return false;
	}

	/**
	 * 调试：画出碰撞矩形
	 */
	public final void draw(Graphics g, int offX, int offY) {
		for (int i = 0; i < this.rects.size(); i++) {
			int[] r = (int[]) this.rects.get(i);
			// Offsets shift only the position; width and height are drawn unchanged.
			g.drawRect(r[0] + offX, r[1] + offY, r[2], r[3]);
		}
	}
}
