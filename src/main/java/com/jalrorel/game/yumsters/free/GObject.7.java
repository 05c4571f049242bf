package com.jalrorel.game.yumsters.free;

public class GObject implements Const {

    /**
     * Evaluated once, when the class loads, from whatever ScreenCanvas.width holds then. The width
     * must be at least 84, or this is zero or negative and g_yum_split_size divides by it.
     */
    public static final int YUM_DIV_CONST = (ScreenCanvas.width >> 2) - 20;

    public Point[][] gBBoxData;
    public int gCollideMarker;
    public int[] gData;
    public boolean gDrawToBack;
    public GObject gLinkObj;
    public int gState;
    public int gType;
    public int gUniqId;
    public Point gCollidePos;

    /**
     * Runs at most once per setting of the flag in gData[96], which it always clears. A press
     * counts only if the cursor is active, no yum is already current, and it is within r/2 of (x,
     * y).
     */
    private void g_yum_cursor_process(int x, int y, int r) {
        if (gData[96] == 0) {
            return;
        }

        if ((Kbd.stilPressed || Kbd.fire)
                && (Core.cursor.gState != 0)
                && (Core.gCureYum == null)
                && ((Point.lengthInt(Core.cursor.gPosX, Core.cursor.gPosY, x, y)) < (r >> 1))) {

            g_yum_kick_food(false);
            g_yum_set_state(2);
        }
        gData[96] = 0;
    }

    /**
     * Links this yum and the given home both ways. If another yum already lives there, the two
     * swap homes.
     */
    private void g_yum_change_home(GObject home) {
        GObject lo = home.gLinkObj;
        if (lo == null) {
            this.gLinkObj.gLinkObj = null;
            this.gLinkObj = home;
            home.gLinkObj = this;
        }
        else {
            // swap homes with the yum that already lives there
            lo.gLinkObj = this.gLinkObj;
            lo.gLinkObj.gLinkObj = lo;
            lo.g_yum_set_home_pos();
            lo.g_yum_set_state(0);
            this.gLinkObj = home;
            this.gLinkObj.gLinkObj = this;
        }
    }

    /**
     * Each call adds 40 to gData[70], so collisions are checked every third call (0, 40, 80, 120).
     * The counter wraps to 0 after passing 999999, which keeps that step intact.
     */
    private void g_yum_state_stretch() {
        NSpline spl = Core.gYumNSpline[gData[7]];
        gData[70] += 40; // advance the stretch timer
        if (gData[70] > 999999) {
            gData[70] = 0;
        }

        if (Core.lmEndLevel) {
            g_yum_set_state(8);
            return;
        }

        if (!Kbd.stilReleased && !Kbd.fire) {

            // -1 means no text slot yet, so the text is created only once per stretch.
            if (gData[76] == -1) {
                gData[76] = Core.setText(2, "", 0, 0, false, 20);
            }

            g_yum_spline_prepare();

            if ((gData[70] % 120) == 0) {
                g_yum_collide(spl);
            }

            int difx = Math.abs(Core.cursor.gPosX - gData[10]);
            int dify = Math.abs(Core.cursor.gPosY - gData[11]);
            if (difx > 5 || dify > 5) {
                g_yum_animate_worm(-difx, -dify);
            }
            // cursor left the screen area
            if (Core.cursor.gPosX < 10 || Core.cursor.gPosX > ScreenCanvas.width - 10
                    || Core.cursor.gPosY < 10 || Core.cursor.gPosY > ScreenCanvas.height - 10) {
                g_yum_set_state(8);
            }
        } else if (Kbd.stilReleased || Kbd.fire) {
            Core.delCureYum(this);
            Core.Go_to_menu = true;
            Core.cursor.gState = 1;
            g_yum_set_state(8);
            try {
                Kbd.fire = false;
                java.lang.Thread.sleep(10L);
            } catch (InterruptedException e) {}
            return;
        }
    }

    private void g_yum_state_hiding() {
        g_yum_spline_prepare();
        g_yum_update_hiding(20);
        g_yum_animate_worm(10, 10);

        if (gData[35] < gData[40]) {
            g_yum_set_state(0);
        }
    }

    private void g_yum_state_eat() {
        NSpline spl = Core.gYumNSpline[gData[7]];
        // The spline is rebuilt only when the yum is not in the back buffer or its head moved
        // since the previous call.
        if (!gDrawToBack || gData[63] != gData[57] || gData[64] != gData[58]) {
            g_yum_spline_prepare();
        }
        g_yum_update_move(40);

        // The yum is drawn to the back buffer only while gData[36] is zero and the spline is
        // settled. Otherwise it is taken out again.
        if (gData[36] == 0 && !spl.needRecalc) {
            if (!gDrawToBack) {
                Core.bbAddToBack(this);
            }
        } else if (gDrawToBack) {
            Core.bbDelFromBack(this);
        }

        g_yum_animate_worm(gData[63] - gData[57], gData[64] - gData[58]);

        // Keeps this call's head position so the next call can animate by the difference.
        gData[63] = gData[57];
        gData[64] = gData[58];
        // With r = 2 * cell size, a press registers within one cell of the head point.
        g_yum_cursor_process(spl.dpv.array[0].x, spl.dpv.array[0].y, Core.gmCellSize << 1);
    }

    private void g_yum_state_go_to_food(int trg) {
        g_yum_spline_prepare();
        g_yum_update_move(trg);
        g_yum_animate_worm(20, 20);
        if (gData[69] == 0) {
            g_yum_set_state(3);
        }
    }

    /**
     * Example with YUM_DIV_CONST 40, gData[26] = 12 and gData[35] = 120: 12 - 3 = 9, then 9 + 4 =
     * 13 (about 1.5 times). The result is clamped below by gData[27] and stored in gData[25].
     * gData[42] must be non-zero.
     */
    private int g_yum_split_size() {
        int ret = gData[26];
        ret -= (gData[35] / YUM_DIV_CONST);
        ret += (ret >> 1);

        int minSize = gData[27];
        if (ret < minSize) {
            ret = minSize;
        }

        gData[25] = ret;
        int deltaSize = (gData[35] / gData[42]) - gData[42];
        // The adjustment is always at least one step downward.
        if (deltaSize >= 0) {
            deltaSize = -1;
        }
        ret += deltaSize;

        int splitSize = gData[41];
        if (ret > splitSize) {
            splitSize = ret;
        }

        int bodySize = Core.gYumBodySize[g_yum_calc_img(gData[25])];
        // The result always stays below the body image size for the current gData[25].
        return splitSize >= bodySize ? bodySize - 2 : splitSize;
    }

    private void g_yum_calc_body_img() {
        gData[43] = Core.gYumBodyColor[gData[93]] + g_yum_calc_img(gData[25]);
    }

    /**
     * The frame index is endAngle / divVal, clamped to 0..compVal-1. Near-vertical end angles
     * (65..115, 245..295) are then pushed across the imgIdxs boundaries, depending on whether the
     * last spline segment points into the 90..270 half.
     */
    private void g_yum_calc_head_img(NSpline spl, int idx, int divVal, int compVal, int[] imgIdxs, boolean changeBBox) {
        int rad = Point.getAngle(spl.xKPoint[spl.knotCount - 2], spl.yKPoint[spl.knotCount - 2],
                spl.xKPoint[spl.knotCount - 1], spl.yKPoint[spl.knotCount - 1]);

        gData[idx] = spl.endAngle;
        gData[idx] /= divVal;
        if (gData[idx] >= compVal) {
            gData[idx] = compVal - 1;
        }
        if (gData[idx] < 0) {
            gData[idx] = 0;
        }
        if (rad >= 90 && rad <= 270) {
            if ((spl.endAngle > 65) && (spl.endAngle < 115) && (gData[idx] < imgIdxs[0])) {
                gData[idx] = imgIdxs[0];
            } else if ((spl.endAngle > 245) && (spl.endAngle < 295) && (gData[idx] >= imgIdxs[1])) {
                gData[idx] = imgIdxs[1] - 1;
            }
        } else {
            if ((spl.endAngle > 65) && (spl.endAngle < 115) && (gData[idx] >= imgIdxs[0])) {
                gData[idx] = imgIdxs[0] - 1;
            } else if ((spl.endAngle > 245) && (spl.endAngle < 295) && (gData[idx] < imgIdxs[1])) {
                gData[idx] = imgIdxs[1];
            }
        }
        if (changeBBox) {
            // The bounding box is re-rotated only when the angle changes; gData[52] caches the
            // last angle. It is moved to the head on every call.
            if (gData[52] != rad) {
                Point.rotatePoly(Core.gYumBBox[0], gBBoxData[0], rad);
                gData[52] = rad;
            }
            Point.movePoly(gBBoxData[0], spl.dpv.array[0], 0);
        }
    }

    /**
     * The exact minimum size maps to image 4. An unlisted size with remainder 0 or 1 is nudged to
     * the neighbour with remainder 2 and searched again. Example: 9 tries 8, and if still
     * unlisted, 7 is used for the interval scan. The scan reads arr[1..4] as a descending table
     * and returns j + 1 for the gap holding sz. It returns -1 when sz lies outside that range.
     */
    private int g_yum_calc_img(int sz) {
        int[] arr = Core.gYumBodySize;

        if (sz == gData[27]) {
            return 4;
        }

        int i;
        int rem = sz % 3;

        if (rem == 2) {
            i = Core.binarySearch(sz, arr.length, arr);
            if (i == -1) {
                for (int j = 1; j < 4; j++) {
                    if (sz < arr[j] && sz > arr[j + 1]) {
                        return j + 1;
                    }
                }
            }
        } else {
            i = Core.binarySearch(sz, arr.length, arr);
            if (i < 0) {
                if (rem == 0) {
                    sz--;
                } else {
                    sz++;
                }
                i = Core.binarySearch(sz, arr.length, arr);
            }
            if (i == -1) {
                if ((sz % 3) == 0) {
                    sz++;
                } else {
                    sz--;
                }
                for (int j = 1; j < 4; j++) {
                    if (sz < arr[j] && sz > arr[j + 1]) {
                        return j + 1;
                    }
                }
            }
        }
        return i;
    }

    private int g_yum_calc_combo_width(int gCbCurCnt) {
        // gCbCurCnt must be non-zero. For example, cell size 32 and 2 items give 32 / 16 / 2 = 1.
        gData[68] = (Core.gmCellSize >> 4) / gCbCurCnt;
        return gCbCurCnt;
    }

    /**
     * Every object touched in this pass gets the yum's new gCollideMarker. Cleanup later drops
     * list entries whose marker differs, so leaving an object unmarked releases it.
     */
    private void g_yum_collide(NSpline spl) {
        GObjectList collList = Core.gYumCollideList[gData[7]];
        GObjectList meals = Core.gYumFoodList[gData[7]];
        int sz = spl.dpv.size();
        incremCollideMarker();

        gData[91] = 0;
        // look for a hole under the head first
        PhysicalEngine.prepareBBox(this, gBBoxData[0], false);
        PhysicalEngine.checkIn = true;
        GObject fx;
        while (true) {
            fx = PhysicalEngine.getNextObject();

            if (fx == null) {
                break;
            }

            if (fx.gType == 2) {
                if (fx.gUniqId == gLinkObj.gUniqId) {
                    continue;
                }
                GObject f = fx.gLinkObj;
                if (f == null || f.gState != 3) {
                    g_yum_clean_collide(0);
                    if (gData[0] == 31744 && gData[84] == 1) {
                        meals.endSearch();
                        while (true) {
                            GObject bo = meals.getNextElement();
                            if (bo == null) {
                                break;
                            }
                            if (bo.gState != 7) {
                                bo.g_food_place_highlight(false, 0);
                            } else {
                                bo.g_food_place_remove_bonus(this);
                                meals.removeAccessElement();
                            }
                        }
                        meals.endSearch();
                    } else {
                        g_yum_clean_collide(2);
                    }

                    if (!collList.checkElement(fx)) {
                        // Only one hole is kept: the first entry is untargeted and removed before
                        // the new hole is added.
                        if (collList.size != 0) {
                            GObject o = collList.getNextElement();
                            o.g_hole_set_target(false, gData[1]);
                            collList.removeAccessElement();
                            collList.endSearch();
                        }
                        collList.add(fx);
                    }
                    fx.g_hole_set_target(true, gData[1]);
                    fx.gCollideMarker = gCollideMarker;
                    gData[91] = 1;
                    break;
                }
            }
        }

        PhysicalEngine.checkIn = false;

        // Body and head contacts are checked only when the head is not over a hole.
        if (gData[91] != 1) {
            g_yum_clean_collide(1);
            // With gData[0] == 35840 and gData[84] == 1, hits on yums and obstacles are not
            // recorded.
            if ((gData[0] != 35840) || (gData[84] != 1)) {
                for (int ix = Core.gmYumsterData.length - 1; ix >= 0; --ix) {
                    GObject wf = Core.gmYumsterData[ix];
                    if (((wf.gData[0] != 35840) || (wf.gData[84] != 1)) && g_yum_collide_with_yum(wf)) {
                        if (!collList.checkElement(wf)) {
                            collList.add(wf);
                            Core.vibrate(150);
                        }
                        wf.setBoomAnim(gCollidePos, true);
                        wf.gCollideMarker = gCollideMarker;
                    }
                }
            }
            if (g_yum_collide_with_self()) {
                if (!collList.checkElement(this)) {
                    collList.add(this);
                }
                setBoomAnim(gCollidePos, true);
            } else {
                if (Core.deleteObject(collList, this)) {
                    setBoomAnim(gCollidePos, false);
                }
                collList.endSearch();
            }

            // check every point of the body
            for (int i = sz - 1; i >= 0; --i) {
                PhysicalEngine.prepareRound(this, spl.dpv.array[i],
                        (gData[25] >> 1));

                while (true) {
                    fx = PhysicalEngine.getNextObject();

                    if (fx == null) {
                        break;
                    }

                    // Holes and empty food places never count as body hits.
                    if (fx.gType == 2 || (fx.gType == 3 && fx.g_food_place_empty())) {
                        continue;
                    }

                    if ((fx.gType == 3) && ((fx.gData[55] == 0) || (gData[84] == 1))
                            && (((fx.gData[2] == 0)
                                    && (((fx.gData[0] == gData[1]) && ((fx.gData[48] > 0) || ((gData[0] == 35840) && (gData[84] == 1))))
                                            || ((gData[0] == 40960) && (gData[84] == 1))))
                                    || (fx.gState == 7))) {
                        // In the 31744 mode the body picks up only bonuses (state 7). Regular food
                        // there is collected by the head pass below.
                        if (!((gData[0] == 31744) && (gData[84] == 1) && (fx.gState != 7)) && !meals.checkElement(fx)) {
                            meals.add(fx);
                        }
                    } else {
                        if (((gData[0] != 35840) || (gData[84] != 1)) && ((fx.gType != 3) || (fx.gState != 0))) {
                            if (!collList.checkElement(fx)) {
                                collList.add(fx);

                                Core.vibrate(150);
                            }
                            fx.setBoomAnim(PhysicalEngine.collidePos, true);
                        }
                    }

                    // Left unmarked so that cleanup does not keep it from the body pass.
                    if (((gData[0] == 31744) && (gData[84] == 1)) && ((fx.gData[0] == gData[1]) && (fx.gData[48] > 0))) {
                        continue;
                    }
                    fx.gCollideMarker = gCollideMarker;
                }
            }

            // Second pass over the head box only.
            PhysicalEngine.prepareBBox(this, gBBoxData[0], false);
            int meals_num = 0;
            while (true) {
                fx = PhysicalEngine.getNextObject();

                if (fx == null) {
                    break;
                }

                if (fx.gType == 3 && fx.g_food_place_empty()) {
                    continue;
                }

                if ((fx.gType == 3) && ((fx.gData[55] == 0) || (gData[84] == 1))
                        && (((fx.gData[2] == 0)
                                && (((fx.gData[0] == gData[1]) && ((fx.gData[48] > 0) || ((gData[0] == 35840) && (gData[84] == 1))))
                                        || ((gData[0] == 40960) && (gData[84] == 1))))
                                || (fx.gState == 7))) {
                    if ((gData[0] != 31744) || (gData[84] != 1)) {
                        if (!meals.checkElement(fx)) {
                            meals.add(fx);
                        }
                    } else {
                        if (fx.gState != 7) {
                            meals_num++;
                        }
                        // gData[88] holds the candidate food id, gData[89] marks it as already
                        // shown, and gData[90] holds the last id dropped. Re-touching a shown
                        // candidate drops it.
                        if ((gData[89] == 1) && (fx.gUniqId == gData[88])) {
                            Core.deleteObject(meals, fx);
                            fx.g_food_place_highlight(false, gData[1]);
                            gData[90] = fx.gUniqId;
                        } else if ((fx.gUniqId != gData[90]) && (collList.size == 0) && !meals.checkElement(fx)) {
                            meals.add(fx);
                            if (fx.gState != 7) {
                                gData[97] = 1;
                                gData[88] = fx.gUniqId;
                                gData[89] = 0;
                            }
                        }
                    }
                } else if (fx.gType != 2) {
                    if (((gData[0] != 35840) || (gData[84] != 1)) && ((fx.gType != 3) || (fx.gState != 0))) {
                        if (!collList.checkElement(fx)) {
                            collList.add(fx);

                            Core.vibrate(150);
                        }
                        fx.setBoomAnim(PhysicalEngine.collidePos, true);
                    }
                }
                // Food stays unmarked while something is hit, so clean_collide(2) unhighlights it.
                if ((fx.gType == 3) && (collList.size != 0)) {
                    continue;
                }
                fx.gCollideMarker = gCollideMarker;
            }

            // When the head touches no regular food, the candidate moves to the first remaining
            // meal, or -1 if none is left.
            if (meals_num == 0 && gData[0] == 31744 && gData[84] == 1) {
                if (gData[90] != -1) {
                    gData[90] = -1;
                    if (meals.size > 0) {
                        gData[89] = 0;
                        GObject f = meals.getElementAt(0, true);
                        gData[88] = ((f.gState != 7) ? f.gUniqId : -1);
                    } else {
                        gData[89] = 0;
                        gData[88] = -1;
                    }
                } else {
                   if (gData[89] == 0) {
                      gData[89] = 1;
                   }
                }
            }

            g_yum_clean_collide(0);
            if ((gData[0] != 31744) || (gData[84] != 1)) {
                g_yum_clean_collide(2);
            }

            int yumId;
            // -1 is passed to the highlight instead of this yum's gData[1].
            if ((gData[0] == 40960) && (gData[84] == 1)) {
                yumId = -1;
            } else {
                yumId = gData[1];
            }

            // Food is highlighted only when nothing was hit. Bonuses are consumed and removed from
            // the list.
            if ((meals.size != 0) && (collList.size == 0)) {
                meals.endSearch();
                while (true) {
                    GObject bo = meals.getNextElement();
                    if (bo == null) {
                        break;
                    }
                    if (bo.gState != 7) {
                        bo.g_food_place_highlight(true, yumId);
                    } else {
                        bo.g_food_place_remove_bonus(this);
                        meals.removeAccessElement();
                    }
                }
                meals.endSearch();
            } else if ((gData[0] == 31744) && (gData[84] == 1)) {
                meals.endSearch();
                while (true) {
                    GObject bo = meals.getNextElement();
                    if (bo == null) {
                        break;
                    }
                    if (bo.gState != 7) {
                        bo.g_food_place_highlight(false, yumId);
                    } else {
                        meals.removeAccessElement();
                    }
                }
                meals.endSearch();
            } else {
                // Makes every meal's marker stale, so the cleanup below drops all of them.
                gCollideMarker++;
                g_yum_clean_collide(2);
            }
        }
    }

    /**
     * 0 drops unmarked non-hole hits (bugs get state 2 first when gData[72] == 1). 1 untargets and
     * drops every hole. 2 unhighlights and drops unmarked meals.
     */
    private void g_yum_clean_collide(int cln_idx) {
        switch (cln_idx) {
            case 0:
                GObjectList collList = Core.gYumCollideList[gData[7]];
                if (collList.size == 0) {
                    break;
                }
                collList.endSearch();
                if (gData[72] != 1) {
                    for (;;) {
                        GObject obj = collList.getNextElement();
                        if (obj == null) {
                            break;
                        }
                        if ((obj.gCollideMarker != gCollideMarker) && (obj.gType != 2)) {
                            obj.setBoomAnim(PhysicalEngine.collidePos, false);

                            collList.removeAccessElement();
                        }
                    }
                } else {
                    for (;;) {
                        GObject obj = collList.getNextElement();
                        if (obj == null) {
                            break;
                        }
                        if ((obj.gCollideMarker != gCollideMarker) && (obj.gType != 2)) {
                            if (obj.gType == 6) {
                                obj.g_bug_set_state(2);
                            }
                            obj.setBoomAnim(PhysicalEngine.collidePos, false);

                            collList.removeAccessElement();
                        }
                    }
                }
                collList.endSearch();
                break;
            case 1:
                collList = Core.gYumCollideList[gData[7]];
                if (collList.size == 0) {
                    break;
                }
                collList.endSearch();
                for (;;) {
                    GObject obj = collList.getNextElement();
                    if (obj == null) {
                        break;
                    }
                    if (obj.gType == 2) {
                        obj.g_hole_set_target(false, gData[1]);

                        collList.removeAccessElement();
                    }
                }
                collList.endSearch();
                break;
            case 2:
                GObjectList meals = Core.gYumFoodList[gData[7]];
                if (meals.size == 0) {
                    break;
                }
                meals.endSearch();
                for (;;) {
                    GObject obj = meals.getNextElement();
                    if (obj == null) {
                        break;
                    }
                    if (obj.gCollideMarker != gCollideMarker) {
                        obj.g_food_place_highlight(false, gData[1]);

                        meals.removeAccessElement();
                    }
                }
                meals.endSearch();
                break;
        }
    }

}
