package com.jalrorel.game.yumsters.free;

import javax.microedition.lcdui.Graphics;

public class GObject implements Const {
    public int gState;
    public int gType;
    public int gBType;
    public int gPosX;
    public int gPosY;
    public Animation gAnim;
    public Animation gAddAnim;
    public Effect gEffect;
    public boolean anim;

    public int gSizeX;
    public int gSizeY;
    public int gData[];
    public boolean gDrawToBack;
    public int gAnimId;
    public Point gBBoxData[][];
    public int gCollideMarker;
    public int gCureBBox;
    public Point gCollidePos;

    public GObject gLinkObj;

    private void g_bug_collide() {
        incremCollideMarker();

        GSpline gSpline;
        GObjectList yumlist;
        GObject gObj;

        int collidie = 0;
        for (int j = Core.gmYumsterData.length - 1; j >= 0; j--) {
            gObj = Core.gmYumsterData[j];
            if ((gObj.gState != 2 && gObj.gState != 3) || !Core.gYumNSpline[gObj.gData[7]].isInited) continue;
            if (gObj.gData[91] == 1)
                continue;
            if (gObj.gData[0] == 0x8c00 && gObj.gData[84] == 1)
                continue;

            Point[] bbox = Core.gYumNSpline[gObj.gData[7]].getBox();
            // This is a coarse test: box overlap, or either rectangle inside the other. Only then
            // are the spline segments checked one by one.
            if(!Point.polyWithPoly(gBBoxData[gCureBBox], bbox, gCollidePos)) {
                 if (!Point.rectInRect(gBBoxData[gCureBBox], bbox))
                     if (!Point.rectInRect(bbox, gBBoxData[gCureBBox]))
                         continue;
            }

            yumlist = Core.gYumCollideList[gObj.gData[7]];
            PointVector yumSplineBox = Core.gYumNSpline[gObj.gData[7]].dpv;
            // The collision radius is half of gData[25]. A value of 20 tests segments with radius
            // 10.
            int r = gObj.gData[25] >> 1;

            // test every spline segment of the yumster against the bug's box
            for (int i = yumSplineBox.size() - 1; i >= 0 ; --i) {
                bbox = yumSplineBox.array[i];
                if (Point.polyWithRound(gBBoxData[gCureBBox], bbox, r, gCollidePos)) {
                    if(gObj.gState == 3) {
                        gObj.g_yum_kick(false);
                        g_bug_set_state(2);
                    } else {
                        if (!yumlist.checkElement(this))
                        {
                            yumlist.add(this);
                        }

                        gObj.g_yum_kick_food(false);
                        // The marker becomes the yumster's marker plus one, and the objects in the
                        // sweep below are stamped with this value.
                        gCollideMarker = gObj.gCollideMarker+1;
                        setBoomAnim(gCollidePos, true);
                        collidie++;
                    }
                    // One hit segment per yumster is enough, so the remaining segments are
                    // skipped.
                    break;
                }
            }
        }

        yumlist = Core.gBugCollideList[gData[23]];
        GObject tmpObject;

        // mark all objects that collide with the bug now
        PhysicalEngine.prepareBBox(this, gBBoxData[gCureBBox], false);
        for (;;) {
            tmpObject = PhysicalEngine.getNextObject();
            if (tmpObject == null) {
                break;
            }
            if (tmpObject.gType == 4) {
                tmpObject.anim = true;
                tmpObject.gCollideMarker = gCollideMarker;
                if (!yumlist.checkElement(tmpObject)) {

                    yumlist.add(tmpObject);
                }
            } else if (tmpObject.gType == 3) {
                if(tmpObject.gData[48] == 0)
                    {
                    Core.bbDelFromBack(tmpObject);
                    tmpObject.gCollideMarker = gCollideMarker;
                    }
            }
        }

        // release saved objects that no longer collide
        yumlist.endSearch();
        for (;;) {
            gObj = yumlist.getNextElement();
            if (gObj == null) {
                break;
            }
            // This is stamp-and-sweep. Everything still touching the bug was given the current
            // marker above, so a stale marker means the contact has ended.
            if (gObj.gCollideMarker != gCollideMarker)
            {
            	if (gObj.gType == 4)
        	    {
                    gObj.anim = false;
            	}
                else if(gObj.gType == 3)
                {
                    if( !gObj.gDrawToBack) {
                        if(gObj.gData[48] == 0)
                        {
                            Core.bbAddToBack(gObj);
                        }
                    }
                }
                yumlist.removeAccessElement();
            }
        }
        yumlist.endSearch();
        // The boom animation is switched off only when no yumster was hit during this call.
        if(collidie == 0)
        {
            setBoomAnim(gCollidePos, false);
        }

    }

    private void g_bug_set_direction(int gDirection) {
        gData[4] = gDirection;
        switch (gDirection) {
            case 0:
                setAnim(gAnim, gAnimId + 4, 0, false, true, false);
                gCureBBox = 0;
                // Moving by minus the first vertex and then by the target puts vertex 0 exactly at
                // the bug position plus the offset. The other vertices keep their shape.
                Point.movePoly(gBBoxData[gCureBBox], -gBBoxData[gCureBBox][0].x, -gBBoxData[gCureBBox][0].y, 1); // Start from zero point
                Point.movePoly(gBBoxData[gCureBBox], gPosX + gData[10], gPosY + gData[11], 1);

                break;
            case 1:
                setAnim(gAnim, gAnimId + 2, 0, false, true, false);
                gCureBBox = 1;
                Point.movePoly(gBBoxData[gCureBBox], -gBBoxData[gCureBBox][0].x, -gBBoxData[gCureBBox][0].y, 1); // Start from zero point
                Point.movePoly(gBBoxData[gCureBBox], gPosX + gData[12], gPosY + gData[13], 1);

                break;
            case 2:
                setAnim(gAnim, gAnimId + 0, 0, false, true, false);
                gCureBBox = 0;
                Point.movePoly(gBBoxData[gCureBBox], -gBBoxData[gCureBBox][0].x, -gBBoxData[gCureBBox][0].y, 1); // Start from zero point
                Point.movePoly(gBBoxData[gCureBBox], gPosX + gData[10], gPosY + gData[11], 1);
                break;
            case 3:
                setAnim(gAnim, gAnimId + 1, 0, false, true, false);
                gCureBBox = 1;
                Point.movePoly(gBBoxData[gCureBBox], -gBBoxData[gCureBBox][0].x, -gBBoxData[gCureBBox][0].y, 1); // Start from zero point
                Point.movePoly(gBBoxData[gCureBBox], gPosX + gData[12], gPosY + gData[13], 1);
                break;
        }
        // Box 2 is repositioned for every direction. Boxes 0 and 1 change only with the axis: 0
        // and 2 are vertical, 1 and 3 horizontal.
        Point.movePoly(gBBoxData[2], -gBBoxData[2][0].x, -gBBoxData[2][0].y, 1); // Start from zero point
        Point.movePoly(gBBoxData[2], gPosX + gData[25], gPosY + gData[26], 1);
    }

    private void g_bug_set_rotate(int gRotate) {
        int frameNum = Animation.getFrameCount(gAnimId + 3);
        // The rotation strip is split into four quarters. With 16 frames, step is 4, so turning
        // from 1 to 2 plays frames 11 to 8.
        int step = frameNum / 4;

        int startFrame = 0;
        int endFrame = 0;
        
        int currentRotate = gData[4];
         
        // A bug with gBType 2 in state 3 passes even without a turn, so its extra animation and
        // gData[19] and gData[20] are refreshed on every call.
        if(gRotate == currentRotate && (gBType==4 || gState!=3))
            return;

        if(gRotate != gData[4]) // start the rotation animation
        {
        	setAnim(gAnim, gAnimId + 3, 0, true, true, true);
        }
        
        if ( gRotate != gData[4] ) {            
            switch (currentRotate) {
                case 0:
                startFrame = 0;
                break;
                case 1:
            	startFrame = step*3 - 1;
                break;
                case 2:
            	startFrame = (step<<1) - 1;
                break;
                case 3:
            	startFrame = step - 1;
                break;
            }
            
            switch (gRotate) {
                case 0:
                endFrame = 0;
                break;
                case 1:
            	endFrame = step*3;
                break;
                case 2:
            	endFrame = step<<1;
                break;
                case 3:
            	endFrame = step;
                break;
            }
        }   else {
        	startFrame = 0;
        	endFrame = 0;
        }

    	if(gBType == 2 && gState == 3)
    	{
    		switch ( gRotate ) {
    		case 0:
    			setAnim(gAddAnim, 1045, 0, false, false, false);    			
                // Subtraction binds tighter than >>, so this adds half the box width to vertex 3's
                // x. That gives the middle of the edge.
                gData[19] = gBBoxData[0][3].x + (gBBoxData[0][2].x - gBBoxData[0][3].x >> 1); // center_x
                gData[20] = gBBoxData[0][0].y;
    		break;
    		case 1:
    			setAnim(gAddAnim, 1044, 0, false, false, false);    			
                gData[19] = gBBoxData[1][1].x;
                gData[20] = gBBoxData[1][0].y + (gBBoxData[1][3].y - gBBoxData[1][0].y >> 1);
    		break;
    		case 2:
    			setAnim(gAddAnim, 1042, 0, false, false, false);    			
                gData[19] = gBBoxData[0][3].x + (gBBoxData[0][2].x - gBBoxData[0][3].x >> 1); // center_x
                gData[20] = gBBoxData[0][1].y;
    		break;
    		case 3:
    			setAnim(gAddAnim, 1043, 0, false, false, false);
                gData[19] = gBBoxData[1][0].x;
                gData[20] = gBBoxData[1][0].y + (gBBoxData[1][3].y - gBBoxData[1][0].y >> 1);
    		break;
            } 		
    	}
        
        if ( gRotate != gData[4] ){        	              
            gAnim.setFragment(startFrame, endFrame);
            gData[4] = gRotate;

            // both directions on the same axis: pick a random rotation side
            if(currentRotate%2 == 0 && gRotate%2 == 0 || currentRotate%2 != 0 && gRotate%2 != 0)
            {
                // nextInt(500) returns 0..499, so 249 of the 500 values choose false and 251
                // choose true.
                if(Core.rand.nextInt(500) > 250)
                    gAnim.setPlayMode(false);
                else
                    gAnim.setPlayMode(true);
                return;
            }

            // rotating to or from frame 0: choose the shorter way
            if(endFrame == 0)
            {
                if(startFrame >= (frameNum>>1))
                    gAnim.setPlayMode(false);
                else
                    gAnim.setPlayMode(true);
                return;
            }
            if(startFrame == 0)
            {
                if(endFrame >= (frameNum>>1))
                    gAnim.setPlayMode(true);
                else
                    gAnim.setPlayMode(false);
                return;
            }

            if(endFrame < startFrame)
                gAnim.setPlayMode(true);
            else
                gAnim.setPlayMode(false);
        }

    }

    public final void g_start_spray() {
        int poiPosX = 0;
        int poiPosY = 0;
        switch (gType) {
            case 7:
                poiPosX = gPosX;
                poiPosY = gPosY;

                // The bug leaves its food, so the food's occupied flag is cleared before the bug
                // takes off again.
                if(gLinkObj != null)
                     gLinkObj.gData[55] = 0; // release the linked object
                g_bf_set_state(1);
                break;
            case 6:
                g_bug_set_state(0);
                // A crawling bug's spray starts at the centre of its cell.
                poiPosX = (gPosX + (Core.gmCellSize >> 1));
                poiPosY = (gPosY + (Core.gmCellSize >> 1));
                break;
        }
        Core.emSetEffect(gEffect, 7, poiPosX, poiPosY, 0);
        gEffect.startEffect();
    }

    //flying in sky and try find and bomb the food thrash
    private void g_bf_init() {
        gData = new int[14];
        gEffect = new Effect();
        // Positions are kept in 10-bit fixed point, 1024 units per pixel.
        gData[8] = (gPosX << 10);
        gData[9] = (gPosY << 10);

        gData[10] = Animation.animationData[7].length; // number of direction frames
        // With 8 direction frames this gives 45 degrees per frame.
        gData[11] = 360/gData[10]; // angle step per frame

        gAnim = new Animation(7168);
        gSizeX = Animation.getWidth(7168, 0)>>1;
        gSizeY = Animation.getHeight(7168, 0)>>1;
        g_bf_set_state(0);
    }

    private void g_bf_draw(Graphics g, int l) {
        if (l == 3 &&
                (Core.bmBonusActivate==null || !Core.bmBonusActivate[5]))
        {
            switch (gState) {
                case 0:
                case 1:
                    gAnim.draw(g, gPosX,  gPosY);
                    break;
                case 2: // sitting on the linked object
                    // In state 2 the bug is drawn gData[12] above the linked object's gData[17],
                    // so a link must be present here.
                    gAnim.draw(g, gPosX,  gLinkObj.gData[17] - gData[12]);
                    break;
            }
        }
        // The effect is drawn on every layer, even when the bug sprite itself is hidden.
        gEffect.drawEffect(g);
    }

    private void g_bf_process()
    {
        int menoAngle;

        switch (gState)
        {
            case 0: // free flight
        	    // The timer grows by 40 per tick, so free flight lasts 76 ticks before it passes
        	    // 3000.
        	    gData[7] += 40;

                if (gData[7] > 3000)
                {
                    g_bf_set_state(1);
                } else {
                    int menoStepX = Point.cos(gData[6]) * 4;
                    int menoStepY = Point.sin(gData[6]) * -4;

                    // choose a new random turn length
                    if (gData[13] == 0) {
                        // Turn lengths of 0 stay 0, and ±1 is doubled to ±2. The counter then runs
                        // toward zero, turning by one angle step each tick.
                        gData[13] = Core.rnd(-9, 9);
                        if (Math.abs(gData[13]) < 2)
                        {
                            gData[13] *= 2;
                        }
                    }
                    if (gData[13] > 0) {
                        gData[13]--;
                        menoAngle = gData[11];
                    } else {
                        gData[13]++;
                        menoAngle = -gData[11];
                    }
                    
                    //Rotate when reach the game border-------------------
                    if( (gPosX  > Core.mapEnd.x - Core.gmCellSize && menoStepX > 0)    ||
                        (gPosX  < Core.mapStart.x +  Core.gmCellSize && menoStepX < 0)   ||
                        (gPosY  > Core.mapEnd.y -  Core.gmCellSize && menoStepY > 0)     ||
                        (gPosY  < Core.mapStart.y +  Core.gmCellSize && menoStepY < 0)          )
                        menoAngle = Point.mulFP(Point.PI_OVER_2*3, Point.PI_RAD) >> 10;
                    
                    // The heading only accumulates, so it is reset before it can overflow an int.
                    if(gData[6] > 99999999)
                    {
                        gData[6] = 0;
                    }
                    gData[6] += menoAngle;

                    gData[8] += menoStepX;
                    gData[9] += menoStepY;

                    // The sprite frame is chosen from the old pixel position to the new one,
                    // before gPosX and gPosY are overwritten.
                    g_bf_set_rotate(gPosX, gPosY, gData[8] >> 10, gData[9] >> 10);

                    gPosX  = gData[8] >> 10;
                    gPosY  = gData[9] >> 10;
                }
                break;
            case 1: // flying to the linked object
                if (gLinkObj == null && (Core.bmBonusActivate==null || !Core.bmBonusActivate[5])) {
            		// In state 1 gData[8] and gData[9] hold whole pixels, because g_bf_set_path
            		// stores plain coordinates. States 0 and 2 expect them shifted left by 10, so
            		// every exit from state 1 restores that scale first.
            		gData[8] <<= 10;
                    gData[9] <<= 10;

                    g_bf_set_state(0);    //Didnt have a connection, reset to 0
                } else {
                    if(gLinkObj!=null &&
                			(gLinkObj.gState == 2 ||
                			gLinkObj.gData[2] == 1 ||
                			gLinkObj.gState == 7 ||
                			gLinkObj.g_food_place_empty() ||
                			gLinkObj.gData[48] == 0))
                    {
                        gData[8]  <<= 10;
                        gData[9]  <<= 10;

                        g_bf_set_state(0);
                        gEffect.updateEffect();
                        return;
                    }

                    // updateMove returns false on arrival. While flying, the pixel values in
                    // gData[8] and gData[9] are copied to the position directly.
                    if (!updateMove(10, 0, 1, 2, 3, 8, 9, 4, 5, 7)) // arrived
                    {
                        gData[8]  <<= 10;
                        gData[9] <<= 10;

                        g_bf_set_state(2);
                    } else {
                        gPosX = gData[8];
                        gPosY = gData[9];
                    }
                }
                break;
            case 2://Stay on the food
                gData[7] += 40;
                if (Core.bmBonusActivate == null || !Core.bmBonusActivate[5])
                {
                    // time is up or the player touched the bug
                    if (gData[7] > 8000 || (Kbd.stilPressed || Kbd.fire) && Core.cursor.gPosX > gPosX - gSizeX
                            && Core.cursor.gPosX < gPosX + gSizeX && Core.cursor.gPosY > gPosY - gSizeY
                            && Core.cursor.gPosY < gPosY + gSizeY)
                    {
                        if (gLinkObj != null)
                        {
                            gLinkObj.gData[55] = 0;
                        }
                        if (Kbd.stilPressed || Kbd.fire)
                        {
                            // This is counted only when the player touched the bug, not when time
                            // ran out.
                            Core.amCheck(1, 10);
                        }
                        Core.playSound(19, 0);
                        g_bf_set_state(0);
                    }
                    // When state 0 was just entered, gLinkObj is already null and this check is
                    // skipped.
                    if (gLinkObj != null)
                    {
                        if (gLinkObj.gData[55] != 0)
                        {
                            if (gLinkObj.gState == 4 || gLinkObj.gState == 8)
                            {
                                g_bf_set_state(0);
                            }
                        } else {
                            g_bf_set_state(0);
                        }
                    }
                }
                break;
        }
        gEffect.updateEffect();
    }

    private void g_bf_set_state(int state) {
    	gState = state;
    	// Each state change restarts the state timer in gData[7].
    	gData[7] = 0;

        GObject tmpObject;
        int menoStep;

        switch (gState) {
            case 0:
                if (gLinkObj != null)
                {
                    gLinkObj.gData[55] = 0;
                }
                gLinkObj  = null;
               gData[6]  =  180;
               gData[13] = 0; //random angle step
                break;
            case 1:
                if (Core.bmBonusActivate!=null && Core.bmBonusActivate[5])
                {
                	// While bonus 5 is active, the bug heads off the map toward -50,-50 and no
                	// food is linked.
                	g_bf_set_path(gPosX,  gPosY,  -50,  -50);
       				g_bf_set_rotate(gPosX, gPosY, -50,  -50);
                    break;
                }
                tmpObject = Core.fmGetRandomFood();
                // With no food, or only the current one, the bug returns to free flight. State 0
                // does not recurse, so this ends.
                if (tmpObject == null || tmpObject == gLinkObj) {
                    gLinkObj  = null;
                    g_bf_set_state(0);
                    return;
                }

                gLinkObj = tmpObject;
                menoStep = (Core.gmCellSize >> 2);
                g_bf_set_path(gPosX,  gPosY,  (tmpObject.gPosX + menoStep), (tmpObject.gPosY + menoStep));
                g_bf_set_rotate(gPosX, gPosY, (tmpObject.gPosX + menoStep), (tmpObject.gPosY + menoStep));
                // The perch height is half the food height minus the quarter cell added to the
                // landing target.
                gData[12] =(tmpObject.gSizeY>>1) - menoStep;
                break;
            case 2:
                if (Core.bmBonusActivate == null || !Core.bmBonusActivate[5])
                {
                    // gData[55] marks the food as occupied. Every release path sets it back to 0.
                    gLinkObj.gData[55] = 1;
                }
                break;
        }
    }

    private void g_bf_set_path(int startX, int startY, int endX, int endY) {
        gData[0] = startX;
        gData[1]  = startY;

        gData[4] = (endY - startY);
        // The stored direction is (dy, -dx), normalised to 10-bit fixed point.
        gData[5]  = (startX - endX);

        // The squared distance is shifted by 10 before the root, so it must stay below about 2.09
        // million to fit in an int. A 1000 by 1000 pixel path gives 2,000,000 << 10, about 2.05e9,
        // which is close to the limit.
        int length = Point.sqrt(( (gData[4] * gData[4] + gData[5] * gData[5]) << 10));
        // A zero-length path would divide by zero in divFP.
        if (length == 0)
            length = 1;

        gData[4] = Point.divFP((gData[4] << 10), (length));
        gData[5] = Point.divFP((gData[5] << 10), (length));

        gData[2] = endX;
        gData[3] = endY;

        gData[8]  = (startX);
        gData[9]  = (startY);
    }

    private void g_bf_set_rotate(int curX, int curY, int destX, int destY) {
        int angle;
        angle = Point.getAngle(curX, curY, destX, destY);
        // With 8 frames the step is 45, so angle 359 gives frame 7. When 360 does not divide
        // evenly, say 7 frames of 51 degrees, angle 357 gives 7, and the clamp brings it back to
        // frame 6.
        int frame = angle / gData[11];

        if (frame >= gData[10])
           frame = gData[10] - 1;

        gAnim.id = 7168  + frame;
    }

    private int g_bb_get_bonus_pos(int id) {
        switch (id) {
            case 1026:
                return 2;
            case 1028:
                return 5;
            case 1032:
                return 3;
            case 1031:
                return 6;
        }
        // Any other id has no bonus slot.
        return -1;

    }

    private int g_bug_get_direct(int startX, int startY, int endX, int endY) {
      // Horizontal movement wins over vertical. When start and end are equal, the result is 0.
      if ((startX - endX) < 0)
          return 1;
      if ((startX - endX) > 0)
          return 3;
      if ((startY - endY) < 0)
          return 2;

      return 0;
    }
}
