package com.jalrorel.game.yumsters.free;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * List of choices: radio buttons for EXCLUSIVE, check boxes for MULTIPLE. The selection is read
 * back from the buttons.
 */
public class ChoiceGroup extends Item {

	public static final int EXCLUSIVE = 1;
	public static final int MULTIPLE = 2;

	protected LinearLayout layoutChoices = null;
	protected int iChoiceType = EXCLUSIVE;

	public ChoiceGroup(String label, int choiceType) {
		super();
		iChoiceType = choiceType;
		// A RadioGroup unchecks the other buttons when one is checked.
		layoutChoices = (choiceType == EXCLUSIVE) ? new RadioGroup(AppCtrl.context) : new LinearLayout(AppCtrl.context);
		layoutChoices.setOrientation(LinearLayout.VERTICAL);
		setLabel(label);
		setMainView(layoutChoices);
	}

	/**
	 * imagePart is ignored.
	 */
	public int append(String stringPart, Image imagePart) {
		CompoundButton button = (iChoiceType == EXCLUSIVE) ? new RadioButton(AppCtrl.context) : new CheckBox(AppCtrl.context);
		button.setText(stringPart);
		layoutChoices.addView(button);
		return layoutChoices.getChildCount() - 1;
	}

	/**
	 * An EXCLUSIVE group always keeps one choice, so deselecting there does nothing.
	 */
	public void setSelectedIndex(int elementNum, boolean selected) {
		if (iChoiceType == MULTIPLE || selected) {
			((CompoundButton) layoutChoices.getChildAt(elementNum)).setChecked(selected);
		}
	}

	/**
	 * -1 when nothing is selected, and always for MULTIPLE.
	 */
	public int getSelectedIndex() {
		if (iChoiceType == EXCLUSIVE) {
			for (int i = 0; i < size(); i++) {
				if (((CompoundButton) layoutChoices.getChildAt(i)).isChecked()) {
					return i;
				}
			}
		}
		return -1;
	}

	public int size() {
		return layoutChoices.getChildCount();
	}

	/**
	 * Fills one flag per choice and returns how many are selected.
	 */
	public int getSelectedFlags(boolean[] selectedArray) {
		int count = 0;
		for (int i = 0; i < size(); i++) {
			selectedArray[i] = ((CompoundButton) layoutChoices.getChildAt(i)).isChecked();
			if (selectedArray[i]) {
				count++;
			}
		}
		return count;
	}
}
