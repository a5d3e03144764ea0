package com.lorredex.push;

import java.util.Iterator;

public final class RingBufferIterator implements Iterator {
	
	private RingBuffer ring;
	private int consumed;

    public RingBufferIterator(RingBuffer ring) {
		this.ring = ring;
		this.consumed = 0;
	}

	@Override
	public final boolean hasNext() {
		return this.consumed < RingBuffer.getCount(this.ring);
	}

	@Override
	public final Object next() {
		// Reads count items starting at head and wraps by modulo. For example, head 2 with length
		// 3 gives indices 2, 0, 1.
		int index = (RingBuffer.getStart(this.ring) + this.consumed) % RingBuffer.getElements(this.ring).length;
		Object result = RingBuffer.getElements(this.ring)[index];
		consumed += 1;
		return result;
	}

	@Override
	public final void remove() {
		throw new UnsupportedOperationException();
	}
}
