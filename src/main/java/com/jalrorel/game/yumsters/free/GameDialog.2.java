package com.jalrorel.game.yumsters.free;

public class GameDialog {
	public static int dActivateElement;

	public static boolean dScrollMenu = false;

	/*
	 * dMoveType - type mod of moving
	 */
	public static int dMoveType = 0;

	/*
	 * dState - dialog state
	 */
	public static int dState = 0;

	public static int dType;
	public static int dPreType;

	// position to scroll
	public static int dMoveEndY;

	public static int dKeyScroll;

	// check element's id
	public static int dTargetElement;
	public static int dInputPos = 0;
	public static int dWidth = 0;

	/*
	 * general dialog block position
	 */
	public static int dPosX = 0;
	public static int dPosY = 0;

	/*
	 * last stylus position
	 */
	public static int dStilPosX = 0;
	public static int dStilPosY = 0;
	public static int dActivateElementPos;

	public static int dVelocity;
	public static boolean dScrollTop;
	public static int dElementsCount;
	public static int[][] dTblData;
	public static int[] dData;
	public static int[][] dElements = new int[50][];
	public static String[] dElementsStr = new String[50];
	public static Animation[] dAnimation;
	public static boolean bad_connection = false;
	public static boolean TYPE_YCA_GET_RECORDS = false;
	public static boolean No_scroll = true;
	public static boolean ACH_FROM_MENU = true;

	public static Effect dEffect = new Effect();

	public static final void process() {

		switch (dState) {
		case 0: {
			// After game end, any key in lmState 0 or 1 returns early, skipping the stylus record
			// and the effect update below.
			if (Core.Game_end && dType == -1 && Kbd.anyKey) {
				if (Core.lmState == 1 || Core.lmState == 0)
					return;
			}

			if (Kbd.stilPressed) {
				dActivateElement = -1;
				dTargetElement = getId();
				if (dTargetElement != -1) {
					Core.playSound(21, 0);
					if (!Game.noVibra)
						SoundManager.vibrate(100);
				}
				if (dType == 28 || dScrollMenu)
					processClick();
			} else if (Kbd.stilDrag) {
				dActivateElement = getId();
				// Dragging off the pressed element cancels it, so a release elsewhere does
				// nothing.
				if (dTargetElement != dActivateElement) {
					dTargetElement = -1;
				}
			} else if (Kbd.stilReleased) {
				// Click only when the release is on the same element as the press.
				if (dTargetElement != -1 && dTargetElement == getId()) {
					dActivateElement = -1;
					processClick();
				} else {
					dActivateElement = -1;
					dTargetElement = -1;
				}
			} else if (Kbd.fire && dActivateElement != -1) {
				bad_connection = false;
				TYPE_YCA_GET_RECORDS = false;
				dTargetElement = dActivateElement;
				if (dActivateElement != -1) {
					Core.playSound(21, 0);
					if (!Game.noVibra)
						SoundManager.vibrate(100);
				}
			} else if (!Kbd.fire && dActivateElement == dTargetElement
					&& dActivateElement != -1) {
				// fire key released on the pressed element
				bad_connection = false;
				// Under key control the highlight stays on the element after the click.
				if (!Game.KEY_CONTROLL)
					dActivateElement = -1;
				processClick();
			} else if (Kbd.down) {
				if (dType == 3) {
					processClick();
				} else if ((Game.state != 6 && Game.state != 9 || dType != 6)
						&& Game.state != 17) {
					// select the next enabled element, wrapping to the first one
					boolean lastElem = false;
					// Starting from -1 makes the pre-increment select index 0; lastElem tells
					// processKeyScroll the selection wrapped.
					if (dActivateElementPos >= dElementsCount - 1) {
						dActivateElementPos = -1;
						lastElem = true;
					}
					int[] element;
					while (true) {
						// Needs at least one element with [6] == 0; with none, this search never
						// ends. After the last index it wraps to -1, so the next pre-increment
						// reads index 0.
						element = dElements[++dActivateElementPos];
						if (element[6] == 0)
							break;
						if (dActivateElementPos >= dElementsCount - 1)
							dActivateElementPos = -1;
					}
					dActivateElement = element[4];
					processKeyScroll(lastElem);
				}
			} else if (Kbd.up) {
				if (dType == 3) {
					processClick();
				} else if ((Game.state != 6 && Game.state != 9 || dType != 6)
						&& Game.state != 17) {
					// select the previous enabled element, wrapping to the last one
					boolean lastElem = false;
					if (dActivateElementPos <= 0) {
						dActivateElementPos = dElementsCount;
						lastElem = true;
					}
					int[] element;
					while (true) {
						// Same rule as the downward search: at least one element must have [6] ==
						// 0. Wrapping sets dElementsCount so the pre-decrement lands on the last
						// index.
						element = dElements[--dActivateElementPos];
						if (element[6] == 0)
							break;
						if (dActivateElementPos <= 0)
							dActivateElementPos = dElementsCount;
					}
					dActivateElement = element[4];
					processKeyScroll(lastElem);
				}
			} else if (Kbd.softLeft) {
				switch (dType) {
				case 2:
					dTargetElement = dActivateElement = 5;
					prepareMove(0, false);
					break;
				case 3:
					// Confirm only when the input at dInputPos is not empty.
					if (dElementsStr[dInputPos].length() != 0) {
						dTargetElement = dActivateElement = 5;
						prepareMove(0, false);
					}
					break;
				case 6:
					if (Core.lmState == 1 || Game.state == 9) {
						dTargetElement = dActivateElement = 12;
					} else {
						dTargetElement = dActivateElement = 13;
					}
					if (Core.lmGlobalSelected != -1
							&& (Game.state == 9 || Game.state == 6)
							|| Core.lmZoomedSelected != -1
							&& Core.lmState == 1)
						prepareMove(0, false);
					else
						dTargetElement = dActivateElement = -1;
					break;
				case 17:
				case 38:
					dTargetElement = dActivateElement = 5;
					prepareMove(0, false);
					break;
				}
			} else if (Kbd.softRight) {
				switch (dType) {
				case 2:
					dTargetElement = dActivateElement = 6;
					prepareMove(0, false);
					break;
				case 3:
					dTargetElement = dActivateElement = 10;
					processClick();
					break;
				case 6:
					if (Core.lmState == 1) {
						dTargetElement = dActivateElement = 11;
					} else {
						dTargetElement = dActivateElement = 7;
					}
					prepareMove(0, false);
					break;
				case 17:
					dTargetElement = dActivateElement = 6;
					prepareMove(0, false);
					break;
				case 32:
					if (dInputPos != 0 && !ACH_FROM_MENU) {
						dTargetElement = dActivateElement = 9;
						ACH_FROM_MENU = true;
					} else {
						dTargetElement = dActivateElement = 18;
					}
					if (Game.OTHER_OBJ && Game.nNotRotate == 0)
						Core.amDeInit();
					break;
				case 38:
					dTargetElement = dActivateElement = 6;
					prepareMove(0, false);
					break;
				}
			} else if (Kbd.left) {
				if (dType == 28 || dType == 3) {
					No_scroll = true;
					processClick();
				}
			} else if (Kbd.right) {
				if (dType == 28 || dType == 3) {
					No_scroll = true;
					processClick();
				}
			}

			// back key
			if (Kbd.back && Core.lmState == 0 && dType == 6) {
				dTargetElement = dActivateElement = 7;
			} else if (Kbd.back && Core.lmState == 1 && dType == 6) {
				dTargetElement = dActivateElement = 11;
			} else if (Kbd.back && dType == 0) {
				dTargetElement = dActivateElement = 4;
			} else if (Kbd.back && dType == 1) {
				dTargetElement = dActivateElement = 9;
			} else if (Kbd.back && dType != 26 && dType != 8 && dType != 4
					&& dType != 2 && dType != 3 && dType != 30 && dType != 37
					&& dType != 38 && dType != 33 && dType != 34 && dType != 17
					&& dType != 39 && dType != 7
					|| Kbd.back && dType == 3 && Profile.profiles.size() > 0) {
				dTargetElement = dActivateElement = 18;
			}

			break;
		}

		case 1: {
			// Scroll choose moving
			if (Kbd.stilDrag || Kbd.down || Kbd.up) {
				for (int i = dElementsCount - 1; i >= 0; i--) {
					// Only the target element scrolls, or under key control the dKeyScroll
					// element; No_scroll stops all scrolling.
					if ((dElements[i][4] != dTargetElement
							&& (!Game.KEY_CONTROLL || dKeyScroll != dElements[i][4]))
							|| No_scroll)
						continue;

					int newPos;
					if (Kbd.stilDrag) {
						// dStilPosY still holds the previous frame's stylus y, because it is only
						// refreshed after the state switch, so this adds one frame's drag.
						newPos = dElements[i][13] + (Kbd.stilPos.y - dStilPosY);
					} else if (Kbd.down) {
						newPos = dElements[i][13] - 10;
					} else {
						newPos = dElements[i][13] + 10;
					}

					dElements[i][13] = newPos;

					// Clamp the scroll offset to [height - content, 0], snapping within 3 pixels
					// of the top. For example, height 100 and content 250 allow -150..0, and -2
					// snaps to 0.
					if (newPos + 3 > 0) {
						dElements[i][13] = 0;
					} else if (newPos - 3 < dElements[i][3] - dElements[i][14]) {
						dElements[i][13] = dElements[i][3] - dElements[i][14];
					}
					break;
				}
			} else if (Kbd.stilReleased) {
				dState = 0;
			} else if (Kbd.fire && Game.KEY_CONTROLL) {
				if (dType == 23) {
					String url = Game.strSupportURL;
				}
				dTargetElement = dActivateElement;
				dActivateElement = -1;
				processClick();
			} else if (Kbd.left) {
				if (dType == 28) {
					No_scroll = true;
					processClick();
				}
			} else if (Kbd.right) {
				if (dType == 28) {
					No_scroll = true;
					processClick();
				}
			} else if (Kbd.softLeft) {
				String url = Game.strSupportURL;
				switch (dType) {
				case 2:
					dTargetElement = dActivateElement = 5;
					prepareMove(0, false);
					break;
				case 6:
					if (Core.lmState == 1 || Game.state == 9) {
						dTargetElement = dActivateElement = 12;
					} else {
						dTargetElement = dActivateElement = 13;
					}
					if (Core.lmGlobalSelected != -1
							&& (Game.state == 9 || Game.state == 6)
							|| Core.lmZoomedSelected != -1
							&& Core.lmState == 1)
						prepareMove(0, false);
					else
						dTargetElement = dActivateElement = -1;
					break;
				case 17:
				case 38:
					dTargetElement = dActivateElement = 5;
					prepareMove(0, false);
					break;
				}
			} else if (Kbd.softRight) {
				String url = Game.strSupportURL;
				switch (dType) {
				case 2:
					dTargetElement = dActivateElement = 6;
					prepareMove(0, false);
					break;
				case 6:
					if (Core.lmState == 1) {
						dTargetElement = dActivateElement = 11;
					} else {
						dTargetElement = dActivateElement = 7;
					}
					prepareMove(0, false);
					break;
				case 17:
					dTargetElement = dActivateElement = 6;
					prepareMove(0, false);
					break;
				case 32:
					dTargetElement = dActivateElement = 18;
					break;
				case 38:
					dTargetElement = dActivateElement = 6;
					prepareMove(0, false);
					break;
				}
			}

			break;
		}

		case 2: {
			if (dType != 6 && dType != 32) {
				if (dMoveType == 0) {
					// vertical move
					dPosY += dVelocity;
					if ((dVelocity > 0 && dPosY > dMoveEndY)
							|| (dVelocity < 0 && dPosY < dMoveEndY)) {
						dPosY = dMoveEndY;
						dState = 0;

						// Only a move out (negative velocity) with a chosen element runs that
						// element's action once the block arrives.
						if (dVelocity < 0 && dTargetElement != -1) {
							dEffect.stopEffect();
							dEffect.stopEffect();
							Game.redrawScreen();

							switch (dType) {
							case 12: {
								if (dTargetElement == 18) {
									processId(dTargetElement);
								} else {
									String str = Game.stringManager
											.getProperty("DELETE_PROFILE_Q")
											+ " "
											+ Profile
													.getProfile(Game.deleteProfile).name
											+ "?";
									initQuestionDialog(str, 12);
								}
							}
								break;

							case 9:
								// Ids below -1 go to processId only when no profile is current;
								// otherwise dialog 0 opens.
								if (dTargetElement < -1) {
									if (Profile.current == null) {
										processId(dTargetElement);
									} else {
										initDialog(0);
									}
								} else {
									processId(dTargetElement);
								}
								break;

							default:
								processId(dTargetElement);
								break;
							}

							dTargetElement = -1;

							Main.libCanvas.redraw();
						} else if (dVelocity < 0) {
							if (dType == 37)
								Game.ycResult();
						} else if ((dVelocity > 0) && (dType == 37)) {
							// now process shows
							Game.redrawScreen();
							Game.ycAction();
						}
					}
				} else if (dMoveType == 1) {
					// horizontal move: even elements and odd elements go in opposite directions
					int movingCount = 0;
					if (dVelocity > 0) {
						for (int i = 0; i < dElementsCount; i++) {
							int[] element = dElements[i];
							if (i % 2 == 0) {
								element[0] += dVelocity;
								// Moving in, even elements come from the left and odd ones from
								// the right. Each stops when its centre reaches dMoveEndY, then
								// snaps to centred: width 240 and element 100 give x 70.
								if (element[0] + (element[2] >> 1) + dPosX >= dMoveEndY) {
									element[0] = (dWidth - element[2]) >> 1;
									continue;
								}
							} else {
								element[0] -= dVelocity;
								if (element[0] + (element[2] >> 1) + dPosX <= dMoveEndY) {
									element[0] = (dWidth - element[2]) >> 1;
									continue;
								}
							}
							movingCount++;
						}
					} else {
						for (int i = 0; i < dElementsCount; i++) {
							int[] element = dElements[i];
							if (i % 2 == 0) {
								element[0] += dVelocity;
								// Moving out, even elements stop just off the left edge and odd
								// ones at the right screen edge.
								if (element[0] + element[2] + dPosX <= 0) {
									element[0] = -(element[2] + dPosX);
									continue;
								}
							} else {
								element[0] -= dVelocity;
								if (element[0] + dPosX >= ScreenCanvas.width) {
									element[0] = ScreenCanvas.width;
									continue;
								}
							}
							movingCount++;
						}
					}

					// Every element has reached its end, so the move is over.
					if (movingCount == 0) {
						dState = 0;

						if (dVelocity < 0 && dTargetElement != -1) {
							dEffect.stopEffect();
							dEffect.stopEffect();
							Game.redrawScreen();

							switch (dType) {
							case 12: {
								if (dTargetElement == 18) {
									processId(dTargetElement);
								} else {
									String str = Game.stringManager
											.getProperty("DELETE_PROFILE_Q")
											+ " "
											+ Profile
													.getProfile(Game.deleteProfile).name
											+ "?";
									initQuestionDialog(str, 12);
								}
							}
								break;

							case 9:
								if (dTargetElement < -1) {
									if (Profile.current == null) {
										processId(dTargetElement);
									} else {
										initDialog(0);
									}
								} else {
									processId(dTargetElement);
								}
								break;

							case 33:
								// True when a language was already set; otherwise this is the
								// first choice and the dialog is cleaned up instead of reopened.
								boolean updateTrialSound = (Profile.curLanguage != -1);
								if (dTargetElement != 18) {
									// Here the element id is the language index into
									// gameLanguages[0]; id 18 keeps the current language.
									Profile.curLanguage = dTargetElement;
									Game.stringManager = new StringManager(
											"/translate", true,
											Game.gameLanguages[0][Profile.curLanguage]);
									Game.bLangInited = true;
									uCraft.initLocalization();
									Core.gc();
								}

								if (Game.Chinese) {
									if (Game.bLangInited && Game.bLangCurChinese) {
										PackFont.setDefFont(true, 5);
									} else {
										PackFont.setDefFont(false, 5);
									}
								}
								if (updateTrialSound) {
									Profile.save();
									initDialog(dPreType);
								} else {
									clean();
									Main.currentGame.vmestoZvuka();
								}
								// Return so dTargetElement is not cleared and no redraw runs after
								// initDialog or clean.
								return;

							default:
								processId(dTargetElement);
								break;
							}

							dTargetElement = -1;
							Game.redrawScreen();
						}
					}
				}
			} else {
				// table dialogs: move the dialog block and its bottom table
				boolean posReady;
				// The block runs between -dTblData[0][3] and 0; posReady is true once it rests at
				// 0 or has stopped moving.
				if (dPosY < 0 && dVelocity > 0
						|| dPosY >= -dTblData[0][3] && dVelocity < 0) {
					dPosY += dVelocity;
					if (dPosY <= 0 || dVelocity <= 0) {
						posReady = false;
					} else {
						dPosY = 0;
						posReady = true;
					}
				} else {
					if (dVelocity > 0 && dPosY != 0)
						dPosY = 0;
					posReady = true;
				}

				// While the block is still moving the table moves twice as fast, so both finish
				// together. For example, velocity 8 moves the table 16 per frame until posReady,
				// then 8.
				int step = posReady ? dVelocity : dVelocity << 1;
				boolean ready;

				if (dTblData[1][1] > ScreenCanvas.height - dTblData[1][3]
						&& dVelocity > 0) {
					ready = false;
					moveTbl(1, dTblData[1][0], dTblData[1][1] - step);
				} else if (dTblData[1][1] < ScreenCanvas.height - dPosY
						+ dTblData[1][3] && dVelocity < 0) {
					ready = false;
					moveTbl(1, dTblData[1][0], dTblData[1][1] - step);
				} else {
					// move until finish position
					if (dVelocity > 0)
						moveTbl(1, dTblData[1][0], ScreenCanvas.height
								- dTblData[1][3]);
					ready = true;
				}

				if (ready && posReady) {
					dState = 0;

					if (dVelocity < 0 && dTargetElement != -1) {
						dEffect.stopEffect();
						dEffect.stopEffect();
						Game.redrawScreen();

						processId(dTargetElement);
						dTargetElement = -1;
					}
				}
			}
			break;
		}

		case 3:
			// scroll the dialog block to its end position
			dPosY += dVelocity;
			// dScrollTop picks the direction; stop on passing dMoveEndY and snap to it.
			if (dScrollTop && dPosY > dMoveEndY || !dScrollTop && dPosY < dMoveEndY) {
				dPosY = dMoveEndY;
				dState = 0;
			}
			break;
		}

		// Recorded after handling, so the next frame's drag uses the change since this frame.
		dStilPosX = Kbd.stilPos.x;
		dStilPosY = Kbd.stilPos.y;

		if (Kbd.stilPressed || Kbd.fire) {
			if (Kbd.stilPressed) {
				Core.emSetEffect(
						dEffect,
						0,
						dStilPosX,
						dStilPosY,
						Core.rand.nextInt(6));
			} else {
				// On fire the effect is centred on the active element, so dActivateElementPos must
				// be a valid index here.
				Core.emSetEffect(dEffect, 0, dElements[dActivateElementPos][0]
						+ dPosX + (dElements[dActivateElementPos][2] >> 1),
						dElements[dActivateElementPos][1] + dPosY
								+ (dElements[dActivateElementPos][3] >> 1), Core.rand.nextInt(6));
			}
			dEffect.startEffect();
		}

		/*
		 * Statistic animation
		 */

		if (dType == 4) {
			if (dState != 2) {
				// Timer of 40 per frame; play starts once it passes 250, after 7 frames (280).
				dData[0] += 40;
				if (dData[0] > 250 && dAnimation[dData[1]].play == false) {
					dAnimation[dData[1]].play = true;
				}
				if (dAnimation[dData[1]].play) {
					if (dData[14] <= 2) {
						switch (dData[14]) {
						case 0:
							if (calcStatistic(12, 8)) {
								dElements[dData[2]][16] += dData[12];
								dElements[dData[4]][16] += dData[12];
							}
							break;
						case 1:
							if (calcStatistic(13, 9)) {
								dElements[dData[3]][16] += dData[13];
								dElements[dData[4]][16] += dData[6];
							}
							break;
						case 2:
							if (calcStatistic(7, 11)) {
								dElements[dData[4]][16] += dData[7];
							}
							break;
						default:
							break;
						}
						// Cap the total at dData[10] and mark element dData[15]; the eStartEffect
						// check starts its effect only once.
						if (dElements[dData[4]][16] > dData[10]
								|| dData[14] > 2) {
							dElements[dData[4]][16] = dData[10];
							dElements[dData[15]][7] = 1;

							if (dEffect.eStartEffect == false) {
								Core.emSetEffect(
										dEffect,
										0,
										dElements[dData[15]][0]
												+ dPosX
												+ (dElements[dData[15]][2] >> 1),
										dElements[dData[15]][1]
												+ dPosY
												+ (dElements[dData[15]][3] >> 1),
										-1);
								dEffect.startEffect();
							}
							dElements[dData[15]][7] = 1;
						}
					}
				}
			}
		}

		dEffect.updateEffect();
	}

}
