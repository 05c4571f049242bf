/*
 * Turns key events into static flags that game code polls: one boolean per direction, fire, star,
 * soft keys, menu and back, plus the last key code and some pointer state. setKey handles events
 * that come with a Canvas and also feeds a cheat-sequence matcher. translateKeyQWERTY and
 * translateKeyReduced are alternative layouts that map letters as well as digits, and they take
 * fallback game actions from Main.libCanvas. Each call sets the chosen flag to the pressed
 * argument, so a flag stays set until a release of a key mapped to it arrives or releaseKeys runs.
 */
package com.jalrorel.game.yumsters.free;

public class Kbd {

    /**
     * KEY_BACK and KEY_MENU are compared against incoming codes only in setKey; KEY_BACK has the
     * same value that MIDlet.getKeyAction maps to action 7.
     */
    public static int KEY_BACK = 1048560;
    public static int KEY_MENU = 1048561;
    /**
     * Each soft key has two accepted codes, and either one drives the same flag.
     */
    public static int KEY_LEFTSOFT = -6;
    public static int KEY_LEFTSOFT2 = 21;
    public static int KEY_RIGHTSOFT = -7;
    public static int KEY_RIGHTSOFT2 = 22;
    public static int KEY_MIDDLESOFT = 23;
    
    static boolean needReleaseKey = false;
    
    static ScreenCanvas SC = new ScreenCanvas();

    /**
     * keyCode holds the code of the most recent press or release. anyKey reflects only that last
     * event, so releasing any key clears it even while another key is still held.
     */
    public static int keyCode = 0;
    public static boolean anyKey = false;
    public static boolean left = false;
    public static boolean right = false;
    public static boolean up = false;
    public static boolean fire = false;
    public static boolean down = false;
    public static boolean change = false;
    public static boolean upRight = false;
    public static boolean upLeft = false;
    public static boolean downRight = false;
    public static boolean downLeft = false;
    public static boolean star = false;
    public static boolean softLeft = false;
    public static boolean softRight = false;
    public static boolean menu = false;
    public static boolean back = false;

    /**
     * Pointer state flags; releaseKeys clears the three stil flags and drag, but stilPos keeps its
     * last value.
     */
    public static boolean stilPressed = false;
    public static boolean stilReleased = false;
    public static boolean stilDrag = false;
    /**
     * Starts at the screen centre, using the ScreenCanvas size present when Kbd is first loaded:
     * the shifts halve width and height, so 480x800 gives (240, 400).
     */
    public static Point stilPos = new Point( ScreenCanvas.width >> 1, ScreenCanvas.height >> 1 );
    public static boolean drag = false;
    public static int preX, preY;
    public static int keyRepeated;

    public static StringManager stringManager = null;

    /**
     * Applies one press or release from a Canvas. The cheat matcher sees presses only, and soft
     * keys return before any other flag is touched. Codes not in the explicit table fall back to
     * the canvas game action, so keys that report only a game action still move.
     */
    public static final void setKey(int code, boolean pressed, Canvas canvas) {
        // A press sequence matching cheatCode toggles cheat mode
        if (pressed) {
            // Matching is strictly in order: a correct code advances currentCodePos, and any other
            // press sends it back to 0. Pressing cheatCode[0], cheatCode[1] and cheatCode[2] in a
            // row reaches length 3, which resets the position and flips cheatMode; the same three
            // presses again flip it back.
            if (cheatCode[currentCodePos] == code) {
                currentCodePos++;
                if (currentCodePos == cheatCode.length) {
                    currentCodePos = 0;
                    cheatMode = !cheatMode;
                }
            } else {
                currentCodePos = 0;
            }
        }

        anyKey = pressed;
        Kbd.keyCode = code;

        if (code == KEY_LEFTSOFT || code == KEY_LEFTSOFT2) {
            softLeft = pressed;
            return;
        }
        if (code == KEY_RIGHTSOFT || code == KEY_RIGHTSOFT2) {
            softRight = pressed;
            return;
        }

        // Codes 42, 48 and 49 set their flag here and then still pass through the chain below,
        // which for them reaches the game-action fallback.
        switch (code) {
            case 42:
                star = pressed;
                break;
            case 48:
                change = pressed;
                break;
            case 49:
                upLeft = pressed;
                break;
                }

        if (code == 50) {
            up = pressed;
        } else if (code == 51) {
            upRight = pressed;
        } else if (code == 52) {
            left = pressed;
        } else if (code == 53 || code == KEY_MIDDLESOFT) {
            fire = pressed;
        } else if (code == 54) {
            right = pressed;
        } else if (code == 55) {
            downLeft = pressed;
        } else if (code == 56) {
            down = pressed;
        } else if (code == 57) {
            downRight = pressed;
        } else if (code == KEY_MENU) {
            menu = pressed;
        } else if (code == KEY_BACK) {
            back = pressed;
        } else {
            // Fall back to the canvas game action
            switch (canvas.getGameAction(code)) {
                case 1: // up
                    up = pressed;
                    break;
                case 2: // left
                    left = pressed;
                    break;
                case 6: // down
                    down = pressed;
                    break;
                case 5: // right
                    right = pressed;
                    break;
                case 8: // fire
                    fire = pressed;
                    break;
            }
        }
    }

    /**
     * Clears the direction, soft-key, fire, change, anyKey and pointer flags; star, menu, back,
     * keyCode and the cheat match position keep their values.
     */
    public static final void releaseKeys() {
        softRight = false;
        softLeft = false;
        downLeft = false;
        downRight = false;
        upLeft = false;
        upRight = false;
        change = false;
        down = false;
        up = false;
        right = false;
        left = false;
        fire = false;
        anyKey = false;
        drag = false;
        stilReleased = false;
        stilDrag = false;
        stilPressed = false;
    }

    /**
     * Maps a full QWERTY keyboard: digits and a block of letters both reach the eight directions,
     * fire and star, and the small codes 1, 2, 5, 6 and 8 set the same flags as the matching game
     * actions. Unlike setKey, it never touches the cheat matcher or the soft keys.
     */
    public static void translateKeyQWERTY(int kc, boolean pressed) {
        int gameAction = 0;

        // If getGameAction throws, gameAction stays 0, which no case of the final switch handles,
        // so an unmapped key then changes only anyKey and keyCode.
        try {
            gameAction = Main.libCanvas.getGameAction(kc);
        } catch (Exception e) {
        }

        anyKey = pressed;
        keyCode = kc;
        // The first four groups are resolved before the space/enter test, so 'w', 'e', 'r' and 's'
        // keep their direction even while space is held.
        switch (kc) {
            case '1':
            case 'W':
            case 'w':
                upLeft = pressed;
                break;
            case '2':
            case 1:
            case 'E':
            case 'e':
                up = pressed;
                break;
            case '3':
            case 'R':
            case 'r':
                upRight = pressed;
                break;
            case '4':
            case 2:
            case 'S':
            case 's':
                left = pressed;
                break;
            default:
                // While space or enter is held, any other key acts as fire
                if (kc == '5' || kc == 8 || kc == 'D' || kc == 'd'
                        || ScreenCanvas.bb_KEY_SPACE || ScreenCanvas.bb_KEY_ENTER) {
                    // Example: 'f' pressed while bb_KEY_SPACE is true sets fire instead of right;
                    // whichever branch the release takes decides which flag it clears.
                    fire = pressed;
                } else {
                    switch (kc) {
                        case '6':
                        case 5:
                        case 'F':
                        case 'f':
                            right = pressed;
                            break;
                        case '7':
                        case 'Z':
                        case 'z':
                            downLeft = pressed;
                            break;
                        case '8':
                        case 6:
                        case 'X':
                        case 'x':
                            down = pressed;
                            break;
                        case '9':
                        case 'C':
                        case 'c':
                            downRight = pressed;
                            break;
                        case '*':
                        case 'a':
                        case 'A':
                            star = pressed;
                            break;
                        default:
                            switch (gameAction) {
                                case 1: // up
                                    up = pressed;
                                    break;
                                case 2: // left
                                    left = pressed;
                                    break;
                                case 6: // down
                                    down = pressed;
                                    break;
                                case 5: // right
                                    right = pressed;
                                    break;
                                case 8: // fire
                                    fire = pressed;
                                    break;
                            }
                    }
                }
        }
        

    }

    /**
     * Has the same structure as translateKeyQWERTY, but for a reduced keyboard with a different
     * letter layout; -8 also fires and code 20 is the only star key.
     */
    public static void translateKeyReduced(int kc, boolean pressed) {
        int gameAction = 0;

        try {
            gameAction = Main.libCanvas.getGameAction(kc);
        } catch (Exception e) {
        }
        anyKey = pressed;
        keyCode = kc;

        switch (kc) {
            case 'E':
            case 'e':
                upLeft = pressed;
                break;
            case 'T':
            case 't':
            case 1:
                up = pressed;
                break;
            case 'U':
            case 'u':
                upRight = pressed;
                break;
            case 'D':
            case 'd':
            case 2:
                left = pressed;
                break;
            default:
                // While space or enter is held, any other key acts as fire
                if (kc == 'G' || kc == 'g' || kc == 8 || kc == -8
                        || ScreenCanvas.bb_KEY_SPACE || ScreenCanvas.bb_KEY_ENTER) {
                    fire = pressed;
                } else {
                    switch (kc) {
                        case 'J':
                        case 'j':
                        case 5:
                            right = pressed;
                            break;
                        case 'C':
                        case 'c':
                            downLeft = pressed;
                            break;

                        case 'B':
                        case 'b':
                        case 6:
                            down = pressed;
                            break;

                        case 'M':
                        case 'm':
                            downRight = pressed;
                            break;

                        case 20:
                            star = pressed;
                            break;

                        default:
                            switch (gameAction) {
                                case 1: // up
                                    up = pressed;
                                    break;
                                case 2: // left
                                    left = pressed;
                                    break;
                                case 6: // down
                                    down = pressed;
                                    break;
                                case 5: // right
                                    right = pressed;
                                    break;
                                case 8: // fire
                                    fire = pressed;
                                    break;
                            }
                    }
                }
        }
    }

    /**
     * Sequence that setKey matches against consecutive key presses. currentCodePos is the index of
     * the next expected code, and cheatMode flips each time the full sequence completes.
     */
    public static int[] cheatCode = {0x34, 0x31, 0x33};
    public static int currentCodePos = 0;
    public static boolean cheatMode = false;
}
