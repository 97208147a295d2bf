/*
 * A growable, array-backed list with synchronized access. get, set and removeAt ignore
 * out-of-range indices, and get and set return null for them. add grows by one slot at a time,
 * copying the whole array on each growth.
 */
package unnamed;

public final class ObjectList {
	private int capacity = 1;
	private Object[] items;
	private int count = 0;

	public ObjectList() {
		this.items = new Object[this.capacity];
	}

	public ObjectList(int capacity) {
		this.capacity = capacity;
		this.items = new Object[this.capacity];
	}

	/**
	 * Sizes below count are ignored, so trimToSize shrinks to exactly count: count 3 with capacity
	 * 8 gives capacity 3.
	 */
	private synchronized void ensureCapacity(int newCapacity) {
		if(newCapacity >= this.count) {
			if(this.count > 0) {
				Object[] oldItems = this.items;
				this.items = new Object[newCapacity];
				System.arraycopy(oldItems, 0, this.items, 0, this.count);
			} else {
				this.items = new Object[newCapacity];
			}

			this.capacity = newCapacity;
		}
	}

	public final void trimToSize() {
		this.ensureCapacity(this.count);
	}

	public final synchronized boolean add(Object item) {
		try {
			if(this.count >= this.capacity) {
				// Growing by one means that every add past capacity copies the array.
				this.ensureCapacity(this.capacity + 1);
			}

			this.items[this.count] = item;
			++this.count;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public final synchronized Object set(Object item, int index) {
		if(index >= 0 && index < this.count) {
			Object previous = this.items[index];
			this.items[index] = item;
			return previous;
		} else {
			return null;
		}
	}

	public final synchronized Object get(int index) {
		return index >= 0 && index < this.count?this.items[index]:null;
	}

	public final synchronized int indexOf(Object item) {
		for(int i = 0; i < this.count; ++i) {
			// Calls equals on the stored item, so a stored null throws here.
			if((this.items[i]).equals(item)) {
				return i;
			}
		}

		return -1;
	}

	public final synchronized void removeAt(int index) {
		if(index >= 0 && index < this.count) {
			// Shifts the tail left one place and clears the freed last slot.
			System.arraycopy(this.items, index + 1, this.items, index, this.count - index - 1);
			--this.count;
			this.items[this.count] = null;
		}
	}

	public final synchronized void remove(Object item) {
		int index;
		if((index = this.indexOf(item)) != -1) {
			this.removeAt(index);
		}

	}

	/**
	 * Capacity is kept; only the references and the count are cleared.
	 */
	public final synchronized void clear() {
		for(int i = 0; i < this.count; ++i) {
			this.items[i] = null;
		}

		this.count = 0;
	}

	public final int size() {
		return this.count;
	}
}
