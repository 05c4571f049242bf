package com.jalrorel.game.yumsters.free;

public class GObject implements Const {
	public int gType;
	public int gState;

	public int gUniqId;

	public int gAnimId;

	public Effect gEffect;

	public int gPosX;
	public int gPosY;
	public int gSizeX;
	public int gSizeY;

	public int[] gData;

	public Animation gAnim;
	public Animation gAddAnim;

	public GObject gLinkObj;

	public int gColor;

	public Point[][] gBBoxData;
	public int gCureBBox;
	public boolean gDrawToBack;
	public boolean collide;

	/* ************ FOOD PLACE ************ */

	private void g_food_place_process()
	{

		gEffect.updateEffect();

		// An empty place skips the state machine and only asks to be drawn to the back once,
		// unless it is a bonus or its effect runs.
		if( gData[1] == 1 ) {

			if( Core.lmEndLevel ) {
				return;
			}

			if( !gDrawToBack ) {
				if( !(gState == 7) ) {
					if( !gEffect.eStartEffect ) {
						Core.bbAddToBack(this);
					}
				}
			}

			return;
		}

		switch( gState ) {

			case 0:
				if( !gAnim.play ) {
					g_food_place_set_state(1);
				}
				break;

			case 1:
				// раз в 120 фреймов проверять коллизию
				if( Game.BACK_BUFFER && ( ( (gData[39]) % 120) == 0) ) {
					// gData[39] is reset on entering state 1, so the 120-frame count restarts with
					// each idle period.
					this.g_food_place_check_collision();
				}

				g_food_place_state_idle(40);
				break;

			case 2:
				g_food_place_state_eating(40);

				break;

			case 5:
				g_food_place_state_fall_out(80);
				break;

		}

		g_food_place_update_freeze(40);

		g_food_place_anim_update();

	}

	private void g_food_place_highlight( boolean turnOn , int color) {
		if( turnOn == true ) {
			// gData[5] keeps the highlight from restarting its animation every frame; turning off
			// always resets it. A color of -1 uses the food color.
			if( gData[5] == 0 ) {
				if( color != -1 ) {
					setAnim( gAddAnim, 29697, color , false, true, true );
				} else {
					setAnim( gAddAnim, 29697, gData[0], false, true, true );
				}
				gData[5] = 1;
				gAddAnim.customDelay = 1;
			}
		} else {
			if( color != -1 ) {
				setAnim( gAddAnim, 29697, color , false, true, true );
			} else {
				setAnim( gAddAnim, 29697, gData[0], false, true, true );
			}
			gData[5] = 0;
		}
	}

	/**
	 * Инициализация места под еду.
	 * @param foodType - индекс задания уровня, -1 убирает еду.
	 */
	public final void g_food_place_set_food( int foodType  ) {

		if( foodType != -1 ) {

			gLinkObj = null;

			Core.bbDelFromBack(this);

			gData[1] = 0;
			gData[2] = 0;

			gData[42] = foodType;
			gAnimId = Core.tmLevelTask[foodType];
			gData[0] = Core.tmTaskColor[foodType];
			// Each food type owns two polygons, so gBBoxData needs at least 2*(foodType+1)
			// entries.
			gCureBBox = foodType*2;
			// Half and quarter sprite height bound the random lift in set_anim(1), clamped to
			// [gData[20], gData[19]-1]. Example: height 40 gives 20 and 10, so a lift of 10..19.
			// nextInt needs gData[19] > 0, so the height must be at least 2.
			gData[19] = Animation.getHeight(gAnimId, 0)>>1;
			gData[20] = Animation.getHeight(gAnimId, 0)>>2;
			gData[25] = gData[19]/Animation.getFrameCount(1124);

			gData[22] = Animation.getWidth(gAnimId, 0)>>1;
			gData[23] = Animation.getHeight(gAnimId, 0)>>1;

			gData[16] = gData[3];
			gData[17] = gData[4];
			// Top-left of the sprite centred on gData[3],[4]. Example: centre (100,80), size 30x20
			// gives (85,70).
			gData[36] = gData[16] - (Animation.getWidth(gAnimId, 0)>>1);
			gData[37] = gData[17] - (Animation.getHeight(gAnimId, 0)>>1);

			// bounding boxes are moved into place only once per level and food type
			if( Core.gFoodBBoxMove[gData[21]][foodType] == 0 ) {
				// movePoly shifts by an offset, so running it again would shift the boxes a second
				// time; the flag keeps it to one shift.
				Point.movePoly( gBBoxData[gCureBBox], gData[36] - gPosX , gData[37] - gPosY , 1 );
				Point.movePoly( gBBoxData[gCureBBox+1], gData[36] - gPosX , gData[37] - gPosY , 1 );
				Core.gFoodBBoxMove[gData[21]][foodType] = 1;
			}

			// Selects 7 or 25 eating points; gFoodEatingPointT rows must hold at least that many
			// entries.
			if( gData[29] == 0 ) {
				gData[30] = 7;
				gData[9] = 21700;

			} else {
				gData[30] = 25;
				gData[9] = 77500;
			}

			gData[54] = 0;

			for( int i=gData[30]-1; i>=0; --i ) {
				Core.gFoodEatingPointT[gData[21]][i] = 0;
			}

			gData[52] = 0;
			collide = true;

			for( int i=Core.gmYumsterData.length-1; i>=0; --i  ) {
				Core.gFoodWormCheckList[gData[21]][i] = false;
				Core.gFoodWormCheckedList[gData[21]][i] = false;
			}

			gEffect.stopEffect();

			gEffect.stopEffect();
			Core.emSetEffect( gEffect, 0, gData[3], gData[4], gData[0] );

			if( Core.gvFreeze ) {
				gData[46] = 0;
				gData[47] = 0;
			}

			gData[48] = gData[51];

		} else {
			// Removing food only acts on an occupied place.
			if( gData[1] == 0 ) {
				g_food_place_set_state(4);
			}
		}

	}

	public final void g_food_place_set_state( int gFoodState ) {

		// The state is stored before the switch because set_anim(2) reads gState: entering state 2
		// never puts the place in the back buffer.
		gState = gFoodState;

		switch( gFoodState ) {

			case 0:
				setAnim( gAnim, gAnimId + 1, 0, true, true, true);

				g_food_place_set_anim( Core.rand.nextInt(2) );
				break;

			case 1:

				gLinkObj = null;

				if( gEffect.eType == 8 ) {
					if( gEffect.eStartEffect ) {
						gEffect.stopEffect();
					}
				}

				gData[2] = 0;

				Core.gFoodWormList[ gData[21] ].removeAll();
				g_food_place_set_anim( 0 );
				gData[39] = 0;
				gData[24] = Core.rand.nextInt( 5000 );
				gData[41] = 0;

				collide = true;

				break;

			case 2:

				g_food_place_highlight( false, 0);
				g_food_place_set_anim( 2 );

				if( gData[29] == 0 ) {

					GObject gameObject = Core.gFoodWormList[ gData[21] ].getNextElement();
					if( gameObject != null ) {
						// Only the first yumster in the list is checked.
						if( gameObject.gData[0] == 36864 && ((gameObject.gData[84]) == 1)) {
							gEffect.stopEffect();
							Core.emSetEffect( gEffect, 10, gPosX + (gSizeX>>1), gPosY + (gSizeY>>2), gData[0] );
							gEffect.startEffect();
						}
					}


				}

				Core.bbDelFromBack(this);

				break;

			case 4:

				gData[41] = 0;

				GObjectList list = Core.gFoodWormList[gData[21]];

				// endSearch restarts the walk from the head; removeAccessElement drops the current
				// element, so the list is empty after the loop.
				list.endSearch();

				if( list.size != 0 ) {

					GObject gameObject = null;
					while( ( gameObject = list.getNextElement() ) != null ) {
						gameObject.g_yum_set_state(4);
						list.removeAccessElement();
					}
				}

				g_food_place_set_anim( 3 );
				g_food_place_set_fly_param( gData[16], gData[17], -30, -30);
				collide = false;
				if( gEffect.eType != 1 ) {
					gEffect.stopEffect();

					Core.emSetEffect( gEffect, 0, gData[3], gData[4], gData[0] );
				}
				gEffect.startEffect();
				// Food and task counters are decremented once per entry into state 4 or 8.
				Core.fmDecFoodOnMap(this);
				Core.tmDecTask(this);

				break;

			case 5:

				if( gDrawToBack ) {
					Core.bbDelFromBack(this);
				}

				gData[10] = 0;
				gData[11] = 0;
				gData[12] = 0;
				gData[11] = 0;
				gData[31] = 0;
				gData[39] = 0;

				collide = false;

				break;

			case 6:

				if( gDrawToBack ) {
					Core.bbDelFromBack(this);
				}

				gData[10] = 0;
				gData[11] = 0;
				gData[12] = 0;
				gData[11] = 0;
				gData[31] = 0;

				Core.emSetEffect( gEffect, 5, gData[3], gData[4], 0 );

				setAnim( gAnim, 1033, 0, false, true, true);
				gData[19] = Animation.getHeight(gAnim.id, 0)>>1;
				gData[20] = Animation.getHeight(gAnim.id, 0)>>2;
				gData[22] = Animation.getWidth(1033, 0)>>1;
				gData[23] = Animation.getHeight(1033, 0)>>1;

				gData[16] = gData[3];
				gData[17] = gData[4];
				gData[18] = 2;

				g_food_place_calc_shadow();

				gEffect.startEffect();

				break;


			case 7:
				setAnim( gAnim, gAnimId, 0, false, true, true);
				gData[22] = Animation.getWidth(gAnimId, 0)>>1;
				gData[23] = Animation.getHeight(gAnimId, 0)>>1;
				collide = true;
				break;

			case 8:
				g_food_place_highlight( false, gColor);

				gData[41] = 0;

				list = Core.gFoodWormList[gData[21]];

				list.endSearch();

				if( list.size != 0 ) {

					GObject gameObject = null;
					while( ( gameObject = list.getNextElement() ) != null ) {

						// the first food of the yumster is skipped, the rest go back to idle
						Core.gYumFoodList[gameObject.gData[7]].endSearch();
						Core.gYumFoodList[gameObject.gData[7]].getNextElement();
						GObject food;
						while( ( food = Core.gYumFoodList[gameObject.gData[7]].getNextElement() ) != null ) {
							food.g_food_place_set_state(1);
						}

						Core.gYumFoodList[gameObject.gData[7]].removeAll();
						gameObject.g_yum_set_state(8);
						list.removeAccessElement();
					}
				}

				g_food_place_set_anim( 3 );
				g_food_place_set_fly_param( gData[16], gData[17], -30, -30);

				if( gLinkObj != null && gLinkObj.gType == 1 && gLinkObj.gState == 3 ) {

					gLinkObj.g_yum_spline_prepare();
					gLinkObj.g_yum_animate_worm(20, 20);
					gLinkObj = null;
					Core.bbNeedRedraw = true;
				}

				gData[2] = 0;
				collide = false;
				gEffect.startEffect();
				Core.fmDecFoodOnMap(this);
				Core.tmDecTask(this);

				break;

		}

	}

	public final void g_food_place_set_anim( int animType ) {

		gData[28] = 0;

		switch( animType ) {

			case 0:
				// Bob (case 0) and lift (case 1) never start together: while the other runs, the
				// request is stored in gData[18] and gData[11] is set.
				if( gData[12] == 1 ) {
					gData[11] = 1;
					gData[18] = animType;
				} else {
					gData[13] = Core.rand.nextInt( 4000 );
					gData[17] = gData[4];
					gData[10] = 1;
					gData[11] = 0;
					gData[27] = 1124;
				}
				break;

			case 1:
				if( gData[10] == 1 ) {
					gData[11] = 1;
					gData[18] = animType;
				} else {
					gData[15] = Core.rand.nextInt( gData[19] );
					if( gData[15] < gData[20] ) {
						gData[15] = gData[20];
					}
					gData[17] = gData[4];
					gData[13] = Point.PI;
					gData[12] = 1;
					gData[11] = 0;
				}
				break;

			case 2:
				if( gState == 0 ) {
					gState = 1;
				}
				gData[10] = 0;
				gData[11] = 0;
				gData[12] = 0;
				gData[11] = 0;
				gData[17] = gData[4];
				gData[28] = 1;

				// Drawn to the back only while neither eating nor appearing, and either occupied
				// or frozen with gData[48] at zero.
				if( gState != 2 && gState != 0 && ( gData[2] == 1 || ( Core.gvFreeze && gData[48] == 0 ) ) ) {
					Core.bbAddToBack(this);
				}
				break;

			case 3:
				gData[17] = gData[4];
				gData[31] = 1;
				gData[2] = 0;
				break;

		}

		// Only animType 2 may leave the place in the back buffer; every other type takes it out.
		if( animType != 2 && gDrawToBack ) {
			Core.bbDelFromBack(this);
		}
	}

	private void g_food_place_add_worm(GObject gYummy) {
		if( gData[29] == 0 ) {
			gData[2] = 1;
		}
		Core.gFoodWormList[gData[21]].add(gYummy);
	}

	private void g_food_place_remove_worm( GObject gYum ) {

		GObjectList list = Core.gFoodWormList[gData[21]];

		list.endSearch();

		// Removes only when this yumster is the sole one in the list; with two or more, the list
		// and state are left unchanged.
		if( (list.size) == 1 ) {
			if( gYum.gUniqId == list.getNextElement().gUniqId ) {

				list.removeAccessElement();
				gData[2] = 0;
				g_food_place_set_state(1);
			}
		}
	}

	private void g_food_place_calc_distance( int posX, int posY) {
		gData[38] = Point.length( posX, posY, gData[3], gData[4]);
	}

	public final boolean g_food_place_empty() {
		return (gData[1] == 1);
	}

	public final void g_food_place_set_bonus( int bonusType ) {
		// сконвертировать место в бонус

		g_food_place_set_food( 0 );

		switch( bonusType ) {

			case 0:
				gAnimId = 1026;
				break;

			case 1:
				gAnimId = 1027;
				break;

			case 2:
				gAnimId = 1032;
				break;

			case 3:
				gAnimId = 1030;
				break;

			case 4:
				gAnimId = 1028;
				break;

			case 5:
				gAnimId = 1031;
				break;

			case 6:
				gAnimId = 1029;
				break;

		}

		g_food_place_set_state(7);
	}

	private void g_food_place_remove_bonus( GObject gYummy ) {

		String str = "";

		collide = false;

		// These bonuses fly to the centre of the first GUI element; the others mark the place
		// empty at once.
		if( gAnimId == 1026 || gAnimId == 1032 || gAnimId == 1031 || gAnimId == 1028 ) {
			g_food_place_set_fly_param( gData[16], gData[4], Core.gmGUI[0].gPosX + (Core.gmGUI[0].gSizeX>>1) , Core.gmGUI[0].gPosY + (Core.gmGUI[0].gSizeY>>1));
		} else {

			gState = 3;
			gData[1] = 1;
		}

		Core.emSetEffect(gEffect, 5, gData[3], gData[4], 0);

		gEffect.startEffect();

		switch( gAnimId ) {

			case 1026:
				str = Game.stringManager.getProperty("DOUBLE_BONUS");
				Core.playSound(10, 0);
				break;

			case 1027:
				str = Game.stringManager.getProperty("FEED_BONUS");
				Core.playSound(12, 0);

				break;

			case 1032:
				str = Game.stringManager.getProperty("STOP_BONUS");
				Core.playSound(9, 0);

				break;

			case 1030:
				str = Game.stringManager.getProperty("REVERSE_BONUS");
				Core.playSound(14, 0);

				break;

			case 1028:
				str = Game.stringManager.getProperty("FLUSH_BONUS");
				Core.playSound(15, 0);
				break;

			case 1031:
				str = Game.stringManager.getProperty("SPRAY_BONUS");
				Core.playSound(13, 0);

				break;

			case 1029:
				str = Game.stringManager.getProperty("FRESH_BONUS");
				Core.playSound(11, 0);

				break;

		}

		// The text appears one cell above the place; it stays empty for an unknown sprite id.
		Core.setText( 2, str, gData[16], gData[17] - Core.gmCellSize, true, 3);

		if( gAnimId == 1028 ) {
			Core.bmFlushActivate(gYummy);
		}

		Core.bmBonusActivate( gAnimId );

	}


	public final void g_food_place_reset_freeze( boolean p_direct ) {

		// Does nothing unless freeze is on.
		if( !Core.gvFreeze ) {
			return;
		}

		if( p_direct == false ) {

			// The thaw effect plays only if the counter is below its start value gData[51].
			if( gData[48] < gData[51] ) {
				Core.emSetEffect( gEffect, 6, gData[16], gData[17], 0 );
				gEffect.startEffect();
				if( gDrawToBack ) {
					Core.bbNeedRedraw = true;
				}
			}

		} else {
			gData[47] = 0;

			if( gData[48] < gData[51] ) {
				Core.emSetEffect( gEffect, 7, gData[16], gData[17], 0 );
				gEffect.startEffect();
			}

			// A fully frozen place leaves the back buffer and restarts its bob.
			if( gData[48] == 0 ) {
				Core.bbDelFromBack(this);
				g_food_place_set_anim(0);
			}
		}

		gData[46] = 0;
		gData[48] = gData[51];

	}

	private void g_food_place_recalc_pos( int x, int y ) {

		gEffect.stopEffect();

		Core.emSetEffect( gEffect, 0, gData[3], gData[4], gData[0] );

		// Taken out of the hash before moving and re-added after, so the hash matches the new
		// position.
		PhysicalEngine.deleteFromHash(this);

		int pathToX = x - (gPosX);
		int pathToY = y - (gPosY);

		// Example: moving from (10,20) to (50,20) shifts every polygon by (40,0).
		for( int i=gBBoxData.length-1; i>= 0; --i ) {
			Point.movePoly( gBBoxData[i], pathToX, pathToY, 1);
		}

		gPosX = x;
		gPosY = y;

		PhysicalEngine.addToHash(this);

		gData[3] = gPosX + (gSizeX>>1);
		gData[4] = gPosY + (gSizeY>>1);
		gData[6] = gData[3];
		gData[7] = gData[4];
		gData[58] = gPosY + gSizeY - (Animation.getHeight(1124, 0)>>1);

		setAnim( gAnim, 1123, 0, true, true, true);

		gData[53] = 1;

		Core.bbDelFromBack(this);

	}


	public final void g_food_place_flush_remove( int x, int y ) {

		gData[54] = 1;

		gEffect.eEndX = gPosX + (gSizeX>>1);
		gEffect.eEndY = gPosY + (gSizeY>>1);
		Core.emSetEffect( gEffect, 12, x, y, gData[0] );
		gEffect.startEffect();
	}

	public final void g_food_place_change_color( int newType ) {

		Core.fmFoodOnMap[gData[42]]--;
		// Clamped so the count for the old type never goes below zero.
		if( Core.fmFoodOnMap[gData[42]] < 0 ) {
			Core.fmFoodOnMap[gData[42]] = 0;
		}

		Core.fmFoodOnMap[newType]++;

		gData[42] = newType;
		gAnimId = Core.tmLevelTask[newType];
		gData[0] = Core.tmTaskColor[newType];

		gData[22] = Animation.getWidth( gAnimId, 0 ) >> 1;
		gData[23] = Animation.getHeight( gAnimId, 0 ) >> 1;

		gData[16] = gData[3];
		gData[17] = gData[4];

		Core.emSetEffect( gEffect, 7, gData[16], gData[17], gData[0] );
		gEffect.startEffect();
	}

	/* ************ FOOD METHODS END ************ */

}
