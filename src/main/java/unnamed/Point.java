/*
 * Mutable pair of integer coordinates with public fields.
 */
package unnamed;

final class Point {
    public int posX;
    public int posY;

    public Point(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;
    }
}
