/*
 * Form item that shows an Image's bitmap in an ImageView. The constructor checks the appearance
 * mode and stores the alt text, then sets label, image and layout. It then registers the view as
 * the item's main view.
 */
package com.jalrorel.game.yumsters.free;

import android.widget.ImageView;

public class ImageItem extends Item {


	protected ImageView imgImageView   = new ImageView(AppCtrl.context);
	protected Image imgImage = null;
	protected String strAltText = null;
	protected int iAppearanceMode = 0;

	/**
	 * Any appearance mode other than 0, 1 or 2 throws before any state is set.
	 */
	public ImageItem(String label, Image img, int layout, String altText, int appearanceMode) {
		super();

		// allowed appearance modes: 0, 1, 2
		if (appearanceMode != 0 && appearanceMode != 1 && appearanceMode != 2) {
			throw new IllegalArgumentException();
		}

		iAppearanceMode = appearanceMode;
		strAltText = altText;

		setLabel(label);
		setImage(img);
		setLayout(layout);

		setMainView(imgImageView);
	}

	public ImageItem(String label, Image img, int layout, String altText) {
		this (label, img, layout, altText, 0);
	}

	public Image getImage() {
		return imgImage;
	}

	/**
	 * The view receives the bitmap as it is now; a bitmap replaced later inside the Image appears
	 * only after another setImage.
	 */
	public void setImage (Image img) {
		imgImage = img;
		if (img == null) {
			imgImageView.setImageBitmap(null);
		} else {
			imgImageView.setImageBitmap(img.bitmap);
		}
	}

	public String getAltText() {
		return strAltText;
	}

	public void setAltText (String strText) {
		strAltText = strText;
	}

	public int getAppearanceMode () {
		return iAppearanceMode;
	}
}
