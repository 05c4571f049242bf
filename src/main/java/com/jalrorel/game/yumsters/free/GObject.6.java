package com.jalrorel.game.yumsters.free;

public class GObject implements Const {

	public int gUniqId;
	public int gType;
	public int gState;
	public Point gBBoxData[][];

	public int gData[];
	public int gColor;
	public Animation gAnim;
	public Animation gAddAnim;
	public Animation gAbilityAnimation;
	public int gAnimId;

	public Animation gTargetAnim;

	public GObject gLinkObj;
	public static final int YUM_LOOK_DISTANCE = Point.intToFP(ScreenCanvas.width / 6);

	public int gPosX;
	public int gPosY;
	public int gSizeX;
	public int gSizeY;

	// help macroses

	private void g_yum_set_home_pos() {
		// Home is the centre of the linked object. The sprite's top-left is that centre minus half
		// the size of frame 38949, lifted by the gap between the last bbox point and the object's
		// bottom edge.
		gData[2] = gPosX = gLinkObj.gPosX + (gLinkObj.gSizeX >> 1);
		gData[3] = gPosY = gLinkObj.gPosY + (gLinkObj.gSizeY >> 1);

		gData[8] = (gData[2] - (Animation
				.getWidth(38949, 0) >> 1));
		gData[9] = (gData[3] - (Animation.getHeight(
				38949, 0) >> 1))
				- (gLinkObj.gSizeY - (gLinkObj.gBBoxData[0][(int) gLinkObj.gBBoxData[0].length - 1].y - gLinkObj.gPosY));

		gData[13] = (gData[8] + gData[16]);
		gData[14] = (gData[9] + gData[17]);

		gData[33] = Math
				.abs(gLinkObj.gBBoxData[0][1].x - gLinkObj.gBBoxData[0][0].x);
		// One quarter of the bbox height, e.g. a span of 40 gives 10.
		gData[34] = Math
				.abs(gLinkObj.gBBoxData[0][0].y
						- gLinkObj.gBBoxData[0][(int) gLinkObj.gBBoxData[0].length - 1].y) >> 2;

		gData[21] = 0;

		gData[55] = (gData[2]);
		gData[56] = gLinkObj.gBBoxData[0][(int) gLinkObj.gBBoxData[0].length - 1].y;

		gData[73] = gData[14]
				+ (gLinkObj.gSizeY - (gLinkObj.gBBoxData[0][(int) gLinkObj.gBBoxData[0].length - 1].y - gLinkObj.gPosY));

	}

	private void g_yum_set_cursor_pos(int xx, int yy) {
		gData[10] = xx;
		gData[11] = yy;
	}

	private void g_yum_set_color(int color) {
		gData[1] = color;
		gData[19] = Animation.getColorId(38, color);
		if (g_yum_has_ability()) {
			setAnim(gAbilityAnimation, 2048, gData[1], false, true, true);
		}
	}

	private void g_yum_set_eating_point(int xx, int yy, int time) {
		// The old target must be copied into 63/64 before 57/58 are overwritten, because the move
		// is prepared from old to new.
		gData[63] = gData[57];
		gData[64] = gData[58];
		gData[57] = xx;
		gData[58] = yy;
		gData[59] = time;
		g_yum_prepare_move(gData[63],
				gData[64], gData[57],
				gData[58]);
	}

	private int g_yum_get_eating_time() {
		// One and a half times the base time, e.g. 400 gives 600.
		return Core.gvEatingTime + (Core.gvEatingTime >> 1);
	}

	/**
	 * Returns the middle spline point (size 9 gives index 4), or null until the spline is inited.
	 */
	public final Point g_yum_get_center() {
		NSpline spl = Core.gYumNSpline[gData[7]];
		if (spl.isInited) {
			return (spl.dpv.array[spl.dpv.size() >> 1]);
		} else {
			return null;
		}
	}

	public final void g_yum_change_color(GObject suck_yum) { // yum, change it's
																// colour
		gData[93] = (suck_yum.gData[7] != gData[7]) ? suck_yum.gData[7]
				: gData[7];
		gAddAnim.cureAnimColor = Animation.getColorId(gAddAnim.id >> 10,
				suck_yum.gColor);
		// The body image is recalculated before the colour is stored in gData[1].
		g_yum_calc_body_img();
		g_yum_set_color(suck_yum.gColor);
	}

	private void g_yum_draw_body(Graphics gg) {
		if (!Core.gYumNSpline[gData[7]].isInited)
			return;
		PointVector dpv = Core.gYumNSpline[gData[7]].dpv;
		

		if (gData[54] == 1) {
			g_yum_draw_tail(gg);
		}
		// body frames are mirrored only in this mode
		int mirror = (gData[0] == 35840 && gData[84] == 1) ? 1
				: 0;
		int i;
		// Segments are drawn from the last index down to 0, so lower indices, the head end,
		// overlap higher ones.
		for (i = dpv.size() - 1; i >= 0; i--) {
			Point p = dpv.array[i];
			Animation.drawFrame(gg, p.x,
					p.y,
					gData[43], 0, mirror, 1, 2);
		}
		if (gState == 3) {
			int ffid = gData[43] - 2;
			// The glup frame is two below the body frame, but never below this colour's base
			// frame.
			if (ffid < Core.gYumBodyColor[gData[93]]) {
				ffid = Core.gYumBodyColor[gData[93]];
			}

			int size = dpv.size();
			for (i = 0; i < gData[92]; i++) {
				if (Core.gYumGlupPos[gData[7]][i] < size) {
					if (Core.gYumGlupDraw[gData[7]][i]) {
						Point p = dpv
								.array[Core.gYumGlupPos[gData[7]][i]];
						Animation.drawFrame(gg, p.x,
								p.y, ffid, 0, mirror,
								1, 2);
					}
				} else {
					// A glup past the current spline length is not drawn; its timer is set to 3100
					// instead.
					Core.gYumGlupTime[gData[7]][i] = 31 * 100;
				}
			}
		}

		if (gData[54] == 0 && gData[84] == 1) {
			if (gAbilityAnimation != null) {
				gAbilityAnimation.draw(gg, dpv.array[0].x, dpv.array[0].y);
			}
		}

		if (gData[54] == 0) {
			g_yum_draw_head(gg);
		}
		if (gState == 3) {
			
			GObjectList l_foods =Core.gYumFoodList[gData[7]] ;
			GObject o_food;
			l_foods.endSearch();
			// The first element returned after endSearch is discarded; drawing starts with the
			// next one.
			l_foods.getNextElement();
			while ((o_food = l_foods
					.getNextElement()) != null) {
			Animation.drawFrame(gg,
			 o_food.gData[16]-o_food.gData[22],
			 o_food.gData[17]-o_food.gData[23],
			 o_food.gAnimId,2,0,16,4);
			}
		}

	}
	/**
	 * Draws tail, glups, ability and head only; segments and food are drawn by
	 * g_yum_draw_body_to_buffer.
	 */
	private void g_yum_draw_body_with_buffer(Graphics gg
			) {
		if (!Core.gYumNSpline[gData[7]].isInited)
			return;
		PointVector dpv = Core.gYumNSpline[gData[7]].dpv;
		

		if (gData[54] == 1) {
			g_yum_draw_tail(gg
				
			);
		}
		int mirror = (gData[0] == 35840 && gData[84] == 1) ? 1
				: 0;
		int i;
	

		if (gState == 3) {

			int ffid = gData[43] - 2;
			if (ffid < Core.gYumBodyColor[gData[93]]) {
				ffid = Core.gYumBodyColor[gData[93]];
			}

			int size = dpv.size();
			for (i = 0; i < gData[92]; i++) {
				if (Core.gYumGlupPos[gData[7]][i] < size) {
					if (Core.gYumGlupDraw[gData[7]][i]) {
						Point p = dpv
								.array[Core.gYumGlupPos[gData[7]][i]];
						Animation.drawFrame(gg, p.x, p.y, ffid, 0, mirror, 1,
								2);
					}
				} else {
					Core.gYumGlupTime[gData[7]][i] = 31 * 100;
				}
			}
		}

		if (gData[54] == 0 && gData[84] == 1) {
			if (gAbilityAnimation != null) {
				gAbilityAnimation.draw(gg, dpv.array[0].x, dpv.array[0].y);
			}
		}

		if (gData[54] == 0) {
			g_yum_draw_head(gg
				
			);
		}
		
		

	}
	private void g_yum_draw_body_to_buffer(Graphics gg
			) {
		if (!Core.gYumNSpline[gData[7]].isInited)
			return;
		PointVector dpv = Core.gYumNSpline[gData[7]].dpv;
		int mirror = (gData[0] == 35840 && gData[84] == 1) ? 1
				: 0;
		int i;
		for (i = dpv.size() - 1; i >= 0; i--) {
			Point p = dpv.array[i];
			Animation.drawFrame(gg, p.x, p.y,gData[43], 0, mirror, 1, 2);
		}
		if (gState == 3) {
			
			GObjectList l_foods =Core.gYumFoodList[gData[7]] ;
			GObject o_food;
			l_foods.endSearch();
			l_foods.getNextElement();
			while ((o_food = l_foods
					.getNextElement()) != null) {
			Animation.drawFrame(gg,
			 o_food.gData[16]-o_food.gData[22],
			 o_food.gData[17]-o_food.gData[23],
			 o_food.gAnimId,2,0,16,4);
			}
		}



	}
	private void g_yum_draw_idle(Graphics gg) {
		if (gData[84] == 1) {
			if (gAbilityAnimation != null) {
				gAbilityAnimation.draw(gg, gData[13],
						gData[14]);
			}
		}
		if (gData[12] == 0 || gAnim.play) {
			gAddAnim.draw(gg, gData[8] + gData[21],
					gData[9]);
			gAnim.draw(gg, gData[8] + gData[21],
					gData[9]);
		} else {
			Animation.drawFrame(gg, gData[8],
					gData[9], 38951, gData[15],
					gData[19], 16, 4);
			Animation.drawFrame(gg, gData[8],
					gData[9], gData[0] + 39,
					gData[15], 0, 16, 4);
		}
	}

	private void g_yum_draw_head(Graphics gg) {
		if (!Core.gYumNSpline[gData[7]].isInited) {
			return;
		}
		Point p = Core.gYumNSpline[gData[7]].dpv.array[0];
		if (gState != 3) {
			Animation.drawFrame(gg,
					p.x,
					p.y, 38948,
					gData[48], gData[19], 16, 4);
			Animation.drawFrame(gg,
					p.x,
					p.y, 36 + gData[0],
					gData[48], 0, 16, 4);
		} else {
			int spitTime = gData[79];
			// Animation ids are reassigned only when gAddAnim's offset from 38912 differs from
			// gData[49]. With NO_SCORES and gData[0] == 33792, gAddAnim keeps its id, so this
			// branch runs on every call.
			if ((gAddAnim.id - 38912) != gData[49]) {
				gAnim.id = gData[0] + 0 + gData[49];
				if (!Game.NO_SCORES) {
					gAddAnim.id = 38912 + gData[49];
				} else {
					if (gData[0] != 33792) {
						gAddAnim.id = 38912 + gData[49];
					}
				}
			}
			if(gAddAnim != null && gAnim != null){
				gAddAnim.draw(gg, p.x, p.y);
				gAnim.draw(gg, p.x, p.y);				
			}

		}
	}

	private void g_yum_draw_tail(Graphics gg) {
		PointVector dpv = Core.gYumTail[gData[7]];
		int bodyId = Core.gYumBodyColor[gData[93]];
		int tailId = Core.gYumBodySize.length - 1;
		int bodyImgId = Core.gYumBodySize.length;
		int mirror = (gData[0] == 35840 && gData[84] == 1) ? 1
				: 0;
		int i;
		for (i = dpv.size() - 1; i >= 0; i--) {
			Point p = dpv.array[i];
			// Offsets count down from gYumBodySize.length - 1. With length 5 and 3 points, frames
			// are bodyId+4, +3, +2, so the tail must not have more points than that length.
			Animation.drawFrame(gg, p.x,
					p.y,
					bodyId + tailId--, 0, mirror, 1, 2);
			bodyImgId--;
		}
	}

	// states processors

	private void g_yum_state_outhole(int dt) {
		gData[70] += dt;

		// Phase 0 waits until the accumulated time reaches gData[5]. Phase 1 keeps handling the
		// cursor until the animation ends, then moves to state 1.
		if (gData[6] == 0) {
			if (gData[70] >= gData[5]) {
				gAnim.play = gAddAnim.play = true;
				gAnim.show = gAddAnim.show = true;
				gData[6] = 1;
				gData[5] = 0;
			}
		} else {
			g_yum_cursor_process_idle(dt);
			if (gAnim.play == false) {
				g_yum_set_state(1);
			}
		}
	}

	private void g_yum_state_punish(int dt) {
		gData[70] += dt;
		if (gData[70] > Core.gvBangPenalty) {
			g_yum_set_state(0);
		}
	}

	private void g_yum_state_idle(int dt) {
		int resolution;
		gData[70] += dt;

		if (gColor != gData[1]) {
			// The colour change is deferred while the bonus array is null or bonus 4 is active.
			if (Core.bmBonusActivate == null || Core.bmBonusActivate[4] ) {

			} else {
				g_yum_change_color(this);
			}
		}

		resolution = Point.length(Core.cursor.gPosX, Core.cursor.gPosY,
				gData[13], gData[14]);
		if (Kbd.stilDrag || Kbd.left || Kbd.right || Kbd.up || Kbd.down) {
			if (gData[12] != 1) {
				if (Core.cursor.gState != 0) {
					// The per-axis checks reject far cursors before the full distance test.
					// YUM_LOOK_DISTANCE is a sixth of the screen width in fixed point, taken once
					// at class load.
					if (Math.abs(Core.cursor.gPosX - gData[13]) < YUM_LOOK_DISTANCE) {
						if (Math.abs(Core.cursor.gPosY - gData[14]) < YUM_LOOK_DISTANCE) {
							if (resolution < YUM_LOOK_DISTANCE) {
								g_yum_set_state(6);
							}
						}
					}
				}
			}
		}
		g_yum_cursor_process_idle(dt);

		if (gData[65] >= 0
				&& gData[12] == 0) {
			gData[65] += dt;
			// After more than 16000 accumulated dt, both animations play once; -1 stops this
			// counter for good.
			if (gData[65] > 16000) {
				gAnim.playOnce = gAddAnim.playOnce = true;
				gData[65] = -1;
			}
		} else {
			if (gData[70] >= 4000
					|| gData[12] == 1) {
				if (gData[12] == 1) {
					if (gAnim.play) {
						return;
					}
					if (gData[70] < 6000) {
						gData[15] = Point.getAngle(
								gData[13], gData[14],
								gData[10], gData[11])
								/ gData[50];
						if (gData[15] == gData[20]) {
							gData[15]--;
						}
					} else {
						g_yum_set_state(5);
					}
				} else {
					if (gData[23] == 1) {
						return;
					}
					// pick an idle animation other than the previous one
					int id = gData[24];
					// Loops until the random pick differs from the previous one, so the same idle
					// variant never plays twice in a row.
					while (id == gData[24]) {
						gData[24] = Core.rand.nextInt(4);
					}
					switch (gData[24]) {
					case 0:
						setAnim(gAnim, gData[0] + 37, 0, true, true,
								true);
						setAnim(gAddAnim, 38949, gData[1], true, true,
								true);
						break;
					case 1:
						setAnim(gAnim, gData[0] + 37, 0, true, true,
								true);
						setAnim(gAddAnim, 38949, gData[1], true, true,
								true);
						gAnim.customDelay = gAddAnim.customDelay = 1;
						break;
					case 2:
						setAnim(gAnim, gData[0] + 38, 0, true, true,
								true);
						setAnim(gAddAnim, 38950, gData[1], true, true,
								true);
						gAnim.customDelay = gAddAnim.customDelay = 1;
						break;
					case 3:
						setAnim(gAnim, gData[0] + 37, 0, true, true,
								true);
						setAnim(gAddAnim, 38949, gData[1], true, true,
								true);
						gAnim.customDelay = gAddAnim.customDelay = 1;
						break;
					}

					// Only variant 3 gets a horizontal offset; the others draw at gData[8].
					gData[21] = (gData[24] == 3) ? Math
							.abs(gData[2] - gData[8])
							- (Animation.getWidth(38949, 0) >> 1)
							: 0;

					gData[23] = 1;
					gData[70] = 0;
				}
			}
		}

		if (gData[23] == 1 && !gAnim.play) {
			gData[70] = 0;
			gData[23] = 0;
		}
	}

	private void g_yum_cursor_process_idle(int dt) {

		GObjectList tmpColl = Core.gYumCollideList[gData[7]];
		// Nothing is handled once the level has ended or while any yum is the current one.
		if (Core.lmEndLevel || Core.gCureYum != null) {
			return;
		}
		if (gData[96] != 0
				|| Kbd.stilPressed == false
				|| Core.cursor.gState == 2) {
			gData[96] = 0;
			if (!Kbd.stilReleased && (gData[45] != 1 || !Kbd.fire)) {
				if (Kbd.stilPressed || Kbd.fire) {
					if (Core.cursor.gState != 0) {
						if (gData[47] == 2) {
							GObject p;
							incremCollideMarker();
							Core.cursor.incremCollideMarker();
							PhysicalEngine.preparePoint(Core.cursor);
							while ((p = PhysicalEngine.getNextObject()) != null) {
								if (p.gType == 2) {
									// The yum's own home is skipped, as is a hole whose linked yum
									// is in state 3 or 9.
									if (gLinkObj.gUniqId != p.gUniqId) {
										if (p.gLinkObj == null
												|| (p.gLinkObj != null && (p.gLinkObj.gState != 3 && p.gLinkObj.gState != 9))) {
											p.g_hole_set_target(false, gData[1]);
											gData[46] = gData[47] = 0;
											g_yum_change_home(p);
											// The new home must be linked before the position is
											// recalculated from it.
											g_yum_set_home_pos();
											g_yum_set_state(0);
											Core.cursor.gState = 1;
											Core.cursor.gLinkObj = null;
											Core.delCureYum(this);
											return;
										}
									}
								}
							}
							if (tmpColl.size != 0) {
								while ((p = tmpColl.getNextElement()) != null) {
									p.g_hole_set_target(false, gData[1]);
								}
							}
							// When no hole accepts the drop, every hole collected during the drag
							// is retargeted and the list is emptied.
							tmpColl.removeAll();
							Core.cursor.gState = 1;
							gData[47] = gData[46] = 0;
							Core.cursor.gLinkObj = null;
						}
						if (Core.cursor.gState != 2 || Core.cursor.gLinkObj != null && Core.cursor.gLinkObj.gUniqId == gUniqId) {
							// The grab radius is measured to gData[73], below the sprite position,
							// not to gData[14].
							if (Point.lengthInt(Core.cursor.gPosX,
									Core.cursor.gPosY, gData[13],
									gData[73]) < gData[44]) {
								Core.Go_to_menu = false;
								gData[71] = 0;
								gData[45] = 1;
								Core.setCureYum(this);
								return;
							}
						}
						if (gData[45] == 1) {
							// Holding for more than 500 accumulated dt switches to state 2.
							if ((gData[71] += dt) > 500) {
								g_yum_set_state(2);
								gData[45] = gData[46] = gData[71] = 0;
								return;
							}
						}
						return;
					}
				} else {
					if ((Kbd.stilDrag || Kbd.left || Kbd.right || Kbd.up || Kbd.down) && gData[45] == 1) {
						g_yum_set_state(2);
						gData[45] = gData[46] = gData[71] = 0;
						return;
					}
				}
			} else {
				if (Core.cursor.gState != 2 && gData[45] == 1) {
					// Releasing a grabbed yum links the cursor to it in state 2, so the next press
					// drops it on a hole.
					setAnim(gTargetAnim, 29699, gData[1], false, true, true);
					gData[45] = 0;
					gData[46] = 1;
					gData[47] = 2;
					Core.cursor.gState = 2;
					Core.cursor.gLinkObj = this;
					return;

				}
				gData[45] = 0;
			}
		}

	}

}
