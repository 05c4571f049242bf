/*
 * Full-screen text entry that holds one TextField and adds the field's view to the screen layout.
 * Every text, caret, size, constraint and input-mode call is passed straight to that field, and
 * its result is returned unchanged.
 */
package com.jalrorel.game.yumsters.free;

public class TextBox extends Screen {

	protected TextField textField = null;
	
	public TextBox(String title, String text, int maxSize, int constraints) {
		super();
		setTitle(title);
		// The field gets a null label, so only the screen title names it. maxSize and constraints
		// go to the field as given.
		textField = new TextField(null, text, maxSize, constraints);
		layoutScreen.addView( textField.getView() );
	}
	
	public String getString() {
		return textField.getString();
	}

	public void setString(String text) {
		textField.setString(text);
	}

	public int getChars(char data[]) {
		return textField.getChars(data);
	}

	public void setChars(char data[], int offset, int length) {
		textField.setChars(data, offset, length);
	}

	public void insert(String src, int position) {
		textField.insert(src, position);
	}

	public void insert(char data[], int offset, int length, int position) {
		textField.insert(data, offset, length, position);
	}

	public void delete(int offset, int length) {
		textField.delete(offset, length);
	}

	public int getMaxSize() {
		return textField.getMaxSize();
	}

	public int setMaxSize(int maxSize) {
		return textField.setMaxSize(maxSize);
	}

	public int size() {
		return textField.size();
	}

	public int getCaretPosition() {
		return textField.getCaretPosition();
	}

	public void setConstraints(int constraints) {
		textField.setConstraints(constraints);
	}

	public int getConstraints()
	{
		return textField.getConstraints();
	}

	public void setInitialInputMode(String characterSubset)
	{
		textField.setInitialInputMode(characterSubset);
	}

}
