package com.jalrorel.game.yumsters.free;

public class GameDialog {
    public static boolean No_scroll = true;
    public static int dType;
    public static int[][] dElements = new int[50][];
    public static int[] dData;
    public static int dElementsCount;
    public static int dInputPos;
    public static int no_sound;
    public static String[] dElementsStr = new String[50];
    public static int dPosX;
    public static int dPosY;
    public static Effect dEffect = new Effect();
    public static int dTargetElement;
    public static int[][][] dElementsTbl;
    public static int dHeight;
    public static int dMoveEndY;
    public static int dStartY;
    public static int dMaxHeight;
    public static boolean dScrollTop;
    public static int dVelocity;
    public static boolean dScrollMenu;
    public static int dMoveType;
    public static int dState;
    public static int dActivateElementPos;
    public static int dActivateElement;
    public static Animation[] dAnimation;

    public static final void processClick() {
        // While a scrolling menu is being dragged with no element hit, the tap is used for
        // scrolling instead of for a click.
        if (!dScrollMenu || !Kbd.stilPressed || dTargetElement != -1) {
            switch (dType) {
                case 3:
                    if ((Kbd.fire || dActivateElement == -1 || dTargetElement != dActivateElement) && !Kbd.stilPressed && !Kbd.stilReleased && !Kbd.softRight) {
                        // keyboard navigation over the input grid
                        if (Kbd.left) {
                            // Left wraps from the first key to the last element, so position 0 is
                            // never reached by keyboard.
                            if (--dActivateElementPos < 1) {
                                dActivateElementPos = dElementsCount - 1;
                            }
                            dActivateElement = dElements[dActivateElementPos][4];
                        } else if (Kbd.right) {
                            // Right wraps to dInputPos + 1, which skips the input field and
                            // everything before it.
                            if (++dActivateElementPos >= dElementsCount) {
                                dActivateElementPos = dInputPos + 1;
                            }
                            dActivateElement = dElements[dActivateElementPos][4];
                        } else if (Kbd.down) {
                            int rowLength = dElementsTbl[0].length;
                            // The grid has rows of rowLength keys, and the last three elements
                            // form a separate bottom row. For example, with 30 elements and rows
                            // of 6, positions below 21 move down one row, positions 21 to 26 jump
                            // to 27, and the rest step forward.
                            if (dActivateElementPos < dElementsCount - 3 - rowLength) {
                                dActivateElementPos = dActivateElementPos + rowLength;
                            } else if (dActivateElementPos < dElementsCount - 3) {
                                dActivateElementPos = dElementsCount - 3;
                            } else if (dActivateElement < dElementsCount && ++dActivateElementPos >= dElementsCount) {
                                dActivateElementPos = dInputPos + 1;
                            }
                            dActivateElement = dElements[dActivateElementPos][4];
                        } else if (Kbd.up) {
                            int rowLength = dElementsTbl[0].length;
                            // Up from the first row (positions 1 to rowLength) wraps to the last
                            // element.
                            if (dActivateElementPos < rowLength + 1) {
                                dActivateElementPos = dElementsCount - 1;
                            } else if (dActivateElementPos < dElementsCount - 3) {
                                dActivateElementPos = dActivateElementPos - rowLength;
                            } else {
                                dActivateElementPos = dActivateElementPos - 1;
                            }
                            dActivateElement = dElements[dActivateElementPos][4];
                        }
                    } else if (dTargetElement != 5 || dElementsStr[dInputPos].length() <= 0) {
                        switch (dTargetElement) {
                            case 18:
                            case 19:
                                prepareMove(0, false);
                                break;
                            default:
                                if (Game.KEY_CONTROLL) {
                                    dActivateElement = dTargetElement;
                                }
                                if (dTargetElement != dElements[dInputPos][4] && dTargetElement != 5) {
                                    switch (dTargetElement) {
                                        case 10:
                                            // backspace
                                            if (dElementsStr[dInputPos].length() != 0) {
                                                dElementsStr[dInputPos] = dElementsStr[dInputPos].substring(0, dElementsStr[dInputPos].length() - 1);
                                            }
                                            dActivateElement = dElements[dActivateElementPos][4];
                                            dTargetElement = -1;
                                            break;
                                        default:
                                            // Input is limited to 10 characters, and the key's
                                            // element id is used directly as the character code.
                                            if (dElementsStr[dInputPos].length() < 10) {
                                                dElementsStr[dInputPos] = String.valueOf(dElementsStr[dInputPos]) + ((char) dTargetElement);
                                            }
                                            dTargetElement = -1;
                                            Core.vibrate(100);
                                            break;
                                    }
                                }
                        }
                    } else {
                        prepareMove(0, false);
                    }
                    // Back is turned into target 18, which closes the dialog on the next click.
                    if (Kbd.back) {
                        dTargetElement = 18;
                        dActivateElement = 18;
                    }
                    break;
                case 4:
                    switch (dTargetElement) {
                        case 9:
                        case 25:
                            // The first press starts the reveal and sets slot 7 of element
                            // dData[15] to 1. Only a second press closes the dialog.
                            if (dElements[dData[15]][7] == 1) {
                                prepareMove(0, false);
                                break;
                            } else {
                                dData[14] = 3;
                                // Counters are stored scaled by 1024 (shifted left by 10). For
                                // example, 7 coins becomes 7168.
                                dElements[dData[2]][16] = Core.smCoinCount.get() << 10;
                                dElements[dData[3]][16] = Core.smLevelScore.get() << 10;
                                dElements[dData[4]][16] = Core.smCalcCoinCount().get() << 10;
                                dElements[dData[15]][7] = 1;
                                // The effect is centred on element dData[15]: its screen position
                                // plus half its width and half its height.
                                Core.emSetEffect(dEffect, 0, dElements[dData[15]][0] + dPosX + (dElements[dData[15]][2] >> 1), dElements[dData[15]][1] + dPosY + (dElements[dData[15]][3] >> 1), -1);
                                dAnimation[dData[1]].currentFrame = Animation.getFrameCount(dAnimation[dData[1]].id) - 1;
                                dAnimation[dData[1]].play = false;
                                dEffect.startEffect();
                                dActivateElement = dTargetElement;
                                dTargetElement = -1;
                                break;
                            }
                        default:
                            prepareMove(0, false);
                            break;
                    }
                    break;
                case 8:
                    if (Game.state == 5 && (Kbd.stilReleased || (!Kbd.fire && dTargetElement == dActivateElement)) && dTargetElement == 9 && dElementsCount == 1) {
                        clean();
                        Game.setState(2);
                        Core.playSound(Const.LM_CONTINENT_SOUND[Core.lmGlobalSelected], -1);
                        break;
                    }
                    prepareMove(dMoveType, false);
                    break;
                case 9:
                    if (dTargetElement < -1) {
                        // Music state is read before switching profile, so the theme starts only
                        // when the new profile turns music on from off.
                        boolean isMusicOn = Profile.current != null && Profile.current.musicIsOn;
                        // Targets below -1 encode profile indices: -2 is profile 0 and -3 is
                        // profile 1.
                        Profile.setCurrent((-dTargetElement) - 2);
                        Core.amResetNewAch();
                        if (Profile.current.musicIsOn && !isMusicOn) {
                            Core.playSound(Game.lastMainThem, -1);
                        } else if (!Profile.current.musicIsOn) {
                            Core.stopSound(true);
                        }
                    }
                    prepareMove(dMoveType, false);
                    break;
                case 10:
                    if (Game.KEY_CONTROLL) {
                        dActivateElement = dTargetElement;
                    }
                    if (dTargetElement == 21) {
                        Profile.current.hintsIsOn = !Profile.current.hintsIsOn;
                        // Every string slot index except the sound one is lowered by no_sound.
                        // When no_sound is 1, hints use dData[0].
                        dElementsStr[dData[1 - no_sound]] = Game.stringManager.getProperty(Profile.current.hintsIsOn ? "HINT_OPTION_ON" : "HINT_OPTION_OFF");
                        if (!Profile.current.hintsIsOn && Game.state != 1) {
                            Core.hmStopEffect();
                        }
                        dTargetElement = -1;
                        Profile.save();
                        break;
                    } else if (Game.NO_SOUND || dTargetElement != 20) {
                        switch (dTargetElement) {
                            case 37:
                                Profile.current.vibraIsOn = !Profile.current.vibraIsOn;
                                dElementsStr[dData[2 - no_sound]] = Game.stringManager.getProperty(Profile.current.vibraIsOn ? "VIBR_ON" : "VIBR_OFF");
                                dTargetElement = -1;
                                Profile.save();
                                break;
                            case 38:
                                Profile.current.musicIsOn = !Profile.current.musicIsOn;
                                if (Profile.current.musicIsOn) {
                                    dElementsStr[dData[3 - no_sound]] = Game.stringManager.getProperty("MUSIC_ON");
                                    Core.playSound(Game.lastMainThem, -1);
                                } else {
                                    dElementsStr[dData[3 - no_sound]] = Game.stringManager.getProperty("MUSIC_OFF");
                                    Core.stopSound(false);
                                }
                                dTargetElement = -1;
                                Profile.save();
                                break;
                            default:
                                prepareMove(dMoveType, false);
                                break;
                        }
                        break;
                    } else {
                        Profile.current.soundIsOn = !Profile.current.soundIsOn;
                        if (Profile.current.soundIsOn) {
                            dElementsStr[dData[0]] = Game.stringManager.getProperty("SOUND_ON");
                            Core.playSound(Game.lastMainThem, -1);
                        } else {
                            dElementsStr[dData[0]] = Game.stringManager.getProperty("SOUND_OFF");
                            Core.stopSound(false);
                        }
                        dTargetElement = -1;
                        Profile.save();
                        break;
                    }
                case 12:
                    // This uses the same encoding as profile selection: target -2 deletes profile
                    // 0.
                    Game.deleteProfile = (-dTargetElement) - 2;
                    prepareMove(dMoveType, false);
                    break;
                case 28:
                    // help pages: tap near the text line or press left/right to turn the page
                    if ((Kbd.stilPos.y > dData[2] - (dData[3] << 1) && Kbd.stilPos.y < dData[2] + (dData[3] << 1)) || Kbd.left || Kbd.right) {
                        No_scroll = true;
                        if (Kbd.stilPos.x < dData[3] << 1 || Kbd.stilPos.x > ScreenCanvas.width - (dData[3] << 1) || Kbd.left || Kbd.right) {
                            Core.vibrate(100);
                            int capacity = dData[0] == 1 ? 2 : 1;
                            // A tap outside the left edge strip, or the right key, moves to the
                            // next page. A tap in the left strip, or the left key, moves back.
                            if (Kbd.stilPos.x >= dData[3] << 1 && !Kbd.left) {
                                dData[1] = dData[1] + 1;
                                // Only help set 1 has pictures. Its animation id follows the page
                                // and is kept within 1026 to 1032.
                                if (capacity == 2) {
                                    Animation animation2 = dAnimation[0];
                                    animation2.id++;
                                    if (dAnimation[0].id > 1032) {
                                        dAnimation[0].id = 1032;
                                    }
                                }
                                // Past the last or first page, the index is clamped and the method
                                // returns. The text is not redrawn and prepareMove is not called.
                                if (dData[1] >= Const.STR_HELP_DATA[dData[0]].length) {
                                    dData[1] = Const.STR_HELP_DATA[dData[0]].length - 1;
                                    return;
                                }
                            } else {
                                dData[1] = dData[1] - 1;
                                if (capacity == 2) {
                                    Animation animation = dAnimation[0];
                                    animation.id--;
                                    if (dAnimation[0].id < 1026) {
                                        dAnimation[0].id = 1026;
                                    }
                                }
                                if (dData[1] < 0) {
                                    dData[1] = 0;
                                    return;
                                }
                            }
                            textCenter(capacity, Game.stringManager.getProperty(Const.STR_HELP_DATA[dData[0]][dData[1]]));
                        }
                    }
                    if (dTargetElement != -1) {
                        prepareMove(dMoveType, false);
                        break;
                    }
                    break;
                case 33:
                    if (dTargetElement != -1) {
                        prepareMove(dMoveType, false);
                        break;
                    }
                    break;
                case 34:
                    if (dTargetElement != -1) {
                        prepareMove(dMoveType, false);
                        break;
                    }
                    break;
                default:
                    prepareMove(dMoveType, false);
                    break;
            }
        } else {
            // A tap in the upper half scrolls down by the first element's height, but only while
            // the first element is above the window. The velocity is one fifth of that distance,
            // so for example a distance of 50 gives 10 per step.
            if (Kbd.stilPos.y > 0 && Kbd.stilPos.y < ScreenCanvas.height >> 1 && dElements[0][1] + dPosY < dStartY) {
                dScrollTop = true;
                dMoveEndY = dPosY + dElements[0][1] + dElements[0][3];
                dVelocity = (dElements[0][1] + dElements[0][3]) / 5;
                dState = 3;
                return;
            }
            // A tap in the lower half scrolls up by the same amount, but only while the last
            // element extends below the window.
            if (Kbd.stilPos.y > ScreenCanvas.height >> 1 && Kbd.stilPos.y < ScreenCanvas.height && dElements[dElementsCount - 1][1] + dPosY + dElements[dElementsCount - 1][3] > dStartY + dMaxHeight) {
                dScrollTop = false;
                dMoveEndY = dPosY - (dElements[0][1] + dElements[0][3]);
                dVelocity = (-(dElements[0][1] + dElements[0][3])) / 5;
                dState = 3;
                return;
            }
        }
    }

    /**
     * Starts a scroll when the active element lies outside the window from dStartY to dStartY +
     * dMaxHeight. With keepMenuOffset, the top case aligns the first element to dStartY, and the
     * bottom case shifts by the overflow dHeight - dMaxHeight.
     */
    public static final void processKeyScroll(boolean keepMenuOffset) {
        if (dScrollMenu) {
            int target = dElements[dActivateElementPos][1] + dPosY;
            if (target < dStartY || dElements[dActivateElementPos][3] + target > dStartY + dMaxHeight) {
                if (target < dStartY) {
                    dScrollTop = true;
                    if (!keepMenuOffset) {
                        dMoveEndY = dPosY + dElements[0][1] + dElements[0][3];
                    } else {
                        dMoveEndY = dPosY + ((dStartY - dPosY) + dElements[0][1]);
                    }
                    dVelocity = (dElements[0][1] + dElements[0][3]) / 5;
                    dState = 3;
                } else if (target + dElements[dActivateElementPos][3] > dStartY + dMaxHeight) {
                    dScrollTop = false;
                    if (!keepMenuOffset) {
                        dMoveEndY = dPosY - (dElements[0][1] + dElements[0][3]);
                    } else {
                        dMoveEndY = dPosY - (dHeight - dMaxHeight);
                    }
                    dVelocity = (-(dElements[0][1] + dElements[0][3])) / 5;
                    dState = 3;
                }
            }
        }
    }

    public static final int getId() {
        // Elements are tested from last to first, so where rectangles overlap the one added later
        // wins. The result is that element's id from slot 4, or -1 if nothing applies.
        for (int i = dElementsCount - 1; i >= 0; i--) {
            if (Point.pointInRect(Kbd.stilPos.x, Kbd.stilPos.y, dPosX + dElements[i][0], dPosY + dElements[i][1], dElements[i][2] + dPosX + dElements[i][0], dElements[i][3] + dPosY + dElements[i][1])) {
                if (dType == 3) {
                    return dElements[i][4];
                }
                // Flag 0 is a plain button. Flag 1 is hit only when slot 15 is 1 and slot 14
                // exceeds the element height, and then it also sets dState to 1. Any other flag
                // value is never hit.
                if (dElements[i][6] != 0) {
                    if (dElements[i][6] != 1) {
                        continue;
                    } else if (dElements[i][15] == 1 && dElements[i][14] > dElements[i][3]) {
                        dState = 1;
                        return dElements[i][4];
                    }
                } else if (!dScrollMenu) {
                    return dElements[i][4];
                } else {
                    // In a scrolling menu, an element that is cut off by, or touching, the top or
                    // bottom edge of the visible window is not clickable.
                    if (dPosY + dElements[i][1] <= dStartY || dPosY + dElements[i][1] + dElements[i][3] >= dStartY + dMaxHeight) {
                        return -1;
                    }
                    return dElements[i][4];
                }
            }
        }
        return -1;
    }

}
