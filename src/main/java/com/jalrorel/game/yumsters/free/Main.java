/*
 * Builds the ScreenCanvas, the Game and a worker thread on the first start, then runs the game
 * loop on that thread. run first waits in 500 ms steps until AppCtrl.appcontrol.getNeedWhile() is
 * false. Each pass then processes the game, redraws, saves the profile when Game.SaveToRMS is set,
 * ticks the cursor timer and handles delayed dialog outcomes, before sleeping to hold a 50 ms
 * frame. When isActive turns false or something is thrown, the game is deinitialised, any exit URL
 * is opened and destroyApp finishes.
 */
package com.jalrorel.game.yumsters.free;

import android.content.Intent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Main extends MIDlet implements Runnable {
    
    static private boolean firstRun = true;
    public static Main self;
    private long delta;
    public static Thread libThread;
    public static ScreenCanvas libCanvas;
    public static Game currentGame;
    public static boolean isActive;
    
    public static volatile boolean Emocion_Games_DEMO_U = false;

    public static final int FRAME_TIME = 50;
    public static long oldTime;
    public static final int MILLIS_PER_TICK_TIMEOUT = 4000;
    public static boolean gotoDemo;
    
    public static int w;
    public static int h;
    public static boolean bHTCInputStream = false;
    public static String strExitURL = null;

    public Main() {
        Main.self = this;
    }
    
    public final static InputStream getResourceAsStream(String name) {
        return GetResource.getResourceAsStream(name);
    }
    
    /**
     * With bHTCInputStream set, the whole resource is copied into memory in 1024-byte chunks and
     * the original stream is closed, so callers read from a byte array; a read error keeps the
     * bytes copied so far.
     */
    public final static DataInputStream getDataInputStream(String name) {
        InputStream is = null;
        is = getResourceAsStream(name);
        if (bHTCInputStream) {
            // Read the whole resource into memory first
            byte[] dat = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int cnt = 0;
            try {
                while ((cnt = is.read(dat)) != -1) {
                    bos.write(dat, 0, cnt);
                }
            } catch (IOException e) {
            }
            AndroidUtils.closeInputStream(is);
            is = new ByteArrayInputStream(bos.toByteArray());
        }

        return new DataInputStream(is);
    }

    private final static void closeGame() {
        Game game = currentGame;
        if (game != null) {
            game.deinit();
        }
        System.gc();
    }

    public static void init() {
        try {
            currentGame.init();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

	@Override
	protected void startApp() {
		// Setup runs only on the first start, but every start calls currentGame.resume.
		if (firstRun) {
            firstRun = false;
            try {
                libCanvas = new ScreenCanvas();
                w = libCanvas.getWidth();
                h = libCanvas.getHeight();
                currentGame = new Game();
                libThread = new Thread(this);
                libThread.start();

                Display.getDisplay(this).setCurrent(libCanvas);
            } catch (Exception e) {
                
            }
        }

		currentGame.resume();
	}

	@Override
	protected void pauseApp() {
		Game.paused();
	}

	@Override
	protected void destroyApp(boolean unconditional) {
		AppCtrl.appcontrol.analit.destroy();
		Game.close(null);
		 Core.sleep(unconditional ? 5 : 10);
        try {
            notifyDestroyed();
        } catch (Exception e) {
        }
	}

	@Override
	protected void onNewIntent(Intent intent) {
		
	}

    /**
     * Passing null returns the display to the game canvas.
     */
    public static void setCurrent(Displayable d) {
        if (d == null) {
            Display.getDisplay(self).setCurrent(libCanvas);
        } else {
            Display.getDisplay(self).setCurrent(d);
        }
    }

    public void run() {
        init();
        oldTime = System.currentTimeMillis();

        isActive = true;
        boolean wait = true;
        while (wait) {
            try {
                Thread.sleep(500);
                if (!AppCtrl.appcontrol.getNeedWhile()) {
                    wait = false;
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        try {
            while (isActive) {
                currentGame.process();

                // isActive is checked again after process, so a pass that ended the game skips the
                // redraw and the rest of the pass.
                if (!isActive) {
                    break;
                }
                Thread.yield();

                libCanvas.redraw();
                
            if (Game.SaveToRMS) {
                Profile.save();
                Game.SaveToRMS = false;
            }
            
            if (Core.CURSOR_ON && (Core.CURSOR_VISIBLE_TIME > 0)) {
                Core.CURSOR_VISIBLE_TIME--;
            } else {
                Core.CURSOR_ON = false;
            }

            // Because oldTime is reset after the sleep, the elapsed time covers only this pass's
            // work: 30 ms of work gives a delta of 20, while 60 ms gives -10, which is raised to
            // the 3 ms floor.
            delta = FRAME_TIME - (System.currentTimeMillis() - oldTime);
            if (delta < 3) {
                delta = 3;
            }

        	// sleep counts passes while a type-41 dialog is pending or a progress read was
        	// confirmed. Once sleep has reached 80, roughly four seconds at 50 ms per frame, the
        	// action runs and the counter resets. If read_progress is false the game closes;
        	// otherwise the profile is saved and post-processed.
        	if (GameDialog.dNextType == 41 || (GameDialog.read_progress && GameDialog.after_OK == true)) {
        		if (sleep >= 80) {
        			if (!GameDialog.read_progress) {
	                    uCraft.slit();
                        Game.close(null);
	                } else {
	                    uCraft.slit();
	                    Profile.save();
	                    GameDialog.read_progress = false;
	                    Game.ycPostProcess();
	                    if (Game.state == 7) {
	                        // Scans continentStat from the last index down and opens the global
	                        // map on the highest continent whose status is 2; if none has that
	                        // status, the state stays unchanged.
	                        for (int i = Profile.current.continentStat.length - 1; i >= 0; i--) {
	                            if (Profile.current.continentStat[i] == 2) {
	                                Game.setState(6);
	                                GameDialog.clean();
	                                Core.lmInitGlobalMap();
	                                Core.lmGlobalSelected = i;
	                                Core.lmSetState(1);
	                                break;
	                            }
	                        }
	                    }
	                }
	                sleep = 0;
	                GameDialog.after_OK = false;
	            } else {
	                sleep++;
	            }
        	}
            
            try {
                if (Game.OTHER_TRANSFORM) {
                    // The wait is halved, so 20 ms becomes 10 ms and the 3 ms floor becomes 1 ms.
                    delta /= 2;
                }
                if (Game.bWrongOrient) {
                    Thread.sleep(100);
                } else {
                    Thread.sleep(delta);
                }
            } catch (InterruptedException ie) {
            }

            oldTime = System.currentTimeMillis();

            }
        } catch (Throwable t) {
        	t.printStackTrace();
        }
        closeGame();
        libThread = null;
        System.gc();
        
        if (strExitURL != null) {
        	Game.platformRequest(strExitURL);
        }
        
        destroyApp(false);
    }    
    
    /**
     * Pass counter for the delayed dialog handling in run.
     */
    public static int sleep;
}
