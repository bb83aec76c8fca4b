/*
 * Java side of a native stream publisher that is created once when the class loads and returned by
 * getInstance. startPushApi turns the client orientation into a rotation angle and records the
 * video bitrate before calling into native code, which then receives audio and video frames
 * through the push methods. Connection results come back through onPushResult, which updates bOk
 * and notifies the optional callback.
 */
package com.lib.player;

import android.util.Log;

public class Pusher {

	public int mVideoBitrate;
	public Boolean bOk =false;
	public int mLevelVideoCodec = 0;

	public Boolean getbOk() {
		return bOk;
	}
	public static Pusher ins;
	public Pusher()
	{
		initPusher();
	}

	/**
	 * Returns the instance built in the static block, so it is non-null once the class has loaded
	 * without error.
	 */
	public static Pusher getInstance()
	{
		return ins;
	}

	public interface RtmpStreamConnCallBack{
		void onConnStateChange(int resultCode);
	}

	public RtmpStreamConnCallBack mRtmpStreamConnCallBack;

	public void setRtmpStreamConnCallBack(RtmpStreamConnCallBack callback) {

		mRtmpStreamConnCallBack = callback;
	}
	/**
	 * The callback sees the code before bOk changes; bOk becomes true only for a result of exactly
	 * 1.
	 */
	private void onPushResult(int pushRet) {
		if(null != mRtmpStreamConnCallBack)
			mRtmpStreamConnCallBack.onConnStateChange(pushRet);
		if (1==pushRet)
			bOk=true;
		else
			bOk=false;
		Log.e("RTMP", "onPushResult:"+pushRet);

	}

	public void clearCallBack(){
		setRtmpStreamConnCallBack(null);
	}
	private void onPushAlarm(int i)
	{

	}

	private native int initPusher();
	private native int startPush(String url,String connUrl,String extra,String encode,String deviceid,int picformat,int width,int height,int fps,int sampleRate,int nbChannel,int aBitrate,int vBitrate,int aCodec,int clientOrientation,int rc_mode);
	public int startPushApi(String url,String connUrl,String extra,String encode,String deviceid,int picformat,int width,int height,int fps,int sampleRate,int nbChannel,int aBitrate,int vBitrate,int aCodec,int clientOrientation,int rc_mode){
		// Orientation 1 maps to 270 degrees and any other value to 90, and this angle is sent in
		// place of clientOrientation.
		int mAngle = 90;

		if (1 == clientOrientation) {
			mAngle=270;
		}
		mVideoBitrate = vBitrate;
		return startPush(url,connUrl,extra,encode,deviceid,picformat,width,height,fps,sampleRate,nbChannel,aBitrate,vBitrate,aCodec,mAngle,rc_mode);
	}
	public native void stopPush();
	public native int pushAudio(byte[] audioData, int datelen);
	public native int pushVideo(byte[] yuv, int src_pix_fmt);
	public native int GetSendPackets();
	public native int resetVideoCodec(int codecType);
	public native void SetRotation(int rotation);

	public native int pushVideoABGR(int[] rgb, int width, int height, int nSensorDirection);

	static {
		// The libraries load in this order, and the instance is created only afterward, so its
		// constructor's initPusher call finds its native code.
		System.loadLibrary("yuv");
		System.loadLibrary("crypto");
		System.loadLibrary("ssl");
		System.loadLibrary("pusher");
		ins = new Pusher();
	}
}
