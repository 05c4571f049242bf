package com.jalrorel.game.yumsters.free;

/**
 * A listener type for receiving notification of state changes for Item objects that comprise a Form.
 * You should create an object that implements this interface and register it with a form using the Form.setItemStateListener method, 
 * and that object's itemStateChanged() method will then be called in response to state changes in items within that form.
 */
public interface ItemStateListener {
	
    /**
     * Called by Item.notifyStateChanged with the changed item as argument.
     */
    public void itemStateChanged(Item item);
}
