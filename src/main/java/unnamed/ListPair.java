/*
 * Holds two lists, boxes and parts, both created empty by the constructor.
 */
package unnamed;

final class ListPair {
  ObjectList boxes;

  public ListPair() {
    this.boxes = new ObjectList();
    this.parts = new ObjectList();
  }
  ObjectList parts;
}
