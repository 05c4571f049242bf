/*
 * Full-screen canvas that draws the current game and turns key, soft-command and pointer callbacks
 * into static state that the game reads. Events first go to HCLib, which can consume them. Pointer
 * events are then filtered by setNewState, which holds one pending position and state. The static
 * getPointerParam copies that pending pointer into Kbd's stylus fields and advances the state, so
 * each press and release is reported once. Key handlers update Kbd and the static
 * keyCode/keyState, which getPointerParam uses to re-assert a held key.
 */
package com.jalrorel.game.yumsters.free;

public class ScreenCanvas extends BaseCanvas implements CommandListener 
{
    public static int width = 0;
    public static int height = 0;
    /**
     * Set only by sizeChanged when the size really differs; -1 until then.
     */
    public static int widthChanged = -1;
    public static int heightChanged = -1;
    
    // pointer status
    public static final int PT_RELEASED = 0;
    public static final int PT_PRESSED = 1;
    public static final int PT_DRAGGED = 2;
    public static final int PT_NONE = -1;
    public static final int PT_AFTER_PRESSED = -2;
    public static final boolean NEED_CORRECT_PT_PRESSED = true;

    /**
     * Placeholder labels; commandAction tells the two apart by identity and maps them to the soft
     * keys.
     */
    static Command Soft1Command = new Command (" ", 4, 1);
    static Command Soft2Command = new Command (" ", 1, 2);

    // Key virtual codes
    public static int keyCode = 0;
    public static boolean keyState = false;
    public static boolean bb_KEY_SPACE = false;
    public static boolean bb_KEY_ENTER = false;
    
    // Correct offset for pointer pressed
    public static int CORRECT_PT_PRESSED = 10;
    public static int CORRECT_PT_PRESSED_ADD = 0;

    private static int ptX = 0;
    private static int ptY = 0;
    private static int ptState = PT_NONE;

    // time of the stylus events
    public static long stylusTime = 0;

    public ScreenCanvas() {
        super();
        setFullScreenMode(true); 
    }
    
    // ---------------- Canvas methods ----------------
    @Override
    public final void paintProc(Graphics g) {
        if (Main.currentGame != null) {
            Main.currentGame.draw(g);        
        }
    }

    // ---------------- MIDP methods ----------------
    
    public void ActivateCommandListener() {
        addCommand(Soft1Command);
        addCommand(Soft2Command);
        setCommandListener(this);
    }
    
    @Override
    protected final void keyPressed(int keyCode) {
        // HCLib gets type 0 for press, 1 for release and 2 for repeat; a true result consumes the
        // event.
        if ( HCLib.keyEvent( 0, keyCode ) ) {
            return;
        }
        
        Kbd.setKey(keyCode, true, this);
		ScreenCanvas.keyState = true;
    }

    @Override
    protected final void keyReleased(int keyCode) {
        if ( HCLib.keyEvent( 1, keyCode ) ) {
            return;
        }

        Core.sleep(10);
        Kbd.setKey(keyCode, false, this);
		ScreenCanvas.keyState = false;
		// Clearing the code stops getPointerParam from re-asserting the key after release.
		ScreenCanvas.keyCode = 0;
    }

    @Override
    protected final void keyRepeated(int keyCode) {
        if ( HCLib.keyEvent( 2, keyCode ) ) {
            return;
        }
		// Records the repeating key so getPointerParam can keep setting it while keyState is true.
		ScreenCanvas.keyCode = keyCode;
    }
    
    @Override
    public void commandAction(Command c, Displayable d) {
        if (c == Soft1Command) {
            keyPressed(Kbd.KEY_LEFTSOFT);
        } else if (c == Soft2Command) {
            keyPressed(Kbd.KEY_RIGHTSOFT);
        }
    }
    
    @Override
    protected void hideNotify() {
      
        try {
            // Exceptions are swallowed, so a missing game does not break the canvas callback, for
            // example a null Main.currentGame in showNotify.
            Game.paused();
        } catch (Throwable e){}
    }

    @Override
    protected void showNotify() {
        try {
            Main.currentGame.resume();
        } catch (Throwable e) {}
    }
    
    @Override
    protected void sizeChanged(int w, int h) {
        // Reacts only when the size differs from width/height and Game.nNotRotate is non-zero;
        // width and height themselves are not updated here.
        if ((width != w || height != h) && Game.nNotRotate != 0) {
            widthChanged = w;
            heightChanged = h;
            Game.processSizeChanged();
        }
    }
    
    /**
     * Merges a new pointer event into the one pending state. Example: PRESSED at (100,100), then a
     * drag to (104,103) is dropped (both deltas below 10). A drag to (115,100) falls through and
     * stores the new position but keeps PRESSED, so an unread press is not lost. A press arriving
     * while DRAGGED stays DRAGGED.
     */
    private void setNewState( int _ptX, int _ptY, int _ptState ) {
        switch ( ptState ) {
            case PT_NONE:
                ptX = _ptX;
                ptY = _ptY;
                ptState = _ptState;
                return;
            case PT_AFTER_PRESSED: {
                // ignore small drags right after a press
                if ( _ptState == PT_DRAGGED ) {
                    int deltaX = _ptX - ptX, deltaY = _ptY - ptY;
                    if ( Math.abs( deltaX ) < ScreenCanvas.CORRECT_PT_PRESSED && Math.abs( deltaY ) < ScreenCanvas.CORRECT_PT_PRESSED ) {
                        return;
                    }
                }
                ptX = _ptX;
                ptY = _ptY;
                ptState = _ptState;
                return;
            }
            case PT_PRESSED: {
                if ( _ptState == PT_DRAGGED ) {
                    int deltaX = _ptX - ptX, deltaY = _ptY - ptY;
                    if ( Math.abs( deltaX ) < ScreenCanvas.CORRECT_PT_PRESSED && Math.abs( deltaY ) < ScreenCanvas.CORRECT_PT_PRESSED ) {
                        return;
                    }
                }
            }
            // falls through
            case PT_RELEASED:
                ptX = _ptX;
                ptY = _ptY;
                if ( _ptState != PT_DRAGGED ) {
                    ptState = _ptState;
                } else {
                    ptState = PT_PRESSED;
                }
                return;
            case PT_DRAGGED:
                ptX = _ptX;
                ptY = _ptY;
                if ( _ptState != PT_PRESSED ) {
                    ptState = _ptState;
                } else {
                    ptState = PT_DRAGGED;
                }
                return;
        }
    }
        
    public static void getPointerParam() {
        // Re-asserts a held, repeating key each call while it still matches Kbd's current key.
        if ( keyCode != 0 && keyCode == Kbd.keyCode ) {
            if ( keyState ) {
                Kbd.setKey( keyCode, true, Main.libCanvas );
            }
        }

        // Exactly one of stilPressed, stilReleased or stilDrag is set true, matching the pending
        // state.
        if ( ptState != PT_NONE && ptState != PT_AFTER_PRESSED ) {
            Kbd.stilPos.x = ptX;
            Kbd.stilPos.y = ptY;
            switch ( ptState ) {
                case PT_RELEASED:
                    Kbd.stilDrag = false;
                    Kbd.stilPressed = false;
                    Kbd.stilReleased = true;
                    break;
                case PT_PRESSED:
                    Kbd.stilDrag = false;
                    Kbd.stilReleased = false;
                    Kbd.stilPressed = true;
                    break;
                case PT_DRAGGED:
                    Kbd.stilPressed = false;
                    Kbd.stilReleased = false;
                    Kbd.stilDrag = true;
                    break;
            }

            // A release is reported once and then cleared. A press becomes AFTER_PRESSED, so it is
            // not reported again and small drags after it are still filtered.
            if ( ptState == PT_RELEASED ) {
                ptState = PT_NONE;
            }

            if ( ptState == PT_PRESSED ) {
                ptState = PT_AFTER_PRESSED;
            }
        }
    }
    

    @Override
    protected final void pointerPressed(int x, int y)
    {
        if(AppCtrl.HD) {
            // Divides by the scale to get game coordinates, e.g. x = 300 with scaleX 2.0 becomes
            // 150.
            x = (int)(x / AppCtrl.scaleX);
            y = (int)(y / AppCtrl.scaleY);
        }
        
        if ( HCLib.pointerEvent( 0, x, y ) ) {
            return;
        }

        setNewState(x, y, PT_PRESSED);
        Kbd.anyKey = true;
    }

    @Override
    protected final void pointerDragged(int x, int y)
    {
        if(AppCtrl.HD) {
            x = (int)(x / AppCtrl.scaleX);
            y = (int)(y / AppCtrl.scaleY);
        }

        if ( HCLib.pointerEvent( 2, x, y ) ) {
            return;
        }

        setNewState(x, y, PT_DRAGGED);
        Kbd.anyKey = true;
    }

    @Override
    protected final void pointerReleased(int x, int y)
    {
        if(AppCtrl.HD) {
            x = (int)(x / AppCtrl.scaleX);
            y = (int)(y / AppCtrl.scaleY);
        }

        if ( HCLib.pointerEvent( 1, x, y ) ) {
            return;
        }

        setNewState(x, y, PT_RELEASED);
        // Releasing clears the any-key flag that press and drag set.
        Kbd.anyKey = false;
    }

}
