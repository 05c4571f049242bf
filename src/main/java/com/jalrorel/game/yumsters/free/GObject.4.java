package com.jalrorel.game.yumsters.free;

import javax.microedition.lcdui.Graphics;

public class GObject implements Const {
    public boolean collide;
    public Point[][] gBBoxData;
    public int gCureBBox;
    public int[] gData;
    public boolean gDrawToBack;
    public Effect gEffect;
    public int gState;
    public int gType;
    public int gAnimId;
    public int gPosX;
    public int gPosY;
    public int gColor;
    public Point gCollidePos;
    public boolean anim;

    /**
     * Idle tick. The timer in slot 39 adds up dt and replays the idle animation once it passes the
     * random delay in slot 24.
     */
    private void g_food_place_state_idle(int dt) {
        gData[39] += dt;
        if (gData[28] == 0) {
            if (gData[12] == 0) {
                if (gData[39] > gData[24]) {
                    g_food_place_set_anim(1);
                    // The new delay is drawn from 0..7999 and raised to at least 4000. Any draw
                    // below 4000 becomes exactly 4000, so about half of all waits are the minimum.
                    gData[24] = Core.rand.nextInt(8000);
                    if (gData[24] < 4000) gData[24] = 4000;
                    gData[39] = 0;
                }
            } else if (gData[18] != 0) {
                g_food_place_set_anim(0);
            }
        }

        if (((Kbd.stilPressed) || (Kbd.fire)) && Core.gvFreeze) {
            // The cursor must lie strictly within one cell of (gData[3], gData[4]) on both axes.
            // Touching the edge does not count.
            if ((gData[48] > 0) && (Core.cursor.gPosX > gData[3] - Core.gmCellSize) && (Core.cursor.gPosX < gData[3] + Core.gmCellSize) && (Core.cursor.gPosY > gData[4] - Core.gmCellSize) && (Core.cursor.gPosY < gData[4] + Core.gmCellSize)) {
                // The sound plays only when the level in slot 48 has dropped below its starting
                // value in slot 51.
                if (gData[48] < gData[51]) {
                    Core.playSound(41, 0);
                }
                g_food_place_reset_freeze(false);
            }
        }

        if ((gData[54] == 1) && (gEffect.eEndEffect) && (gEffect.eType == 10)) {
            gData[54] = 0;
            g_food_place_set_anim(2);
            g_food_place_set_food(-1);
        }
    }

    private void g_food_place_state_eating(int dt) {
        GObjectList list = Core.gFoodWormList[gData[21]];
        int[] eatPoints = Core.gFoodEatingPointT[gData[21]];
        list.endSearch();
        if (list.size != 0) {
            // The loop has only two exits: the list returns null, or the food runs out.
            while (true) {
                GObject yum = list.getNextElement();
                if (yum == null) {
                    return;
                }
                int curPoint = yum.gData[59];
                // Fixed-point scaling. With an eating time of 512 and dt of 40, 512*40>>10 gives
                // 20 units per tick.
                int eaten = yum.g_yum_get_eating_time() * dt >> 10;
                // The same amount is added to the eating point and taken from the food, so the two
                // stay in step.
                eatPoints[curPoint] += eaten;
                gData[9] -= eaten;
                // the food is eaten up
                if (gData[9] <= 0) {
                    yum.g_yum_inc_progress(1);
                    g_food_place_set_food(-1);
                    return;
                }
                // this eating point is done, move to the next one
                if (eatPoints[curPoint] >= 3100) {
                    yum.g_yum_inc_progress(1);
                    g_food_place_shoot(yum.gData[59]);
                    g_food_place_next_eat_point(eatPoints, yum);
                }
            }
        }
    }

    private void g_food_place_shoot(int type) {
        gData[52]++;
        // The frame index is clamped to the last frame of animation gAnimId+2, so extra shots keep
        // showing the final frame.
        if (gData[52] >= Animation.getFrameCount((gAnimId + 2))) {
            gData[52] = Animation.getFrameCount((gAnimId + 2)) - 1;
        }
    }

    private void g_food_place_get_first_eat_point(GObject yum) {
        if (gData[29] == 0) {
            int frame = gData[52];
            yum.g_yum_set_eating_point(gBBoxData[gCureBBox + 1 + gData[29]][frame].x, gBBoxData[gCureBBox + 1 + gData[29]][frame].y, frame);
        }
    }

    private boolean g_food_place_check_collision() {
        // Collision is tested only in state 1, with food present, a nonzero slot 48, and the
        // object not flying.
        if (gState == 1 && gData[2] != 1 && !g_food_place_empty() && gData[48] != 0 && (gData[31] != 1) && collide) {
            boolean[] yums = Core.gFoodWormCheckList[gData[21]];
            boolean idle = true;
            for (int i = yums.length - 1; i >= 0; i--) {
                if (yums[i]) {
                    idle = false;
                    break;
                }
            }
            if (gDrawToBack && idle) {
                g_food_place_set_anim(0);
            } else if (gDrawToBack) {
                int count = 0;
                for (int i = yums.length - 1; i >= 0; i--) {
                    if (yums[i]) {
                        count++;
                    }
                }
                // Yumsters in state 3 are skipped, so their flags stay set. If any remain, count
                // never reaches zero and the animation is left unchanged.
                for (int i = Core.gmYumsterData.length - 1; i >= 0; i--) {
                    if (Core.gmYumsterData[i].gState == 3) {
                        continue;
                    }
                    if (yums[i]) {
                        yums[i] = false;
                        count--;
                        if (count == 0) {
                            g_food_place_set_anim(0);
                            return true;
                        }
                    }
                }
            } else {
                boolean[] checkList = Core.gFoodWormCheckedList[gData[21]];
                for (int i = Core.gmYumsterData.length - 1; i >= 0; i--) {
                    GObject yum = Core.gmYumsterData[i];
                    // checkList marks state-3 yumsters already found outside this cell. They are
                    // not tested again until they leave state 3, which the loop below handles.
                    if (yum.gState == 3 && !checkList[i]) {
                        NSpline spline = Core.gYumNSpline[yum.gData[7]];
                        Point[] box = spline.getBox();
                        // A cheap box test of the spline comes first. The per-point polygon test
                        // runs only on a box hit.
                        if (Point.rectInRect(gPosX, gPosY, gPosX + Core.gmCellSize, gPosY + Core.gmCellSize, box)
                                || Point.rectWithRect(gPosX, gPosY, Core.gmCellSize, Core.gmCellSize, box, gCollidePos)) {
                            for (int j = spline.dpv.size() - 1; j >= 0; j--) {
                                Point p = (Point)spline.dpv.elementAt(j);
                                if ((p.x >= gPosX) && (p.x <= gPosX + Core.gmCellSize) && (p.y >= gPosY) && (p.y <= gPosY + Core.gmCellSize)) {
                                    // The yumster's collision radius is half of its gData[25].
                                    if (Point.polyWithRound(gBBoxData[gCureBBox], spline.dpv.elementAt(j),
                                            yum.gData[25] >> 1, gCollidePos)) {
                                        yums[i] = true;
                                        g_food_place_set_anim(2);
                                        Core.bbAddToBack(this);
                                        // One hit per yumster is enough. The remaining spline
                                        // points are skipped.
                                        break;
                                    }
                                }
                            }
                        } else {
                            checkList[i] = true;
                        }
                    }
                }
                for (int i = Core.gmYumsterData.length - 1; i >= 0; i--) {
                    if (Core.gmYumsterData[i].gState != 3) {
                        if (checkList[i]) {
                            checkList[i] = false;
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    private void g_food_place_next_eat_point(int[] eatPoints, GObject yum) {
        int curPoint = yum.gData[59];
        // The search wraps at gData[30] and has no other exit. At least one point must still be
        // below 3100.
        while (eatPoints[curPoint] >= 3100) {
            curPoint++;
            if (curPoint >= gData[30]) {
                curPoint = 0;
            }
        }
        yum.g_yum_set_eating_point(gBBoxData[gCureBBox + 1 + gData[29]][curPoint].x, gBBoxData[gCureBBox + 1 + gData[29]][curPoint].y, curPoint);
        yum.g_yum_add_glup();
    }

    public final void g_food_place_set_fall_out(GObject obj) {
        gData[16] = obj.gPosX;
        gData[17] = obj.gPosY;
        gData[32] = gData[3];
        gData[33] = gData[4];
        // obj.gPosX is shifted down by 10 bits here, so it holds 10-bit fixed point. Slot 16 keeps
        // that format.
        gData[34] = (obj.gPosX >> 10) + obj.gData[3];
        gData[35] = obj.gPosY >> 10;
        gData[22] = obj.gData[3];
        gData[23] = obj.gData[4];
        // A 0 or 360 offset picks the direction of the turn, based on which side of the source the
        // object is on.
        gData[45] = obj.gPosX > gData[3] ? 0 : 360;
        // The first aim point mirrors gData[4] about the object's y (2*y - gData[4]), so the path
        // starts by arcing away.
        gData[43] = Point.getAngle(obj.gPosX >> 10, obj.gPosY >> 10, gData[3], (obj.gPosY >> 10) * 2 - gData[4]);
        gData[44] = Point.getAngle(gData[16] >> 10, gData[17] >> 10, gData[32], gData[33]);
        if (Math.abs(gData[32] - obj.gPosX) < Core.gmCellSize) {
            // When the two are within a cell horizontally, the stage starts at 301. This skips the
            // curved phases and heads straight for the target.
            gData[39] = 301;
        }
        g_food_place_set_state(5);
    }

    private void g_food_place_state_fall_out(int dt) {
        gData[39] += dt;
        int stage = gData[39];
        int angle = 0;
        // Past stage 100 the direct heading is recomputed every tick, so it follows the current
        // position.
        if (stage > 100) {
            gData[44] = Point.getAngle(gData[16] >> 10, gData[17] >> 10, gData[32], gData[33]);
        }
        if (stage <= 100) {
            angle = gData[43];
        } else if ((stage > 100) && (stage <= 300)) {
            // Stages 100..300 blend the start angle into the direct one. At stage 200 the angle is
            // halfway between gData[43] and gData[44]+gData[45].
            angle = (Core.getIntervalValue(stage << 10, 100 << 10, 300 << 10, gData[43], gData[44] + gData[45]) >> 10);
        } else {
            angle = gData[44];
        }
        int speed = 250;
        gData[16] += Point.mulFP(speed * dt, Point.cos(angle));
        gData[17] += Point.mulFP(speed * dt, Point.sin(angle));
        // stop once the end point has been passed on either axis
        if ((((gData[32] - gData[34]) * (gData[32] - (gData[16] >> 10))) < 0)
                || (((gData[33] - gData[35]) * (gData[33] - (gData[17] >> 10))) < 0)) {
            gData[22] = Animation.getWidth(gAnimId, 0) >> 1;
            gData[23] = Animation.getHeight(gAnimId, 0) >> 1;
            gData[16] = gData[3];
            g_food_place_set_state(1);
        }
    }

    private void g_food_place_set_fly_param(int fx, int fy, int ex, int ey) {
        gData[16] = fx;
        gData[17] = fy;
        gData[32] = ex;
        gData[33] = ey;
        gData[13] = fx;
        gData[14] = fy;
        // Slots 34/35 hold the direction (ey-fy, fx-ex), normalized below. A length of 0 is forced
        // to 1 to avoid dividing by zero.
        gData[34] = ey - fy;
        gData[35] = fx - ex;
        int len = Point.sqrt(((gData[34]) * (gData[34]) + (gData[35]) * gData[35]) << 10);
        if (len == 0) {
            len = 1;
        }
        gData[34] = Point.divFP(gData[34] << 10, len);
        gData[35] = Point.divFP(gData[35] << 10, len);
        gData[39] = 0;
        gData[31] = 1;
        // When start and end coincide, the vector is zero and flying is switched off at once.
        if (gData[34] == 0 && gData[35] == 0) {
            gData[31] = 0;
        }
    }

    private void g_food_place_fly(int speed) {
        // A false return from updateMove marks arrival. An object in state 7 becomes a bonus; any
        // other state is queued to the back.
        if (!updateMove(speed, 13, 14, 32, 33, 16, 17, 34, 35, 39)) {
            gData[31] = 0;
            gData[1] = 1;
            collide = false;
            if (gState == 7) {
                gState = 3;
                Core.gmGUI[0].g_bb_add_bonus(gAnimId);
            } else {
                Core.bbAddToBack(this);
            }
        }
    }

    private void g_food_place_calc_shadow() {
        if (gData[12] == 1) {
            // gData[25] must be nonzero. The result is a shadow frame index, clamped below to
            // gData[57]-1.
            gData[26] = Math.abs(gData[4] - gData[17]) / gData[25];
        } else if (gData[10] == 1) {
            gData[26] = 0;
        } else {
            gData[26] = 0;
        }
        if (gData[26] >= gData[57]) {
            gData[26] = gData[57] - 1;
        }
    }

    private void g_food_place_draw_shadow(Graphics g) {
        Animation.drawFrame(
                g,
                gData[3],
                gData[58],
                gData[27],
                gData[26], 0, 1, 2);
    }

    private void g_food_place_jump(int speed) {
        gData[13] += speed;
        // Slot 15 is the jump height in pixels, scaled by the fixed-point sine in slot 14.
        gData[14] = gData[15] * Point.sinradFP(gData[13]);
        gData[17] = (gData[4] << 10) + gData[14];
        gData[17] = gData[17] >> 10;
        // A larger y is lower, so the jump ends once the object drops below its base line. The
        // phase is parked at PI.
        if (gData[17] > gData[4]) {
            if (gData[11] == 1) {
                gData[12] = 0;
                g_food_place_set_anim(gData[18]);
            }
            gData[17] = gData[4];
            gData[13] = Point.PI;
        }
    }

    private void g_food_place_breath(int speed) {
        gData[13] += speed;
        gData[14] = Point.sinradFP(gData[13]);
        // Doubling before the shift gives a swing of a couple of pixels around the base line.
        gData[14] *= 2;
        gData[17] = (gData[4] << 10) + gData[14];
        gData[17] = gData[17] >> 10;
        // The breath stops only when the rounded offset is back at zero.
        if ((gData[11] == 1) && (gData[17] < gData[4] + 1)
                && (gData[17] > gData[4] - 1)) {
            gData[10] = 0;
            g_food_place_set_anim(gData[18]);
        }
    }

    private void g_food_place_anim_update() {
        int type = gData[10];
        if (type == 1) {
            g_food_place_breath(120);
        } else if (gData[12] == 1) {
            g_food_place_jump(160);
        } else if (gData[31] == 1) {
            g_food_place_fly(20);
        }
        g_food_place_calc_shadow();
        // The value -1 in slot 40 means no effect yet. The effect is created only once.
        if (gData[1] == 0 && gData[40] == -1) {
            gData[40] = setEffect(0, gData[3], gData[4], gData[0]);
        }
    }

    private void g_food_place_update_freeze(int dt) {
        if (Core.gvFreeze) {
            int gameState = gState;
            if (gameState != 7 && gData[2] != 1 &&
                    gameState != 2 && !Core.lmEndLevel) {
                if (gData[46] < Core.gvFreezeTime) {
                    // This is the progress per tick in 1024ths of the freeze time, clamped to at
                    // least 1 so progress always moves. With dt 50 and a freeze time of 10000:
                    // 51200/10000 = 5.
                    int freezeSpeed = ((dt << 10) / Core.gvFreezeTime);
                    if (freezeSpeed <= 0) {
                        freezeSpeed = 1;
                    }
                    gData[47] += freezeSpeed;

                    gData[46] += gData[56] * dt;
                    // Once slot 47 passes 1024, the excess speeds up the growth of slot 46.
                    if (gData[47] > 1024) {
                        gData[46] += ((gData[47] - 1024) * dt) >> 10;
                    }
                } else {
                    gData[46] = Core.gvFreezeTime;
                }
                // The ratio is in 1024ths and mapped by quarters. For example, 6000/10000 gives
                // 614, which is gData[51]-2. Reaching 1024 or more sets it to 0.
                gData[48] = (gData[46] << 10) / Core.gvFreezeTime;
                if (gData[48] < 256) {
                    gData[48] = gData[51];
                } else if (gData[48] < 512) {
                    gData[48] = gData[51] - 1;
                } else if (gData[48] < 768) {
                    gData[48] = gData[51] - 2;
                } else if (gData[48] < 1024) {
                    gData[48] = gData[51] - 3;
                } else {
                    gData[48] = 0;
                    g_food_place_set_anim(2);
                }
            }
        }
    }

    //
    // Cursor
    //

    private void g_cursor_init() {
        // The cursor uses only three slots. Slot 2 adds to the movement speed.
        gData = new int[3];
        anim = true;
        gPosX = 0;
        gPosY = 0;
        gData[2] = 0;
        gState = 1;
    }

    private void g_cursor_process() {
        g_cursor_without_yum();
    }

    private void g_cursor_draw(Graphics g) {
        Animation.drawFrame(g, gPosX, gPosY, gAnimId,
                0, gColor, 16, 4);
    }

    /**
     * The stop flag is forced when the current yumster is not in state 3. A true return means
     * arrow keys snap the cursor instead of moving it, even when nothing is near.
     */
    private boolean g_cursor_calc_pos(boolean stop) {
        if (Core.gCureYum != null) {
            if (Core.gCureYum.gState != 3) {
                stop = true;
            }
        }
        if (!stop) {
            GObject nearCandy;
            if (gState != 2) {
                if (Core.gmCursosPack == null) {
                    nearCandy = Core.getNearGObject(gPosX, gPosY, Core.gmYumsterData);
                } else {
                    nearCandy = Core.getNearGObject(gPosX, gPosY, Core.gmCursosPack);
                }
            } else {
                nearCandy = Core.getNearGObject(gPosX, gPosY, Core.gmMapObjectData);
            }
            Core.gBugCurLink = null;
            if (nearCandy != null) {
                int type = nearCandy.gType;
                if (type == 1) {
                    if (nearCandy.gState != 3) {
                        gPosX = nearCandy.gData[2];
                        gPosY = nearCandy.gData[3];
                    } else {
                        Point p = Core.gYumNSpline[nearCandy.gData[7]].dpv.elementAt(0);
                        gPosX = p.x;
                        gPosY = p.y;
                    }
                } else if (type == 2) {
                    gPosX = nearCandy.gData[1];
                    gPosY = nearCandy.gData[2];
                } else if ((type == 6)
                        || (type == 7)) {
                    gPosX = nearCandy.gPosX;
                    gPosY = nearCandy.gPosY;
                    Core.gBugCurLink = nearCandy;
                }
                // The touch position is kept in sync so a later press starts where the cursor was
                // snapped.
                Kbd.stilPos.x = gPosX;
                Kbd.stilPos.y = gPosY;
            }
            return true;
        }
        return false;
    }

    private void g_cursor_without_yum() {
        // A cell of 32 gives a speed of 8, halved to 4 in the special case below. With no current
        // yumster the speed is a whole cell.
        int speed = Core.gmCellSize / 4;
        if ((Core.gCureYum != null) && (Core.gCureYum.gData[0] == 31744) && (Core.gCureYum.gData[84] == 1)) {
            speed = speed >> 1;
        }
        if (Core.gCureYum != null) speed += (gData[2] * 30) >> 10;
        else speed = Core.gmCellSize;

        boolean stop = false;
        for (int i = Core.gmYumsterData.length - 1; i >= 0; i--) {
            GObject gObject = Core.gmYumsterData[i];
            gObject.g_yum_set_cursor_pos(
                gPosX, gPosY);
            if (gObject.gData[45] == 1) {
                stop = true;
            }
        }

        // A linked object drags the cursor along with it every tick.
        if (Core.gBugCurLink != null) {
            gPosX = Core.gBugCurLink.gPosX;
            gPosY = Core.gBugCurLink.gPosY;
            Kbd.stilPos.x = gPosX;
            Kbd.stilPos.y = gPosY;
        }

        if (Kbd.stilPressed) {
            gPosX = Kbd.stilPos.x;
            gPosY = Kbd.stilPos.y;
            int dist = 999999;
            int yum  = -1;
            // pick the nearest yumster within its reach
            for (int i = Core.gmYumsterData.length - 1; i >= 0; i--) {
                GObject gObject = Core.gmYumsterData[i];
                int state = gObject.gState;
                if ((state == 7)
                    || (state == 9)
                    || (state == 8) ) {
                    // -1 marks yumsters excluded from selection.
                    Core.gYumLength[i] = -1;
                    continue;
                }
                if (state == 3) {
                    Core.gYumLength[i] =
                        Point.lengthInt(gPosX, gPosY, Core.gYumNSpline[i].dpv.array[0].x, Core.gYumNSpline[i].dpv.array[0].y);
                } else {
                    Core.gYumLength[i] =
                        Point.lengthInt(gPosX, gPosY, gObject.gData[13], gObject.gData[73]);
                }
                // Only yumsters within their own reach in gData[44] can be picked.
                if (Core.gYumLength[i] > gObject.gData[44]) {
                    Core.gYumLength[i] = -1;
                    continue;
                }
                if ((Core.gYumLength[i] != -1) && (Core.gYumLength[i] < dist)) {
                    dist  = Core.gYumLength[i];
                    yum = i;
                }
            }
            if (yum != -1) {
                Core.gmYumsterData[yum].gData[96] = 1;
            }
        } else if (Kbd.stilDrag) {
            gPosX = Kbd.stilPos.x;
            gPosY = Kbd.stilPos.y;
        } else if (Kbd.stilReleased) {
            gPosX = Kbd.stilPos.x;
            gPosY = Kbd.stilPos.y;
        } else if (Kbd.left) {
            if (!g_cursor_calc_pos(stop)) {
                gPosX -= speed;
                Kbd.stilPos.x -= speed;
            }
        } else if (Kbd.right) {
            if (!g_cursor_calc_pos(stop)) {
                gPosX += speed;
                Kbd.stilPos.x += speed;
            }
        } else if (Kbd.up) {
            if (!g_cursor_calc_pos(stop)) {
                gPosY -= speed;
                Kbd.stilPos.y -= speed;
            }
        } else if (Kbd.down) {
            if (!g_cursor_calc_pos(stop)) {
                gPosY += speed;
                Kbd.stilPos.y += speed;
            }
        } else if (Kbd.fire) {
            Kbd.stilPos.x = gPosX;
            Kbd.stilPos.y = gPosY;
        }
        // The bounds are inclusive: gPosX may equal width and gPosY may equal height.
        if (gPosX > ScreenCanvas.width) {
            gPosX = ScreenCanvas.width;
        } else if (gPosX < 0) {
            gPosX = 0;
        }
        if (gPosY > ScreenCanvas.height) {
            gPosY = ScreenCanvas.height;
        } else if (gPosY < 0) {
            gPosY = 0;
        }
    }
}
