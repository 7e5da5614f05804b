/*
 * Plays one audio file or content URI through a MediaPlayer held by the inner Player, either
 * directly via play() or on a separate thread, whose run() calls play(). Each play() requests
 * transient audio focus on the music stream, throws away any existing player, builds a new one,
 * prepares the source at filePath synchronously, starts it and then applies the looping flag. When
 * playback ends without looping, or fails, the callbacks set stopped, notify the PlaybackListener
 * and abandon focus; stopPlayback() and destroy() abandon focus too. Set filePath and looping
 * before calling play().
 */
package app.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.mobile.cc.main.IMApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioPlayer extends Thread {

    public Context 	context;
    public String		filePath=null;
    public boolean		looping=false;
    public PlaybackListener listener;
	public Player 		player=null;
	/**
	 * Set true by Player.stop() and by the completion and error callbacks, and false by
	 * Player.start().
	 */
	public boolean		stopped;
	
	/**
	 * The same instance goes to both requestAudioFocus and abandonAudioFocus, because AudioManager
	 * matches an abandon to its request by listener.
	 */
	public AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {
		}
		
	};
	
    public interface PlaybackListener {
        void onPlaybackFinished();
    }
	
	public class Player {
		public MediaPlayer		mediaPlayer;
		
		/**
		 * The partial wake lock keeps the CPU running while audio plays with the screen off.
		 */
		public Player() {
			mediaPlayer=new MediaPlayer();
			mediaPlayer.setWakeMode(IMApplication.getInstance(),PowerManager.PARTIAL_WAKE_LOCK);
		}
		
		/**
		 * reset() returns a reused player to the idle state so that setDataSource is legal again.
		 * The IOException and IllegalArgumentException are only printed, so a failed source leaves
		 * the player unprepared and gives the caller no signal.
		 */
		public void prepareSource(String path) {
			try {
				mediaPlayer.reset();
				mediaPlayer.setOnPreparedListener(null);
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer arg0) {
						// A looping player keeps running, so only the non-looping case counts as
						// finished.
						if(!mediaPlayer.isLooping()) {
							stopped = true;
		                    if(listener!=null) {
		                        listener.onPlaybackFinished();
		                    }
		                    abandonAudioFocus();
						}
					}
				});
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						Log.e(getClass().getSimpleName(),"play error");
						stopped = true;
	                    if(listener!=null) {
	                        listener.onPlaybackFinished();
	                    }
						abandonAudioFocus();
						// Returning false makes MediaPlayer call the completion listener after
						// this error as well.
						return false;
					}
				});
				// A content URI is resolved through the application context; any other string is
				// opened as a file path.
				if(path.startsWith("content://")) {
					mediaPlayer.setDataSource(IMApplication.getInstance(),Uri.parse(path));
				} else {
					File file=new File(path);
					FileInputStream fis = new FileInputStream(file);
					try {
						// MediaPlayer duplicates the descriptor inside setDataSource, so closing
						// the stream once this returns does not break playback.
						mediaPlayer.setDataSource(fis.getFD());
					} finally {
						fis.close();
					}
				}
				// The stream type must be set before prepare() for it to take effect.
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.prepare();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		public void release() {
			mediaPlayer.release();
		}

		public void setLooping(boolean looping) {
			mediaPlayer.setLooping(looping);
		}

		public void start() {
			mediaPlayer.start();
			stopped = false;
		}

		public void stop() {
			mediaPlayer.pause();
			// stop() followed by reset() leaves the player idle, ready for another prepareSource
			// call.
			mediaPlayer.stop();
			mediaPlayer.reset();
			stopped = true;
		}

		public void pause() {
			mediaPlayer.pause();
			// Because of reset(), playback cannot resume after this; play() calls it only to halt
			// the old player before releasing it.
			mediaPlayer.reset();
		}

		public boolean isPlaying() {
			return mediaPlayer.isPlaying();
		}
	}
	
	public AudioPlayer(Context context) {
		this.context=context;
		player=new Player();
	}

    public void setListener(PlaybackListener listener) {
        this.listener=listener;
    }

    public final void prepare(String path) {
    	if(player!=null)
    		player.prepareSource(path);
    }
    
	public void setFilePath(String file) {
		filePath=file;
	}
	
	public void stopPlayback() {
		if(player!=null) {
			player.stop();
		}
		abandonAudioFocus();
	}
	
	public void play() {
		this.requestAudioFocus();
		if(player!=null) {
			player.pause();
			player.release();
			player=null;
		}
		player=new Player();
		prepare(filePath);
		player.start();
		// Looping is set after start(); the completion callback reads isLooping() when playback
		// ends, so the value in force at that moment decides.
		player.setLooping(looping);
	}
	
	public final void requestAudioFocus() {
		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE); 
		// The result of the request is not checked, so playback starts even if focus is denied.
		mAudioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}
	
	public final void abandonAudioFocus() {
		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE); 
		mAudioManager.abandonAudioFocus(focusListener);
	}
	
	public boolean isPlaying() {
		return (null!=player) && player.isPlaying();
	}
	
    /**
     * After this, player is null, so stopPlayback, prepare and isPlaying do nothing, while a later
     * play() builds a fresh player.
     */
    public void destroy() {
		if(player!=null) {
			if(player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
    	}
		abandonAudioFocus();
	}	
	
	@Override
	public void run() {
		try{
			// An exception from play() is printed here, so the thread ends without crashing.
			play();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
