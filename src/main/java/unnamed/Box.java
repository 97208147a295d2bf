/*
 * Plain mutable holder for an image index and a rectangle's position and size.
 */
package unnamed;

final class Box {
	public int imageIndex;
	public int x;
	public int y;
	public int width;
	public int height;
}
