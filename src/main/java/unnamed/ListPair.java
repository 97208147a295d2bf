package unnamed;

final class ListPair {
  ObjectList first;

  public ListPair() {
    this.first = new ObjectList();
    this.second = new ObjectList();
  }
  ObjectList second;
}
