/*
 * Records microphone audio to an AMR-NB file through a MediaRecorder held by the inner Recorder.
 * startRecording() releases any existing recorder, builds a newly configured one, prepares it for
 * filePath and starts it. stopRecording() stops the recorder and then releases it. A failure to
 * start reaches the RecordListener with a null message, while prepare failures are ignored.
 * filePath must be set before startRecording().
 */
package app.media;

import android.media.MediaRecorder;

import java.io.IOException;

public class VoiceRecorder {
    public interface RecordListener {
        void onRecordError(String message);
    }
	
    public RecordListener 	listener;
    public String		filePath=null;
    public Recorder	recorder=null;
    
	public class Recorder {
		public MediaRecorder		mediaRecorder;
		
		public Recorder(){
			mediaRecorder=new MediaRecorder();
			// MediaRecorder needs this order: audio source, then output format, then encoder, each
			// before prepare().
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);  
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);  
			// 8000 Hz is the narrowband rate used by the AMR_NB format.
			mediaRecorder.setAudioSamplingRate(8000);
		}
		
		public void prepareOutput(String path) {
			try {
				mediaRecorder.setOutputFile(path);  
				// If prepare fails, the exception is ignored, and the start() that follows throws
				// IllegalStateException, which is then reported through the listener.
				mediaRecorder.prepare();
			} catch (IOException e) {
			} catch (IllegalArgumentException e) {
			}
		}

		public void release() {
			mediaRecorder.release();
		}

		public void start() {
			try { 
				mediaRecorder.start();
			} catch (Exception e) { 
				if(listener!=null)
					listener.onRecordError(null);
				e.printStackTrace(); 
			}
		}

		public void stop() {
            try {
                mediaRecorder.stop();  
            } finally {
                // The finally block releases the native recorder even if stop() throws, so a
                // Recorder cannot be used again after this.
                mediaRecorder.release();  
            }
		}

		/**
		 * Returns the peak absolute amplitude sampled since the previous call.
		 */
		public int getMaxAmplitude() {
			return mediaRecorder.getMaxAmplitude();
		}
	}
	
	public VoiceRecorder() {
		recorder=new Recorder();
	}

    public void setListener(RecordListener listener) {
        this.listener=listener;
    }
    
    public void release() {
		if(recorder!=null) {
			recorder.release();
			recorder = null;
    	}
	}
    
	public void setFilePath(String file) {
		filePath=file;
	}

	public void prepareRecorder(String path) {
		if(recorder!=null)
			recorder.prepareOutput(path);
	}
	
	public void startRecording() {
		if(recorder!=null) {
			recorder.release();
			recorder = null;
		}
		recorder = new Recorder();
		prepareRecorder(filePath);
		recorder.start();
	}

	public void stopRecording() {
		if(recorder!=null) {
			recorder.stop();
		}
	}

	public int getAmplitude() {
		// Requires a live recorder: it must come after the constructor or startRecording() and
		// before release().
		return recorder.getMaxAmplitude();
	}
}
