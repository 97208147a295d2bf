/*
 * Moves a point along a queue of waypoints. begin clears the queue, add appends, send places the
 * point on the first waypoint and starts it, and step is called once per frame. step moves x and y
 * toward the current waypoint by its step sizes and holds for its wait count on arrival. It then
 * advances, and state returns to 1 after the last waypoint.
 */
package unnamed;

/**
 * 路经：路点队列。send() 之后每次 step() 向下一个路点移动一步，到达后等待该路点的帧数。
 */
public final class Path {
	private ObjectList points = new ObjectList();
	private int index;
	private int state = 1; // 1 = 空闲或已结束
	private int wait;
	private int x;
	private int y;

	public Path(int mode) {
	}

	public final void begin() {
		this.points.clear();
		reset();
	}

	public final void add(Waypoint point) {
		this.points.add(point);
	}

	public final void send() {
		reset();
		if (this.points.size() > 0) {
			Waypoint first = (Waypoint) this.points.get(0);
			this.x = first.x;
			this.y = first.y;
			// The point starts on the first waypoint, so the first step only advances the index.
			this.state = 0;
		}
	}

	public final void reset() {
		this.index = 0;
		this.wait = 0;
		this.state = 1;
	}

	public final void release() {
		begin();
	}

	public final int getState() {
		return this.state;
	}

	public final int getX() {
		return this.x;
	}

	public final int getY() {
		return this.y;
	}

	public final int getElapsed() {
		return this.index;
	}

	public final int getDuration() {
		return this.points.size();
	}

	public final boolean isStopped() {
		return this.wait > 0;
	}

	public final boolean isFinished() {
		return this.index >= this.points.size();
	}

	public final int getEndSequence() {
		// Reads the last waypoint, so at least one must have been added.
		return ((Waypoint) this.points.get(this.points.size() - 1)).direction;
	}

	public final void step() {
		if (this.state == 1 || isFinished()) {
			return;
		}
		if (this.wait > 0) {
			this.wait--;
			return;
		}
		Waypoint target = (Waypoint) this.points.get(this.index);
		// Arriving and advancing happen in separate calls, so each waypoint costs one extra step
		// after its wait.
		if (this.x == target.x && this.y == target.y) { // 已在路点上：转向下一个路点
			this.index++;
			if (isFinished()) {
				this.state = 1;
			}
			return;
		}
		// With a step of 4 from x 10 toward 20, x goes to 14, then 18, then clamps at 20 rather
		// than 22.
		this.x = approach(this.x, target.x, target.stepX);
		this.y = approach(this.y, target.y, target.stepY);
		if (this.x == target.x && this.y == target.y) {
			this.wait = target.waitTicks;
		}
	}

	private static int approach(int from, int to, int step) {
		if (from < to) {
			return Math.min(from + step, to);
		}
		return Math.max(from - step, to);
	}
}
