/*
 * Alert-like screen that stores only its title and type; the other setters and command methods do
 * nothing, and the getters return fixed values.
 */
package com.jalrorel.game.yumsters.free;

public class Alert extends Screen {

	public static final int FOREVER = -2;
	public static final Command DISMISS_COMMAND = new Command("", 4, 0);
	
	private AlertType type = null;

	public void setType(AlertType at) {}
	
	public Alert(String title) {
		this(title, null, null, null);
	}
	
	public Alert(String title, String alertText, Image alertImg, AlertType at) {
		super();
		setTitle(title);
		// The constructor is the only place type is set, since setType ignores its argument.
		type = at;
	}
	
	@Override
	public void addCommand(final Command cmd) {}
	
	/**
	 * Both timeout getters return -2, the same value as FOREVER.
	 */
	public int getDefaultTimeout() {
		return -2;
	}
	
	public Image getImage() {
		return null;
	}
	
	public Gauge getIndicator() {
		return null;
	}
	
	public String getString() {
		return null;
	}
	
	public int getTimeout() {
		return -2;
	}
	
	public AlertType getType() {
		return type;
	}

	@Override
	public void removeCommand(Command cmd) {}
	
	public void setImage(Image img) {}
	
	public void setIndicator(Gauge indicator) {}
	
	@Override
	public void setCommandListener(CommandListener listener) {}
	
	public void setString(String alertText) {}
	
	public void setTimeout(int timeout) {}
	
}
