/*
 * Keeps keys and values in two parallel lists that are matched by index. Every method is
 * synchronized on the map, so both lists change together. Lookups scan the keys in order.
 */
package unnamed;

public final class SyncPairMap {
  private ObjectList keys = new ObjectList(); private ObjectList values = new ObjectList();

  public synchronized void clear() {
    this.keys.clear();
    this.values.clear();
  }


  public synchronized void compact() {
    this.keys.trimToSize();
    this.values.trimToSize();
  }

  private synchronized int indexOf(Object key) {
    return this.keys.indexOf(key);
  }

  /**
   * A key already present is left unchanged and false is returned, so put never overwrites a
   * value.
   */
  public synchronized boolean put(Object key, Object value) {
    if (indexOf(key) < 0) {
      this.keys.add(key);
      this.values.add(value);
      return true;
    }
    return false;
  }


  public synchronized Object get(Object key) {
    int i;
    if ((i = indexOf(key)) < 0) return null;
    return this.values.get(i);
  }

  public final synchronized void remove(Object key) {
    int i;
    if ((i = indexOf(key)) == -1)
      return;
    this.keys.removeAt(i);
    this.values.removeAt(i);
  }
}
