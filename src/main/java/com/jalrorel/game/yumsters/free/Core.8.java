package com.jalrorel.game.yumsters.free;

public class Core implements Const {

    public static int lmCurePressed;
    public static int lmPreX, lmPreY, lmX, lmY, lmStartX, lmStartY, lmZX, lmZY, lmStartZX, lmStartZY;
    public static int lmGlobalSelected, lmZoomedSelected;
    public static int lmGlobalDraw[][];
    public static int lmGlobalW, lmGlobalH;
    public static Point lmGlobalBound[][];
    public static int lmContW, lmContH;
    public static int lmPathW, lmPathH;
    public static int lmPathBoxW, lmPathBoxH;
    public static int lmBigPathW, lmBigPathH;
    public static int lmPath[][];
    public static int lmStartScan;
    public static Animation lmSelect;
    public static boolean lmInit;
    public static boolean lmMove;
    public static int lmState;
    public static Effect lmWaterHighlight;
    public static int lmI, lmJ;
    public static int lmTime;
    public static boolean lmEndLevel;

    public static long gvLevelTime;
    public static int gvFoodPlaceCount;
    public static int gvBusyFoodPlace;

    public static Profile.XoredInt smLevelScore = new Profile.XoredInt(0);
    public static Profile.XoredInt smTime = new Profile.XoredInt(0);
    public static Profile.XoredInt smCoinCount = new Profile.XoredInt(0);
    /**
     * bounds of the objects' rectangle
     */
    public static Point maxObjPos;
    public static Point minObjPos;

    /**
     * process the global map
     */
    public static final void lmProcessGlobalMap() {
        if (!lmInit) {
            return;
        }
        if (lmState != 0) {
            if (lmState == 1) {
                // levels of the zoomed continent
                if (GameDialog.dType == 6 && (Kbd.stilPressed || Kbd.right || Kbd.left || Kbd.fire)) {
                    int zoom;
                    selectLevel:
                    {
                        if (Kbd.stilPressed) {
                            // Each x,y pair i is level lmStartScan + i/2; for example, i = 4 is
                            // level lmStartScan + 2. Hit boxes are lmPathBoxW x lmPathBoxH centred
                            // in lmPathW x lmPathH cells, with exclusive edges.
                            for (int i = lmPath[lmGlobalSelected].length - 2; i >= 0; i -= 2) {
                                zoom = i >> 1;
                                if (Profile.current.levelStat[lmStartScan + zoom][0].get() != 1
                                        && Kbd.stilPos.x > lmPath[lmGlobalSelected][i] + ((lmPathW - lmPathBoxW) >> 1)
                                        && Kbd.stilPos.x < lmPath[lmGlobalSelected][i] + ((lmPathW - lmPathBoxW) >> 1) + lmPathBoxW
                                        && Kbd.stilPos.y > lmPath[lmGlobalSelected][i + 1] + ((lmPathH - lmPathBoxH) >> 1)
                                        && Kbd.stilPos.y < lmPath[lmGlobalSelected][i + 1] + ((lmPathH - lmPathBoxH) >> 1) + lmPathBoxH) {
                                    vibrate(100);
                                    // Leaving the labelled block skips zoom = -1, so the tapped
                                    // level index is kept.
                                    break selectLevel;
                                }
                                if (Profile.current.levelRoliki[lmStartScan + zoom] == 1
                                        && Kbd.stilPos.x > lmPath[lmGlobalSelected][i] + ((lmPathW - lmPathBoxW) >> 1)
                                        && Kbd.stilPos.x < lmPath[lmGlobalSelected][i] + ((lmPathW - lmPathBoxW) >> 1) + lmPathBoxW
                                        && Kbd.stilPos.y > lmPath[lmGlobalSelected][i + 1] + ((lmPathH - lmPathBoxH) >> 1)
                                        && Kbd.stilPos.y < lmPath[lmGlobalSelected][i + 1] + ((lmPathH - lmPathBoxH) >> 1) + lmPathBoxH) {
                                    GameDialog.initQuestionDialog(Game.stringManager.getProperty("LEVEL_LOCK"), -100);
                                    vibrate(100);
                                    // This break leaves only the loop, so zoom becomes -1 and
                                    // nothing is selected after the lock dialog.
                                    break;
                                }
                            }
                        }
                        zoom = -1;
                    }

                    // Fire always picks the current level, overriding any tap result.
                    if (Kbd.fire) {
                        zoom = lmZoomedSelected;
                    }

                    if (zoom != -1) {
                        // Choosing the already selected level activates dialog element 12; any
                        // other choice only refreshes the info panel.
                        if (lmZoomedSelected != -1 && zoom == lmZoomedSelected) {
                            GameDialog.dActivateElement = 12;
                            GameDialog.dTargetElement = 12;
                            GameDialog.prepareMove(GameDialog.dMoveType, false);
                        } else {
                            lmZoomedSelected = zoom;
                            // A level stat of 0 shows the stats table; any other value shows
                            // "continent, level N" with N counted from 1.
                            if (Profile.current.levelStat[lmStartScan + lmZoomedSelected][0].get() == 0) {
                                GameDialog.dElementsStr[GameDialog.dData[3]] = "" + Profile.current.levelStat[lmStartScan + lmZoomedSelected][4];
                                GameDialog.dElementsStr[GameDialog.dData[1]] = "" + Profile.current.levelStat[lmStartScan + lmZoomedSelected][2];
                                GameDialog.dElementsStr[GameDialog.dData[0]] = "" + Profile.current.levelStat[lmStartScan + lmZoomedSelected][3];
                                GameDialog.dElementsStr[GameDialog.dData[2]] = getTime(Profile.current.levelStat[lmStartScan + lmZoomedSelected][1].get());
                                GameDialog.dTblHide[0] = false;
                                GameDialog.dTblHide[2] = true;
                            } else {
                                GameDialog.dElementsStr[GameDialog.dData[4]] = Game.stringManager.getProperty(CONTINENT[lmGlobalSelected]) + ", " + Game.stringManager.getProperty("LEVEL_INFO") + " " + (lmZoomedSelected + 1);
                                GameDialog.dTblHide[0] = true;
                                GameDialog.dTblHide[2] = false;
                            }
                        }
                    }

                } else if (Kbd.stilDrag) {
                    // lmPreX/lmPreY of 0 mean "no previous stylus point"; they are cleared on
                    // release, so the first drag event only records a position. A touch exactly on
                    // x 0 or y 0 also skips the move.
                    if (lmPreX != 0 && lmPreY != 0) {
                        int deltaX = lmPreX - Kbd.stilPos.x;
                        int deltaY = lmPreY - Kbd.stilPos.y;

                        // horizontal drag coordinates
                        if (lmStartZX + lmContW > ScreenCanvas.width) {
                            // lmPath holds x,y pairs: x at even indices, y at odd ones. The old
                            // lmZX is removed, the offset clamped to width - lmContW..0, then
                            // re-added.
                            for (int i = lmPath[lmGlobalSelected].length - 2; i >= 0; i -= 2) {
                                lmPath[lmGlobalSelected][i] += -lmZX;
                            }
                            lmZX -= deltaX;
                            if (lmZX + lmContW <= ScreenCanvas.width) {
                                lmZX = ScreenCanvas.width - lmContW;
                            } else {
                                if (lmZX > 0) {
                                    lmZX = 0;
                                }
                            }
                            for (int i = lmPath[lmGlobalSelected].length - 2; i >= 0; i -= 2) {
                                lmPath[lmGlobalSelected][i] += lmZX;
                            }
                        }

                        // vertical drag coordinates
                        if (lmStartZY + lmContH > ScreenCanvas.height) {
                            for (int i = lmPath[lmGlobalSelected].length - 1; i >= 0; i -= 2) {
                                lmPath[lmGlobalSelected][i] += -lmZY;
                            }
                            lmZY -= deltaY;
                            if (lmZY + lmContH <= ScreenCanvas.height) {
                                lmZY = ScreenCanvas.height - lmContH;
                            } else if (lmZY > lmStartZY) {
                                lmZY = lmStartZY;
                            }
                            for (int i = lmPath[lmGlobalSelected].length - 1; i >= 0; i -= 2) {
                                lmPath[lmGlobalSelected][i] += lmZY;
                            }
                        }
                    }

                    lmPreX = Kbd.stilPos.x;
                    lmPreY = Kbd.stilPos.y;

                } else if (Kbd.stilReleased) {
                    lmPreX = 0;
                    lmPreY = 0;

                } else if (GameDialog.dOk) {
                    GameDialog.dOk = false;
                    // The map arrays are released before the state change, and the return skips
                    // the rest of this frame.
                    lmClearGlobalMap();
                    Game.loadPath = "/maps/maps";
                    Game.setState(5);
                    hmCallPreGameHint();
                    return;
                }
            }
        } else if (GameDialog.dType == 6) {
            // process global map
            int topOffset;
            int bottomOffset;
            // Without an initialised dialog of type 6, no top or bottom bar is reserved.
            if (GameDialog.dInit && GameDialog.dType == 6) {
                topOffset = GameDialog.dTblData[0][3];
                bottomOffset = GameDialog.dTblData[1][3];
            } else {
                topOffset = 0;
                bottomOffset = 0;
            }
            // Input is ignored while lmSelect plays 0x3801 and while the dialog is in state 2.
            if (lmSelect.id != 0x3801 && GameDialog.dState != 2 && GameDialog.dType == 6
                    && ((Kbd.stilPressed && GameDialog.dTargetElement == -1) || Kbd.left || Kbd.right
                    || (Kbd.stilReleased && GameDialog.dTargetElement == -1) || Kbd.fire || Kbd.up || Kbd.down)) {
                int buttonId;
                selectContinent:
                {
                    if (Kbd.stilPressed || Kbd.stilReleased) {
                        int dialogId = GameDialog.getId();
                        // Dialogs 13 and 7 take stylus input, and the map does not process this
                        // frame.
                        if (dialogId == 13 || dialogId == 7) {
                            return;
                        }
                        for (buttonId = lmGlobalBound.length - 1; buttonId >= 0; buttonId--) {
                            if (Game.state == 6) {
                                if (Profile.current.continentStat[buttonId] != 1
                                        && Point.pointInPoly(Kbd.stilPos, lmGlobalBound[buttonId])) {
                                    // In state 6 a continent is chosen only when the stylus is
                                    // released over the one it was pressed on; a press only
                                    // records lmCurePressed.
                                    if (Kbd.stilReleased && lmCurePressed == buttonId) {
                                        vibrate(100);
                                        break selectContinent;
                                    }
                                    if (Kbd.stilPressed) {
                                        lmCurePressed = buttonId;
                                    }
                                    // The continent was hit but not confirmed, so the scan stops
                                    // and the block ends with buttonId = -1.
                                    break;
                                }
                            } else if (Point.pointInPoly(Kbd.stilPos, lmGlobalBound[buttonId])) {
                                if (Profile.current.survivalLevelStat[buttonId][0].get() != 1) {
                                    // Same press/release rule as state 6; any other event clears
                                    // buttonId but still exits with a vibration.
                                    if (!Kbd.stilReleased || lmCurePressed != buttonId) {
                                        if (Kbd.stilPressed) {
                                            lmCurePressed = buttonId;
                                        }
                                        buttonId = -1;
                                    }
                                    vibrate(100);
                                    break selectContinent;
                                }
                                // A locked survival continent shows a dialog, and scanning
                                // continues with lower indices.
                                GameDialog.initQuestionDialog(Game.stringManager.getProperty("CONT_LOCK"), -100);
                                vibrate(100);
                            }
                        }
                    }
                    buttonId = -1;
                }
                // check inputs: left, right, up, down
                if (Game.KEY_CONTROLL && Profile.current.continentStat[1] != 1
                        && (Kbd.left || Kbd.right || Kbd.up || Kbd.down)) {
                    if (Game.state == 9) {
                        int near = getNear(lmGlobalDraw[lmGlobalSelected][0] + (Animation.getWidth(LM_CONTINENT_GLOBAL[lmGlobalSelected], 0) >> 1),
                                lmGlobalDraw[lmGlobalSelected][1] + (Animation.getHeight(LM_CONTINENT_GLOBAL[lmGlobalSelected], 0) >> 1), lmGlobalDraw);
                        if (Profile.current.survivalLevelStat[near][0].get() != 1) {
                            // From continent 0, right and up select nothing.
                            buttonId = (lmGlobalSelected == 0 && (Kbd.right || Kbd.up)) ? -1 : getNear(lmGlobalDraw[lmGlobalSelected][0] + (Animation.getWidth(LM_CONTINENT_GLOBAL[lmGlobalSelected], 0) >> 1),
                                    lmGlobalDraw[lmGlobalSelected][1] + (Animation.getHeight(LM_CONTINENT_GLOBAL[lmGlobalSelected], 0) >> 1), lmGlobalDraw);
                        }
                    } else {
                        buttonId = (lmGlobalSelected == 0 && (Kbd.right || Kbd.up)) ? -1 : getNear(lmGlobalDraw[lmGlobalSelected][0] + (Animation.getWidth(LM_CONTINENT_GLOBAL[lmGlobalSelected], 0) >> 1),
                                lmGlobalDraw[lmGlobalSelected][1] + (Animation.getHeight(LM_CONTINENT_GLOBAL[lmGlobalSelected], 0) >> 1), lmGlobalDraw);
                    }
                }
                if (Kbd.fire) {
                    buttonId = lmGlobalSelected;
                }
                if (buttonId != -1) {
                    // Choosing the selected continent again activates element 12 in state 9 and
                    // element 13 otherwise.
                    if (lmGlobalSelected != -1 && buttonId == lmGlobalSelected) {
                        if (Game.state != 9) {
                            GameDialog.dActivateElement = 13;
                            GameDialog.dTargetElement = 13;
                        } else {
                            GameDialog.dActivateElement = 12;
                            GameDialog.dTargetElement = 12;
                        }
                        GameDialog.prepareMove(GameDialog.dMoveType, false);
                    } else {
                        lmGlobalSelected = buttonId;
                        if (Game.state == 6) {
                            Profile.current.lastContinent = (byte) buttonId;
                        }

                        if (Game.state == 9) {
                            GameDialog.dElementsStr[GameDialog.dData[3]] = "" + Profile.current.survivalLevelStat[lmGlobalSelected][2];
                            GameDialog.dElementsStr[GameDialog.dData[0]] = "" + Profile.current.survivalRecords[1];
                            GameDialog.dElementsStr[GameDialog.dData[4]] = Game.stringManager.getProperty(CONTINENT[buttonId]);
                        } else {
                            GameDialog.dElementsStr[GameDialog.dData[4]] = Game.stringManager.getProperty(CONTINENT[buttonId]);
                            GameDialog.dElementsStr[GameDialog.dData[3]] = "" + lmGetContCoin();
                            GameDialog.dElementsStr[GameDialog.dData[1]] = "" + Profile.current.gameRecords[0];
                        }
                        // Scrolls the map so the newly selected continent is shown between the top
                        // and bottom bars.
                        lmPrepareMove(lmGlobalDraw[lmGlobalSelected][0], lmGlobalDraw[lmGlobalSelected][1],
                                Animation.getWidth(LM_CONTINENT_GLOBAL[lmGlobalSelected], 0), Animation.getHeight(LM_CONTINENT_GLOBAL[lmGlobalSelected], 0),
                                0, topOffset, bottomOffset);
                    }
                }
                // Stored even after key input, so a later drag starts from the last stylus point.
                lmPreX = Kbd.stilPos.x;
                lmPreY = Kbd.stilPos.y;
            } else if (Kbd.stilDrag) {
                if (lmPreX != 0 && lmPreY != 0) {
                    lmSetGlobalXY(lmPreX - Kbd.stilPos.x, lmPreY - Kbd.stilPos.y, true);
                    // A manual drag cancels the automatic scroll started by lmPrepareMove.
                    lmMove = false;
                }
                lmPreX = Kbd.stilPos.x;
                lmPreY = Kbd.stilPos.y;
            }
            if (lmMove) {
                lmMoveUpdate(lmGlobalDraw[lmGlobalSelected][0], lmGlobalDraw[lmGlobalSelected][1], Animation.getWidth(LM_CONTINENT_GLOBAL[lmGlobalSelected], 0), Animation.getHeight(LM_CONTINENT_GLOBAL[lmGlobalSelected], 0), topOffset, bottomOffset, true);
            }
            // Status 3 becomes 2 once dialog 30 is no longer shown.
            if (Game.state == 6 && lmGlobalSelected != -1 && Profile.current.continentStat[lmGlobalSelected] == 3 && GameDialog.dType != 30) {
                Profile.current.continentStat[lmGlobalSelected] = 2;
            }

            if (lmSelect.id == 0x3801 && lmSelect.currentFrame == 18 && lmSelect.count == 0) {
                playSound(42, 0);
            }
            // When a one-shot selection animation ends, 0x3800 is restarted as a loop, except
            // while dialog 26 is shown.
            if (!lmSelect.play && GameDialog.dType != 26) {
                lmSelect.id = 0x3800;
                lmSelect.play = true;
                lmSelect.playOnce = false;
                lmSelect.currentFrame = 0;
            }
        }
        lmWaterHighlight.updateEffect();
    }

    /**
     * Shifts the global map by a drag delta (old minus new stylus position) and clamps it. Every
     * polygon and draw coordinate stores screen position, so the old offset lmX/lmY is removed
     * first and the clamped new offset is added last; reordering these steps would add offsets
     * twice.
     */
    public static final void lmSetGlobalXY(int deltaX, int deltaY, boolean horizontal) {
        int minY = 0, minX = 0;

        if (horizontal) {
            if (GameDialog.dInit && GameDialog.dType == 6) {
                minY = GameDialog.dTblData[0][3];
                minX = GameDialog.dTblData[1][3];
            } else {
                minY = Animation.getHeight(0x443, 0);
                minX = Animation.getHeight(0x421, 0);
            }
        }

        for (int i = lmGlobalBound.length - 1; i >= 0; i--) {
            // set start coordinates from visible position
            Point.movePoly(lmGlobalBound[i], -lmX, -lmY, 1);
            // fix anim coordinate, top left coordinate
            lmGlobalDraw[i][0] += -lmX;
            lmGlobalDraw[i][1] += -lmY;
            if (horizontal) {
                // Columns 2 and 3 are shifted only when horizontal is true, in both the remove and
                // apply passes, which keeps them consistent.
                lmGlobalDraw[i][2] += -lmX;
                lmGlobalDraw[i][3] += -lmY;
            }
        }

        lmX -= deltaX;
        lmY -= deltaY;

        // A map narrower than the screen is always centred; otherwise lmX stays between width -
        // lmGlobalW and 0.
        if (lmGlobalW <= ScreenCanvas.width) {
            lmX = (ScreenCanvas.width - lmGlobalW) >> 1;
            // A delta is zeroed whenever its axis is clamped, so the water highlight does not
            // shift when the map hits an edge.
            deltaX = 0;
        } else {
            if (lmX > 0) {
                lmX = 0;
                deltaX = 0;
            } else if (lmX + lmGlobalW <= ScreenCanvas.width) {
                lmX = ScreenCanvas.width - lmGlobalW;
                deltaX = 0;
            }
        }

        // Vertical room excludes the top (minY) and bottom (minX) bars. Example: height 320, minY
        // 40, minX 30, lmGlobalH 200 fits in 250, so lmY = (320-200)>>1 = 60 when horizontal is
        // true, else 0.
        if (lmGlobalH <= ScreenCanvas.height - minY - minX) {
            lmY = horizontal ? (ScreenCanvas.height - lmGlobalH) >> 1 : 0;
            deltaY = 0;
        } else {
            if (lmY > minY) {
                lmY = minY;
                deltaY = 0;
            } else if (lmY + lmGlobalH <= ScreenCanvas.height - minX) {
                lmY = ScreenCanvas.height - minX - lmGlobalH;
                deltaY = 0;
            }
        }
        if (horizontal && lmWaterHighlight != null) {
            lmWaterHighlight.deltaXY(-deltaX, -deltaY);
        }
        // apply the new offset
        for (int i = lmGlobalBound.length - 1; i >= 0; i--) {
            Point.movePoly(lmGlobalBound[i], lmX, lmY, 1);
            // fix anim coordinate, top left coordinate
            lmGlobalDraw[i][0] += lmX;
            lmGlobalDraw[i][1] += lmY;
            if (horizontal) {
                lmGlobalDraw[i][2] += lmX;
                lmGlobalDraw[i][3] += lmY;
            }
        }
    }

    public static final void lmClearGlobalMap() {
        lmGlobalDraw = null;
        lmGlobalBound = null;
        lmPath = null;
        lmSelect = null;

        // Clearing lmPreX/lmPreY also resets the drag sentinel. lmInit, lmWaterHighlight and the
        // selection indices are left unchanged.
        lmBigPathH = lmBigPathW = lmPathH = lmPathW = lmContH = lmContW = lmStartZY = lmStartZX = lmZY = lmZX = lmGlobalH = lmGlobalW = lmPreY = lmPreX = lmY = lmX = lmStartY = lmStartX = 0;

        gc();
    }

    public static final void lmRestart() {
        gvFoodPlaceCount = 0;
        gvBusyFoodPlace = 0;
        gvLevelTime = 0;

        smTime.set(0);
        smCoinCount.set(0);
        smLevelScore.set(0);
        lmEndLevel = false;
        lmTime = 0;
        lmI = lmJ = 0;
        // Running bounds start inverted: after the first object, both min and max hold its
        // position. minObjPos and maxObjPos must already exist.
        minObjPos.mem(9999, 9999);
        maxObjPos.mem(0, 0);
    }
}
