/*
 * Plays game sounds on Android. Each sound index gets a MediaPlayerAdequateExtended wrapper that
 * loads the first asset found among .ogg, .mp3 and .mid, and either registers it in a shared
 * SoundPool for short effects or prepares a MediaPlayer for music. Play and stop requests do not
 * run on the caller's thread: the wrapper stores a PLAY or STOP token in itself and queues itself
 * in the shared SoundQueuePlayer, whose background thread takes the wrappers in order and runs
 * processPlay or processStop. SoundManager keeps short recency queues of the effect and music
 * indexes it has started, so that starting a new sound stops the oldest one. It also honours the
 * profile's sound and music switches and a static pause flag that onStop sets and onStart clears.
 */
package com.jalrorel.game.yumsters.free;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;

public final class SoundManager implements AppCtrl.ApplicationStatusListener {

	/**
	 * A blocking queue of player wrappers that also consumes its own entries. The constructor
	 * starts the consumer thread at once, and offer drops a wrapper when the queue is full.
	 */
	private static final class SoundQueuePlayer extends ArrayBlockingQueue
			implements Runnable {
		private static final long serialVersionUID = 1L;
		
		private boolean threadRun = true;

		public SoundQueuePlayer(int capacity) {
			super(capacity);
			new Thread(this).start();
		}

		/**
		 * The dummy Object wakes the thread blocked in take(). Casting it in run throws a
		 * ClassCastException, which is swallowed, and the loop then sees threadRun is false and
		 * exits.
		 */
		public void destroy() {
			threadRun = false;
			offer( new Object() );
			Thread.yield();
		}

		@Override
		public void run() {
			MediaPlayerAdequateExtended player;
			
			while(threadRun) {
				try {
					// take blocks until a wrapper is queued. Each queued wrapper carries its own
					// command token, and poll returns null if the wrapper has none, in which case
					// neither branch runs.
					player = (MediaPlayerAdequateExtended) take();
					final Object cmd = player.poll();
					
					//dead object, stop thread 
            		if (!threadRun)
            			break;

					// The tokens are compared by identity against the shared PLAY and STOP
					// objects.
					if(cmd == PLAY) {
						player.processPlay();
					} else if(cmd == STOP) {
						player.processStop();
					}
					
				} catch (Exception e) {}
			}
			// Drops any wrappers still queued when the thread ends.
			clear();
		}

	}
	
	/**
	 * Wraps one sound and is itself a queue of up to 10 pending command tokens. Each call to play
	 * or stop adds one token and one playQueue entry, so the thread handles the commands in the
	 * order they were issued.
	 */
	private static class MediaPlayerAdequateExtended  
			extends ArrayBlockingQueue
			implements MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
					{
		private static final String DEBUG_TAG = "M_P_A";
		private final static long serialVersionUID = 1L;
		/**
		 * The extensions are tried in this order, and the first asset that exists is the one
		 * loaded.
		 */
		static private final String[] FILE_EXTENSIONS = {".ogg", ".mp3", ".mid"}; 
		static private final int[] FX_INDEXES = {0,1};
		
		/**
		 * soundPool and playQueue are shared by all wrappers. The first constructor creates both,
		 * and the static destroy releases them.
		 */
		static private SoundPool soundPool = null;
		static private SoundQueuePlayer playQueue = null;

		/**
		 * Engine, music
		 */
		private MediaPlayer mediaPlayer = null;

		/**
		 * Holds the loop count: 1 plays once, -1 loops forever and n > 1 plays n times.
		 * processPlay uses it for the pool repeat count, and onCompletion uses it for music
		 * restarts.
		 */
		private int loops = 1;
		/**
		 * Becomes true only after a SoundPool load returns an id or onPrepared fires. play and
		 * stop are ignored until then.
		 */
		private boolean stateReady = false;
		private boolean stateStoped = true;

		/**
		 * iStreamID is 0 whenever no pool stream is active.
		 */
		private int iSndID = 0, iStreamID = 0;
		public boolean bSoundFX = false;
		
		public MediaPlayerAdequateExtended(String resFilename, int type) throws IOException {
			super(10);
			AssetFileDescriptor afd;		
			if (soundPool == null) {
				soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);		
				playQueue = new SoundQueuePlayer(100);
			}
			
			boolean file_found = false;
					
			for(int i=0; i< FILE_EXTENSIONS.length; i++) {
				afd = AppCtrl.getResourceAsAssetFileDescriptor(resFilename + FILE_EXTENSIONS[i]);			
				if(afd!=null) { 
					file_found = true;
					try {
						// The type is the sound index, so for example 3 and 33 load as music while
						// 12 loads as an effect.
						if ((type > 8) && (type != 33)) 
							initFX(afd);
						else 
							initMusic(afd);
					} finally {
						// The descriptor is closed whether loading succeeds or throws.
						afd.close();
					}
					break;
				}				
			}
			
			if(!file_found) {
				// createPlayer turns this exception into a null slot in players.
				throw new IOException();
			}
		}

		/**
		 * Sets stateStoped at once, before the thread runs, so that isPlaying already reports
		 * true.
		 */
		public void play(int loops) {
			if (!stateReady || bPause)
				return;
			this.loops = loops;
			offer(PLAY);
			playQueue.offer(this);
			stateStoped = false;
		}

		public void stop() {
			if(!stateReady)
				return;
			// Leaves stateStoped unchanged; processStop sets it on the queue thread.
			offer(STOP);
			playQueue.offer(this);
		}
		
		private void initFX(AssetFileDescriptor afd) throws IOException {
			bSoundFX = true;//for small sounds
			iSndID = soundPool.load(afd, 1);
			// A sample id below 1 counts as a failed load.
			if(iSndID < 1){
				throw new IOException();
			}
			stateReady = true;
		}
		
		/**
		 * prepare() is synchronous, and onPrepared, registered just before it, sets stateReady. If
		 * any step throws, the finally block releases the half-built player.
		 */
		private void initMusic(AssetFileDescriptor afd) throws IOException {
			bSoundFX = false;
			mediaPlayer = new MediaPlayer();
			boolean prepared = false;
			try {
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), 
																afd.getLength() );
				mediaPlayer.setOnSeekCompleteListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnPreparedListener(this);//when everything is prepared Mr. Media Player calls this method :)
				mediaPlayer.prepare();//after that we are ready to play	
				prepared = true;
			} finally {
				if (!prepared) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		}
		
		/**
		 * Music actually starts here rather than in processPlay. The seek to 0 triggers this
		 * callback, which retries start about every 10 ms until the player is playing or a stop is
		 * requested.
		 */
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			do {
				SystemClock.sleep(10);
				if(stateStoped)
					break;
				try {
					mp.start();
					SystemClock.sleep(10);
				} catch (Exception e) {
					//if mp is still in preparing or prepared state
				}	
			} while(!stateStoped && !mp.isPlaying());
		}

		/**
		 * For example, with loops 3 the first completion lowers it to 2 and seeks, the second
		 * lowers it to 1 and seeks, and the third sets stateStoped, giving three plays in total.
		 */
		@Override
		public void onCompletion(MediaPlayer mp) {
			// restart the track while loops remain (-1 loops forever)
			if(loops > 1 || loops == -1) {
				if (stateStoped) {
					stateStoped = true;
				} else {

					if(loops > 1) {
						loops--;
					}

					if(mp.isPlaying())
						mp.pause();
					
					SystemClock.sleep(5);
					// The seek fires onSeekComplete, which starts the track again.
					mp.seekTo(0);
				}
			} else {
				stateStoped = true;
			}
		}
		
		@Override
		public void onPrepared(MediaPlayer mp) {
			stateReady = true;
		}
		
		public void release() {
			// Cleared first so that later play and stop calls are ignored.
			stateReady = false;
			if (bSoundFX)
				soundPool.unload(iSndID);
			else {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		
		/**
		 * An effect counts as playing while it has a stream and is not stopped. Music counts as
		 * playing while it is not stopped or while the MediaPlayer still reports playing.
		 */
		public boolean isPlaying() {			
			if (bSoundFX)
				return (iStreamID > 0) && !stateStoped;
			else
				return !stateStoped || (stateStoped && mediaPlayer.isPlaying());
		}
		
		/**
		 * Runs on the queue thread. Any current playback is stopped first, so a replay restarts
		 * from the beginning.
		 */
		private void processPlay() {
			if(!stateReady || bPause)
				return;
			
			if(!stateStoped){
				processStop();
			}
			
			stateStoped = false;
			SystemClock.sleep(11);

			if (bSoundFX) {//play small sounds via pool not via stream
				// SoundPool takes extra repeats, so loops 0 maps to 0, a negative value to -1
				// (forever) and n to n-1; for example, loops 3 gives 2 repeats.
				iStreamID = soundPool.play(iSndID, 1 /*volume*/, 1 /*volume*/, 1, 
						loops == 0 ?  0 : (loops < 0 ? -1 : (loops -1) ), 1 /*playback rate*/ );
			} else {			
				mediaPlayer.seekTo(0);
			}
		}
		
		private void processStop(){
			if (bSoundFX) {
				if (iStreamID>0) {
					soundPool.stop(iStreamID);
					iStreamID = 0;
				}
			} else {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
			}
			stateStoped = true;
		}
		
		public static final void destroy() {
			if(playQueue != null) {
				playQueue.destroy();
				playQueue = null;
			}
			if(soundPool != null) {
				soundPool.release();
				soundPool = null;
			}
		}
	}

	/**
	 * Indexed by sound id. A slot is null where loading failed.
	 */
	private MediaPlayerAdequateExtended[] players = null;
	
	private static final int MAX_STREAMS = 3; 
	private static final Object PLAY = new Object();
	private static final Object STOP = new Object();
	
	/**
	 * Recency queues of sound ids: -1 marks an empty slot, and index 0 holds the oldest entry.
	 */
	private int fxQueue[] = new int[MAX_STREAMS];
	private int musicQueue[] = new int[MAX_STREAMS];

	private static String DEBUG_TAG = "SOUND_MANAGER";

	public static int MMAPI;
	public static int MMAPI_IDEN = 1;
	public static int MMAPI_MOTOROLA = 2;
	public static int MMAPI_NOTHREAD = 3;
	public static int MMAPI_NOTHREAD_2 = 4;

	/**
	 * Creates one player per path, using the array position both as the sound id and as the type
	 * that selects effect or music.
	 */
	public SoundManager(MIDlet midlet, Canvas canvas, String[] soundsPath, int initialVolume, 
			boolean bHasPointerEvents) 
	{
		AppCtrl.addApplicationStatusListener(this);
		
	    SoundManager.midlet = midlet;
		
		players = new MediaPlayerAdequateExtended[soundsPath.length];
		for (int i = 0; i < soundsPath.length; i++)
		{
			players[i] = createPlayer(soundsPath[i], i);
		}
		               
        // Marks every recency slot as empty.
        for (int i=0;i<MAX_STREAMS;i++)
        {
        	fxQueue[i] = -1;
        	musicQueue[i] = -1;
        }
	}

	public SoundManager(String[] soundsPath, int initialVolume) {
		this(null, null, soundsPath, initialVolume, false);
	}

	public SoundManager(String[] soundsPath, int initialVolume, boolean bHasPointerEvents) {
		this(null, null, soundsPath, initialVolume, bHasPointerEvents);
	}

	
	/**
	 * Any exception during loading is swallowed, and the method returns null.
	 */
	public MediaPlayerAdequateExtended createPlayer(String path, int index) {
		try {
			return new MediaPlayerAdequateExtended(path, index);
		} catch (Exception e) {
		}
		return null;
	}

	
	/**
	 * Unregisters the listener, releases each player, and then shuts down the shared pool and
	 * queue thread.
	 */
	public void destroy() {
		AppCtrl.removeApplicationStatusListener(this);
		
		if (players != null) {
			for (int i = 0; i < players.length; ++i) {
				if (players[i] != null) {
					players[i].release();
					players[i] = null;
				}
			}
			players = null;
		}
		
		MediaPlayerAdequateExtended.destroy();
	}

	
	public boolean isPlayed()
	{
		return false;
	}

	public boolean isPlayed(int index) {
		return players[index].isPlaying();
	}
	
	
	/**
	 * Static, so it is shared by every manager and also checked inside the wrappers.
	 */
	private static boolean bPause;
	
	public void play(int soundId, int loops)
	{
	    // Core.music decides whether an id counts as music, and that decides which profile switch
	    // applies.
	    if (bPause || ((!Profile.current.soundIsOn) && !Core.music(soundId)) || 
	    		    ((!Profile.current.musicIsOn) && Core.music(soundId)))
	        return;
	    
	    MediaPlayerAdequateExtended player = players[soundId];
	    if (player == null) {
	    	return;
	    }
	    
		if (player.bSoundFX) {
			if(fxQueue[0] != -1)
				stop(fxQueue[0]);
			addToQueue(fxQueue, soundId);
		} else {
			// A track already looping forever is left running, not restarted, when asked to loop
			// forever again.
			if (player.isPlaying() && loops == -1 && players[soundId].loops == -1) {
				return;
			}
			// Stops the oldest recorded sound of the same kind before recording the new one.
			if(musicQueue[0] != -1)
				stop(musicQueue[0]);
			addToQueue(musicQueue, soundId);
		}

		players[soundId].play(loops);
	}	
	
    public void setPriority(String outputDeviceName) {
    }
    
    public void setVolume(int vol) {	
    }
    
    public void stop(int soundId) {
    	
    	MediaPlayerAdequateExtended player = players[soundId];
    	if (player==null)
    		return;
    	
    	player.stop();
    }

    public void stop() {
    	stopAll();
    }

    private void stopAll() {
        for (int i = 0; i < players.length; i++)
        {
        	stop(i);
        }
    }
    
    /**
     * Stops everything when forced or when both switches are off. Otherwise it stops only the
     * music tracks if music is off, and only the effects if music is on.
     */
    public void stopAll(boolean bForceAll) {
    	
    	if ( (!Profile.current.soundIsOn && !Profile.current.musicIsOn) || bForceAll)
    	{
	        for (int i = 0; i < players.length; i++)
	        {
	        	stop(i);
	        }
	        return;
    	}
    	
    	
    	if (!Profile.current.musicIsOn) {
	        for (int index = 0; index < players.length; index++)
	        {
	        	if (players[index] != null && Core.music(index))
	        		stop(index);
	        }
    	} else {
		    for (int index = 0; index < players.length; index++)
		    {
		    	if (players[index] != null && !Core.music(index))
		    		stop(index);
		    }
    	}
    }
    
	public static void vibrate(int duration) 
	{
		if (Profile.current.vibraIsOn) {
			// Without a stored midlet, vibration is skipped; any failure of the vibrate call is
			// swallowed.
			if (midlet == null)
	            return;

			try {
				Display.getDisplay(midlet).vibrate(duration);
			} catch (Exception e) {
			}
		}
	}
	
	private static MIDlet midlet = null;
	
	/**
	 * Shifts the entries left, dropping index 0 and replacing any earlier copy of val with -1,
	 * then appends val. For example, adding 7 to [4,7,9] gives [-1,9,7].
	 */
	private final void addToQueue(int queue[],int val)
	{
		for (int i=0;i<queue.length -1 ;i++)
			queue[i] = (queue[i+1] != val) ? queue[i+1] : -1;
		queue[queue.length-1] = val;
	}

	
	@Override
	public void onStart() {
		bPause = false;
	}

	
	@Override
	public void onStop() {
		// Sets the pause flag and queues a stop for each loaded player. Exceptions, such as from a
		// null players array after destroy, are swallowed.
		bPause = true;
		
		try {
			for (int i = 0; i < players.length; ++i) {
				if (players[i] != null) {
			    	players[i].stop();
			    }
			}
		} catch (Exception e) {
			
		}
	}
}
