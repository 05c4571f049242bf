package com.jalrorel.game.yumsters.free;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * Static dialog state and the drawing routines that paint the dialog's background,
 * scroll arrows and its elements (buttons, images, text and input boxes).
 */
public class GameDialog {

    public static int dState = 0;
    public static int dType = 0;
    public static boolean TYPE_YCA_GET_RECORDS = false;
    public static int dPosX;
    public static int dPosY;
    public static int dElementsCount;
    public static int dTargetElement;
    public static int dActivateElement;
    public static boolean[] dTblHide;
    // Per element: [0] x, [1] y, [2] width, [3] height, [6] element type, [11] table index (-1 for none)
    public static int[][] dElements = new int[50][];
    public static String[] dElementsStr = new String[50];

    private static Image dBuffImage;
    public static int dVelocity;
    public static int dStartY;
    public static int dMaxHeight;
    public static int dMaxWidth;
    public static boolean dNeedBack = false;
    public static boolean dScrollMenu = false;
    public static int dScUpDrawY;
    public static int dScDownDrawY;
    public static boolean No_scroll = true;
    public static int dAnimId;
    public static Animation[] dAnimation;
    public static int[][][] dElementsTbl;
    public static int[] dData;

    public static Effect dEffect = new Effect();
    public static Animation dTextUp = new Animation(1065);
    public static Animation dTextDown = new Animation(1064);
    private static int iArrowH = -1;

    public static final void draw(Graphics gr) {
        if (dScrollMenu) {
            // This assumes elements are ordered by y and that at least one element exists whenever
            // dScrollMenu is set. The arrows are drawn before clipping so they stay outside the
            // band.
            if (((dElements[dElementsCount - 1][1] + dPosY) + dElements[dElementsCount - 1][3]) > (dStartY + dMaxHeight)) {
                dTextDown.draw(gr, ScreenCanvas.width >> 1, dScDownDrawY);
            }
            if ((dElements[0][1] + dPosY) < dStartY) {
                dTextUp.draw(gr, ScreenCanvas.width >> 1, dScUpDrawY);
            }
        }

        if (dScrollMenu) {
            gr.setClip(0, dStartY, dMaxWidth, dMaxHeight);
        }
        if (dAnimId != -1 && dNeedBack) {
            drawBack(gr, false);
        }
        // The cached buffer is used only when dNeedBack is set. Otherwise the back and front
        // background layers are repainted every frame, back first.
        if (dBuffImage != null && dNeedBack) {
            gr.drawImage(dBuffImage, dPosX, dPosY, 20);
        } else {
            if (!Game.NO_BACK || (dType == 4 || dType == 5)) {
                drawBack(gr, true);
                drawBack(gr, false);
            }
            if (dElementsTbl != null && (!Game.NO_BACK || (dType == 4 || dType == 5))) {
                for (int e = 0; e < dElementsTbl.length; e++) {
                    if (dElementsTbl[e] != null) {
                        drawTblBack(gr, e);
                    }
                }
            }
        }

        // Page arrows of the help text dialog
        if (dType == 28) {
            // dData[0] selects the help topic and dData[1] the page. An arrow is animated only
            // when there is a page in that direction, and shows a still frame otherwise.
            if (dData[1] > 0) {
                dAnimation[1].draw(gr, 0, dData[2]);
            } else {
                Animation.drawFrame(gr, 0, dData[2], 1059, 0, 0, 16, 4);
            }
            if (dData[1] < (Const.STR_HELP_DATA[dData[0]].length - 1)) {
                dAnimation[2].draw(gr, ScreenCanvas.width - dData[3], dData[2]);
            } else {
                Animation.drawFrame(gr, ScreenCanvas.width - dData[3], dData[2], 1060, 0, 0, 16, 4);
            }
        }
        for (int i = 0; i < dElementsCount; ++i) {

            // Elements belonging to a hidden table are skipped. elem[11] must index into dTblHide
            // whenever it is not -1.
            if (dElements[i][11] != -1 && dTblHide[dElements[i][11]]) {
                continue;
            }

            switch (dElements[i][6]) {
                case 0:
                    drawButton(gr, dElements[i], dElementsStr[i]);
                    break;
                case 1:
                    // Back parts are drawn per frame only without a background buffer. With a
                    // buffer they were already painted into it.
                    if (!dNeedBack) {
                        drawText(gr, dElements[i], dElementsStr[i], true);
                    }
                    drawText(gr, dElements[i], dElementsStr[i], false);
                    break;
                case 2:
                    if (!dNeedBack) {
                        drawInputBox(gr, dElements[i], dElementsStr[i], true);
                    }
                    drawInputBox(gr, dElements[i], dElementsStr[i], false);
                    break;
                case 3:
                    if (!dNeedBack) {
                        drawImage(gr, dElements[i], dElementsStr[i], true);
                    }
                    drawImage(gr, dElements[i], dElementsStr[i], false);
                    break;
            }
        }
        if (dScrollMenu) {
            // The clip returns to the full screen before the effect, so effects are never cut to
            // the scroll band.
            gr.setClip(0, 0, ScreenCanvas.width, ScreenCanvas.height);
        }
        dEffect.drawEffect(gr);
    }

    public static final void drawImage(Graphics gr, int[] elem, String name, boolean back) {
        if (elem[7] != 0 && elem[10] != 1) {


            int y = 0;
            int x = 0;

            if (name != null) {
                // elem[9] uses the Graphics anchor bits TOP, BOTTOM, LEFT and RIGHT. If no bit is
                // set on an axis, that coordinate stays 0 before the dialog offset.
                if ((elem[9] & 0x10) == 16) {
                    y = elem[1] + (PackFont.getHeight(2) >> 1);
                } else if ((elem[9] & 0x20) == 32) {
                    y = elem[1] + elem[3] - (PackFont.getHeight(2) >> 1);
                }
                if ((elem[9] & 4) == 4) {
                    x = elem[0] + (PackFont.stringWidth(2, name) >> 1);
                } else if ((elem[9] & 8) == 8) {
                    x = elem[0] + elem[2] - (PackFont.stringWidth(2, name) >> 1);
                }


                // When baking into the background buffer, the label keeps element-local
                // coordinates because the buffer itself is drawn at dPosX, dPosY.
                if (!back || !dNeedBack) {
                    x += dPosX;
                    y += dPosY;
                }
            }
            if (back) {
                if (elem[4] == -1) {
                    return;
                }
                if (dNeedBack) {
                    // Marks the image as baked into the background, so the elem[10] check above
                    // skips it on every later call, in both passes.
                    elem[10] = 1;
                    Animation.drawFrame(gr, elem[0] + (elem[2] >> 1), elem[1] + (elem[3] >> 1), elem[5], elem[4], 0, 1, 2);
                } else {
                    Animation.drawFrame(gr, dPosX + elem[0] + (elem[2] >> 1), dPosY + elem[1] + (elem[3] >> 1), elem[5], elem[4], 0, 1, 2);
                }
                if (name != null) {

                    PackFont.drawString(gr, 1, name, x, y, 65);
                }
            } else {
                if (elem[4] != -1) {
                    Animation.drawFrame(gr, dPosX + elem[0] + (elem[2] >> 1), dPosY + elem[1] + (elem[3] >> 1), elem[5], elem[4], 0, 1, 2);
                } else {
                    // In dialog state 2 the animation is frozen on its first frame for positive
                    // dVelocity and on its last frame otherwise.
                    if (dState == 2) {
                        if (elem[11] != -1) {
                            if (dVelocity > 0) {
                                Animation.drawFrame(gr, dPosX + elem[0] + (elem[2] >> 1), dPosY + elem[1] + (elem[3] >> 1), dAnimation[elem[5]].id, 0, 0, 1, 2);
                            } else {
                                Animation.drawFrame(gr, dPosX + elem[0] + (elem[2] >> 1), dPosY + elem[1] + (elem[3] >> 1), dAnimation[elem[5]].id, Animation.getFrameCount(dAnimation[elem[5]].id) - 1, 0, 1, 2);
                            }
                        } else {
                            if (dVelocity > 0) {
                                Animation.drawFrame(gr, dPosX + elem[0], dPosY + elem[1], dAnimation[elem[5]].id, 0, 0, 4, 16);
                            } else {
                                Animation.drawFrame(gr, dPosX + elem[0], dPosY + elem[1], dAnimation[elem[5]].id, Animation.getFrameCount(dAnimation[elem[5]].id) - 1, 0, 4, 16);
                            }
                        }
                    } else {
                        if (elem[11] != -1) {
                            Animation anim = dAnimation[elem[5]];
                            anim.draw(gr, dPosX + elem[0] + ((elem[2] - Animation.getWidth(anim.id, 0)) >> 1),
                                    dPosY + elem[1] + ((elem[3] - Animation.getHeight(dAnimation[elem[5]].id, 0)) >> 1));

                        } else {
                            dAnimation[elem[5]].draw(gr, dPosX + elem[0], dPosY + elem[1]);
                        }
                    }
                }


                if (name != null) {
                    PackFont.drawString(gr, 1, name, x, y, 65);
                }
            }


        }
    }

    public static final void drawButton(Graphics gr, int[] elem, String name) {

        // Buttons are hidden while a level is still loading in game state 5.
        if (Game.state == 5) {
            if (!Core.gmLevelLoadComplite) {
                return;
            }
        }

        int x = dPosX + elem[0];
        int y = dPosY + elem[1];


        if (dScrollMenu) {

            // Buttons that cross the scroll band's edge are skipped entirely rather than drawn
            // clipped.
            if (y < dStartY || (y + elem[3]) > (dStartY + dMaxHeight)) {
                return;
            }
        }


        int offset = 8;

        if (ScreenCanvas.height <= 176 && TYPE_YCA_GET_RECORDS) {
            // On small screens the records dialog shifts buttons up by 20 rather than down by 8.
            // The offset only takes effect where the dType 30 / records test below holds.
            offset = -20;
        }

        // Frame set: 0 normal, 6 activated, 3 targeted
        int f = 0;
        if (dActivateElement == elem[4]) {
            f = 6;
        }
        // Checked after the activated test, so an element that is both targeted and activated gets
        // frame set 3.
        if (dTargetElement == elem[4]) {
            f = 3;
        }

        if (ScreenCanvas.height <= 176 && (dType == 30 || (TYPE_YCA_GET_RECORDS))) {
            drawTiledElement(gr, elem[5], elem[7], x, y + offset, f);
        } else {
            drawTiledElement(gr, elem[5], elem[7], x, y, f);
        }

        if (name != null) {
            if (f != 0) {
                if (ScreenCanvas.height <= 176 && (dType == 30 || (TYPE_YCA_GET_RECORDS))) {
                    PackFont.drawString(gr, 1, name, dPosX + elem[0] + (elem[2] >> 1), dPosY + elem[1] + (elem[3] >> 1) + offset, 65);
                } else {
                    PackFont.drawString(gr, 1, name, dPosX + elem[0] + (elem[2] >> 1), dPosY + elem[1] + (elem[3] >> 1), 65);
                }

            } else {
                if (ScreenCanvas.height <= 176 && (dType == 30 || (TYPE_YCA_GET_RECORDS))) {
                    PackFont.drawString(gr, 2, name, dPosX + elem[0] + (elem[2] >> 1), dPosY + elem[1] + (elem[3] >> 1) + offset, 65);
                } else {
                    PackFont.drawString(gr, 2, name, dPosX + elem[0] + (elem[2] >> 1), dPosY + elem[1] + (elem[3] >> 1), 65);
                }
            }
        }
    }

    public static final void drawInputBox(Graphics gr, int[] elem, String name, boolean back) {
        int x = elem[0] + dPosX;
        int y = elem[1] + dPosY;
        if (back) {
            if (dNeedBack) {
                drawTiledElement(gr, elem[5], elem[7], elem[0], elem[1], 0);

            } else {
                drawTiledElement(gr, elem[5], elem[7], x, y, 0);

            }
        } else {
            if (name != null) {
                PackFont.drawString(gr, 2, name, x + (elem[2] >> 1), y + (elem[3] >> 1), 65);
            }

        }
    }

    public static final void drawText(Graphics gr, int[] elem, String name, boolean back) {
        int x = dPosX + elem[0];
        int y = 0;

        // Small screens pull dType 7 text up by 15 pixels.
        if (ScreenCanvas.height <= 176 && dType == 7) {
            y = dPosY - 15 + elem[1];
        } else {
            y = dPosY + elem[1];
        }

        int anchor;
        int backHeight = PackFont.getHeight(elem[17]);

        // backHeight falls back to the font height. A multi-frame back uses frame 1's height, and
        // a single-frame back uses the companion animation elem[5] + 7.
        if (elem[5] != -1) {
            if (Animation.getFrameCount(elem[5]) != 1) {
                backHeight = Animation.getHeight(elem[5], 1);
                if (back) {
                    if (dNeedBack) {
                        // With a background buffer, the back is drawn at element-local
                        // coordinates, matching the buffer's placement at dPosX, dPosY.
                        drawTiledElement(gr, elem[5], elem[7], elem[0], elem[1], 0);
                    } else {
                        drawTiledElement(gr, elem[5], elem[7], x, y, 0);
                    }
                }
            } else {
                backHeight = Animation.getHeight(elem[5] + 7, 0);
                if (back) {
                    if (dNeedBack) {

                        drawBack(gr, elem[0], elem[1] + Animation.getHeight(elem[5] + 7, 0), elem[2], elem[3], elem[5], true);
                        drawBack(gr, elem[0], elem[1], elem[2], elem[3], elem[5], false);
                    } else {

                        drawBack(gr, x, y + Animation.getHeight(elem[5] + 7, 0), elem[2], elem[3], elem[5], true);
                        drawBack(gr, x, y, elem[2], elem[3], elem[5], false);
                    }

                }
            }

        }


        if (elem[9] == 1) {

            if (elem[15] != 1) {
                x += elem[2] >> 1;
            }
            anchor = Graphics.HCENTER;
        } else if (elem[9] == 0) {
            if (elem[5] != -1) {
                x += Animation.getWidth(elem[5] + 3, 0);
            }
            anchor = Graphics.LEFT;
        } else {
            x += elem[2];
            if (elem[5] != -1) {
                x -= Animation.getWidth(elem[5] + 3, 0);
            }
            anchor = Graphics.RIGHT;
        }

        if (!back) {
        if (elem[15] == 1) {
            // Multi-line text drawn in a rectangle, with scroll arrows when it overflows
            if (GameDialog.dType != 32) {
                // dType 32 neither shifts the text down nor draws arrows, and its text gets the
                // full element height.
                y += (backHeight >> 1);
            }
            if (elem[5] != -1) {
                if (elem[9] == 0) {
                    elem[14] = PackFont.drawTextInRect(gr, elem[17], name, elem[13], x, y, (elem[2] - (Animation.getWidth(elem[5] + 3, 0) << 1)), elem[3] - backHeight, anchor);
                } else {
                    elem[14] = PackFont.drawTextInRect(gr, elem[17], name, elem[13], x + Animation.getWidth(elem[5] + 3, 0), y, elem[2] - (Animation.getWidth(elem[5] + 3, 0) << 1), elem[3] - backHeight, anchor);
                }
            } else {
                if (GameDialog.dType != 32) {
                    elem[14] = PackFont.drawTextInRect(gr, elem[17], name, elem[13], x, y, elem[2], elem[3] - backHeight, anchor);
                } else {
                    elem[14] = PackFont.drawTextInRect(gr, elem[17], name, elem[13], x, y, elem[2], elem[3], anchor);
                }

            }
            if (iArrowH == -1) {
                iArrowH = Animation.getHeight(1065, 0);
            }

            // elem[14] holds the result of drawTextInRect and elem[13] the scroll offset. Text
            // running past the box bottom gets a down arrow, and a negative offset gets an up
            // arrow below.
            if ((elem[14] + elem[13]) > elem[3] && GameDialog.dType != 32) {
                // No_scroll is shared, so with several multi-line texts the last one drawn decides
                // its value.
                No_scroll = false;

                if (Game.state == 5) {

                    if (!Core.gmLevelLoadComplite) {
                        // While a level is still loading, the arrow is a static frame instead of
                        // the running animation.
                        Animation.drawFrame(gr, ScreenCanvas.width >> 1, dPosY + elem[1] + elem[3] - (iArrowH >> 1), dTextDown.id, 0, 0, 16, 4);
                    } else {
                        dTextDown.draw(gr, ScreenCanvas.width >> 1, dPosY + elem[1] + elem[3] - (iArrowH >> 1));
                    }
                } else {
                    dTextDown.draw(gr, ScreenCanvas.width >> 1, dPosY + elem[1] + elem[3] - (iArrowH >> 1));
                }
            } else {
                No_scroll = true;
            }

            if (elem[13] < 0 && GameDialog.dType != 32) {
                No_scroll = false;

                if (Game.state == 5) {

                    if (!Core.gmLevelLoadComplite) {
                        Animation.drawFrame(gr, ScreenCanvas.width >> 1, dPosY + elem[1] + (iArrowH >> 1), dTextUp.id, 0, 0, 16, 4);
                    } else {
                        dTextUp.draw(gr, ScreenCanvas.width >> 1, dPosY + elem[1] + (iArrowH >> 1));
                    }
                } else {
                    dTextUp.draw(gr, ScreenCanvas.width >> 1, dPosY + elem[1] + (iArrowH >> 1));

                }
            }


        } else {
            // -99999 marks "no value": draw the text itself instead of the stored value
            if (elem[16] == -99999) {
                PackFont.drawString(gr, elem[17], name, x, y + (elem[3] >> 1), anchor | Graphics.BASELINE);
            } else {
                // The shift drops the low 10 bits, so 5120 shows as 5 and 1023 as 0. A negative
                // value rounds down, so -1 shows as -1.
                int pay = elem[16] >> 10;

            PackFont.drawString( gr, elem[17], "" + pay, x, y + (elem[3] >> 1), anchor | Graphics.BASELINE );
            }
        }
        }
    }

    // Draws a left cap, tileCount middle tiles and a right cap, starting at frame state
    public static final void drawTiledElement(Graphics gr, int animID, int tileCount, int x, int y, int state) {
        if (animID == -1) {
            return;
        }
        // Frames come in sets of three: the shifted state is the middle tile, state - 1 the left
        // cap and state + 1 the right cap. Passing 0, 3 or 6 draws frames 0-2, 3-5 or 6-8.
        state++;
        int w = Animation.getWidth(animID, state);
        Animation.drawFrame(gr, x, y, animID, 0 + (state - 1), 0, 4, 16);
        // The left cap always advances x by frame 0's width, whatever state is drawn. For example,
        // a cap width of 6, tile width of 10 and tileCount 3 put the right cap at x + 36.
        x += Animation.getWidth(animID, 0);
        for (int i = 0; i < tileCount; ++i) {
            Animation.drawFrame(gr, x, y, animID, state, 0, 4, 16);
            x += w;
        }
        Animation.drawFrame(gr, x, y, animID, state + 1, 0, 4, 16);
    }

}
