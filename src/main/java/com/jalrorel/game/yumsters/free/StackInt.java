/*
 * Growable stack of ints. push grows the array by 32 slots whenever it is full, and pop returns
 * the last value pushed or throws EmptyStackException when the stack is empty.
 */
package com.jalrorel.game.yumsters.free;

import java.util.EmptyStackException;

public class StackInt {
	private static final int DEFAULT_SIZE = 64;

	private int index;
	private int size; 
	
	private int[] items = null;

	public StackInt(int initial_size) {
		size = initial_size;
		index = 0;
		items = new int[initial_size];
	}

	public StackInt() {
		this(DEFAULT_SIZE);
	}

	public void push(int item) {
		if (index >= size) {
			reallocate();
		}
		items[index++] = item;
	}

	public int pop() {
		if (index > 0) {
			return items[--index];
		} else {
			throw new EmptyStackException();
		}
	}

	private void reallocate() {
		int[] new_item = new int[items.length + 32];
		System.arraycopy(items, 0, new_item, 0, items.length);
		items = new_item;
		size = items.length;
	}
}
