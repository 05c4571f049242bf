package com.jalrorel.game.yumsters.free;

/**
 * The gData slots are read by index throughout, so a slot's meaning must stay the same in every
 * method that touches it.
 */
public class GObject implements Const {
	private static boolean miner_just_activated = false;
	
	public int gUniqId;
	public int gType;
	public int gBType;
	public int gState;
	public int gColor;
	public int gPosX;
	public int gPosY;
	
	public GObject gLinkObj;
	public int[] gData;// 0-type; 1-color; 7-number spline;
											// 28-29 move_x, move_y for state "go to food"
											// 74- eaten food index
											// 76- popup text index
											// 84- ability activated
											// 85- ability progress
											// 86- max ability progress
											// 94- head rotation offset x
											// 95- head rotation offset y
	public int gCollideMarker;
	public Animation gAnim;
	public Animation gAddAnim;
	public boolean gDrawToBack;
	public Animation gTargetAnim;
	public Effect gEffect;
	public Animation gAbilityAnimation;
	
	private void g_yum_init() {
		gEffect = new Effect();
		gEffect.eLink = this;
        gEffect.setLifeTime(-1);
        gEffect.flower_effect_prepare_img();
        
    	gAnim = new Animation(0);
    	gAddAnim = new Animation(0);
    	
    		gTargetAnim = new Animation(29699);
    		setAnim(gTargetAnim, 29699, gColor, false, true, true);
    		gTargetAnim.setAlign(16, 4);
		gData[92] = 0;
    	if(gData[0] != 31744 && gData[0] != 34816) {
    		gData[79] = 7;
    	}
    	else {
    		gData[79] = 5;
    	}

    	gData[7] = gData[93] = Core.takeObjectById(gUniqId, 0);
    	gData[18] = Animation.getColorId(38, gColor);
    	gData[16] = (Animation.getWidth(38949, 0) >> 1) - 1;
    	gData[17] = Animation.getHeight(38949, 0)/3;
    	gData[44] = Animation.getWidth(38949, 0);
        gData[20] = Animation.getFrameCount(38951);
    	gData[51] = Animation.getFrameCount(38948);
    	gData[26] = Core.gYumBodySize[1];
    	gData[25] = gData[26];
    	// gData[25] keeps the full body size and gData[26] drops by a third. For example, a size
    	// of 30 becomes 20.
    	gData[26] -= gData[26] / 3;
    	gData[27] = Core.gYumBodySize[4];
    	gData[42] = gData[26] + (gData[27] >> 1);
    	gData[41] = (gData[27] >> 1);
    	gData[30] = 0;
    	gData[40] = gLinkObj.gSizeX >> 1;
    	// This is the angle covered by each head frame. For example, 36 frames give 10 degrees.
    	// The frame count must not be zero.
    	gData[50] = 360/gData[20];
        gData[5] = Core.gYumStart[gData[7]];
        // While gData[65] is -1, entering state 1 skips the idle animations. State 4 sets it to 0.
        gData[65] = -1;
        gData[76] = -1;
        gData[96] = 0;

    	g_yum_set_color(gColor);
    	g_yum_set_home_pos();
    	g_yum_set_state(0);
        setBBox(gBType, false, null);
    	
    	// crossing point of the bounding box diagonals
    	Point p = new Point();
    	Point.crossingLine(Core.gYumBBox[0][0], Core.gYumBBox[0][2],
    			Core.gYumBBox[0][1], Core.gYumBBox[0][3],
				p);
    	for(int i = Core.gYumBBox[0].length - 1; i >= 0; --i) {
			Core.gYumBBox[0][i].x -= p.x;
			Core.gYumBBox[0][i].y -= p.x;
		}
    	
    	gData[94] = p.x;
    	gData[95] = p.y;
    	
    	if(g_yum_has_ability()) {
    		setAnim(gAbilityAnimation,
    				2048,
    				gData[1],
    				false, true, true);
    	}
    }

	/**
	 * The target animation is drawn first, so it sits under the yumster.
	 */
	private void g_yum_draw(Graphics gc) {
    	if(gData[46] == 1) {
    		gTargetAnim.draw(gc, gData[2], gData[3]);
    	}
    	
    	switch(gState) {
        case 0:
        	if(gData[84] == 1) {
        		if(gAbilityAnimation!=null)
        			gAbilityAnimation.draw(gc, gData[13], gData[14]);
    		}
        	// Only state 0 adds the gData[21] horizontal offset. State 5 draws at the plain
        	// position.
        	gAddAnim.draw(gc, gData[8] + gData[21], gData[9]);
        	gAnim.draw(gc, gData[8] + gData[21], gData[9]);
        	break;
        case 2:
    	case 3:
    	case 4:
    	case 8:
    		if(!gDrawToBack) {
    			g_yum_draw_body(gc);
    		}
    		else {
    			if(gc == Core.gBuffer) {
    				g_yum_draw_body_to_buffer(gc);
    			}
    			else {
    				g_yum_draw_body_with_buffer(gc);
    			}
    		}

    		break;
    		
        case 5:
        	if(gData[84] == 1) {
        		if(gAbilityAnimation!=null)
        			gAbilityAnimation.draw(gc, gData[13], gData[14]);
    		}
        	gAddAnim.draw(gc, gData[8], gData[9]);
        	gAnim.draw(gc, gData[8], gData[9]);
        	break;
        case 7:
        	g_yum_draw_body(gc);
        	break;
        case 1:
        	g_yum_draw_idle(gc);
        	break;
        case 9:
        	gAnim.draw(gc, gData[2] - (Animation.getWidth(gAnim.id, 0) >> 1), gData[3] - (Animation.getHeight(gAnim.id, 0) >> 2) - 1);
        	break;
    		default:
    			break;
    	}
    }

	private void g_yum_process() {
		int time = 40;
    	switch(gState) {

        case 0:
        	g_yum_state_outhole(time);
        	break;
        case 1:
        	g_yum_state_idle(time);
        	break;
    	case 7:
    		g_yum_state_go_to_food(time);
    		break;
    	case 3:
    		g_yum_state_eat();
    		break;
    	case 5:
    		if(gAnim.play == false)
        			g_yum_set_state(1);
    		break;
    	case 2:
    		g_yum_state_stretch();
    		break;
    	case 8:
    		g_yum_state_hiding();
    		break;
    	case 9:
    		g_yum_state_punish(time);
    		break;
    	}
    	// These updates run every tick, whatever the current state is.
    	g_yum_update_ampltude(20);
    	g_yum_update_ability(20);
    	g_yum_update_glup(time);
    	gEffect.updateEffect();
    }
    
	public final void g_yum_flower_effect(boolean enable) {
    	if(enable) {
    		gEffect.setEffect(0, 0, 0, 2, null);
    		gEffect.eInitEffect = true;
    		gEffect.startEffect();
    	}
    	else {
    		gEffect.stopEffect();
    	}
    }
	
	public final void g_yum_set_state(int newState) {
    	gState = newState;
    	
    	// Any popup text held in gData[76] is released on every state change. State 2 then opens a
    	// new one and hides it.
    	if(gData[76] != -1) {
    		Core.gmPopupText[gData[76]].resetPopuptText();
    		gData[76] = -1;
    	}
    	
    	// The color is not changed while moving to food or eating (states 7 and 3).
    	if(gColor != gData[1] && Core.bmBonusActivate != null && !Core.bmBonusActivate[4]) {
    		if(gState != 7
    		   && gState != 3) {
    			g_yum_change_color(this);
    		}
    	}

    	if(gDrawToBack) {
    		Core.bbDelFromBack(this);
    	}
    		
    	switch(gState) {
        case 0:
        	gData[53] = 0;
        	gData[54] = 0;
        	g_yum_del_link();
        	if(gData[5] != 0) {
        		setAnim(gAnim, 41 + gData[0], 0, true, false, false);
        		setAnim(gAddAnim, 38953, gData[1], true, false, false);
        	}
        	else {
	        	setAnim(gAnim, 41 + gData[0], 0, true, true, true);
        		setAnim(gAddAnim, 38953, gData[1], true, true, true);
        	}
        	gData[6] = 0;
        	gData[70] = 0;
        	break;
        case 1:
        	Core.gYumCollideList[gData[7]].removeAll();
        	gData[23] = 0;
        	gData[70] = 0;
        	
        	if(gData[65] < 0)
        		break;
        	
        	setAnim(gAnim, gData[0] + 40, 0, false, true, true);
        	setAnim(gAddAnim, 38952, gData[1], false, true, true);
        	break;
        case 7:
        	GObjectList eat_list = Core.gYumFoodList[gData[7]];
        	if(gData[0] != 31744 || gData[84] != 1) {
        		g_yum_sort_food_list(true);
        	}
        	// getNextElement starts again from the first element only after endSearch. That is why
        	// each walk over the list is preceded by it.
        	eat_list.endSearch();
        	GObject e;
        	while((e = eat_list.getNextElement()) != null) {
        		e.gData[2] = 1;
        		e.g_food_place_set_anim(2);
        		e.g_food_place_reset_freeze(false);
        		e.gData[55] = 0;
        		e.gLinkObj = this;
        		for(int i = Core.gmYumsterData.length - 1; i >= 0; --i) {
        			Core.gFoodWormCheckList[e.gData[21]][i] = false;
        			Core.gFoodWormCheckedList[e.gData[21]][i] = false;
        		}
        	}
        	g_yum_del_link();
        	eat_list.endSearch();
        	// The food list must not be empty here, because its first entry provides the first eat
        	// point.
        	eat_list.getNextElement().g_food_place_get_first_eat_point(this);
        	eat_list.endSearch();
        	NSpline spline = Core.gYumNSpline[gData[7]];
        	if(gData[0] == 31744 && gData[84] == 1 && spline.knotCount > 2
        			&& Point.getAngle(spline.xKPoint[spline.knotCount - 3],
        					spline.yKPoint[spline.knotCount - 3],
        					spline.xKPoint[spline.knotCount - 2],
        					spline.yKPoint[spline.knotCount - 2],
        					Core.cursor.gPosX, Core.cursor.gPosY) <= 40) {
        		g_yum_prepare_move(gData[28], gData[29], gData[57], gData[58]);
        	}
        	else {
        		g_yum_prepare_move(Core.cursor.gPosX, Core.cursor.gPosY, gData[57], gData[58]);
        	}
        	gData[70] = 0;
        	break;
        case 2:
        	gData[92] = 0;
        	gData[62] = 0;
        	gData[12] = 0;
        	
        	Core.gYumNSpline[gData[7]].reset();

        	Core.cursor.gLinkObj = null;
        	Core.gYumCollideList[gData[7]].removeAll();

            Core.gCureYum = this;

            Core.cursor.gState = 0;

        	gData[67] = 0;		
            
            gData[76] = Core.setText(2, "", 0, 0, false, 20);
            Core.gmPopupText[gData[76]].ptShow = false;
            gData[29] = 0;
            gData[28] = 0;
            if( gData[0] == 31744
            	&& gData[84] == 1) {
        		gData[90] = -1;
        		gData[89] = 0;
        		gData[88] = -1;
			}
            Core.playSound(25, 0);
			Core.setCureYum(this);
            
        	break;
        case 3:
        	g_yum_add_glup();
        	
        	// The stretch text depends on the eaten food count: 5 to 7 gives nice, 8 to 10 gives
        	// super, and more gives mega. The check at 8 or more runs whatever text was shown.
        	if(gData[74] >= 5) {
            	Point p = g_yum_get_center();
            	if(gData[74] <= 7) {
					Core.setText(2,
							     Game.stringManager.getProperty("NICE_STRETCH"),
							     p.x, p.y, true, 17);
            	}
            	else if(gData[74] >= 8
            			&& gData[74] <= 10) {
            		Core.setText(2,
            				     Game.stringManager.getProperty("SUPER_STRETCH"),
            				     p.x, p.y, true, 17);
            	}
            	else {
            		Core.setText(2,
            				     Game.stringManager.getProperty("MEGA_STRETCH"),
            				     p.x, p.y, true, 17);
            	}
            	if(gData[74] >= 8)
            		Core.amCheck(1, 9);
            	Core.playSound(17, 0);
            }
            
        	g_yum_del_link();
        	
        	GObject cf = Core.gYumFoodList[gData[7]].getNextElement();
        	int[] GData = cf.gData;
        	// If the first food has flag 1 or 31 set, the whole list is dropped and the yumster
        	// hides instead of eating.
        	if(GData[1] == 1 || GData[31] == 1) {
        		Core.gYumFoodList[gData[7]].removeAll();
        		g_yum_set_state(8);
        		break;
        	}
        	
        	cf.g_food_place_add_worm(this);        	
        	cf.g_food_place_set_state(2);
        	
        	while((cf = Core.gYumFoodList[gData[7]].getNextElement()) != null) {
        		cf.gData[41] = 1;
        	}
        	                          
        	Core.gYumFoodList[gData[7]].endSearch();

                        
            g_yum_calc_head_img(Core.gYumNSpline[gData[7]],
            					49,
            					10,
            					36,
            					AnimationConst.EAT_HEAD_WALL,
            					false);
            
            setAnim(gAnim,
            		0 + gData[0] + gData[49],
            		0, false, true, true);
            setAnim(gAddAnim,
            		38912 + gData[49],
            		gData[1], false, true, true);
            
            Core.yumStartEat(this);
            
    		gAnim.customDelay = gAddAnim.customDelay = 1;
        	break;
        case 8:
        	gData[53] = 0;
        	// A cursor in state 2 is left as it is.
        	if(Core.cursor.gState != 2) {
        		Core.cursor.gState = 1;
        	}
        	GObjectList collide_list = Core.gYumCollideList[gData[7]];
        	gData[67] = 0;
        	// For the miner ability (36864), while it is active, gData[54] keeps its value instead
        	// of being cleared.
        	if(gData[0] != 36864 || gData[84] != 1) {
        		gData[54] = 0;
        	}
        	if(collide_list.size > 0) {
        		collide_list.endSearch();
        		GObject c = collide_list.getNextElement();
        		// Only the first collided object is checked for a hole (gType 2).
        		if(c != null && c.gType == 2) {
        			// landed on another hole: it becomes the new home
        			gData[54] = 1;
        			gData[66] = gData[25];
        			g_yum_change_home(c);
        			g_yum_set_home_pos();
        			g_yum_build_base_spline(Core.gYumNSpline[gData[7]]);
        			g_yum_calc_tail(Core.gYumNSpline[gData[7]]);
        			c.g_hole_set_target(false, gData[1]);
        			collide_list.endSearch();
        			gCollideMarker++;
        			g_yum_clean_collide(0);
        			g_yum_clean_collide(2);
        		}
        		else {
        			collide_list.endSearch();
        			while((c = collide_list.getNextElement()) != null) {
        				// Every other yumster it collided with is kicked, and then this one is
        				// kicked as well.
        				if(c.gType == 1 && c.gUniqId != gUniqId) {
        					c.g_yum_kick(false);
        				}
        			}
        			g_yum_kick(true);
        		}
        	}
        	Core.cursor.gLinkObj = null;
        	Core.gYumCollideList[gData[7]].removeAll();
        	g_yum_del_link();
        	gData[21] = 0;
        	GObjectList highlight_list = Core.gYumFoodList[gData[7]];
        	if(highlight_list.size != 0) {
        		highlight_list.endSearch();
        		GObject h;
        		while((h = highlight_list.getNextElement()) != null) {
        			h.g_food_place_highlight(false, gData[1]);
        		}
        	}
        	// Any food left over sends the yumster straight on to state 7 from inside this call,
        	// unless the level has ended.
        	if(Core.gYumFoodList[gData[7]].size != 0 && !Core.lmEndLevel) {
        		g_yum_set_state(7);
        	}
        	// The flag suppresses this sound on the state 8 entry that immediately follows the
        	// miner ability becoming active in state 4.
        	if(gData[54] == 1 && !miner_just_activated) {
        		Core.playSound(28, 0);
        	}
        	break;
        case 4:
        	GObjectList food_list = Core.gYumFoodList[gData[7]];
        	food_list.endSearch();
        	GObject f;
        	// The first food entry is skipped, and only the entries after it have their food
        	// cleared.
        	food_list.getNextElement();
        	while((f = food_list.getNextElement()) != null) {
        		f.g_food_place_set_food(-1);
        	}
            Core.yumEndEat(this);

            if(food_list.size > 1) {
	            // Each extra food adds 7 progress. For example, 3 foods give 14.
	            g_yum_inc_progress((food_list.size - 1) * 7);
            }
            
        // The flag is cleared first and set again only on a new activation, so it lasts for
        // exactly one state 8 entry.
        if(miner_just_activated)
        	miner_just_activated = false;
            
        if(gData[84] == 0	&& gData[85] >= 1024) {
			g_yum_activate_ability();
			if( gData[0] == 36864 )	
				miner_just_activated = true;
        }
    	
    	if(gData[0] == 36864 && gData[84] == 1) {
    		// This reads element 0, so it must come before removeAll.
    		g_yum_miner_change(food_list.getElementAt(0, true));
    	}
            
    	food_list.removeAll();
    	
    	gData[65] = 0;
        	
        	g_yum_set_state(8);
        	break;
        case 9:
        	gData[72] = 0;
        	setAnim(gAnim, 1055, 0, false, true, true);
        	gData[70] = 0;
        	break;
        case 5:
        	setAnim(gAnim, 37 + gData[0], 0, true, true, true);
        	setAnim(gAddAnim, 38949, gData[1], true, true, true);
        	gAnim.setFragment(4, 18);
        	gAddAnim.setFragment(4, 18);
        	gData[12] = 0;
        	gAnim.customDelay = gAddAnim.customDelay = 1;
        	break;
        case 6:
        	setAnim(gAnim, 37 + gData[0], 0, true, true, true);
        	setAnim(gAddAnim, 38949, gData[1], true, true, true);
        	gAnim.setFragment(0, 3);
        	gAddAnim.setFragment(0, 3);
        	gData[12] = 1;
        	gData[70] = 0;

        	// State 6 ends in state 1 without running the state 1 setup, so the fragment
        	// animations set just above are kept.
        	gState = 1;
        	gAnim.customDelay = gAddAnim.customDelay = 1;

        	gData[21] = 0;
        	break;
        }
    }
	public final void g_yum_set_ability(int ab_id,
			int progress_amplitude,
			int color_id,
			int ability_start_progress
			) {
		// The array is created here when it is missing, so g_yum_set_ability can run before
		// g_yum_init, which writes into gData without allocating it.
		if(gData == null)
    		gData = new int[98];

    	gData[0] = ab_id;
    	if(g_yum_has_ability()) {
    		gAbilityAnimation = new Animation(2048);
    		
    		gData[82] = color_id;
    		gData[85] = ability_start_progress;
    		gData[84] = 0;
    		// progress_amplitude must be at least 1, or this divides by zero. For example, an
    		// amplitude of 4 gives 1024 / 24 = 42. Amplitudes above 170 give 0.
    		gData[81]
    				= 1024 / (progress_amplitude * 6);
    		// Ability ids not listed here leave the maximum progress in gData[86] unchanged.
    		switch(gData[0]) {
    		case 31744:
    			gData[86] = 20*1000;
    			break;
    		case 33792:
    			gData[86] = 60*1000;
    			break;
    		case 34816:
    			gData[86] = 60*1000;
    			break;
    		case 35840:
    			gData[86] = 60*1000;
    			break;
    		case 36864://miner
    			gData[86] = 60*1000;
    			break;
    		case 39936:
    			gData[86] = 60*1000;
    			break;
    		case 40960:
    			gData[86] = 20*1000;
    			break;
    		}
    		// A start progress of 1024 or more marks the ability as already active.
    		if(ability_start_progress >= 1024) {
    			gData[84] = 1;
    		}
    		if(gData[0] == 31744) {
    			gData[30] = 1;
    		}
    	}
    }
}
