package com.jalrorel.game.yumsters.free;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameDialog {
	public static int dStartY;

	public static int dPosX;

	public static int dPosY;

	public static int dWidth;

	public static int dHeight;

	public static int[][] dElements = new int[50][];

	public static int dElementsCount;

	public static String[] dElementsStr = new String[50];

	public static Animation[] dAnimation;

	public static int dAnimId;

	public static int dTargetElement;

	public static int dActivateElement;

	public static int dActivateElementPos;

	public static int dScUpDrawY;

	public static int dScDownDrawY;

	public static int dType;

	public static int dMaxWidth;

	public static int dMaxHeight;

	public static int dElementsTbl[][][];

	public static int dTblElementsCount;

	public static int dTblData[][];

	public static int dTileSize;

	public static Animation dTextUp = new Animation(1065);

	public static Animation dTextDown = new Animation(1064);

	public static boolean dNeedBack;

	private static Graphics dBuffer;

	private static Image dBuffImage;

	public static boolean dScrollMenu;

	public static boolean CONTINUE_LIGHT = false;

	public static boolean TYPE_YCA_GET_RECORDS = false;

	public static boolean read_progress = false;

	public static final void calcDialog(int animId) {
		dAnimId = animId;
		if (animId != -1) {
			// With no frame animation, the tile is four fifths of the width of animation 1082, and
			// it is halved on screens under 100 px tall. For example, a width of 20 gives 16.
			dTileSize = Animation.getWidth(animId + 7, 0);
		} else {
			dTileSize = Animation.getWidth(1082, 0)
					- Animation.getWidth(1082, 0) / 5;
			if (ScreenCanvas.height < 100)
				dTileSize /= 2;
		}
		dTargetElement = -1;
		int y = 0;
		// sum of the element heights without the spacing between them
		int elementsHeight = 0;
		int maxWidth = 0;
		// Initial spacing is 1/32 of the height of animation 1082. It is recomputed after the
		// height is known.
		int lines_alpha = Animation.getHeight(1082, 0) >> 5;
		if (dElementsTbl != null)
			for (int i = dElementsTbl.length - 1; i >= 0; i--) {
				if (dElementsTbl[i] != null)
					calcTbl(i);
			}
		for (int i = dElementsCount - 1; i >= 0; i--) {
			if (dElements[i][11] == -1) {
				switch (dElements[i][6]) {
				case 0:
					if (dElements[i][8] == 0) {
						if (dElements[i][10] == 1) {
							int dx = PackFont.stringWidth(2,
									dElementsStr[i])
									+ dElements[i][2]
									+ PackFont.stringWidth(2,
											dElementsStr[i + 1]);
							if (dx > maxWidth) {
								if ((dType == 23) && (Game.strSupportURL == null))
									maxWidth *= 1.3f;
								maxWidth = dx;
							}
						}
						i--;
						break;
					}
					if (dElements[i][10] == 1) {
						int dx = PackFont.stringWidth(2,
								dElementsStr[i])
								+ dElements[i][2];
						if (dx > maxWidth)
							maxWidth = dx;
					}
					break;

				case 1:
					if ((dType != 30) && (ScreenCanvas.height > 176)) {
						if ((dElements[i][2] > maxWidth) && (dElements[i][15] == 0))
							maxWidth = dElements[i][2];
					}
					break;

				case 2:
				case 3:
					if (dElements[i][2] > maxWidth)
						maxWidth = dElements[i][2];
					break;
				}
				elementsHeight += dElements[i][3];
				y += dElements[i][3] + lines_alpha;
			}
		}
		if (dElementsTbl != null)
			for (int i = dElementsTbl.length - 1; i >= 0; i--) {
				elementsHeight += dTblData[i][3];
				y += dTblData[i][3] + lines_alpha;
				if ((dTblData[i][2] > maxWidth)
						&& (dType != 4)
						&& (dType != 5))
					maxWidth = dTblData[i][2];
			}
		y += lines_alpha;
		// Rounds up to the next tile multiple and always adds a tile, even on an exact multiple.
		// For example, with tile 16, y=50 gives 64 and y=48 also gives 64.
		int dlgHeight = (y / dTileSize + 1) * dTileSize;
		if (dlgHeight > dMaxHeight - dTileSize) {
			dlgHeight = ((dMaxHeight - dTileSize) / dTileSize) * dTileSize;
			int btn_in_menu = 0, start_y = 0;
			for (int i = dElementsCount - 1; i >= 0; i--) {
				if (dElements[i][11] == -1) {
					if (dElements[i][6] == 1
							&& dElements[i][15] != 0)
						btn_in_menu++;
					else
						start_y += dElements[i][3];
				}
			}
			if (btn_in_menu == 0)
				btn_in_menu = 1;
			if (dElementsTbl != null)
				for (int j = dElementsTbl.length - 1; j >= 0; j--) {
					start_y += dTblData[j][3];
				}
			// Spreads the height left over after the fixed elements and half-tile gaps across the
			// menu buttons. The result is a per-button height cap.
			if (dElementsTbl == null)
				lines_alpha = (dlgHeight - start_y - dElementsCount
						* (dTileSize >> 1))
						/ btn_in_menu;
			else
				lines_alpha = (dlgHeight - start_y - (dElementsCount
						- dTblElementsCount + 1)
						* (dTileSize >> 1))
						/ btn_in_menu;
			elementsHeight = 0;
			for (int i = dElementsCount - 1; i >= 0; i--)
				if (dElements[i][11] == -1) {
					if (dElements[i][6] == 1) {
						if ((PackFont.stringWidth(dElements[i][17],
								dElementsStr[i]) > dElements[i][2])
								&& ((dElements[i][3] > lines_alpha))) {
							dElements[i][3] = lines_alpha;
							int add_height = 0;
							if (dElements[i][5] != -1)
								add_height = Animation.getHeight(
										dElements[i][5] + 7, 0);
							else
								add_height = Animation.getHeight(
										1082, 0);
							// Rounds the capped height up to a whole multiple of the frame piece
							// height.
							dElements[i][3] = (dElements[i][3] / add_height + 1)
									* add_height;
							dElements[i][15] = 1;
						}
					}
					elementsHeight += dElements[i][3];
				}
			if (dElementsTbl != null)
				for (int j = dElementsTbl.length - 1; j >= 0; j--) {
					elementsHeight += dTblData[j][3];
				}
		}
		// The dialog is never less than two tiles tall.
		if (dlgHeight < dTileSize << 1)
			dlgHeight = dTileSize << 1;
		if (dElementsTbl == null)
			lines_alpha = (dlgHeight - elementsHeight) / (dElementsCount + 1);
		else
			lines_alpha = (dlgHeight - elementsHeight) / (dElementsCount - dTblElementsCount
					+ 1 + dElementsTbl.length);
		// Too little room would give zero or negative spacing, so a fixed 3 px is used instead.
		if (lines_alpha < 1)
			lines_alpha = 3;
		y = lines_alpha;
		// index of the last table that was placed
		int textOnLineStartY = -1;
		for (int i = 0; i < dElementsCount; i++) {
			if (dElements[i][11] != -1) {
				if (dElements[i][11] != textOnLineStartY) {
					// A table is positioned only once, at the first element belonging to it.
					moveTbl(dElements[i][11],
							dTblData[dElements[i][11]][0], y);
					textOnLineStartY = dElements[i][11];
					y += dTblData[textOnLineStartY][3] + lines_alpha;
				}
			} else {
				dElements[i][1] = y;
				if (dElements[i][8] == 1) {
					if (dElements[i][6] == 0 || dElements[i][6] == 2)
						calcButtonBack(dElements[i], maxWidth);
				} else if (dElements[i][6] == 0) {
					Animation.getWidth(dElements[i][5], 1);
					int divPosX = (PackFont.stringWidth(2, dElementsStr[i]) + PackFont
							.stringWidth(2, dElementsStr[i + 1])) / 2;
					if (dElements[i][10] == 1 && dElements[i + 1][10] == 1) {
						dElements[i + 1][0] = dElements[i][0] + (maxWidth >> 1);
						dElements[i + 1][1] = y;
						calcButtonBack(dElements[i], maxWidth);
						calcButtonBack(dElements[i + 1], maxWidth);
						// Both halves of the pair are placed here, so the partner is skipped.
						i++;
					} else if ((dTileSize >> 1) + divPosX + dElements[i][2]
							+ dElements[i + 1][2] >= dMaxWidth) {
						// the pair does not fit on one line
						dElements[i][8] = 1;
						calcButtonBack(dElements[i], maxWidth);
					} else {
						dElements[i + 1][0] = dElements[i][0] + divPosX
								+ (dElements[i][2] >> 1) * 3;
						dElements[i + 1][1] = y;
						dElements[i + 1][10] = 1;
						dElements[i][10] = 1;
						calcButtonBack(dElements[i], divPosX);
						calcButtonBack(dElements[i + 1], divPosX);
						// [10] is forced to 1 so calcButtonBack does not return early. It is then
						// restored, so the pair stays marked as not framed.
						dElements[i + 1][10] = 0;
						dElements[i][10] = 0;
						i++;
					}
				}
				y += dElements[i][3] + lines_alpha;
			}
		}
		int icon_w = 0;
		for (int i = dElementsCount - 1; i >= 0; i--) {
			if ((dElements[i][6] == 3) && (dElements[i][4] == -1)) {
				int dCurrWidth = Animation.getWidth(
						dAnimation[dElements[i][5]].id, 0);
				if (dCurrWidth > icon_w)
					icon_w = dCurrWidth;
			} else if (dElements[i][11] != 1) {
				if (dElements[i][5] != -1) {
					int dCurrWidth = Animation.getWidth(dElements[i][5], 0);
					if (dCurrWidth > icon_w)
						icon_w = dCurrWidth;
				}
			}
		}
		int max_width = 0;
		for (int i = 0; i < dElementsCount; i++) {
			if (dElements[i][11] == -1) {
				if (dElements[i][8] == 0) {
					int dx = dElements[i][2] + dElements[i + 1][2];
					if (dx > maxWidth)
						maxWidth = dx;
				} else if (dElements[i][2] > maxWidth)
					maxWidth = dElements[i][2];
			}
		}
		if (dElementsTbl != null)
			for (int i = dElementsTbl.length - 1; i >= 0; i--) {
				int tmp_w = dTblData[i][2];
				if (tmp_w > maxWidth)
					maxWidth = tmp_w;
			}
		if (dAnimId != -1) {
			// Rounds the width down to whole tiles and adds one edge piece. A second piece is
			// added when fewer than half a tile of margin would remain. The height below gets the
			// same treatment.
			max_width = maxWidth / dTileSize * dTileSize;
			max_width += Animation.getWidth(dAnimId + 7, 0);
			if (max_width < maxWidth + (dTileSize >> 1))
				max_width += Animation.getWidth(dAnimId + 7, 0);
			int bottom = y + lines_alpha;
			y = bottom / dTileSize * dTileSize;
			y += Animation.getHeight(dAnimId + 7, 0);
			if (y < bottom + (dTileSize >> 1))
				y += Animation.getHeight(dAnimId + 7, 0);
			if (dType != 4 && dType != 5) {
				maxWidth = max_width;
			} else {
				maxWidth = ScreenCanvas.width / dTileSize * dTileSize;
				if (dType == 4) {
					y = ScreenCanvas.height / dTileSize * dTileSize;
				}
			}

			// Shifts all elements so the space above the first one equals the space below the last
			// one. For example, with y=200, first top=10 and last bottom=170:
			// (200-170+10)/2-10=10, which gives 20 px of margin on each side.
			int yDiff = ((y - dElements[dElementsCount - 1][1] - dElements[dElementsCount - 1][3] + dElements[0][1]) >> 1) - dElements[0][1];
			for (int i = 0; i < dElementsCount; i++) {
				if (dElements[i][11] == -1) {
					dElements[i][1] += yDiff;
				}
			}

			if (dElementsTbl != null)
				for (int i = dElementsTbl.length - 1; i >= 0; i--) {
					moveTbl(i, dTblData[i][0], dTblData[i][1] + yDiff);
				}
			if (y < (dTileSize << 1))
				y = dTileSize << 1;
		}
		if (maxWidth > dMaxWidth)
			maxWidth = dMaxWidth;
		int center = maxWidth >> 1;
		for (int i = 0; i < dElementsCount; i++) {
			if (dElements[i][11] == -1) {
				if ((dElements[i][6] != 0) || (dElements[i][9] == 1)) {
					if (dElements[i][8] == 0) {
						// Each half of a pair is centred inside its own half of the dialog. For
						// example, with maxWidth=200 and widths 40 and 60, x=30 and x=120.
						dElements[i][0] = (center - dElements[i][2]) >> 1;
						dElements[i + 1][0] = (center - dElements[i + 1][2]) >> 1;
						dElements[i + 1][0] += center;
						i++;
					} else {
						dElements[i][0] = center - (dElements[i][2] >> 1);
					}
					continue;
				}
				switch (dElements[i][9]) {
				case 0:
					dElements[i][0] = (center - dElements[i][2]) >> 1;
					if (dElements[i][0] <= 0)
						dElements[i][0] = dTileSize >> 1;
					break;

				default:
					dElements[i][0] = (center - dElements[i][2]) >> 1;
					dElements[i][0] += center;
					// A right-half element that would reach the right edge is pulled back so it
					// ends half a tile inside maxWidth.
					if (dElements[i][0] + dElements[i][2] >= maxWidth) {
						dElements[i][0] += (maxWidth
								- (dElements[i][0] + dElements[i][2]) - (dTileSize >> 1));
					}
					break;
				}
			}
		}
		if (dElementsTbl != null)
			for (int j = dElementsTbl.length - 1; j >= 0; j--) {
				moveTbl(j, center - (dTblData[j][2] >> 1), dTblData[j][1]);
			}
		// The size is taken from the layout only when both dimensions are still zero, so a preset
		// size is kept.
		if ((dWidth == 0) && (dHeight == 0)) {
			dWidth = maxWidth;
			dHeight = y;
		}
		if (dHeight > dMaxHeight) {
			dScrollMenu = true;
			dTextDown.id = 1061;
			dTextUp.id = 1062;
			int scroll_h = Animation.getHeight(dTextDown.id, 0) << 1;
			if (((ScreenCanvas.height <= 176) && ((Game.state == 5)
					|| (Game.state == 27) || (read_progress)))
					|| (((dType == 23) || (TYPE_YCA_GET_RECORDS)) && (ScreenCanvas.height < 310))) {
				scroll_h -= 30;
				scroll_h <<= 1;
			}
			dScDownDrawY = ScreenCanvas.height - (scroll_h >> 1);
			dScUpDrawY = dStartY + (scroll_h >> 1);
			dTextUp.play = true;
			dTextDown.play = true;
			dTextUp.show = true;
			dTextDown.show = true;
			dTextDown.playOnce = false;
			dTextUp.playOnce = false;
			// The visible area loses scroll_h at the top and at the bottom, leaving room for the
			// scroll arrows.
			dMaxHeight -= scroll_h << 1;
			dStartY += scroll_h;

			// fit as many elements as possible into the visible area
			int new_h = lines_alpha;
			int i = 0;
			while (true) {
				// Counts elements from index 0 while they still fit. Each one adds its height plus
				// one spacing, and the total becomes the new visible height.
				if (new_h + dElements[i][3] < dMaxHeight) {
					new_h += dElements[i][3] + lines_alpha;
					i++;
				} else {
					break;
				}
			}
			dPosY = dStartY + ((dMaxHeight - new_h) >> 1);
			dStartY = dPosY;
			dMaxHeight = new_h;
		} else {
			dPosY = (dMaxHeight - dHeight) >> 1;
		}
		dPosX = (dMaxWidth - dWidth) >> 1;

		if (dNeedBack)
			createBackBuffer();
		if (Game.KEY_CONTROLL && (dType != 2) && (dType != 17) && 
				(dType != 38) && (CONTINUE_LIGHT)) {
			for (int i = 0; i < dElementsCount; i++) {
				if (dElements[i][6] == 0) {
					dActivateElement = dElements[i][4];
					dActivateElementPos = i;
					return;
				} 
				CONTINUE_LIGHT = false;
			}
		}
	}


	public static final int calcTextBack(int[] p, int w) {
		if (p[5] == -1)
			return p[2] = w;
		// A single-frame animation takes its tile and edge sizes from ids +7 and +3. Otherwise it
		// uses the frame widths of the animation itself.
		int iw = (Animation.getFrameCount(p[5]) == 1) ? Animation.getWidth(
				p[5] + 7, 0) : Animation.getWidth(p[5], 1), ih = (Animation
				.getFrameCount(p[5]) == 1) ? Animation
				.getWidth(p[5] + 3, 0) : Animation.getWidth(p[5], 0);
		// The width is a whole number of middle tiles plus two edge pieces, and the tile count is
		// kept in p[7]. For example, with w=90, ih=10 and iw=16: (90-20)/16=4 tiles, so
		// p[2]=4*16+20=84. The requested width is rounded down to fit the tiles.
		return p[2] = (p[7] = (w - (ih << 1)) / iw) * iw + (ih << 1);
	}


	public static final void createBackBuffer() {
		// Static parts are drawn once into this buffer. It is first filled with the key colour so
		// that the undrawn area can be made transparent.
		dBuffImage = Image.createImage(dWidth, dHeight);
		dBuffer = dBuffImage.getGraphics();
		dBuffer.setColor(0x00FF00FC);
		dBuffer.fillRect(0, 0, dWidth, dHeight);

		// read back the fill colour as the device stores it, to use as the transparent key
		int[] alphaClrBuf = new int[1];
		Image alphaClr = Image.createImage(1, 1);
		dBuffer = alphaClr.getGraphics();
		dBuffer.setColor(0x00FF00FC);
		dBuffer.fillRect(0, 0, 1, 1);
		alphaClr.getRGB(alphaClrBuf, 0, 1, 0, 0, 1, 1);
		int alphaColor = alphaClrBuf[0];

		dBuffer = dBuffImage.getGraphics();
		if (dAnimId != -1) {
			drawBack(dBuffer, true);
		}
		if (dElementsTbl != null) {
			for (int i = 0; i < dElementsTbl.length; i++) {
				if (dElementsTbl[i] != null)
					drawTblBack(dBuffer, i);
			}
		}
		for (int i = 0; i < dElementsCount; i++) {
			switch (dElements[i][6]) {
			case 1:
				drawText(dBuffer, dElements[i], dElementsStr[i], true);
				break;

			case 2:
				drawInputBox(dBuffer, dElements[i], dElementsStr[i], true);
				break;

			case 3:
				drawImage(dBuffer, dElements[i], dElementsStr[i], true);
				break;

			default:
				break;
			}
		}
		dBuffImage = prepareBack(dBuffImage, alphaColor);
		Core.gc();
	}


	public static final Image prepareBack(Image im, int a) {
		int width = im.getWidth(), height = im.getHeight();
		int[] imData = new int[width * height];
		im.getRGB(imData, 0, width, 0, 0, width, height);
		int color = 0x00000000;
		for (int i = imData.length - 1; i >= 0; i--) {
			if (imData[i] == a) {
				// Only pixels equal to the key colour read back in createBackBuffer are rewritten.
				// Their alpha byte stays zero, so they become fully transparent in the
				// alpha-processed image. Every other pixel keeps the value getRGB returned.
				imData[i] = color + ((imData[i] & 0xFF) << 16)
						+ ((imData[i] & 0xFF) << 8) + (imData[i] & 0xFF);
			}
		}
		im = Image.createRGBImage(imData, width, height, true);
		return im;
	}


	public static final int calcButtonBack(int[] p, int w) {
		// Elements that are not framed buttons, or that have no animation, keep their current
		// width.
		if (p[10] == 0 || p[5] == -1)
			return p[2];
		int iw = (Animation.getFrameCount(p[5]) == 1) ? Animation.getWidth(
				p[5] + 7, 0) : Animation.getWidth(p[5], 1), ih = (Animation
				.getFrameCount(p[5]) == 1) ? Animation
				.getWidth(p[5] + 3, 0) : Animation.getWidth(p[5], 0);
		w = w - (ih << 1);
		p[7] = w / iw;
		p[2] = p[7] * iw + (ih << 1);
		if ((dType == 3) && (p[6] == 0)) {
			p[2] = (p[7] = p[7] + 2) * iw + (ih << 1);
		} else
			if ((dType == 32)
					&& (p[6] == 0)) {
				// widen by up to two tiles, shrinking while it is too wide for the screen
				int steps = 2;
				// Tries adding 2, then 1, then 0 tiles. It stops once twice the width fits the
				// screen or overshoots it by at most 5 px. If it still does not fit, the 0-tile
				// width remains.
				do {
					p[2] = (p[7] = w / iw + steps) * iw + (ih << 1);
					steps--;
				} while (((p[2] << 1) > ScreenCanvas.width)
						&& (((p[2] << 1) - ScreenCanvas.width) > 5)
						&& steps >= 0);
			} else
				if ((dType == 17) && (p[6] == 0)
						&& (w + (ih << 1) < ((ScreenCanvas.width >> 1) - ih))) {
					p[2] = (p[7] = p[7] + 1) * iw + (ih << 1);
				}
		return p[2];
	}
}
