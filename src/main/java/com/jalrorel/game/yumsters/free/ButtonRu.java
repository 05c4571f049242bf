package com.jalrorel.game.yumsters.free;

/**
 * Plain holder for a button's text; text may be reassigned directly.
 */
public class ButtonRu {
    
    public String text;

    public ButtonRu(String text){
	this.text = text;
    }
    
}
