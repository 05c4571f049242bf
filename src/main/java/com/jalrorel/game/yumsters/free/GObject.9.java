package com.jalrorel.game.yumsters.free;

import javax.microedition.lcdui.Graphics;

// This file shows part 9 of 11 of the GObject class. It holds the worm tail, food list,
// ability, glup, move and bonus-bar logic, plus the cure-coin and bug setup code.
// Members from other parts that this code uses:
//   private void setBBox(int index, boolean flag, int[] values)
//   public final void setAnim(Animation animation, int id, int index, boolean playOnce, boolean show, boolean play)
//   public final void setBoomAnim(Point point, boolean showCoinAnim)
//   private void incremCollideMarker()
//   public final boolean updateMove(int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9)
//   private void g_hole_recalc_pos(int gPosX, int gPosY)
//   private void g_food_place_highlight(boolean flag, int index)
//   public final void g_food_place_set_state(int gState)
//   private void g_food_place_remove_worm(GObject object)
//   private void g_food_place_calc_distance(int x, int y)
//   private void g_food_place_recalc_pos(int gPosX, int gPosY)
//   public final void g_yum_set_state(int gState)
//   private void g_yum_set_home_pos()
//   private int g_yum_calc_img(int index)
//   private void g_yum_clean_collide(int index)
//   private void g_yum_build_base_spline(NSpline spline)
//   public final void g_bug_set_state(int gState)
//   private int g_bb_get_bonus_pos(int bonus)
public class GObject implements Const {
	public GObject				gLinkObj;
	public int					gSizeX;
	public int					gSizeY;
	public int					gPosX;
	public int					gPosY;
	public int					gUniqId;
	public int					gAnimId;
	public Animation			gAnim;
	public Animation			gAbilityAnimation;
	public Animation			gAddAnim;
	public Effect				gEffect;
	public int 					gState;
	public int[] gData;
	public int					gBType;
	public Point[][] gBBoxData;
	public Point				gCollidePos;
	public boolean				anim;
	
	private void g_yum_calc_tail_angle(final NSpline spl, final int alpha) {
		final int angle = Point.getAngle(spl.xKPoint[0], spl.yKPoint[0], spl.xKPoint[1], spl.yKPoint[1], alpha);
		// Below 90 or above 345 the x offset is added, from 90 to 189 it is subtracted, and from
		// 190 to 345 the raw angle is kept.
		if (angle < 90 || angle > 345) {
			gData[31] = Point.getAngle(spl.xKPoint[0], spl.yKPoint[0], spl.xKPoint[1] + gData[33], spl.yKPoint[1] - gData[34]);
		} else {
			if (angle < 190) {
				gData[31] = Point.getAngle(spl.xKPoint[0], spl.yKPoint[0], spl.xKPoint[1] - gData[33], spl.yKPoint[1] - gData[34]);
			} else {
				gData[31] = angle;
			}
		}
	}
	
	private void g_yum_calc_tail(NSpline spl) {
		PointVector tail = Core.gYumTail[gData[7]];
		tail.remove();
		int posID = tail.curePos;
		final int endID = tail.cureSize;
		final int imgID = g_yum_calc_img(gData[66]);
		int i = imgID;
		// Index 0 is mapped to 2, so the first two body sizes are never used as tail segments.
		if (i == 0) {
			i = 2;
		}
		Point p0 = spl.dpv.array[0];
		Point p1 = spl.dpv.array[2];
		Point next = null;
		// The tail is rebuilt only while gData[53] is positive.
		if (gData[53] > 0) {
			Point target = Point.normolize(p0, p0.x - p1.x, p0.y - p1.y, Core.gYumBodySize[i] - 2);
			int delt = -2;
			while (i < Core.gYumBodySize.length) {
				if (posID < endID) {
					next = tail.elementAt(posID++);
				}
				// Segments overlap by 2. Each point sits at the sum of the earlier sizes minus the
				// overlaps. With sizes 10 and 8 the first point is at 10 - 2 = 8, delt becomes 6,
				// and the second is at 8 + 6 = 14.
				int offs = Core.gYumBodySize[i] - 2;
				if (next != null) {
					next = Point.normolize(p0, p0.x - target.x, p0.y - target.y, Core.gYumBodySize[i] + delt, next);
				} else {
					next = Point.normolize(p0, p0.x - target.x, p0.y - target.y, Core.gYumBodySize[i] + delt);
				}
				delt += offs;
				tail.addElement(next);
				i++;
			}
		}
	}

	private void g_yum_sort_food_list(boolean num) {
		GObjectList lst = Core.gYumFoodList[gData[7]];
		// Lists of zero or one element are left as they are.
		if (lst.size > 1) {
			// With num set, every distance in gData[38] is recomputed from gData[2] and gData[3]
			// first; otherwise the stored distances are used.
			if (num) {
				GObject obj;
				lst.endSearch();
				while ((obj = lst.getNextElement()) != null) {
					obj.g_food_place_calc_distance(gData[2], gData[3]);
				}
			}
			lst.endSearch();
			for (int i = 0; i < lst.size; i++) {
				// getElementAt moves the search position, so the scan below starts after element i
				GObject curObject = lst.getElementAt(i, false);
				int minIndex = 0;
				int minDistance = curObject.gData[38];
				int j = 0;
				GObject obj;
				while ((obj = lst.getNextElement()) != null) {
					j++;
					if (obj.gData[38] < minDistance) {
						minDistance = obj.gData[38];
						minIndex = j;
					}
				}
				// Re-fetching by absolute index sets the access position that removeAccessElement
				// removes.
				obj = lst.getElementAt(i + minIndex, false);
				lst.removeAccessElement();
				lst.endSearch();
				lst.add(obj);
			}
			lst.endSearch();
		}
	}
	
	private void g_yum_kick_food(boolean full) {
		GObjectList lst = Core.gYumFoodList[gData[7]];
		if (lst.size == 0) {
			return;
		}
		GObject obj;
		lst.endSearch();
		// The first entry is handled apart: only it has this worm removed. The size check above
		// guarantees it exists.
		obj = lst.getNextElement();
		obj.g_food_place_remove_worm(this);
		while((obj = lst.getNextElement()) != null) {
			obj.g_food_place_highlight(false, 0);
			obj.g_food_place_set_state(1);
		}
		// For type 31744 with its ability active, a partial kick keeps the list entries; they are
		// only unhighlighted and reset.
		if ((full == false) && (gData[0] == 31744 && gData[84] == 1)) {
			return;
		}
		lst.removeAll();
	}
	
	private void g_yum_prepare_move(final int tx, final int ty, final int sx, final int sy) {
		gData[28] = tx;
		gData[29] = ty;
		gData[77] = tx;
		gData[78] = ty;
		gData[60] = sy - ty;
		gData[61] = tx - sx;
		// A zero-length direction clears the moving flag gData[69] before the division below.
		if (gData[60] == 0 && gData[61] == 0) {
			gData[69] = 0;
			return;
		}
		int xy = gData[60] * gData[60] + gData[61] * gData[61];
		xy = Point.sqrt(xy << 10);
		// This guards the division against a zero root.
		if (xy == 0) {
			xy = 1;
		}
		gData[60] = Point.divFP(gData[60] << 10, xy);
		gData[61] = Point.divFP(gData[61] << 10, xy);
		gData[69] = 1;
		// If both components round to zero, there is nothing to move along.
		if (gData[60] == 0 && gData[61] == 0) {
			gData[69] = 0;
		}
	}
	
	private void g_yum_kick(boolean delDraw) {
		g_yum_kick_food(true);
		gData[72] = 1;
		if (delDraw) {
			incremCollideMarker();
			g_yum_clean_collide(0);
			if (gData[0] == 31744 && gData[84] == 1) {
				// The boom animation plays only if the worm was actually in the collide list.
				if (Core.deleteObject(Core.gYumCollideList[gData[7]], this)) {
					setBoomAnim(gCollidePos, false);
				}
			}
		}
		g_yum_set_state(8);
		Core.playSound(29, 0);
	}

	public final void g_yum_activate_ability() {
		if (g_yum_has_ability()) {
			gData[84] = 1;
			// Resetting the timer makes the duration in gData[86] count from activation.
			gData[80] = 0;
			setAnim(gAbilityAnimation, 2048, gData[1], false, true, true);
			switch (gData[0]) {
			case 31744:
				Core.playSound(34, 0);
				break;
			case 33792:
				Core.playSound(35, 0);
				break;
			case 34816:
				Core.playSound(36, 0);
				break;
			case 35840:
				Core.playSound(37, 0);
				break;
			case 36864:
				Core.playSound(38, 0);
				break;
			case 39936:
				Core.playSound(39, 0);
				break;
			case 40960:
				Core.playSound(40, 0);
				break;
			}
		}
	}
	
	private boolean g_yum_has_ability() {
		return gData[0] != 37888;
	}
	
	private void g_yum_inc_progress(int up) {
		if (g_yum_has_ability()) {
			if (gData[84] == 0) {
				// Progress grows only while the ability is inactive and is capped at 1024. A rate
				// of 100 with up = 3 adds 300.
				gData[85] += gData[81] * up;
				if (gData[85] > 1024) {
					gData[85] = 1024;
				}
			}
		}
	}
	
	private void g_yum_del_link() {
		if (Core.gCureYum != null) {
			// The global current worm is matched by id and cleared only if it is this one.
			if (Core.gCureYum.gUniqId == gUniqId) {
				Core.gCureYum = null;
			}
		}
	}
	
	private void g_yum_miner_change(GObject skipYum) {
		// The hole's position is read before it is moved, so skipYum receives the hole's former
		// place.
		int x = gLinkObj.gPosX;
		int y = gLinkObj.gPosY;
		gLinkObj.g_hole_recalc_pos(skipYum.gPosX, skipYum.gPosY);
		Core.fmChangePos(skipYum, x, y);
		skipYum.g_food_place_recalc_pos(x, y);
		gData[54] = 1;
		gData[66] = gData[25];
		g_yum_set_home_pos();
		// The spline and tail are rebuilt because the home position changed.
		g_yum_build_base_spline(Core.gYumNSpline[gData[7]]);
		g_yum_calc_tail(Core.gYumNSpline[gData[7]]);
	}
	
	private void g_yum_add_glup() {
		// Glups beyond the array length are dropped.
		if (gData[92] < Core.gYumGlupPos[gData[7]].length) {
			Core.gYumGlupTime[gData[7]][gData[92]] = 0;
			Core.gYumGlupPos[gData[7]][gData[92]] = 0;
			Core.gYumGlupDraw[gData[7]][gData[92]] = true;
			gData[92]++;
		}
	}

	private void g_yum_update_ampltude(int tick) {
		if (gData[36] == 0) {
			return;
		}
		// Amplitude decays by 2 per tick and snaps to 0 at or below 102. The phase keeps advancing
		// while it is nonzero.
		if (gData[36] > 102) {
			gData[36] -= 2 * tick;
		} else {
			gData[36] = 0;
		}
		gData[37] += tick * PI_100;
	}
	
	private void g_yum_animate_worm(int moveX, int moveY) {
		// A wobble starts only when one is running or the move is at least 2 on either axis.
		if (gData[36] != 0 || Math.abs(moveX) >= 2 || Math.abs(moveY) >= 2) {
			int to = gData[35];
			int amplitude;
			if (to < 20) {
				gData[36] = 204;
			} else {
				if (moveX >= 0 && moveY >= 0) {
					// gData[35] is a percentage: 50 gives 512 before the speed factor.
					amplitude = (to << 10) / 100;
					amplitude = Point.mulFP(amplitude, (Point.sqrt(Point.mulFP(moveX, moveX) + Point.mulFP(moveY, moveY)) / 9));
				} else {
					amplitude = gData[36] + 306;
				}
				if (amplitude > 1024) {
					amplitude = 1024;
				}
				if (amplitude < 102) {
					amplitude = 102;
				}
				// A running wobble is never lowered here.
				amplitude = amplitude > gData[36] ? amplitude : gData[36];
				gData[36] = amplitude;
			}
		}
	}
			
	private void g_yum_update_hiding(int delta) {
		NSpline spl = Core.gYumNSpline[gData[7]];
		int len = spl.getLastTime() - gData[53];
		// Under 1024 of spline left, hiding ends in state 0.
		if (len < 1024) {
			g_yum_set_state(0);
			return;
		}
		
		len = spl.velocity(len);
		len = Point.sqrt(len) * 20;
		// This guards the division below against zero.
		if (len == 0) {
			len = 1;
		}
		gData[53] += Point.divFP((delta * 2) << 10, len);
	}

	private void g_yum_update_move(final int delta) {
		final boolean isMove = updateMove(delta, 77, 78, 57, 58, 28, 29, 60, 61, 70);

		// When no movement remains, the target snaps to gData[57], gData[58].
		if (!isMove) {
			gData[69] = 0;
			gData[28] = gData[57];
			gData[29] = gData[58];
		} 
	}
	
	private void g_yum_update_ability(int delta) {
		if (!g_yum_has_ability()) {
			return;
		}
		final int state = gData[84];
		if (state == 0) {
			if (gState != 3 && gState != 9) {
				// Progress decays by gData[82] / 60 once the accumulated delta passes 1000. It
				// does not decay in states 3 and 9.
				gData[80] += delta;
				if (gData[80] > 1000) {
					gData[80] = 0;
					if (gData[85] > 0) {
						gData[85] -= gData[82] / 60;
					} else {
						gData[85] = 0;
					}
				}				
			}
		} 
		if (state == 1) {
			gData[80] += delta;
			// Expiry waits while gState is 2, 3 or 7. The timer keeps counting, so the ability
			// ends on the first tick outside those states.
			if (gData[80] > gData[86]) {
				if (gState != 3 && gState != 2 && gState != 7) {
					gData[80] = 0;
					gData[84] = 0;
					gData[85] = 0;
				}
			}
		}
	}
	
	private void g_yum_update_glup(int delta) {
		// Glups move only in states 2 and 3.
		if (gState != 2 && gState != 3) {
			return;
		}
		int maxID = Core.gYumNSpline[gData[7]].dpv.size();
		final int maxTime = maxID * 1000 / 20; 
		PointVector pv = Core.gYumNSpline[gData[7]].dpv;
		int[] glupTimer = Core.gYumGlupTime[gData[7]];
		int[] glupPos = Core.gYumGlupPos[gData[7]];
		boolean[] glupDraw = Core.gYumGlupDraw[gData[7]];
		GObjectList foodList = Core.gYumFoodList[gData[7]];
		foodList.endSearch();
		for (int i = 0; i < gData[92]; i++) {
			if (glupPos[i] < maxID) {
				glupTimer[i] += delta;
				// This is timer / 50, so the glup moves one spline point per 50 time units. With
				// 40 points maxTime is 2000, and a timer of 1000 gives point 20.
				glupPos[i] = glupTimer[i] * maxID / maxTime; 
				// Once a glup leaves the range, glupPos stays at or above maxID, so the check
				// above never advances it again.
				if (glupPos[i] < 0 || glupPos[i] >= maxID) {
					glupDraw[i] = false;
					glupTimer[i] = 3100; 
				} else {
					if (foodList.size > 1) {
						final Point glupPoint = pv.array[glupPos[i]];
						// the first element is skipped
						foodList.getNextElement();
						GObject obj;
						while((obj = foodList.getNextElement()) != null) {
							if (glupPoint.x > obj.gPosX && glupPoint.x < obj.gPosX + Core.gmCellSize && glupPoint.y > obj.gPosY && glupPoint.y < obj.gPosY + Core.gmCellSize) {
								int fw = (Animation.getWidth(obj.gAnimId, 2) >> 1);
								int fh = (Animation.getHeight(obj.gAnimId, 2) >> 1);
								// A glup inside a food cell is hidden only within a half-size box
								// around the food centre (gData[16], gData[17]).
								if (glupPoint.x > obj.gData[16] - fw && glupPoint.x < obj.gData[16] + fw &&
									glupPoint.y > obj.gData[17] - fh && glupPoint.y < obj.gData[17] + fh) {
									glupDraw[i] = false;
								} else {
									glupDraw[i] = true;
								}
								break;
							}
							glupDraw[i] = true;
						}
						// Resetting here makes the next glup scan the list from its start.
						foodList.endSearch();
					}
				}
			}
		}
	}
	
	private void g_ce_init() {
		gAnim = new Animation(1033); 
		gData = new int[8];
		gState = 0;
		gEffect = new Effect();
	}

	private void g_ce_draw(Graphics g) {
		switch (gState) {
		case 1:
			Animation.drawFrame(g, (gPosX >> 10) + gData[3], (gPosY >> 10) + gData[4], gAnimId, 3, 0, 4, 16);
			// The count is drawn only while more than one item remains.
			if (gData[1] > 1) {
				PackFont.drawString(g, 2, "" + gData[1], (gPosX >> 10) + gData[5], gData[6], 68);
			}
			break;
		case 2:
			Animation.drawFrame(g, (gPosX >> 10) + gData[3], (gPosY >> 10) + gData[4], 1033, Core.tmCureCoinFrame, 0, 4, 16);
			if (gData[0] > 1) {
				PackFont.drawString(g, 2, "" + gData[0], (gPosX >> 10) + gData[5], gData[6], 68);
			}
			break;
		case 3:
			gAnim.draw(g, (gPosX >> 10) + gData[3], (gPosY >> 10) + gData[4]);
			break;
		}
		gEffect.drawEffect(g);
	}
	
	public final void g_ce_set_state(int state) {
		gState = state;
		switch (gState) {
		case 1:
			break;
		case 2:
			// The shift binds after the minus, so this centres the coin in the slot: a size of 40
			// and a width of 24 give 8.
			gData[3] = Core.tmOneTaskSize - Animation.getWidth(1033, 0) >> 1;
			gData[4] = -(Animation.getHeight(1033, 0) >> 1);
			break;
		case 3:
			setAnim(gAnim, 1033, 0, true, true, true);
			// The animation continues from the coin's current frame when that frame is in range.
			gAnim.currentFrame = (Core.tmCureCoinFrame < Core.tmCoinAnimLen ? Core.tmCureCoinFrame : 0);
			break;
		}
	}
	
	public final void g_ce_set_element(int level_id, int kol) {
		gAnimId  = Core.tmLevelTask[level_id];
		gData[2] = level_id;
		gData[0] = kol;
		gData[1] = kol;
		g_ce_set_state(1);
	}
	
	public final void g_ce_set_xy(int xPos, int yPos) {
		gPosX = xPos;
		gPosY = yPos;
		gData[3] = Core.tmOneTaskSize - Animation.getWidth(gAnimId, 3) >> 1;
		// (-h) >> 1 rounds toward negative infinity, so h = 15 gives -8.
		gData[4] = -Animation.getHeight(gAnimId, 3) >> 1;
		gData[5] = Core.tmOneTaskSize >> 1;
		gData[6] = (gPosY >> 10) + (Core.tmOneTaskSize >> 2);
	}
	
	public final void g_ce_dec_count(int val) {
		gData[1] -= val;
		// Reaching zero or below turns the task into a cure coin.
		if (gData[1] <= 0) {
			g_ce_set_state(2);
		}
	}
	
	public final int g_ce_get_end_pos() {
		int endPos;
		switch (gState) {
		case 1:
			endPos = (gPosX >> 10) + gData[3] + Animation.getWidth(gAnimId, 3);
			break;
		case 2:
			endPos = (gPosX >> 10) + gData[3] + Animation.getWidth(1033, 0);
			break;
		default:
			endPos = (gPosX >> 10) + Core.tmOneTaskSize;
			break;
		}
		
		return endPos;
	}
	
	public final void g_ce_state_disapear() {
		// The two animations play in turn, then the element goes to state 0, which draws only the
		// effect.
		if (gAnim.play == false && gAnim.id == 1033) {
			setAnim(gAnim, 1038, 0, true, true, true);
		} else {
		    if (gAnim.play == false && gAnim.id == 1038) {
		    	g_ce_set_state(0);
		    }
		}
	}
	
	public final void g_ce_flush_activate() {
		Core.emSetEffect(gEffect, 7,
				(gPosX >> 10) + gData[3] + (Animation.getWidth(gAnimId, 0) >> 1),
				(gPosY >> 10) + gData[4] + (Animation.getHeight(gAnimId, 0) >> 1), 0);
		gEffect.startEffect();
	}
	
	private void g_bb_init() {
		gData = new int[14];
		gData[2] = -1;
		gData[3] = -1;
		gData[4] = -1;
		gData[5] = -1;
		gData[6] = -1;
		gData[7] = Animation.getFrameCount(1026);
		gData[11] = Animation.getWidth(1026, 0);
		gData[8] = 0;
		// The bar is centred vertically when the object is taller than the icon; otherwise it sits
		// at the screen bottom.
		if (gSizeY > Animation.getHeight(1026, 0)) {
			gData[10] = gPosY + (gSizeY >> 1) - (Animation.getHeight(1026, 0) >> 1);
		} else {
			gData[10] = ScreenCanvas.height - Animation.getHeight(1026, 0);
		}
		gData[12] = Animation.delays[1][3][0];
		anim = true;
	}
	
	private void g_bb_draw(Graphics g) {
		if (gData[0] == 0) {
			return;
		}
		int x = gData[9];
		for (int i = 2; i <= 6; i++) {
			if (gData[i] != -1) {
				Animation.drawFrame(g, x, gData[10], gData[i], gData[8], 0, 16, 4);
				x += gData[11];
			}
		}
		gData[13]++;
		// The frame advances once every gData[12] draw calls, so its speed follows the draw rate.
		if (gData[13] >= gData[12]) {
			gData[8]++;
			if (gData[8] >= gData[7]) {
				gData[8] = 0;
			}
			gData[13] = 0;
		}
	}
	
	private void g_bb_add_bonus(int bonusType) {
		final int pos = g_bb_get_bonus_pos(bonusType);
		if (pos != -1) {
			gData[pos] = bonusType;
			gData[0]++;
			// This centres the bar: slot width 20 with 3 bonuses gives 60, starting 30 left of the
			// centre.
			final int x = gData[11] * gData[0];
			gData[9] = gPosX + (gSizeX >> 1) - (x >> 1);
		}
	}
	
	public final void g_bb_remove_bonus(int bonusType) {
		final int pos = g_bb_get_bonus_pos(bonusType);
		if (pos != -1) {
			gData[pos] = -1;
			gData[0]--;
			if (gData[0] < 0) {
				gData[0] = 0;
			}
			// An empty bar is not recentred, and draw skips it anyway.
			if (gData[0] != 0) {
				final int x = gData[11] * gData[0];
				gData[9] = gPosX + (gSizeX >> 1) - (x >> 1);
			}
		}
	}
	
	private void g_bug_init() {
		gEffect = new Effect();
		gData = new int[27];
		gAnim = new Animation(gAnimId);
		if (gBType == 2) {
			gAddAnim = new Animation(1042);
			gAddAnim.play = false;
			gAddAnim.show = false;
		}
		gAbilityAnimation = new Animation(1035);
		gData[17] = Animation.getWidth(gAnimId, 0) >> 1;
		// The given position becomes the centre, so gPosX and gPosY end as the top-left.
		gPosX -= gData[17];
		gData[18] = Animation.getHeight(gAnimId, 0) >> 1;
		gPosY -= gData[18];
		setBBox(4, true, new int[] {  9216, 9217, 9218 });
		// setBBox must run first. These offsets are relative to the top-left.
		gData[10] = gBBoxData[0][0].x - gPosX;
		gData[11] = gBBoxData[0][0].y - gPosY;
		gData[12] = gBBoxData[1][0].x - gPosX;
		gData[13] = gBBoxData[1][0].y - gPosY;
		gData[25] = gBBoxData[2][0].x - gPosX;
		gData[26] = gBBoxData[2][0].y - gPosY;
		gData[21] = Animation.getWidth(gAnimId + 2, 0);
		gData[22] = Animation.getHeight(gAnimId, 0);
		g_bug_set_state(0);
		gData[24] = 1;
		anim = true;
	}

}
