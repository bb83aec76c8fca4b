/*
 * Java side of a native media player, kept as one process-wide instance through getInstance, whose
 * constructor initializes the native player right after the static block loads its libraries.
 * Playback is driven by play, stop, pause and resume, which pass an action type through to native
 * code, while the private on* methods forward results to whichever of the two optional callback
 * interfaces is set. isPlaying is local Java state that these methods and onStopPlay keep,
 * separate from the native state. prepareAudioTrack builds the Android AudioTrack for decoded PCM
 * and reads idRecorder from the shared instance to pick an audio session.
 */
package com.lib.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Date;

public class Player {

	public static final double VIDEO_BUFFER_TIME = 1.0;

	public static Player sPlayer = null;

	public interface PlayerCallback{
		void onStartPlay(int resultCode);
		void onBreakOff(int resultCode);
	}

	public interface VideoPlayerCallback{
		void onStartPlay(int resultCode,int actionNum);
		void onBreakOff(int resultCode);
		void onTimestamp(double elapsed);
	}

	public int mNativePlayer;
	public String mLogTag = "Playlib::Player";
	public boolean mReleased = false;
	public double mTimestamp = 0;
	public boolean mNewStream = true;
	public double mFps = 0;
	public int mFpsCounter = 0;
	public double mFpsStart = System.nanoTime();
	public double mMaxFps = 100;
	/**
	 * Nanoseconds per frame at the frame cap; with the default 100 fps this is 1e9 / 100 = 1e7 ns,
	 * i.e. 10 ms.
	 */
	public double mMaxFpsTime = 1e9 / mMaxFps;

	public PlayerCallback mPlayerCallback = null;
	public VideoPlayerCallback videoPlayerCallback = null;

	/**
	 * Maps a channel count to an output channel mask and opens a 16-bit PCM streaming track,
	 * already started. If the platform rejects the configuration with IllegalArgumentException, it
	 * retries with fewer channels: more than 2 drops to 2, 2 drops to 1, and a rejected mono track
	 * rethrows. Unlisted counts such as 7 use the stereo mask.
	 */
	public static AudioTrack prepareAudioTrack(int sampleRateInHz, int numberOfChannels) {
		
		Log.e("ffmpegplayer", "prepareAudioTrack begin");
		int mChannelConfig;

		Log.e("ffmpegplayer", "sampleRateInHz value is " + sampleRateInHz);
		Log.e("ffmpegplayer", "numberOfChannels value is " + numberOfChannels);

		// Retry with fewer channels while the track configuration is rejected
		while (true) {
			switch (numberOfChannels) {
			case 1:
				mChannelConfig = AudioFormat.CHANNEL_OUT_MONO;
				break;
			case 2:
				mChannelConfig = AudioFormat.CHANNEL_OUT_STEREO;
				break;
			case 3:
				mChannelConfig = AudioFormat.CHANNEL_OUT_STEREO | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
				break;
			case 4: // 4.0
				mChannelConfig = AudioFormat.CHANNEL_OUT_QUAD;
				break;
			case 5:
				mChannelConfig = AudioFormat.CHANNEL_OUT_QUAD | AudioFormat.CHANNEL_OUT_LOW_FREQUENCY;
				break;
			case 6: // 5.1
				mChannelConfig = AudioFormat.CHANNEL_OUT_5POINT1;
				break;
			case 8: // 7.1
				mChannelConfig = AudioFormat.CHANNEL_OUT_7POINT1;
				break;
			default:
				mChannelConfig = AudioFormat.CHANNEL_OUT_STEREO;
				break;
			}

			int chanel = mChannelConfig;

			try {
				int minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz,
						chanel, AudioFormat.ENCODING_PCM_16BIT);

				// Buffer size in bytes for one second of 16-bit audio (2 bytes per sample), raised
				// to the platform minimum if smaller; for example 44100 Hz stereo gives 2 * 44100
				// * 2 = 176400 bytes.
				int p = 2 * sampleRateInHz * numberOfChannels;

				if (p < minBufferSize) {
					p = minBufferSize;
				}

				Log.e("ffmpegplayer", "minBufferSize = " + minBufferSize + " p "+ p);
				AudioTrack audioTrack;

				// idRecorder of -1 means no audio session is given; any other value is passed as
				// the session id of the new track.
				if (-1 == Player.getInstance().idRecorder) {
					audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
							sampleRateInHz, chanel,
							AudioFormat.ENCODING_PCM_16BIT, p, AudioTrack.MODE_STREAM);
				} else {
					audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
							sampleRateInHz, chanel,
							AudioFormat.ENCODING_PCM_16BIT, p, AudioTrack.MODE_STREAM,Player.getInstance().idRecorder);
				}

				audioTrack.play();

				Log.i("ffmpegplayer", "prepareAudioTrack end");

				return audioTrack;

			} catch (IllegalArgumentException e) {
				// Lowering the count and looping rebuilds the mask, and p is recomputed from the
				// smaller count on the next pass.
				if (numberOfChannels > 2)
					numberOfChannels = 2;
				else if (numberOfChannels > 1)
					numberOfChannels = 1;
				else
					throw e;

			}
		}
	}

	private void onTimestamp(double ts) {

		mTimestamp = ts;

		if(videoPlayerCallback != null)
			videoPlayerCallback.onTimestamp(mTimestamp);
	}

	/**
	 * Both callbacks receive the result code and either may be null; width and height are not
	 * forwarded.
	 */
	private void onStartPlay(int ret,int width,int height,int actionNum) {

		if(mPlayerCallback!=null)
			mPlayerCallback.onStartPlay(ret);

		if(videoPlayerCallback!=null)
			videoPlayerCallback.onStartPlay(ret,actionNum);

	}

	private void onStopPlay(int ret) {

		Log.i(mLogTag, "RTMP STOP...");
		// Only a result of 0 clears isPlaying; other codes are still reported to the callbacks as
		// a break-off.
		if (ret==0)
			isPlaying=false;
		if(mPlayerCallback!=null)
			mPlayerCallback.onBreakOff(ret);

		if(videoPlayerCallback!=null)
			videoPlayerCallback.onBreakOff(ret);

	}

	public void clearCallBack(){
		setPlayerCallback(null);
		setVideoPlayerCallback(null);

	}

	/**
	 * Returns null when the bitmap cannot be created, because the exception is swallowed, so any
	 * caller must handle null.
	 */
	private Bitmap prepareFrame(int width, int height) {
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		} catch (Exception e) {

		}
		return bitmap;
	}

	private void onFrame(Bitmap bitmap, int width, int height, double elapsed, int pos)
	{
		
	}
	/**
	 * Creating a Player initializes the native player; the result code is only logged, never
	 * checked.
	 */
	public Player() {
		int result = initNative();

		Log.i(mLogTag, "INIT::" + result);
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Synchronized so that concurrent first calls create only one Player and run initNative once.
	 */
	public static synchronized Player getInstance() {
		if (sPlayer == null)
			sPlayer = new Player();
		return sPlayer;

	}
	public static native String makeKey(Context context, String encode, String extra, int rtmpType);
	/**
	 * The frame time is recomputed together with the cap; a cap of 0 gives a frame time of
	 * Infinity rather than an exception, since this is double division.
	 */
	public void setMaxFps(double fps) {
		mMaxFps = fps;
		mMaxFpsTime = 1e9 / mMaxFps;
	}

	public double getMaxFps() {
		return mMaxFps;
	}

	public double getMaxFpsTime() {
		return mMaxFpsTime;
	}

	public void setPlayerCallback(PlayerCallback callback) {
		mPlayerCallback = callback;

	}
	public void setVideoPlayerCallback(VideoPlayerCallback callback) {
		videoPlayerCallback = callback;
	}

	public double getTimestamp() {
		if (mReleased)
			return 0;
		return mTimestamp;
	}

	public double getFps() {
		if (mReleased)
			return 0;
		return mFps;
	}

	/**
	 * After release this returns the current wall-clock time in seconds instead of asking native
	 * code.
	 */
	public int getHealth() {
		if (mReleased) {
			Date d = new java.util.Date();
			return (int) (d.getTime() / 1000);
		}
		return getHealthNative();
	}

	public native int getHealthNative();

	/**
	 * Sets the other-stream mode to action type 1 with room number 0 before starting a
	 * non-speed-rewritten play with action type 0.
	 */
	public int playOnLineVideo(String url){
		setbOtherStream(1,0);
		return play(url,true,0);

	}

	public void initLatency(Context context){
		if(context==null){
			return;
		}

		AudioManager mAudioManager =
				(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		try {

			// getOutputLatency is looked up by reflection; a missing method, a failed call or a
			// null result, which fails when unboxed, is swallowed and leaves the native latency
			// unset.
			Method m =   mAudioManager.getClass().getMethod(
					"getOutputLatency", int.class);

			Integer latency = (Integer) m.invoke(mAudioManager, AudioManager.STREAM_MUSIC);

			setLatency(latency);

		} catch (Exception e) {

		}
	}

	public native void setbOtherStream(int actionType,int onLineRoomNum);

	public native void glrender(int index);
	public native void glresize(int width,int height,int index);
	public native int videoShowModel(int real_width, int real_height,int width, int height);

	public native int initNative();
	public native void releaseNative();
	public native int playNative(String url, boolean live, int actionType);
	public native int seekNative(int h, int m);
	public native int stopNative(int actionType);
	private native void setLatency(final int latency);
	public native int GetSendBitrate();
	public native int GetRevBitrate(int actionType);
	public native int audioConfig(int m, int n);
	public native void pause(int actionType);
	public native void resume(int actionType);
	public native int startRender(int actionType);
	public native void SetRotation(int rotation);
	public native int resetVideoCodec(int codecType);

	public boolean isPlaying = false;
	public int idRecorder = -1;
	/**
	 * isPlaying is set before the URL check, so a null or empty URL returns -1 with the flag
	 * already true.
	 */
	public int play(String url, boolean live, int actionType) {
		isPlaying = true;
		if (!TextUtils.isEmpty(url))
			return playNative(url, live, actionType);
		else
			return -1;
	}
	public int play(String url, boolean live, int actionType,boolean isNeedSpeedRtmp) {
		isPlaying = true;
		if (!TextUtils.isEmpty(url)){
			if(isNeedSpeedRtmp){
				// With isNeedSpeedRtmp the URL is first rewritten by RtmpUrlUtils.getSpeedPath,
				// which returns it unchanged unless it matches the host pattern and a node list
				// has been fetched.
				return playNative(RtmpUrlUtils.getSpeedPath(url), live, actionType);
			}else
				return playNative(url, live, actionType);
		}
		else
			return -1;
	}
	/**
	 * Stops action types 0, 1 and 2 in turn, ignoring their return codes.
	 */
	public void stop() {
		isPlaying = false;
		stopNative(0);
		stopNative(1);
		stopNative(2);

	}

	/**
	 * The pause and resume pair only address action type 0 and update isPlaying to match.
	 */
	public void onLineVideoPause() {

		pause(0);
		isPlaying = false;

	}

	public void onLineVideoResume() {

		resume(0);
		isPlaying = true;

	}

	static
	{
		// Both libraries are loaded when the class initializes, before the constructor's
		// initNative call; the first library is loaded before the second.
		System.loadLibrary("ffmpegNo264");
		System.loadLibrary("nsplayer");
	}
}
