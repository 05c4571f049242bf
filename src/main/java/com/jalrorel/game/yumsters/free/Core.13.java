package com.jalrorel.game.yumsters.free;

import java.util.Random;

// Achievement room drawing and input, search helpers for nearby objects and map regions,
// interval and random math, sleep and sound helpers, and small utilities.
public class Core implements Const {
    public static Animation lmSelect;
    public static int lmBigPathW;
    public static Animation[] lmWaterAnim;
    public static Particle[] lmJumpText;
    public static int lmCurePressed;
    public static int lmX;
    public static int lmY;
    public static int lmGlobalH;
    public static int lmGlobalW;
    public static int lmPreX;
    public static int lmPreY;
    public static int lmGlobalSelected;
    public static boolean lmMove;
    public static int lmTime;
    public static Point[][] lmGlobalBound;
    public static int[][] lmGlobalDraw;
    public static Random rand;
    public static GObjectList[] gYumFoodList;
    public static GObject gmShowYum;
    public static byte[][] gFoodBBoxMove;
    public static int gFoodCurePos;
    public static byte[] amNewAch = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    public static int amNewAchCounter;
    public static int[] amAchCountData;
    public static boolean[] bmBonusActivate;
    public static GObject[] gmMapObjectData;

    public static final void amRoomDraw(Graphics g) {
        int time = 40;
        lmTime += time;

        //----------- lines ------------------------//
        int w = Animation.getWidth(3091, 0);
        int i = 0;
        int x = 0;

        // One extra tile covers the remainder. With width 240 and tile 50, five tiles span 250.
        for (i = 0, x = 0; i < (ScreenCanvas.width / w) + 1;
                i++, x += w) {
            Animation.drawFrame(g, x, lmY, 3091, 0, 0, 16, 4);
        }


        Animation.drawFrame(g, lmX, lmY, 3092, 0, 0, 16, 4);
        Animation.drawFrame(g, lmX, lmY, 3072, 0, 0, 16, 4);
        // draw this only if need
        if (Animation.animationData[3].length > 54) {
            Animation.drawFrame(g, lmX, lmY + lmGlobalH, 3126, 0, 0, 16, 4);
        }

        int curId = 3093;
        for (i = 0; i < 16; i++, curId += 2) {
            int achId = amGetAch(curId);

            if (amNewAch[achId] == 1 && lmGlobalSelected == achId &&
                    GameDialog.dType == 32) {
                // lmTime rises by 40 before this test, so a blink runs 3 lit frames (40..120), 3
                // unlit frames (160..240), then one frame at 280 that resets and counts a finished
                // blink. amRoomProcess stops the blink once the counter reaches 5.
                if (lmTime / time <= 3) {
                    Animation.drawFrame(g, lmX, lmY, curId, 0, 0, 16, 4);
                } else {
                    if (lmTime / time <= 6) {
                        Animation.drawFrame(g, lmX, lmY, curId + 1, 0, 0, 16, 4);
                    } else {
                        lmTime = 0;
                        amNewAchCounter++;
                    }
                }
            } else {
                if (Profile.current.achievements[achId] == 1 && amNewAch[achId] != 1) {
                    Animation.drawFrame(g, lmX, lmY, curId, 0, 0, 16, 4);
                } else {
                    Animation.drawFrame(g, lmX, lmY, curId + 1, 0, 0, 16, 4);
                }
            }
            if (curId == 3105) {
                if (Profile.current.achievements[7] == 1 || Profile.current.achievements[6] == 1) { // if one flower is gold draw under separator the second flower
                    Animation.drawFrame(g, lmX, lmY, curId + 2, 0, 0, 16, 4);
                }
                // The extra step skips 3107, which is drawn only as the second flower above.
                // Without it the frame ids would fall out of step with the ones amGetAch maps back
                // to indexes.
                curId++;
            }
        }

        // The selection frame stays hidden while the selected achievement is still blinking as
        // new.
        if (lmGlobalSelected != -1 && amNewAch[lmGlobalSelected] != 1) {
            // Selection marks use the last row of lmGlobalBound.
            lmSelect.draw(g, lmGlobalBound[lmGlobalBound.length - 1][lmGlobalSelected].x,
                    lmGlobalBound[lmGlobalBound.length - 1][lmGlobalSelected].y);
        }

        // The side water animations cover the screen edges whenever the content is not flush with
        // them.
        if (lmX != 0) {
            lmWaterAnim[0].draw(g, 0, ScreenCanvas.height >> 1);
        }
        if (lmX + lmGlobalW != ScreenCanvas.width) {
            lmWaterAnim[1].draw(g, ScreenCanvas.width - lmBigPathW, ScreenCanvas.height >> 1);
        }

    }

    public static final void amRoomProcess() {
        int i;
        int x = 0, y = 0;
        int tmp = -1;


        if (GameDialog.dInit == true && GameDialog.dType == 32) {
            x = GameDialog.dTblData[0][3];
            y = GameDialog.dTblData[1][3];
        }

        if (amNewAchExist()) {
            if (Kbd.anyKey) {
                // The reset clears lmGlobalSelected, so the following call gets -1 and shows the
                // choose prompt.
                amResetNewAch();
                amSetAch(lmGlobalSelected, x, y);
            }
        }

        if (Kbd.stilReleased || Kbd.stilPressed || Kbd.left || Kbd.right || Kbd.up || Kbd.down) {
            if (Kbd.stilReleased || Kbd.stilPressed) {//stilus

                // Regions are tested from last to first, and only the first hit counts. A region
                // is selected only when it is released after being pressed.
                for (i = lmGlobalBound.length - 1; i >= 0; i--) {
                    if (Point.pointInPoly(Kbd.stilPos, lmGlobalBound[i])) {
                        if (Kbd.stilReleased && lmCurePressed == i) {
                            tmp = i;
                            vibrate(100);
                            lmCurePressed = -1;
                            break;
                        }
                        if (Kbd.stilPressed) {
                            lmCurePressed = i;
                        }
                        break;
                    }
                }
            } else {
                if (Game.KEY_CONTROLL) { // keys pressed
                    if (Kbd.left || Kbd.right || Kbd.up || Kbd.down) {
                        // With nothing selected, the search starts from the origin of the scrolled
                        // content.
                        int nearkSearchObjectPosX = -lmX, nearkSearchObjectPosY = -lmY;
                        if (lmGlobalSelected != -1) {
                            nearkSearchObjectPosX = lmGlobalDraw[lmGlobalSelected][0] + (lmGlobalDraw[lmGlobalSelected][2] >> 1);
                            nearkSearchObjectPosY = lmGlobalDraw[lmGlobalSelected][1] + (lmGlobalDraw[lmGlobalSelected][3] >> 1);
                        }
                        tmp = Core.getNear(nearkSearchObjectPosX, nearkSearchObjectPosY, lmGlobalDraw);
                    }
                }
            }
            // Clearing the selection waits until no press is in progress, so a press followed by a
            // drag doesn't deselect on the first frame.
            if (tmp == -1 && lmCurePressed == -1) {
                lmGlobalSelected = -1;
                GameDialog.textCenter(GameDialog.dData[0], Game.stringManager.getProperty("ACH_CHOOSE"));
            } else if (tmp != -1 && lmGlobalSelected != tmp) {
                lmTime = 0;
                lmGlobalSelected = tmp;
                amSetAch(lmGlobalSelected, 0, 0);
            }

            lmPreX = Kbd.stilPos.x;
            lmPreY = Kbd.stilPos.y;
        } else if (Kbd.stilDrag) { // drag content
            // A stored 0 means no previous point, so the first drag frame doesn't jump the
            // content.
            if (lmPreX != 0 && lmPreY != 0) {
                lmSetGlobalXY(lmPreX - Kbd.stilPos.x, lmPreY - Kbd.stilPos.y, false);
                lmMove = false;
            }

            // Dragging cancels the pending press, so the release that follows selects nothing.
            lmCurePressed = -1;

            lmPreX = Kbd.stilPos.x;
            lmPreY = Kbd.stilPos.y;
        }

        // After five blinks the achievement stops being new, and the next pending one, if any,
        // takes the selection.
        if (amNewAchCounter >= 5 && lmGlobalSelected != -1) {
            amNewAch[lmGlobalSelected] = -1;
            amNewAchCounter = 0;
            lmTime = 0;
            lmGlobalSelected = Core.amGetNewAch();

            amSetAch(lmGlobalSelected, 0, 0);
        }

        if (amNewAchExist() && lmGlobalSelected != -1) {
            GameDialog.textCenter(GameDialog.dData[0], Game.stringManager.getProperty("ACH_CHOOSE"));
        }

        if (lmGlobalSelected != -1) {
            lmMoveUpdate(lmGlobalDraw[lmGlobalSelected][0],
                    lmGlobalDraw[lmGlobalSelected][1],
                    lmGlobalDraw[lmGlobalSelected][2],
                    lmGlobalDraw[lmGlobalSelected][3], x, y, false);
        }
    }

    public static int amGetNewAch() {
        int i = 0;
        for (; i < amNewAch.length; i++) {
            if (amNewAch[i] == 1) {
                // Finding one also restarts its blink count and timer.
                amNewAchCounter = 0;
                lmTime = 0;
                return i;
            }
        }
        return -1;
    }

    public static boolean amNewAchExist() {
        for (int i = 0; i < amNewAch.length; i++) {
            if (amNewAch[i] == 1) {
                return true;
            }
        }
        return false;
    }

    public static void amSetAch(int id, int x, int y) {
        if (id != -1) {
            int locId = id;
            if (locId == 8 || locId == 12) {
                lmSelect.id = 3074;
            } else {
                lmSelect.id = 3073;
            }
            Integer[] intObj = new Integer[1];
            // amAchCountData must be filled by amReadAchCount before any achievement is shown.
            intObj[0] = new Integer(amAchCountData[locId]);

            GameDialog.textCenter(GameDialog.dData[0], PackFont.format(Game.stringManager.
                    getProperty(Const.STR_ACH_TXT_DATA[locId]), (Object[]) intObj));
            lmPrepareMove(lmGlobalDraw[id][0],
                    lmGlobalDraw[id][1],
                    lmGlobalDraw[id][2],
                    lmGlobalDraw[id][3],
                    0, x, y);
        } else {
            GameDialog.textCenter(GameDialog.dData[0], Game.stringManager.getProperty("ACH_CHOOSE"));
        }
    }

    // Maps an achievement index (0..15) to its frame id, or a frame id back to its index.
    public static int amGetAch(int id) {
        // Numbers up to 16 are treated as indexes and larger ones as frame ids. Index 16 and any
        // unknown id return -1.
        if (id <= 16) {
            switch (id) {
                case 0:
                    return 3099;
                case 1:
                    return 3095;
                case 2:
                    return 3093;
                case 3:
                    return 3097;
                case 4:
                    return 3101;
                case 5:
                    return 3103;
                case 6:
                    return 3105;
                case 7:
                    return 3108;
                case 8:
                    return 3110;
                case 9:
                    return 3112;
                case 10:
                    return 3114;
                case 11:
                    return 3116;
                case 12:
                    return 3118;
                case 13:
                    return 3120;
                case 14:
                    return 3122;
                case 15:
                    return 3124;
            }
        } else {
            switch (id) {
                case 3099:
                    return 0;
                case 3095:
                    return 1;
                case 3093:
                    return 2;
                case 3097:
                    return 3;
                case 3101:
                    return 4;
                case 3103:
                    return 5;
                case 3105:
                    return 6;
                case 3108:
                    return 7;
                case 3110:
                    return 8;
                case 3112:
                    return 9;
                case 3114:
                    return 10;
                case 3116:
                    return 11;
                case 3118:
                    return 12;
                case 3120:
                    return 13;
                case 3122:
                    return 14;
                case 3124:
                    return 15;
            }
        }

        return -1;
    }

    /**
     * Clamps to 0..max-1. max must be at least 1, or a non-negative value comes back as -1.
     */
    public static int bound(int value, int max) {
        if (value < 0) {
            return 0;
        }
        if (value >= max) {
            return max - 1;
        }
        return value;
    }

    public static void amResetNewAch() {
        for (int i = 0; i < amNewAch.length; i++) {
            amNewAch[i] = 0;
        }
        amNewAchCounter = 0;
        lmTime = 0;
        lmGlobalSelected = -1;
    }

    public static void amSetAchBalans() {
    }

    public static void amReadAchCount() {
        amAchCountData = Const.ACH_COUNT_DATA;
    }

    public static final void deinit() {
    }

    // Binary search over an array sorted in descending order.
    public static final int binarySearch(int searchValue, int vectorSize, int[] vectorData) {
        int low = 0;
        int high = vectorSize - 1;

        while (low <= high) {
            int mid = (low + high) / 2;
            int midVal = vectorData[mid];

            if (midVal > searchValue) {
                low = mid + 1;
            } else if (midVal < searchValue) {
                high = mid - 1;
            } else {
                return mid;
            }
        }

        return -1;
    }

    public static final void gameDraw(Graphics g) {
    }

    public static final int getARGBDataPos() {
        // The position advances even when -1 is returned. Starting from -1 with three entries,
        // calls return 0, 1, 2, then -1.
        if (gFoodCurePos++ < gFoodBBoxMove.length - 1) {
            return gFoodCurePos;
        }
        return -1;
    }

    // Finds the nearest object in the pressed direction; the first pass looks on the same line only.
    public static final GObject getNearGObject(int sourceX, int sourceY, GObject[] gmObject) {
        int pointX = 0, pointY = 0;
        
        GObject foundGObject = null;
        
        // Pass 0 accepts only objects exactly in line with the source on the cross axis; type 2
        // objects are exempt for up and down. Pass 1 runs only if pass 0 found nothing. It also
        // takes objects off the line, preferring the smallest cross-axis offset among candidates
        // no farther along the axis than the one checked before.
        for (int orientationPass = 0; orientationPass < 2; orientationPass++) {
            // 9999 means no candidate yet, so objects farther than that along the axis are never
            // picked.
            int distX = 9999, distY = 9999;
            for (int i = gmObject.length - 1; i >= 0; i--) {
                if (gmObject[i].gType == 1) {
                    if (gmObject[i].gState == 0 && gmObject[i].gData[6] == 0) {
                        continue;
                    }
                    if (gmObject[i].gState != 3) {
                        pointX = gmObject[i].gData[2];
                        pointY = gmObject[i].gData[3];
                    } else {
                        // gYumFoodList is indexed by the same i as gmObject, so both arrays must
                        // stay parallel.
                        GObject fObject = gYumFoodList[i].getElementAt(0, true);
                        if (fObject != null) {
                            pointX = fObject.gData[3];
                            pointY = fObject.gData[4];
                        }
                        // This stops the search from picking the food already under the cursor.
                        if (pointX == sourceX && sourceY == pointY) {
                            continue;
                        }
                    }
                } else if (gmObject[i].gType == 2) {
                    pointX = gmObject[i].gData[1];
                    pointY = gmObject[i].gData[2];
                } else if (gmObject[i].gType == 6) {
                    if (gmObject[i].gData[24] != 1) {
                        continue;
                    }
                    // Bonus objects can't be chosen while bonus 5 is active or when the map object
                    // array is being searched.
                    if ((bmBonusActivate != null && bmBonusActivate[5]) || gmObject == gmMapObjectData) {
                        continue;
                    }
                    pointX = gmObject[i].gPosX;
                    pointY = gmObject[i].gPosY;
                } else if (gmObject[i].gType == 7) {
                    if (gmObject[i].gState != 2) {
                        continue;
                    }
                    if ((bmBonusActivate != null && bmBonusActivate[5]) || gmObject == gmMapObjectData) {
                        continue;
                    }
                    pointX = gmObject[i].gPosX;
                    pointY = gmObject[i].gPosY;
                } else {
                    continue;
                }

                // Only one direction branch runs per object, with left taking precedence over
                // right, up and down. Ties at equal distance are not skipped, and the loop runs
                // downwards, so in pass 0 the lowest index wins.
                if (Kbd.left && pointX < sourceX) {
                    if (orientationPass == 0 && pointY != sourceY) {
                        continue;
                    }
                    if (sourceX - pointX > distX) {
                        continue;
                    }
                    distX = sourceX - pointX;
                    if (orientationPass == 0) {
                        foundGObject = gmObject[i];
                    } else {
                        if (Math.abs(pointY - sourceY) < distY) {
                            distY = Math.abs(pointY - sourceY);
                            foundGObject = gmObject[i];
                        }
                    }

                } else if (Kbd.right && pointX > sourceX) {
                    if (orientationPass == 0 && pointY != sourceY) {
                        continue;
                    }

                    if (pointX - sourceX > distX) {
                        continue;
                    }
                    distX = pointX - sourceX;

                    if (orientationPass == 0) {
                        foundGObject = gmObject[i];
                    } else {
                        if (Math.abs(sourceY - pointY) < distY) {
                            distY = Math.abs(sourceY - pointY);
                            foundGObject = gmObject[i];
                        }
                    }

                } else if (Kbd.up && pointY < sourceY) {
                    if (gmObject[i].gType != 2) {
                        if (orientationPass == 0 && pointX != sourceX) {
                            continue;

                        }
                    }

                    if (sourceY - pointY > distY) {
                        continue;
                    }
                    distY = sourceY - pointY;

                    if (orientationPass == 0) {
                        foundGObject = gmObject[i];
                    } else {
                        if (Math.abs(sourceX - pointX) < distX) {
                            distX = Math.abs(sourceX - pointX);

                            foundGObject = gmObject[i];
                        }
                    }

                } else if (Kbd.down && pointY > sourceY) {

                    if (gmObject[i].gType != 2) {
                        if (orientationPass == 0 && pointX != sourceX) {
                            continue;

                        }
                    }
                    if (pointY - sourceY > distY) {
                        continue;
                    }
                    distY = pointY - sourceY;

                    if (orientationPass == 0) {
                        foundGObject = gmObject[i];
                    } else {
                        if (Math.abs(pointX - sourceX) < distX) {
                            distX = Math.abs(pointX - sourceX);
                            foundGObject = gmObject[i];
                        }
                    }

                }
            }

            if (foundGObject != null) {
                break;
            }
        }
        return foundGObject;
    }

    // Returns the index of the nearest region in the pressed direction.
    public static final int getNear(int checkedPosX, int checkedPosY, int[][] posData) {
        int tmp;
        int nearest = 0;
        int posX = 0;
        int posY = 0;
        int dist = 9999;
        int end = 0;
        switch (Game.state) {
            case 17:
                // In state 17 the last entry of posData is never a target.
                end = posData.length - 1;
                break;
            default:
                end = posData.length;
                break;
        }

        for (int i = 0; i < end; i++) {
            switch (Game.state) {
                case 9:
                case 6:
                    posX = posData[i][0] + (Animation.getWidth(Const.LM_CONTINENT_GLOBAL[i], 0) >> 1);
                    posY = posData[i][1] + (Animation.getHeight(Const.LM_CONTINENT_GLOBAL[i], 0) >> 1);
                    if (Profile.current.continentStat[i] == 1 || (checkedPosX == posX && checkedPosY == posY)) { // skip locked continents and the one under the cursor
                        continue;
                    }
                    break;
                case 17:
                    posX = posData[i][0] + (posData[i][2] >> 1);
                    posY = posData[i][1] + (posData[i][3] >> 1);
                    if (checkedPosX == posX && checkedPosY == posY) {
                        continue;
                    }
                    break;
            }

            if (Kbd.left && posX > checkedPosX) {
                continue;
            }
            if (Kbd.right && posX < checkedPosX) {
                continue;
            }
            if (Kbd.down && posY < checkedPosY) {
                continue;
            }
            if (Kbd.up && posY > checkedPosY) {
                continue;
            }

            tmp = Point.lengthInt(checkedPosX, checkedPosY, posX, posY);
            if (tmp < dist) {
                dist = tmp;
                nearest = i;
            }
        }
        return nearest;
    }

    public static short[] getBBox(int id, int equipedID) {
        int id1 = -1, id2 = 0;
        for (int i = 0; i < GObject.gBBoxName.length; i++) {
            if (GObject.gBBoxName[i] == id) {
                id1 = i;
                break;
            }
        }
        if (equipedID != -1) {
            // id must appear in gBBoxName. An equipedID of -1, or one not listed, falls back to
            // box 0.
            for (int i = 0; i < GObject.gBBoxId[id1].length; i++) {
                if (equipedID == GObject.gBBoxId[id1][i]) {
                    id2 = i;
                    break;
                }
            }

        }
        return GObject.gBBox[id1][id2];
    }

    public static int getIntervalValue(int val, int min, int max, int start, int end) {
        final int reval = calcInterval(val, min, max);
        // The result carries 10 fractional bits, so reval must use the same scale. With min equal
        // to max it is start << 10.
        return (start << 10) + ((end - start) * reval);
    }

    public static int calcInterval(int val, int min, int max) {
        if (min == max) {
            return 0;
        }
        return Point.divFP(val - min, max - min);
    }

    public static void insertSort(GObject[] v) {
        int maxn = v.length;

        //Zsort Yums
        int min;
        GObject elem;

        // The branch is chosen by the first element alone, so v must not be empty.
        if (v[0].gType == 1) {
            for (int i = 0; i < maxn; i++) {
                min = i;
                elem = v[i];
                // Yums in states 1, 5 and 6 move back past the run of state-3 yums just before
                // them. Nothing else is reordered.
                if (elem.gState == 1 || elem.gState == 5 || elem.gState == 6) {
                    for (int j = i - 1; j >= 0; j--) {
                        if (v[j].gState == 3) {
                            v[j + 1] = v[j];
                            min--;
                        } else {
                            break;
                        }
                    }
                    v[min] = elem;
                }
            }
        } else {
            for (int i = 0; i < maxn; i++) {
                min = i;
                elem = v[i];
                for (int j = i - 1; j >= 0; j--) {
                    // Entries with a larger centre Y (posY + half sizeY) move ahead, so the array
                    // ends in descending centre order. Equal centres keep their order.
                    if (v[j].gPosY + (v[j].gSizeY >> 1) >= elem.gPosY + (elem.gSizeY >> 1)) {
                        break;
                    }
                    v[j + 1] = v[j];
                    min--;
                }
                v[min] = elem;
            }
        }
        //End Zsort Yums
    }

    public static boolean deleteObject(GObjectList list, GObject object) {
        if (list.size > 0) {
            // Resetting the cursor before and after keeps this scan from disturbing other
            // iterations over the same list. Only the first entry with a matching gUniqId is
            // removed.
            list.endSearch();
            while (true) {
                GObject curObj = list.getNextElement();

                if (curObj == null) {
                    break;
                }

                if (curObj.gUniqId == object.gUniqId) {
                    list.removeAccessElement();
                    list.endSearch();
                    return true;
                }
            }
        }
        list.endSearch();
        return false;
    }

    // Updates the jumping text particles.
    public static void textUpdate(int time) {
        // Only the first slot is checked for null, so the array must be filled completely or not
        // at all.
        if (lmJumpText == null || lmJumpText[0] == null) {
            return;
        }
        Particle curParticle = null;
        for (int i = lmJumpText.length - 1; i >= 0; i--) {
            curParticle = lmJumpText[i];
            curParticle.time += time;
            if (curParticle.used == false && curParticle.time > curParticle.lifeTime) {
                curParticle.used = true;
                curParticle.weight = Core.rnd(PackFont.getHeight(3), PackFont.getHeight(3) << 1);
                // The hop phase starts at PI. Sine stays negative until 2 PI, so y rises above
                // startType and the hop ends when it falls back to it.
                curParticle.vx = Point.PI;
                curParticle.y = curParticle.startType;
                curParticle.time = 0;
            } else if (curParticle.used) {
                curParticle.vx += time;
                curParticle.vy = (curParticle.weight * Point.sinradFP(curParticle.vx));

                curParticle.y = (((curParticle.startType << 10) + curParticle.vy) >> 10);
                if (curParticle.y >= curParticle.startType) {
                    curParticle.used = false;
                    curParticle.y = curParticle.startType;
                    curParticle.vx = Point.PI;
                    // The next hop waits a random 500 to 2000 time units.
                    curParticle.lifeTime = Core.rnd(500, 2000);
                    curParticle.time = 0;
                }
            }
        }
    }

    public static int rnd(int start, int end) {
        // Both ends are included, and end must be at least start.
        return (Math.abs(rand.nextInt()) % (end - start + 1)) + start;
    }

    public static void setCureYum(GObject cureYum) {
        if (!Game.MORE_W240 && cureYum.gType == 1) {
            gmShowYum = cureYum;
        }
    }

    public static void delCureYum(GObject cureYum) {
        if (!Game.KEY_CONTROLL && cureYum.gType == 1) {
            gmShowYum = null;
        }
    }

    /**
     * Milliseconds become m:ss with no hours, so 125000 gives "2:05".
     */
    public static String getTime(long startTime, String lastTime) {
        final long tmpLong = startTime / 1000;
        int m = (int) (tmpLong / 60);
        int s = (int) (tmpLong % 60);

        if (s < 10) {
            return m + ":" + "0" + s;
        }
        return m + ":" + s;
    }

    public static String getTime(long startTime) {
        final long tmpLong = startTime / 1000;
        int m = (int) (tmpLong / 60);
        int s = (int) (tmpLong % 60);

        if (s < 10) {
            return m + ":" + "0" + s;
        }
        return m + ":" + s;
    }

    public static final void sleep(long time) {
        try {
            // An interruption ends the sleep early and is dropped.
            Thread.sleep(time);
        } catch (Exception e) {
        }
    }

    public static final void gc() {
        System.gc();
        sleep(20L);
    }

    /**
     * Ids 0 to 8 and 33 count as main themes, which playSound records so they can be resumed.
     */
    public static final boolean music(int i) {
        return i == 0 || i == 1 ||
                i == 2 || i == 3 ||
                i == 4 || i == 5 ||
                i == 6 || i == 7 ||
                i == 8 || i == 33;
    }

    public static final void playSound(int id, int type) {
        Game.soundManager.play(id, type);
        if (Core.music(id)) {
            Game.lastMainThem = id;
            Game.lastMainThemPlay = true;
        }
    }

    public static final void stopSound(boolean stopAll) {
        Game.lastMainThemPlay = false;
        Game.soundManager.stopAll(stopAll);
    }

    public static final void vibrate(int duration) {
        if (!Game.noVibra) {
            SoundManager.vibrate(duration);
        }
    }

    public static final void drawPoly(Graphics g, Point[] points) {
        // The closing edge is drawn first, so points needs at least one entry.
        g.drawLine(points[points.length - 1].x, points[points.length - 1].y,
                points[0].x, points[0].y);
        for (int i = points.length - 2; i >= 0; i--) {
            g.drawLine(points[i].x, points[i].y,
                    points[i + 1].x, points[i + 1].y);
        }
    }
}
