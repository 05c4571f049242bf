/*
 * Read-only form item that shows its text in one TextView set as the main view, while Item handles
 * the label. Every text change notifies state listeners.
 */
package com.jalrorel.game.yumsters.free;

import android.widget.TextView;

/**
 * Simple read-only item that implements label view
 * and string text view
 */
public class StringItem extends Item {

	protected TextView lblText = new TextView(AppCtrl.context);
	protected int iAppearanceMode = PLAIN;
	protected Font fontCurr = Font.getDefaultFont();
	
	public StringItem(String label, String text, int appearanceMode) {
		super();
		// Any appearance mode other than PLAIN, HYPERLINK or BUTTON raises
		// IllegalArgumentException.
		if (appearanceMode != PLAIN  && appearanceMode != HYPERLINK && 
			appearanceMode != BUTTON ) {
			throw new IllegalArgumentException();
		}
		iAppearanceMode = appearanceMode;
        setLabel(label);
        setText(text);
		setMainView( lblText );
	}
	
	public StringItem(String label, String text) {
		this(label, text, PLAIN);
	}
	
	public String getText() {
		return lblText.getText().toString();
	}
	
	public void setText(String text) {
        lblText.setText(text);
        notifyStateChanged();
	}
	
	public int getAppearanceMode() {
		return iAppearanceMode;
	}
	
	public void setFont(Font font) {
		// The font is only stored and returned, and null resets it to the default.
		fontCurr = (font == null) ? Font.getDefaultFont() : font;
	}
	
	public Font getFont() {
		return fontCurr;
	}

}
