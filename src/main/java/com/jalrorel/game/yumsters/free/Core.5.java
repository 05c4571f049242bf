package com.jalrorel.game.yumsters.free;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Drawing of the game layers, loading and freeing of animation packs, lookup of objects by id,
// and setup of the task-progress display.
public class Core
implements Const {
    public static boolean lmRestartLevel;
    public static Effect tmAllAddEffect;
    public static boolean tmAllAdd;
    public static int tmLastOffset;
    private static byte[] pmNeedPacks;
    private static byte[] pmColorPalette;
    private static byte[] pmAbilityPalette;
    public static long gvLevelTime;
    public static Profile.XoredInt smCoinCount = new Profile.XoredInt(0);
    public static Profile.XoredInt smLevelScore = new Profile.XoredInt(0);
    public static int smCoinDrawX;
    public static int smCoinDrawY;
    public static int smScoreDrawX;
    public static int smScoreDrawY;
    public static boolean smNewSurvivalRecord;
    public static String smNewRecord;
    public static boolean gmSurvivalMode;
    public static int gmSYHX;
    public static int gmSYHY;
    public static int gmSYTX;
    public static int gmSYTY;
    public static byte[] gmNeedPacks;
    public static GObject[] gmMapObjectData;
    public static GObject[] gmYumsterData;
    public static GObject gmShowYum;
    public static GObject cursor;
    public static int gmCellSize;
    public static GObject gCureYum;
    public static NSpline[] gYumNSpline;
    public static GObjectList[] gYumCollideList;
    public static GObjectList[] gYumFoodList;
    public static boolean CURSOR_ON;
    public static GObject[] gmGUI;
    public static int tmCoinAnimLen;
    public static int tmTaskSpeedCoeff;
    public static int tmCoinDelay;
    public static int tmCureCoinDelay;
    public static int tmCureCoinFrame;
    public static int tmTaskDrawY;
    public static int tmOneTaskSize;
    public static int tmTaskStartX;
    public static int tmTaskWallX;
    public static GObject[] tmTaskConv;
    public static byte[] tmTaskColor;
    public static int tmProgress;
    public static int tmProgressAdd;
    public static int tmProgressCureX;
    public static int tmProgressCureY;
    public static int tmProgressWidth;
    public static int tmProgressBarWidth;
    public static int tmProgressBarHeight;
    public static int tmProgressBarLeftWidth;
    public static int tmEatedCoeff;
    public static int tmTopHeight;
    public static boolean lmEndLevel;
    public static String lmEndLevelStr;
    public static Particle[] lmJumpText;
    public static boolean lmInit;
    public static String smOut = "";
    public static int gmGroundPackId;
    public static PopupText[] gmPopupText;
    public static Effect[] emEffect;
    public static Image buffer;
    public static boolean bbBugUnderGui;
    public static boolean bbRainEffect;
    public static boolean[] bmBonusActivate;
    public static Graphics gBuffer;
    public static Image gameBuffer;
    /**
     * Draws one frame without the back buffer. Draw order sets the stacking: the background image
     * first (anchor 3 centres it), then map object layers 0 and 1, layer 2 only for gType 2
     * objects, the GUI, the yumsters, map layer 3, yumster effects, collision overlays, and popup
     * text last.
     */
    public static final void gameLayerDraw(Graphics g) {
        g.drawImage(buffer, ScreenCanvas.width >> 1, ScreenCanvas.height >> 1, 3);
        if (!gmSurvivalMode) {
            Core.tmDraw(g);
        }
        int i = Core.gmMapObjectData.length - 1;
        while (i >= 0) {
            Core.gmMapObjectData[i].draw(g, 0);
            --i;
        }
        i = Core.gmMapObjectData.length - 1;
        while (i >= 0) {
            Core.gmMapObjectData[i].draw(g, 1);
            --i;
        }
        int i2;
        for (i2 = Core.gmMapObjectData.length - 1; i2 >= 0; --i2) {
            if (Core.gmMapObjectData[i2].gType != 2) continue;
            Core.gmMapObjectData[i2].draw(g, 2);
        }
        if (Core.gmGUI != null) {
            i2 = Core.gmGUI.length - 1;
            while (i2 >= 0) {
                Core.gmGUI[i2].draw(g, -1);
                --i2;
            }
        }
        // Effects of type 6 and 7 are skipped here and drawn later, after the collision overlays,
        // so they stay above the yumsters.
        for (i2 = Core.emEffect.length - 1; i2 >= 0; --i2) {
            if (Core.emEffect[i2].eType == 7 || Core.emEffect[i2].eType == 6) continue;
            Core.emEffect[i2].drawEffect(g);
        }
        // The selected yumster is skipped in this pass and drawn on its own afterwards, so it is
        // always on top of the others.
        for (i2 = Core.gmYumsterData.length - 1; i2 >= 0; --i2) {
            if (gCureYum != null && gCureYum.gUniqId == Core.gmYumsterData[i2].gUniqId) continue;
            Core.gmYumsterData[i2].draw(g, -1);
        }
        if (gCureYum != null) {
            gCureYum.draw(g, -1);
        }
        i2 = Core.gmYumsterData.length;
        i = Core.gmMapObjectData.length - 1;
        while (i >= 0) {
            Core.gmMapObjectData[i].draw(g, 3);
            --i;
        }
        i = 0;
        while (i < Core.gmYumsterData.length) {
            Core.gmYumsterData[i].gEffect.drawEffect(g);
            ++i;
        }
        i2 = Core.gmMapObjectData.length - 1;
        while (i2 >= 0) {
            Core.gmMapObjectData[i2].drawCollide(g);
            --i2;
        }
        i2 = Core.gmYumsterData.length - 1;
        while (i2 >= 0) {
            Core.gmYumsterData[i2].drawCollide(g);
            --i2;
        }
        i2 = Core.emEffect.length - 1;
        while (i2 >= 0) {
            if (Core.emEffect[i2].eType == 7 || Core.emEffect[i2].eType == 6) {
                Core.emEffect[i2].drawEffect(g);
            }
            --i2;
        }
        i2 = Core.gmPopupText.length - 1;
        while (i2 >= 0) {
            Core.gmPopupText[i2].drawPopupText(g);
            --i2;
        }
    }

    /**
     * Draws one frame, optionally through the back buffer. The frame is built in gameBuffer via
     * gBuffer when Game.BACK_BUFFER is set, and drawn directly to g otherwise.
     */
    public static final void gameLayerDrawWithBuffer(Graphics g) {
        int i2;
        int i;
        if (Game.BACK_BUFFER) {
            Core.bbDrawObjects(gBuffer);
            g.drawImage(gameBuffer, 0, 0, 20);
        } else {
            Core.bbDrawObjects(g);
        }
        // The condition at the second HUD block below is the exact negation of this one. The task
        // bar or survival score is therefore drawn once per frame: here, under the map objects, or
        // later, over the effects and GUI.
        if (!bbRainEffect && (!bbBugUnderGui || bmBonusActivate != null && bmBonusActivate[5])) {
            if (!gmSurvivalMode) {
                Core.tmDraw(g);
            } else if (ScreenCanvas.height < 310) {
                PackFont.drawString(g, 2, Core.smOut + smLevelScore, Core.smScoreDrawX, Core.smScoreDrawY + 7, 65);
                Core.smOut = Core.getTime(gvLevelTime, Core.smOut);
                PackFont.drawString(g, 2, Core.smOut, Core.smCoinDrawX, Core.smCoinDrawY + 7, 65);
                Core.smOut = "";
            } else if (smNewSurvivalRecord) {
                PackFont.drawString(g, 2, smNewRecord, ScreenCanvas.width >> 1, tmTaskDrawY, 3);
            }
        }
        i2 = Core.gmMapObjectData.length - 1;
        while (i2 >= 0) {
            if (!Core.gmMapObjectData[i2].gDrawToBack) {
                Core.gmMapObjectData[i2].draw(g, 0);
            }
            --i2;
        }
        i2 = Core.gmMapObjectData.length - 1;
        while (i2 >= 0) {
            if (Core.gmMapObjectData[i2].gType == 2) {
                Core.gmMapObjectData[i2].draw(g, 2);
            }
            --i2;
        }
        i2 = Core.gmMapObjectData.length - 1;
        while (i2 >= 0) {
            // Objects marked gDrawToBack skip their normal layer 1. A gType 3 object, unless in
            // state 7, still draws effects of type 5 or 6. When gData[5] is 1 it also draws its
            // extra animation at gData[6], gData[7]. A gType 4 object is drawn only while anim is
            // set.
            if (!Core.gmMapObjectData[i2].gDrawToBack) {
                Core.gmMapObjectData[i2].draw(g, 1);
            } else if (Core.gmMapObjectData[i2].gType == 3 && Core.gmMapObjectData[i2].gState != 7) {
                if (Core.gmMapObjectData[i2].gEffect.eType == 5 || Core.gmMapObjectData[i2].gEffect.eType == 6) {
                    Core.gmMapObjectData[i2].gEffect.drawEffect(g);
                }
                if (Core.gmMapObjectData[i2].gData[5] == 1) {
                    Core.gmMapObjectData[i2].gAddAnim.draw(g, Core.gmMapObjectData[i2].gData[6], Core.gmMapObjectData[i2].gData[7]);
                }
            } else if (Core.gmMapObjectData[i2].gType == 4 && Core.gmMapObjectData[i2].anim) {
                Core.gmMapObjectData[i2].draw(g, 1);
            }
            --i2;
        }
        // Type 6 effects are held back until after the collision overlays.
        i2 = Core.emEffect.length - 1;
        while (i2 >= 0) {
            if (Core.emEffect[i2].eType != 6) {
                Core.emEffect[i2].drawEffect(g);
            }
            --i2;
        }
        // Bug-under-GUI is cancelled while bonus 5 is active, and the HUD then goes back to the
        // earlier block.
        if (bbRainEffect || bbBugUnderGui && (bmBonusActivate == null || !bmBonusActivate[5])) {
            Core.bbDrawGUI(g);
            if (!gmSurvivalMode) {
                Core.tmDraw(g);
            } else if (ScreenCanvas.height < 310) {
                PackFont.drawString(g, 2, Core.smOut + smLevelScore, Core.smScoreDrawX, Core.smScoreDrawY + 7, 65);
                Core.smOut = Core.getTime(gvLevelTime, Core.smOut);
                PackFont.drawString(g, 2, Core.smOut, Core.smCoinDrawX, Core.smCoinDrawY + 7, 65);
                Core.smOut = "";
            } else if (smNewSurvivalRecord) {
                PackFont.drawString(g, 2, smNewRecord, ScreenCanvas.width >> 1, tmTaskDrawY, 3);
            }
        }
        if (Core.gmShowYum != null) {
            Animation.drawFrame(g, gmSYHX, gmSYHY, 1125, Core.gmShowYum.gData[1] - 1, 0, 16, 4);
            // The food count beside the portrait is shown only in key-control mode. Otherwise the
            // count is drawn above the yumster itself, further down.
            if (Core.gmShowYum.gState == 2 && gYumFoodList[Core.gmShowYum.gData[7]].size != 0 && Game.KEY_CONTROLL) {
                PackFont.drawString(g, 1, "" + gYumFoodList[Core.gmShowYum.gData[7]].size, gmSYTX, gmSYTY, 68);
            }
        }
        if (Core.gmGUI != null) {
            i2 = Core.gmGUI.length - 1;
            while (i2 >= 0) {
                Core.gmGUI[i2].draw(g, -1);
                --i2;
            }
        }
        // Yumsters in state 3 are drawn first, so yumsters in any other state cover them. The
        // selected yumster is again drawn last.
        i2 = Core.gmYumsterData.length - 1;
        while (i2 >= 0) {
            if (gCureYum == null || gCureYum.gUniqId != Core.gmYumsterData[i2].gUniqId) {
                if (Core.gmYumsterData[i2].gState == 3) {
                    Core.gmYumsterData[i2].draw(g, -1);
                }
            }
            --i2;
        }
        i2 = Core.gmYumsterData.length - 1;
        while (i2 >= 0) {
            if (gCureYum == null || gCureYum.gUniqId != Core.gmYumsterData[i2].gUniqId) {
                if (Core.gmYumsterData[i2].gState != 3) {
                    Core.gmYumsterData[i2].draw(g, -1);
                }
            }
            --i2;
        }
        if (gCureYum != null) {
            gCureYum.draw(g, -1);
        }
        // The marker sits one and a half cells above the first spline point, e.g. 30 px up with
        // gmCellSize 20. The rules are tried in order and only the first that matches draws: "!"
        // for the gData[0] 31744 case, then the food count, then "!" when the first collide entry
        // is not gType 2.
        if (Core.gmShowYum != null && !Game.KEY_CONTROLL && Core.gmShowYum.gState == 2) {
            Point point = gYumNSpline[Core.gmShowYum.gData[7]].dpv.array[0];
            if (Core.gmShowYum.gData[0] == 31744 && Core.gmShowYum.gData[84] == 1 && gYumCollideList[Core.gmShowYum.gData[7]].size != 0) {
                PackFont.drawString(g, 5, "!", point.x, point.y - gmCellSize - (gmCellSize >> 1), 65);
            } else if (gYumFoodList[Core.gmShowYum.gData[7]].size != 0) {
                PackFont.drawString(g, 5, "" + gYumFoodList[Core.gmShowYum.gData[7]].size, point.x, point.y - gmCellSize - (gmCellSize >> 1), 65);
            } else if (gYumCollideList[Core.gmShowYum.gData[7]].size != 0 && gYumCollideList[Core.gmShowYum.gData[7]].getElementAt(0, true).gType != 2) {
                PackFont.drawString(g, 5, "!", point.x, point.y - gmCellSize - (gmCellSize >> 1), 65);
            }
        }
        i2 = Core.gmMapObjectData.length - 1;
        while (i2 >= 0) {
            if (!Core.gmMapObjectData[i2].gDrawToBack) {
                Core.gmMapObjectData[i2].draw(g, 3);
            }
            --i2;
        }
        i = 0;
        while (i < Core.gmYumsterData.length) {
            Core.gmYumsterData[i].gEffect.drawEffect(g);
            ++i;
        }
        i2 = Core.gmMapObjectData.length - 1;
        while (i2 >= 0) {
            Core.gmMapObjectData[i2].drawCollide(g);
            --i2;
        }
        i2 = Core.gmYumsterData.length - 1;
        while (i2 >= 0) {
            Core.gmYumsterData[i2].drawCollide(g);
            --i2;
        }
        i2 = Core.emEffect.length - 1;
        while (i2 >= 0) {
            if (Core.emEffect[i2].eType == 6) {
                Core.emEffect[i2].drawEffect(g);
            }
            --i2;
        }
        if (!Game.NO_SCORES) {
            PackFont.drawString(g, 2, Core.smOut + smLevelScore, Core.smScoreDrawX, Core.smScoreDrawY, 65);
        }
        // In survival mode the coin slot shows elapsed level time instead of the coin count.
        if (!gmSurvivalMode) {
            if (!Game.NO_SCORES) {
                PackFont.drawString(g, 2, Core.smOut + smCoinCount, Core.smCoinDrawX, Core.smCoinDrawY, 65);
            }
        } else {
            Core.smOut = Core.getTime(gvLevelTime, Core.smOut);
            if (!Game.NO_SCORES) {
                PackFont.drawString(g, 2, Core.smOut, Core.smCoinDrawX, Core.smCoinDrawY, 65);
            }
            Core.smOut = "";
        }
        i2 = Core.gmPopupText.length - 1;
        while (i2 >= 0) {
            Core.gmPopupText[i2].drawPopupText(g);
            --i2;
        }
        // Needs lmEndLevelStr to be at least as long as lmJumpText, one character per particle.
        if (lmEndLevel && Core.lmJumpText != null && Core.lmJumpText[0] != null) {
            i2 = 0;
            while (i2 < Core.lmJumpText.length) {
                PackFont.drawString(g, 3, "" + lmEndLevelStr.charAt(i2), Core.lmJumpText[i2].x, Core.lmJumpText[i2].y, 68);
                ++i2;
            }
        }
        if (CURSOR_ON) {
            Core.cursor.draw(g, -1);
        }
    }

    /**
     * Stops sound, then handles only h == 0; any other h does nothing beyond stopping sound.
     */
    public static final void runPackManager(int v, int h) {
        Core.stopSound(true);
        if (h == 0) {
            Core.pmHighPerformance(v);
        }
    }

    /**
     * v 2 swaps pack 3 out for pack 14, v 3 swaps pack 14 out for pack 3, and v 0 loads a full
     * level. Any other value does nothing. In every handled case loadPercent ends at -1 and
     * curePercent at 0.
     */
    private static void pmHighPerformance(int v) {
        block79 : {
            block76 : {
                if (v == 0) break block76;
                if (v == 2) {
                    Game.loadPercent = 0;
                    Game.redrawScreen();
                    Animation.freeData(3);
                    Animation.freeExtData();
                    if (Animation.animationData[14] == null) {
                        Game.loadPercent = 100;
                        Animation.init("/anims", 14, null);
                    }
                    Game.loadPercent = -1;
                    Game.curePercent = 0;
                    break block79;
                }
                if (v != 3) break block79;
                Animation.freeData(14);
                lmInit = false;
                Animation.freeExtData();
                if (Animation.animationData[3] == null) {
                    Game.loadPercent = 100;
                    Animation.init("/anims", 3, null);
                }
                Game.loadPercent = -1;
                Game.curePercent = 0;
                break block79;
            }
            Animation.freeData(14);
            lmInit = false;
            Animation.freeData(3);
            // Each pack's share of 30 percent, e.g. 4 packs give 7 each. pmNeedPacks must be
            // non-empty, or this division throws.
            int primaryProgress = 30 / pmNeedPacks.length;
            if (Core.gmNeedPacks != null) {
                int k;
                // Works on a copy so marking with -1 does not alter pmNeedPacks, which becomes
                // gmNeedPacks below. Loaded packs from the previous level that are needed again
                // are marked -1 and kept. Loaded packs no longer needed are freed. With duplicate
                // ids, only one copy is marked per loaded match.
                byte[] groundPacks = new byte[pmNeedPacks.length];
                System.arraycopy(pmNeedPacks, 0, groundPacks, 0, pmNeedPacks.length);
                for (int i2 = Core.gmNeedPacks.length - 1; i2 >= 0; --i2) {
                    if (Animation.animationData[Core.gmNeedPacks[i2]] == null) continue;
                    boolean freeIt = false;
                    for (k = groundPacks.length - 1; k >= 0; --k) {
                        if (Core.gmNeedPacks[i2] != groundPacks[k]) continue;
                        freeIt = true;
                        break;
                    }
                    if (!freeIt) {
                        Animation.freeData(Core.gmNeedPacks[i2]);
                        continue;
                    }
                    groundPacks[k] = -1;
                }
                int i2 = groundPacks.length - 1;
                while (i2 >= 0) {
                    if (groundPacks[i2] != -1) {
                        Game.loadPercent = primaryProgress;
                        Animation.init("/anims", groundPacks[i2], null);
                        Core.gc();
                    }
                    --i2;
                }
            } else {
                int i2 = pmNeedPacks.length - 1;
                while (i2 >= 0) {
                    Game.loadPercent = primaryProgress;
                    Animation.init("/anims", pmNeedPacks[i2], null);
                    Core.gc();
                    --i2;
                }
            }
            // Kept so the next level load can compare against this set.
            Core.gmNeedPacks = pmNeedPacks;
            // On a restart the physics engine, interface, layout and back buffer keep their state
            // from the first load.
            if (!lmRestartLevel) {
                PhysicalEngine.startPEngine(0, 0, ScreenCanvas.width, ScreenCanvas.height, Animation.getHeight(Core.gmGroundPackId, 0));
                Core.fmInit(gmMapObjectData);
                Core.loadInterface();
                Core.positing();
                Core.bbInit();
            }
            // Pack 38 is reloaded unless it is already loaded with a palette holding every entry
            // of pmColorPalette and at most one other entry. Example: a 5-entry palette matching
            // all 4 wanted entries is reused. If the loaded palette is shorter than
            // pmColorPalette, it is always reloaded.
            boolean setFoodPalette = true;
            if (Animation.animationData[38] != null && Animation.colorPalette[38] != null) {
                int cLen = Animation.colorPalette[38].length;
                if (cLen >= pmColorPalette.length) {
                    int cnt = 0;
                    int i2 = pmColorPalette.length - 1;
                    while (i2 >= 0) {
                        for (int k = cLen - 1; k >= 0; --k) {
                            if (pmColorPalette[i2] != Animation.colorPalette[38][k]) continue;
                            ++cnt;
                            break;
                        }
                        --i2;
                    }
                    if (cLen - cnt > 1 || cnt != pmColorPalette.length) {
                        setFoodPalette = true;
                    } else {
                        setFoodPalette = false;
                    }
                }
            }
            // Pack 2 is always freed. It comes back only when pmAbilityPalette is set.
            Animation.freeData(2);
            byte[] tmColor = new byte[]{0, (byte) C_ALPHA};
            if (setFoodPalette) {
                Animation.freeData(29);
                Animation.freeData(38);
                Animation.freeData(24);
                Core.gc();
                Game.loadPercent = 40;
                Animation.init("/anims", 38, pmColorPalette);
                Core.gc();
                Game.loadPercent = 10;
                Animation.init("/anims", 29, tmTaskColor);
                Core.gc();
                Game.loadPercent = 10;
                Animation.init("/anims", 24, tmColor);
            }
            if (pmAbilityPalette != null) {
                byte[] paletteValue = new byte[pmAbilityPalette.length];
                for (int i2 = 0; i2 < pmAbilityPalette.length; ++i2) {
                    // Each ability palette entry is shifted down by 6 before use, e.g. 9 becomes
                    // 3.
                    paletteValue[i2] = (byte)(pmAbilityPalette[i2] - 6);
                }
                Animation.init("/anims", 2, paletteValue);
            }
            boolean needSpecial = false;
            for (int i2 = Core.gmYumsterData.length - 1; i2 >= 0; --i2) {
                if (Core.gmYumsterData[i2].gData[0] != 35840) continue;
                needSpecial = true;
                break;
            }
            // Pack 32 is reloaded with tmColor when any yumster has gData[0] 35840. Otherwise it
            // is loaded plainly, and only if absent.
            if (needSpecial) {
                Animation.freeData(32);
                Game.loadPercent = 10;
                Animation.init("/anims", 32, tmColor);
            } else if (Animation.animationData[32] == null) {
                Game.loadPercent = 10;
                Animation.init("/anims", 32, null);
            }
            Game.loadPercent = -1;
            Game.curePercent = 0;
        }
    }

    /**
     * Returns the index in list 0 (yumsters), 1 (map objects) or 2 (GUI) of the object with this
     * gUniqId, or -1. The search runs from the end, so with duplicate ids the highest index wins.
     * Any other list value, or a null list, throws.
     */
    public static int takeObjectById(int uniqId, int list) {
        GObject[] listArray = null;
        switch (list) {
            case 0: {
                listArray = gmYumsterData;
                break;
            }
            case 1: {
                listArray = gmMapObjectData;
                break;
            }
            case 2: {
                listArray = gmGUI;
            }
        }
        int i = listArray.length - 1;
        while (i >= 0) {
            if (uniqId == listArray[i].gUniqId) {
                return i;
            }
            --i;
        }
        return -1;
    }

    /**
     * Sets up the task conveyor and progress bar from the current ground pack's sprite sizes.
     * gmGroundPackId and the loaded animations must be ready first.
     */
    public static void tmInit() {
        Core.tmLastOffset = 0;
        Core.tmAllAdd = false;
        Core.tmCureCoinFrame = 0;
        Core.tmCoinDelay = Animation.delays[1][9][0];
        Core.tmCureCoinDelay = 0;
        Core.tmOneTaskSize = 40;
        short[] bbox = Core.getBBox(25, -1);
        Core.tmOneTaskSize = bbox[2] - bbox[0];
        bbox = Core.getBBox(1, gmGroundPackId + 4);
        Core.tmTaskDrawY = bbox[1] + Animation.getHeight(gmGroundPackId + 2, 0);
        Core.tmTaskStartX = Animation.getWidth(gmGroundPackId + 7, 0);
        Core.tmTaskWallX = ScreenCanvas.width - Core.tmTaskStartX;
        // 10-bit fixed point; subtraction binds before the shift. With width 480 and start 23, the
        // span is 434 and the coefficient is 1024, i.e. 1.0. Screens narrower than 360 px are
        // forced to 1.0.
        Core.tmTaskSpeedCoeff = Core.tmTaskWallX - Core.tmTaskStartX << 10;
        Core.tmTaskSpeedCoeff /= 434;
        if (ScreenCanvas.width < 360) {
            Core.tmTaskSpeedCoeff = 1024;
        }
        Core.tmCoinAnimLen = Animation.getFrameCount(1033);
        Core.tmTaskConv = new GObject[20];
        int i = Core.tmTaskConv.length - 1;
        while (i >= 0) {
            Core.tmTaskConv[i] = new GObject(-1, 0, 0, Core.tmOneTaskSize, 0, 0, 5);
            Core.tmTaskConv[i].init();
            --i;
        }
        int eatedLength = Core.tmCalcTaskLength();
        Core.tmProgressCureX = bbox[2] + Animation.getWidth(1102, 0);
        Core.tmProgressCureY = bbox[3] + Animation.getHeight(gmGroundPackId + 2, 0);
        // space between the two bounding-box margins
        int progressArea = ScreenCanvas.width - (bbox[2] << 1);
        Core.tmProgressWidth = progressArea - (Animation.getWidth(1102, 0) << 1);
        Core.tmProgressBarHeight = Animation.getHeight(1103, 0);
        Core.tmProgressBarWidth = Animation.getWidth(1103, 0);
        Core.tmProgressBarLeftWidth = Animation.getWidth(1102, 0);
        // Pixels per eaten unit in 10-bit fixed point, e.g. (300 - 12) << 10 over 96 gives 3072,
        // or 3 px. A zero task length throws here.
        Core.tmEatedCoeff = progressArea - Core.tmProgressBarLeftWidth << 10;
        Core.tmEatedCoeff /= eatedLength;
        Core.tmProgress = 0;
        Core.tmProgressAdd = 0;
        Core.tmTopHeight = Animation.getHeight(gmGroundPackId + 2, 0);
        Core.tmFillTaskTurn();
        Core.tmFillStartTask();
        Core.tmAllAddEffect = new Effect();
        Core.emSetEffect(tmAllAddEffect, 16, ScreenCanvas.width >> 1, tmTaskDrawY, 0);
    }
}
