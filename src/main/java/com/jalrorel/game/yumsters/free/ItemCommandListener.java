package com.jalrorel.game.yumsters.free;

/**
 * A listener type for receiving notification of Command events that have occurred on individual Item objects that comprise a Form.
 * You should create an object that implements this interface and register it with a form using the Item.setItemCommandListener 
 * method, and that object's commandAction method is called in response to a user invoking a Command on an Item.
 */
public interface ItemCommandListener {
	
    /**
     * Receives the invoked Command and the Item it was invoked on.
     */
    public void commandAction(Command c, Item item);
}
