package com.lorredex.push;

import java.util.AbstractCollection;
import java.util.Iterator;

public final class RingBuffer<E> extends AbstractCollection<E> {

	private int count;
	private int head;
	private int tail;
	private Object[] elements;

	/**
	 * Capacity must be positive; on a zero-length array, add throws.
	 */
	public RingBuffer(int capacity) {
		elements = new Object[capacity];
		count = 0;
		head = 0;
		tail = 0;
	}

	public final Iterator<E> iterator() {
		return new RingBufferIterator(this);
	}

	public final boolean add(E o) {
		elements[tail] = o;
		// tail wraps to 0 after the last slot. For example, with capacity 3, tail goes 0, 1, 2, 0.
		tail = (tail + 1) % elements.length;
		if (count == elements.length) {
			head = (head + 1) % elements.length;
		} else {
			count += 1;
		}
		return true;
	}

	public final int size() {
		return count;
	}

	public static int getStart(RingBuffer e) {
		return e.head;
	}

	public static int getCount(RingBuffer e) {
		return e.count;
	}

	public static Object[] getElements(RingBuffer e) {
		return e.elements;
	}
}
