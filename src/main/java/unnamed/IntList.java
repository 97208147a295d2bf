/*
 * A growable int list whose members are synchronized, apart from size and trimToSize. When full it
 * grows by exactly one slot, so each add past capacity copies every stored item into a new array.
 */
package unnamed;

public final class IntList {

    private int capacity = 1;
    private int[] items;
    private int count = 0;

    public IntList() {
        this.items = new int[this.capacity];
    }

    /**
     * It only resizes when newCapacity is at least count, so it never drops stored items.
     */
    private synchronized void ensureCapacity(int newCapacity) {
        if (newCapacity >= this.count) {
            if (this.count > 0) {
                int[] oldItems = this.items;
                this.items = new int[newCapacity];
                System.arraycopy(oldItems, 0, this.items, 0, this.count);
            } else {
                this.items = new int[newCapacity];
            }
            this.capacity = newCapacity;
        }
    }

    public final void trimToSize() {
        // With count 0 this leaves a zero-length array, and the next add grows it back to 1.
        ensureCapacity(this.count);
    }

    public final synchronized boolean add(int value) {
        try {
            if (this.count >= this.capacity) {
                ensureCapacity(this.capacity + 1);
            }
            this.items[this.count] = value;
            this.count++;
            return true;
        } catch (Exception e) {
            // It returns false only if growing or storing throws an Exception; count is then
            // unchanged.
            return false;
        }
    }

    public final synchronized int indexOf(int value) {
        for (int index = 0; index < this.count; index++) {
            if (this.items[index] == value) {
                return index;
            }
        }
        return -1;
    }

    public final synchronized void removeAt(int index) {
        if (index < 0 || index >= this.count) {
            return;
        }
        // Later items shift left by one; the old last slot keeps its value but lies beyond count.
        System.arraycopy(this.items, index + 1, this.items, index, (this.count - index) - 1);
        this.count--;
    }

    public final int size() {
        return this.count;
    }
}
