package unnamed;

final class Box {
	public int left;
	public int top;
	public int right;
	public int bottom;
	public int spacing;
}
