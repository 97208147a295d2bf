/*
 * Holds one stop of a path as plain public fields set by the constructors; the five-argument form
 * delegates with a waitTicks of 0.
 */
package unnamed;

/**
 * 路点：目标位置、每步的移动量、朝向和到达后的等待帧数。
 */
public final class Waypoint {
	public int x;
	public int y;
	public int stepX;
	public int stepY;
	public int direction;
	public int waitTicks;

	public Waypoint(int x, int y, int stepX, int stepY, int direction) {
		this(x, y, stepX, stepY, direction, 0);
	}

	public Waypoint(int x, int y, int stepX, int stepY, int direction, int waitTicks) {
		this.x = x;
		this.y = y;
		this.stepX = stepX;
		this.stepY = stepY;
		this.direction = direction;
		this.waitTicks = waitTicks;
	}
}
