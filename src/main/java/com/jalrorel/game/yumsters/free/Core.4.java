package com.jalrorel.game.yumsters.free;

public class Core implements Const {

    public static PopupText[] gmPopupText;

    public static Profile.XoredInt smLevelScore = new Profile.XoredInt(0);
    public static Profile.XoredInt smTime = new Profile.XoredInt(0);
    //score control
    public static Profile.XoredInt smScorePerYum = new Profile.XoredInt(0);
    public static Profile.XoredInt smEatYumCount = new Profile.XoredInt(0);
    public static Profile.XoredInt smScorePerTick = new Profile.XoredInt(0);
    public static Profile.XoredInt smPreScore = new Profile.XoredInt(0);
    public static String smNewRecord;
    public static boolean smNewSurvivalRecord;

    public static Effect tmAllAddEffect;

    public static boolean smEatAll;
    public static int gvLevelBestTime;
    public static int gvFoodPlaceCount;
    public static int gvBusyFoodPlace;
    public static int gvSurvivalBornTime;
    public static int gvNewBornTime;
    public static int gvFreezeTime;
    public static Profile.XoredInt smCoinCount = new Profile.XoredInt(0);
    public static int gvSurvivalFreezeTime;
    public static int gvSurvivalFreezeInc;
    public static int gvSurvivalBornBreak;
    public static int gvSurvivalFreezeBreak;
    public static int gvSurvivalBornInc;
    public static int gvSurvivalFreezeMin;
    public static int gvSurvivalBornMin;

    public static Point gvEatAllPos;



    public static boolean gvCommanderEat;
    public static long gvLevelTime;
    public static Effect[] emEffect;
    public static boolean[] bmBonusActivate;
    //level map data
    public static int gmCellSize;
    public static int gmWaveEffect;
    public static int lmI, lmJ;
    public static int lmPressCount;
    public static int lmTime;
    public static int lmCureContinent;
    public static GObject gCureYum;
    public static GObject gmShowYum;
    public static long lmCheatTime;
    public static boolean lmEndLevel;
    public static GObject[] gmMapObjectData;
    public static GObjectList[] gYumFoodList;
    public static GObject[][] fmFoodMap;
    public static GObject[] gmYumsterData;

    //cursor
    public static GObject cursor;
    public static boolean CURSOR_ON;
    public static int CURSOR_VISIBLE_TIME;



    //------level misc stuff------

    public static boolean bbBug;
    public static int bbBugBoxX;
    public static int bbBugBoxY;
    public static int bbBugBoxW;
    public static int bbBugBoxH;
    public static boolean bbBugUnderGui;
    public static boolean bbNeedRedraw;
    public static int bbBugSide;

    public static boolean gmSurvivalMode = false;




    //----score---------------

    public static final void smUpdateScore(int frameLength) {
        smTime.add(frameLength);
        smEatYumCount.set(0);
        // Ends the wave effect once any yum of type 8448*4 is no longer in state 3, which is the
        // state counted as eating below.
        if (Core.gmWaveEffect != -1 && Core.emEffect[Core.gmWaveEffect].eStartEffect) {
            for (int i = gmYumsterData.length - 1; i >= 0; i--) {
                if (Core.gmYumsterData[i].gData[0] == 8448 * 4 && Core.gmYumsterData[i].gState != 3) {
                    Core.emStopEffect(Core.gmWaveEffect);
                    break;
                }
            }
        }
        for (int i = gmYumsterData.length - 1; i >= 0; i--) {
            if (gmYumsterData[i].gState == 3) {
                smEatYumCount.add(1);
            }
        }
        // The flower effects switch only on the change into or out of eat-all, not on every frame.
        if (smEatYumCount.get() == gmYumsterData.length) {
            if (!smEatAll) {
                smEatAll = true;
                for (int i = gmYumsterData.length - 1; i >= 0; i--) {
                    gmYumsterData[i].g_yum_flower_effect(true);
                }
                if (!Game.MINIMUM_GRAPHIC) {
                    Core.setText(2, Game.stringManager.getProperty("EAT_ALL"), gvEatAllPos.x, gvEatAllPos.y, true, 17);
                }
                Core.playSound(16, 0);
                amCheck(1, 7);
            }
        } else {
            if (smEatAll) {
                for (int i = gmYumsterData.length - 1; i >= 0; i--) {
                    gmYumsterData[i].g_yum_flower_effect(false);
                }
            }
            smEatAll = false;
        }
        // With 0 or 1 yum eating nothing is scored, and the popup timer restarts. For counts above
        // 10 the last rate set is kept.
        if (smEatYumCount.get() > 1) {
            switch (smEatYumCount.get()) {
                case 2:
                    smScorePerYum.set(10);
                    break;
                case 3:
                    smScorePerYum.set(30);
                    break;
                case 4:
                    smScorePerYum.set(50);
                    break;
                case 5:
                    smScorePerYum.set(100);
                    break;
                case 6:
                    smScorePerYum.set(200);
                    break;
                case 7:
                    smScorePerYum.set(700);
                    break;
                case 8:
                    smScorePerYum.set(1250);
                    break;
                case 9:
                    smScorePerYum.set(2000);
                    break;
                case 10:
                    smScorePerYum.set(3000);
                    break;

                default:
                    break;
            }
            // Score is kept in fixed point with 10 fraction bits. The multiply binds before the
            // shift, so for 3 eating yums at 30 each: (90 << 10) / 1000 = 92, times a 40 ms frame
            // = 3680, which is 3 whole points plus 608 carried in smPreScore.
            smScorePerTick.set((smScorePerYum.get() * smEatYumCount.get() << 10) / 1000 * frameLength);
            //scoreText
            if (smTime.get() > 1000) {
                if (!Game.MINIMUM_GRAPHIC) {
                    for (int i = gmYumsterData.length - 1; i >= 0; i--) {
                        if (gmYumsterData[i].gState == 3) {

                            Core.setText(2, "+" + smScorePerYum, gmYumsterData[i].gData[57], gmYumsterData[i].gData[58] - (gmCellSize >> 1), true, 20);
                        }
                    }
                }
                smTime.set(0);
            }
        } else {
            smScorePerTick.set(0);
            smTime.set(0);
        }
        if (smScorePerTick.get() > 0) {
            smPreScore.add(smScorePerTick.get());
        } else {
            // The carried fraction is dropped as soon as fewer than two yums are eating.
            smPreScore.set(0);
        }
        if (smPreScore.get() >= 1 << 10) {
            if (!smEatAll) {
                smLevelScore.add(smPreScore.get() >> 10);
            } else {//if all - add bonus score
                // The eat-all bonus adds half again. From 3680 that gives (3680 >> 10) + (3680 >>
                // 11) = 3 + 1 = 4 points.
                smLevelScore.add((smPreScore.get() >> 10) + (smPreScore.get() >> (10 + 1)));
            }
            // Only the fraction below 1024 is kept, so partial points carry over into the next
            // frame.
            smPreScore.set(smPreScore.get() % (1 << 10));

        }
    }

    public static final Profile.XoredInt smCalcCoinCount() {
        // Works on a copy, so smCoinCount itself is not changed. Adds one coin per unused food
        // place, one per 1000 score, and one per full second under the best time: best 60000, time
        // 45000 gives 15.
        Profile.XoredInt result = new Profile.XoredInt(smCoinCount.get());

        result.add(gvFoodPlaceCount - gvBusyFoodPlace);
        result.add((int) smLevelScore.get() / 1000);
        if (gvLevelTime < (gvLevelBestTime)) {
            result.add((int) (gvLevelBestTime - gvLevelTime) / 1000);
        }
        return result;

    }

    public static final void yumEndEat(GObject yum) {
        int eatFood = gYumFoodList[yum.gData[7]].size;
        // Base score grows with the square of the food eaten. Three foods with gData[74] of 2 give
        // 50*9*2 = 900, which becomes 3600 with bonus 0 and 5400 if all yums are eating.
        int eatScore = (int) (eatFood * 50 * eatFood * yum.gData[74]);
        int coin = 0;
        if (bmBonusActivate != null && bmBonusActivate[0]) {
            eatScore = eatScore << 2;
        }
        if (smEatAll) {
            eatScore += (eatScore >> 1);
            smLevelScore.add(eatScore);
        } else {
            smLevelScore.add(eatScore);
        }
        // The coin total grows by eatFood, while the popup always shows "+1".
        if (yum.gData[74] > 5) {
            coin = 1;
            smCoinCount.add(1 * eatFood);
        }
        if (coin == 0) {
            Core.setText(2, "+" + eatScore, (yum.gData[57] + (gmCellSize >> 1)), (yum.gData[58] - (gmCellSize >> 1)), true, 20);

        } else {
            Core.setText(2, "+" + eatScore + " +" + coin, (yum.gData[57] + (gmCellSize >> 1)), (yum.gData[58] - (gmCellSize >> 1)), true, 20);

        }

        Point pos = yum.g_yum_get_center();
        if (pos != null) {
            // Fewer than 4 foods shows no combo text.
            if (eatFood >= 4 && eatFood <= 5) {
                Core.setText(2, Game.stringManager.getProperty("NICE_COMBO"), pos.x, pos.y, true, 17);
                playSound(17, 0);
            } else if (eatFood >= 6 && eatFood <= 8) {
                Core.setText(2, Game.stringManager.getProperty("SUPER_COMBO"), pos.x, pos.y, true, 17);
                playSound(17, 0);
            } else if (eatFood >= 9) {
                Core.setText(2, Game.stringManager.getProperty("MEGA_COMBO"), pos.x, pos.y, true, 17);
                playSound(17, 0);
            }


        }


        // Restores the normal animation delay that yumStartEat set to 0 for all eating yums.
        if (gvCommanderEat && yum.gData[0] == 8448 * 4) {
            gvCommanderEat = false;
            for (int i = gmYumsterData.length - 1; i >= 0; i--) {
                if (gmYumsterData[i].gState == 3) {
                    gmYumsterData[i].gAnim.customDelay = 1;
                    gmYumsterData[i].gAddAnim.customDelay = 1;
                }
            }

        }
        if (yum.gData[0] == 7936 * 4 && yum.gData[84] == 1) {
            amCheck(eatFood, 12);
        }

        if (yum.gData[84] == 1 && (yum.gData[0] == 9984 * 4 || yum.gData[0] == 8704 * 4)) {

            int destroy = 0;
            switch (yum.gData[0]) {
                case 8704 * 4:
                    // remove every matching food from the map
                    for (int i = fmFoodMap.length - 1; i >= 0; i--) {
                        for (int j = fmFoodMap[i].length - 1; j >= 0; j--) {
                            if (fmFoodMap[i][j] != null && !fmFoodMap[i][j].g_food_place_empty()) {
                                // Removes every food of the yum's food type, gData[1], across the
                                // whole map. Each one is worth 50, or 100 with bonus 0, plus half
                                // again during eat-all.
                                if (fmFoodMap[i][j].gData[2] == 0 && fmFoodMap[i][j].gData[0] == yum.gData[1]) {
                                    if (fmFoodMap[i][j].gData[54] != 1 && fmFoodMap[i][j].gState != 7 && fmFoodMap[i][j].gData[48] != 0 && fmFoodMap[i][j].gData[55] != 1) {
                                        fmFoodMap[i][j].g_food_place_flush_remove(yum.gData[57], yum.gData[58]);
                                        int localScore = (bmBonusActivate != null && bmBonusActivate[0]) ? (50 << 1) : 50;
                                        if (smEatAll) {
                                            localScore += (localScore >> 1);
                                        }
                                        destroy += localScore;

                                    }
                                }

                            }
                        }
                    }

                    if (destroy > 0) {
                        playSound(32, 0);
                    }
                    break;
                case 9984 * 4:
                    // destroy the food in the 3x3 area around the eaten food place
                    int nearNice = eatScore;
                    gYumFoodList[yum.gData[7]].endSearch();
                    GObject iter = gYumFoodList[yum.gData[7]].getNextElement();
                    if (iter != null) {
                        boolean goInner = false;
                        int i, j = 0;
                        for (i = fmFoodMap.length - 1; i >= 0; i--) {
                            for (j = fmFoodMap[i].length - 1; j >= 0; j--) {
                                // The search runs from the bottom-right corner. When it breaks, i
                                // and j hold the found cell.
                                if (fmFoodMap[i][j] != null && fmFoodMap[i][j].gUniqId == iter.gUniqId) {
                                    goInner = true;
                                    break;
                                }
                            }
                            if (goInner) {
                                break;
                            }
                        }
                        // Steps up and left from the found cell to the corner of a 3x3 block. A
                        // cell at (4,5) covers rows 3..5 and columns 4..6. The edge indices go
                        // through bound() with the grid size.
                        i--;
                        j--;
                        // nearNice switches from eatScore to the area score here. When the list
                        // gives no element, it keeps eatScore, and that amount is then awarded
                        // again below as destroy.
                        nearNice = 0;
                        for (int ii = i; ii < (i + 3); ii++) {
                            int row = bound(ii, fmFoodMap.length);

                            for (int jj = j; jj < (j + 3); jj++) {

                                int col = bound(jj, fmFoodMap[row].length);


                                // Skips the eaten cell itself, empty places, places in state 7 or
                                // already in state 8, and places with gData[31] set. A second
                                // blast in the same area therefore cannot count a cell twice.
                                if ((fmFoodMap[row][col] != null) && (fmFoodMap[row][col].gUniqId != iter.gUniqId) && !(fmFoodMap[row][col].g_food_place_empty() || fmFoodMap[row][col].gState == 7 || fmFoodMap[row][col].gState == 8 || fmFoodMap[row][col].gData[31] == 1)) {

                                    // Here destroy counts cells, for the two amCheck calls. After
                                    // them it is overwritten with the score total.
                                    destroy++;
                                    fmFoodMap[row][col].g_food_place_set_anim(2);
                                    fmFoodMap[row][col].g_food_place_set_state(8);
                                    if (!Game.MINIMUM_GRAPHIC) {
                                        Core.emSetEffect(fmFoodMap[row][col].gEffect, 7, fmFoodMap[row][col].gData[16], fmFoodMap[row][col].gData[17], 0);
                                    }
                                    fmFoodMap[row][col].gEffect.startEffect();
                                    int localScore = (bmBonusActivate != null && bmBonusActivate[0]) ? 100 : 50;
                                    if (smEatAll) {
                                        localScore += (localScore >> 1);
                                    }
                                    nearNice += localScore;


                                }
                            }
                        }

                    }

                    if (nearNice > 0) {
                        playSound(31, 0);
                    }

                    amCheck(destroy, 8);
                    amCheck(destroy, 11);
                    destroy = nearNice;
                    break;
            }
            if (destroy != 0) {

                // The bonus doubles this total again, even though the per-food scores above
                // already used the bonus values. One bonus food in the map-wide case gives 100,
                // then 200.
                int localScore = (bmBonusActivate != null && bmBonusActivate[0]) ? (destroy << 1) : destroy;
                smLevelScore.add(localScore);
                Core.setText(2, "+" + localScore, yum.gData[57], yum.gData[58] - (gmCellSize), true, 20);
            }

        }
        Core.playSound(27, 0);
    }

    /**
     * A commander-type yum, 8448*4 with gData[84] at 1, speeds up every yum already eating and
     * starts a 3.5 s wave at its first food place.
     */
    public static final void yumStartEat(GObject yum) {
        if ((yum.gData[0] == 8448 * 4) && (yum.gData[84] == 1)) {
            gvCommanderEat = true;
            for (int i = gmYumsterData.length - 1; i >= 0; i--) {
                if (gmYumsterData[i].gState == 3) {
                    gmYumsterData[i].gAnim.customDelay = 0;
                    gmYumsterData[i].gAddAnim.customDelay = 0;
                }
            }
            if (!Game.MINIMUM_GRAPHIC) {

                GObject eatFoodPlace = gYumFoodList[yum.gData[7]].getElementAt(0, true);
                emEffect[gmWaveEffect].setEffect(eatFoodPlace.gPosX + (eatFoodPlace.gSizeX >> 1), eatFoodPlace.gPosY + (eatFoodPlace.gSizeY >> 1), 0, 3, null);
                emEffect[gmWaveEffect].setLifeTime(3500);
                emStartEffect(gmWaveEffect);
            }
        }
        Core.playSound(26, 0);
    }

    //---

    public static final int setText(int preset, String text, int x, int y, boolean velocity, int anchor) {
        PopupText poper = null;
        int resultId = -1;
        // Takes the highest free slot. It returns -1 and shows nothing when every slot is shown or
        // reserved.
        for (int i = gmPopupText.length - 1; i >= 0; i--) {
            if (!gmPopupText[i].ptShow && !gmPopupText[i].ptReserv) {
                poper = gmPopupText[i];
                resultId = i;
                break;
            }
        }
        if (poper != null) {
            poper.preparePopupText(text, preset, x, y);
            if (velocity) {
                poper.prepareParticle(15 + 10, 1500);
                poper.ptAlpha = true;
                poper.ptAlphaData = Const.FONT_ALPHA.length;
                poper.ptLifeTime = 1500;
            }
            poper.ptShow = true;
            poper.ptAnchor = anchor;
        }

        return resultId;
    }



    //----board game loop

    public static final void gameProcess() {

        if (!lmEndLevel) {


            // Each call advances a fixed 40 ms step, whatever the real time elapsed.
            gvLevelTime += 40;
            Core.fmProcess(40);
            Core.bmProcess(40);
            Core.cursor.process();
            for (int i = gmYumsterData.length - 1; i >= 0; i--) {
                gmYumsterData[i].process();
            }
            for (int i = gmMapObjectData.length - 1; i >= 0; i--) {
                gmMapObjectData[i].process();
            }
            if (bbBug) {//check bug
                for (int i = gmMapObjectData.length - 1; i >= 0; i--) {
                    if (gmMapObjectData[i].gType == 6) {
                        // Flags the first bug of type 6 that pokes outside the box. Side 0 means
                        // it sits above the box top, 1 otherwise. When it returns inside, a redraw
                        // is requested.
                        if (gmMapObjectData[i].gData[24] == 1 && (gmMapObjectData[i].gPosX < bbBugBoxX || ((gmMapObjectData[i].gPosX + gmMapObjectData[i].gData[21]) > bbBugBoxX + bbBugBoxW) || gmMapObjectData[i].gPosY < bbBugBoxY || ((gmMapObjectData[i].gPosY + gmMapObjectData[i].gData[22]) > bbBugBoxY + bbBugBoxH))) {
                            bbBugUnderGui = true;
                            bbBugSide = (gmMapObjectData[i].gPosY < bbBugBoxY) ? 0 : 1;
                            break;
                        } else {
                            if (bbBugUnderGui) {
                                bbNeedRedraw = true;
                            }
                            bbBugUnderGui = false;

                        }
                    }
                }
            }
            emProcess();
            // Runs after the yumsters are processed, so the eating count matches this frame's
            // states.
            smUpdateScore(40);




            if (!gmSurvivalMode) {
                Core.hmProcess();

                tmProcess(40);
            }
            // Once the cure yum leaves state 2 and the cursor is idle, the cursor is set to state
            // 1 and the cure target is released.
            if (gCureYum != null && gCureYum.gState != 2) {
                if (cursor.gState == 0) {
                    cursor.gState = 1;
                    gCureYum = null;
                }
            }
            if (gmSurvivalMode) {
                // Survival timers advance 20 per 40 ms frame, which is half speed.
                gvSurvivalBornTime += 20;
                gvSurvivalFreezeTime += 20;
                if (gvSurvivalBornTime > gvSurvivalBornBreak) {//speed up yum birth
                    gvSurvivalBornTime -= gvSurvivalBornBreak;
                    // Each interval shortens the birth time by Inc/1024 of itself. 3000 with Inc
                    // 102 loses 298 and becomes 2702, never going below the minimum. It takes at
                    // most one step per frame.
                    gvNewBornTime -= (gvNewBornTime * gvSurvivalBornInc) >> 10;
                    if (gvNewBornTime < gvSurvivalBornMin) {
                        gvNewBornTime = gvSurvivalBornMin;
                    }

                }
                if (gvSurvivalFreezeTime > gvSurvivalFreezeBreak) {//shorten yum freeze
                    gvSurvivalFreezeTime -= gvSurvivalFreezeBreak;
                    gvFreezeTime -= (gvFreezeTime * gvSurvivalFreezeInc) >> 10;
                    if (gvFreezeTime < gvSurvivalFreezeMin) {
                        gvFreezeTime = gvSurvivalFreezeMin;
                    }
                }

                // The record flag is set only once per level.
                if (!smNewSurvivalRecord && (smLevelScore.get() > Profile.current.survivalLevelStat[lmCureContinent][2].get())) {
                    smNewSurvivalRecord = true;
                    smNewRecord = Game.stringManager.getProperty("NEW_RECORD");
                }
            }





            insertSort(gmMapObjectData);
            if (Game.KEY_CONTROLL && (Kbd.left || Kbd.right || Kbd.up || Kbd.down || Kbd.fire)) {
                CURSOR_ON = true;
                CURSOR_VISIBLE_TIME = 200;
            }
            if (Game.CHEAT_ENABLED) {
                if (Kbd.star) {
                    lmEnd(0, false);
                }
                lmCheatTime += 40;
                // Three taps in the top-right 30 px corner, each within 500 ms of the last, end
                // the level. The count resets after 500 ms without a tap.
                if (Kbd.stilPressed && Kbd.stilPos.x > ScreenCanvas.width - 30 && Kbd.stilPos.y < 30 && lmCheatTime < 500) {
                    if ((++lmPressCount) >= 3) {
                        lmEnd(0, false);
                    }
                    lmCheatTime = 0;
                }
                if (lmCheatTime > 500) {
                    lmPressCount = 0;
                    lmCheatTime = 0;
                }
            }

            if ((gmShowYum != null) && (cursor.gState != 2) && gmShowYum.gData[45] == 0 && (gCureYum == null)) {
                gmShowYum = null;
            }




        } else {

            lmTime += 40;
            if (!gmSurvivalMode) {
                // Every 80 ms, that is two frames, lmI/lmJ move on to the next empty or gData[31]
                // place. The scan keeps its position across frames, and lmJ++ resumes it after the
                // found cell.
                if (lmTime >= 80) {
                    lmTime = 0;
                    boolean break2 = false;
                    for (; lmI < fmFoodMap.length; lmI++) {
                        for (; lmJ < fmFoodMap[lmI].length; lmJ++) {
                            if ((fmFoodMap[lmI][lmJ] != null) && ((fmFoodMap[lmI][lmJ].g_food_place_empty()) || (fmFoodMap[lmI][lmJ].gData[31] == 1))) {
                                // With minimum graphics the scan still steps at the same pace; it
                                // just shows nothing.
                                if (!Game.MINIMUM_GRAPHIC) {
                                    fmFoodMap[lmI][lmJ].g_food_place_set_state(6);
                                }

                                lmJ++;
                                break2 = true;
                                break;
                            }
                        }
                        if (break2) {
                            break;
                        }
                        lmJ = 0;
                    }
                }
                // The result dialog opens only after the whole map has been walked.
                if (lmI == fmFoodMap.length) {
                    GameDialog.initDialog(4);
                    Game.state = 7;
                }
            } else {
                if (lmTime > 1500) {
                    GameDialog.initDialog(5);
                    Game.state = 7;
                }
            }
            for (int i = gmYumsterData.length - 1; i >= 0; i--) {
                gmYumsterData[i].process();
            }
            if (!Game.MINIMUM_GRAPHIC) {
                for (int i = gmMapObjectData.length - 1; i >= 0; i--) {
                    if (gmMapObjectData[i].gType == 3) {
                        gmMapObjectData[i].process();
                    }
                }
            }
            emProcess();




            textUpdate(160);
        }
        for (int i = gmPopupText.length - 1; i >= 0; i--) {
            gmPopupText[i].updatePopupText(40);
        }
        if (Kbd.menu || Kbd.back) {
            Game.state = 10;
            GameDialog.initDialog(1);
        }
        if (tmAllAddEffect != null) {
            tmAllAddEffect.updateEffect();
        }


    }
}
