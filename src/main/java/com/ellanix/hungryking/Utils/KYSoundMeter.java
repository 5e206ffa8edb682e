/*
 * Records microphone audio to an AMR file, plays audio files and reports a smoothed input level.
 * At most one MediaRecorder exists at a time: start creates one only when none exists, stop
 * releases and clears it, and pause and restart use the platform pause and resume from Android 7
 * on. One MediaPlayer is shared by playMusic, playPause, playStop and GetMusicTime, so asking for
 * a file's duration resets the player and ends any playback. getAmplitudeEMA builds on
 * getAmplitude with the running average mEMA, which start resets.
 */
package com.ellanix.hungryking.Utils;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;

import java.io.IOException;

public class KYSoundMeter {
    private MediaRecorder mRecorder = null;
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    
    /**
     * Set when playback starts and cleared by playStop or the completion listener; playPause
     * leaves it true.
     */
    public boolean isplaying = false;

    /**
     * Weight of each new sample in the running average; the older average keeps 0.4.
     */
    static final private double EMA_FILTER = 0.6;

	private double mEMA = 0.0;
	
	private String PathName = "";

    /**
     * RecordLong is the maximum length in milliseconds; nothing happens when storage is not
     * mounted or a recorder already exists.
     */
    public void start(String PathName,int RecordLong) {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }
        
        if (mRecorder == null) {
            try{
            	mRecorder = new MediaRecorder();
            	mRecorder.setMaxDuration(RecordLong);
            	// MediaRecorder needs source, then output format, then encoder and output file,
            	// then prepare and start; a call out of order throws IllegalStateException.
            	mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            	mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        	    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        	    mRecorder.setOutputFile(PathName);
        	    mRecorder.prepare();
        	    mRecorder.start();
            	mEMA = 0.0;
            }catch(IllegalStateException e){
            	System.out.print(e.getMessage());
            	// Releases and clears the recorder on failure so that a later start can try again.
            	mRecorder.release();
            	mRecorder = null;
            }catch(IOException e){
            	System.out.print(e.getMessage());
            	mRecorder.release();
            	mRecorder = null;
            }
        }
    }

    public void restart() {
        // Before Android 7, pause has already stopped and cleared the recorder, so there is
        // nothing to resume.
        if (mRecorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mRecorder.resume();
        }
    }
    
    public void stop() {
        if (mRecorder != null) {
        	try {
        		// The finally block releases the recorder even when stop throws, which
        		// MediaRecorder does when no valid audio was captured; the exception still
        		// propagates.
        		mRecorder.stop();
        	} finally {
        		mRecorder.release();
        		mRecorder = null;
        	}
        }
    }

    public void pause() {
        if (mRecorder != null) {
        	// pause keeps the recording open so restart can resume it; before Android 7 a
        	// recorder cannot pause, so the recording ends there.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) mRecorder.pause();
        	else stop();
        }
    }
    
    public boolean playMusic(String PathName){
    	// Returns false only when the player is already playing; a failure while setting up is
    	// caught and still returns true.
    	boolean result = true;
    	
    	try {
    		if(mMediaPlayer.isPlaying()) result = false;
    		else{
    			// reset returns the player to the idle state, the only state in which
    			// setDataSource is accepted.
    			mMediaPlayer.reset(); // 重置
    			mMediaPlayer.setDataSource(PathName);
    			// 缓冲
    			mMediaPlayer.prepare();
    			// 开始播放
    			mMediaPlayer.start();
    			isplaying = true;
    			// 结束后回调
    			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    				@Override
    				public void onCompletion(MediaPlayer mp) {
    					// Runs on completion only, not on playStop; playStop clears isplaying itself.
    					isplaying = false;
    				}
    			});
    		}

		} catch (Exception e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    /**
     *  暂停播放
     */
    public void playPause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
        	mMediaPlayer.pause();
        }
    }
    
    /**
     *  停止播放
     */
    public void playStop() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
        	mMediaPlayer.stop();
        	isplaying = false;
        }
    }
    
    
    /**
     * 获取音频文件时长
     * @param PathName
     * @return  秒
     */
    public int GetMusicTime(String PathName){
    	// Duration in milliseconds is cut to whole seconds, e.g. 2500 gives 2; a failure returns
    	// 0.
    	int time = 0;
    	try {
    		mMediaPlayer.reset(); // 重置
			mMediaPlayer.setDataSource(PathName);
			mMediaPlayer.prepare();
	    	time = mMediaPlayer.getDuration();
	    	time = time / 1000;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return time;
    }

    public double getAmplitude() {
        // getMaxAmplitude gives the peak since its last call, up to 32767, so this ranges from 0
        // to about 12.1; e.g. 5400 gives 2.0.
        if (mRecorder != null)
            return  (mRecorder.getMaxAmplitude()/2700.0);
        else
            return 0.0;
      
    }

    public double getAmplitudeEMA() {
        double amp = getAmplitude();
        // Starting from 0, two readings of 2.0 give 0.6*2.0 = 1.2, then 0.6*2.0 + 0.4*1.2 = 1.68.
        mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
        return mEMA;
    }
}
