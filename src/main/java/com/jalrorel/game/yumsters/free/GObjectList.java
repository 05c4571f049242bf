/*
 * Holds game objects in a doubly linked list of List nodes, newest first, and walks it with one
 * shared cursor. Nodes come from a static pool: pop reuses the last pushed node or makes a new
 * one, and push clears a node and stores it. A walk starts with endSearch, then getNextElement;
 * removeAccessElement unlinks the node last returned.
 */
package com.jalrorel.game.yumsters.free;

import java.util.Vector;

public class GObjectList {
	
	public static Vector elements = new Vector();
	
	public static int cureElement = -1;
	
	public static List pop(){
		
		if (cureElement < 0 )  return( new List() );
		
		List list = (List)elements.elementAt( cureElement );
		elements.removeElementAt(cureElement);
		
		cureElement--;
		
		return list;
		
	}
	
	public static void push( List list ){
		
		if (list == null) return;
		list.obj  = null;
		list.next = null;
		list.prev = null;
		elements.addElement( list );
		
		cureElement++;
	}

	private List list, cure;
	private GObject obj;
	public int size;
	private int inter;
	
	public GObjectList() {
		list = new List();
		cure = new List();
		cure.next = list;
		
	}

	public final void add( GObject object ){
		
		List list = pop();
		
	    list.obj  = object;
		list.next = this.list;
		this.list.prev = list;
		this.list = list;
		
		cure = list;		
		size ++;
		
	}
	
	
	public final void endSearch(){
		
		cure = list;
		size = size < 0 ? 0 : size;
		inter = 0;
		
	}
	
	public final GObject getNextElement(){
		
		// inter is 0 right after endSearch, so the first call stays on the head; after add(A) and
		// add(B) the calls return B, then A.
		if ( inter++ > 0 ) 
			cure = cure.next;
		
		if (cure != null)
			obj = cure.obj;
		
		return obj;
	}
	
	public final boolean checkElement( GObject object ){
		
		endSearch();
	
		if ( size == 0 ) return false;
		
		do{
			obj = getNextElement();
			if ( obj == null ) 
				break;			
			if ( object.gUniqId == obj.gUniqId ) 
				return true;
				
		}while (true);
		
		endSearch();
		return false;
	}
		
	public final void removeAccessElement(){
		
		if ( cure.prev != null ){
			
			if (cure.next != null){
				
				cure.prev.next = cure.next;
				cure.next.prev = cure.prev;
				
			}else{
				
				cure.prev.next = null;
				
			}
			
			// Stepping back lets the next getNextElement reach the node after the removed one; at
			// the head, inter is reset so the new head is returned without advancing.
			cure = cure.prev;		
			
		}else{
			
			list = list.next;
			list.prev = null;
			cure = list;
			inter = 0;
			
		}
		
		size --;
		
	}

	public final void removeAll(){
		
		size = 0;
		list = pop();
	}
		
	public final GObject getElementAt( int nodeIndex, boolean bEndSearch ){
		
		GObject sNode = null;
		
		endSearch();
		
		while( nodeIndex >= 0 ){
			
			sNode  = getNextElement();
			nodeIndex --;
	
		} 
		

		if (bEndSearch) endSearch();
		
		return sNode;
	}

	public final GObject getLastElement( boolean bEndSearch ){
		return getElementAt( size - 1, bEndSearch );
	}
	
	public final void show(){
		
		List nList = list;
		while ( nList.obj != null ){
			
			nList = nList.next;
			
		}
		
	}
	
}
