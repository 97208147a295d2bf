/*
 * Maps int keys to objects with two parallel lists: the key at position i in keyIndex belongs to
 * the value at position i in values. Every mutator changes both lists at the same index, which
 * keeps them aligned. Lookups scan keyIndex linearly, and insertion order is kept, so removeFirst
 * drops the oldest entry still present.
 */
package unnamed;

public final class ObjectMap {
    private IntList keyIndex = new IntList();
    private ObjectList values = new ObjectList();

    // 只收缩容量，不删除条目：ObjectManager.flushPending 每次移除场景后调用
    public final synchronized void trimToSize() {
        this.keyIndex.trimToSize();
        this.values.trimToSize();
    }

    public final synchronized int size() {
        return this.keyIndex.size();
    }

    private synchronized int indexOf(int key) {
        return this.keyIndex.indexOf(key);
    }

    /**
     * A key already present is rejected and its stored value stays unchanged; the call then
     * returns false.
     */
    public final synchronized boolean put(int key, Object value) {
        if (this.indexOf(key) < 0) {
            this.keyIndex.add(key);
            this.values.add(value);
            return true;
        } else {
            return false;
        }
    }

    public final synchronized Object get(int key) {
        int index;
        return (index = this.indexOf(key)) < 0 ? null : this.values.get(index);
    }

    // 根据索引获取值
    public final Object valueAt(int index) {
        return this.values.get(index);
    }

    public final synchronized void remove(int key) {
        int index;
        if ((index = this.indexOf(key)) == -1) {
            return;
        }
        this.keyIndex.removeAt(index);
        this.values.removeAt(index);
    }

    // 删除第一项
    public final synchronized void removeFirst() {
        this.keyIndex.removeAt(0);
        this.values.removeAt(0);
    }
}
