/*
 * Holds one public, mutable text string set by the constructor.
 */
package com.jalrorel.game.yumsters.free;

public class Label {
    
    public String text;

    public Label(String text){
	this.text = text;
    }
    
}
