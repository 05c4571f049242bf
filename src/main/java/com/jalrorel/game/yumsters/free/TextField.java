package com.jalrorel.game.yumsters.free;

import android.text.InputFilter;
import android.widget.EditText;

/**
 * Editable text item shown as an EditText; the maximum size is a length filter on it, so longer
 * text is cut to it. The constraints are only stored.
 */
public class TextField extends Item {

	protected EditText editText = new EditText(AppCtrl.context);
	protected int iMaxSize = 0;
	protected int iConstraints = 0;

	public TextField(String label, String text, int maxSize, int constraints) {
		super();
		iConstraints = constraints;
		setMaxSize(maxSize);
		setLabel(label);
		setString(text);
		setMainView(editText);
	}

	public String getString() {
		return editText.getText().toString();
	}

	public void setString(String text) {
		editText.setText(text);
	}

	/**
	 * Copies the text into data and returns its length.
	 */
	public int getChars(char[] data) {
		String text = getString();
		text.getChars(0, text.length(), data, 0);
		return text.length();
	}

	public void setChars(char[] data, int offset, int length) {
		setString((data == null) ? null : new String(data, offset, length));
	}

	/**
	 * The position is clamped into 0..size().
	 */
	public void insert(String src, int position) {
		editText.getText().insert(Math.max(0, Math.min(position, size())), src);
	}

	public void insert(char[] data, int offset, int length, int position) {
		insert(new String(data, offset, length), position);
	}

	public void delete(int offset, int length) {
		editText.getText().delete(offset, offset + length);
	}

	public int getMaxSize() {
		return iMaxSize;
	}

	/**
	 * Returns the size set; the text is cut to it.
	 */
	public int setMaxSize(int maxSize) {
		iMaxSize = maxSize;
		editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxSize)});
		if (size() > maxSize) {
			delete(maxSize, size() - maxSize);
		}
		return iMaxSize;
	}

	public int size() {
		return editText.getText().length();
	}

	public int getCaretPosition() {
		return editText.getSelectionStart();
	}

	public void setConstraints(int constraints) {
		iConstraints = constraints;
	}

	public int getConstraints() {
		return iConstraints;
	}

	/**
	 * Input modes are not supported; this does nothing.
	 */
	public void setInitialInputMode(String characterSubset) {
	}
}
