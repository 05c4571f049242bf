/*
 * Node of a doubly linked list of GObject values; the constructors fill in the object and
 * optionally its neighbours, leaving unset links null.
 */
package com.jalrorel.game.yumsters.free;

class List {
	GObject obj;
	List next;
	List prev;

	public List() {
		obj = null;
		next = null;
		prev = null;
	}

	public List(GObject obj) {
		this.obj = obj;
	}

	public List(GObject obj, List next) {
		this.obj = obj;
		this.next = next;
	}

	public List(GObject obj, List next, List prev) {
		this.obj = obj;
		this.next = next;
		this.prev = prev;
	}
}
