/*
 * Plays one remote audio track at a time through the shared MediaPlayer held by PlayerHolder, and
 * shows a play/stop control view at the bottom of a host container while it plays. playUrl pauses
 * or resumes when given the URL that is already current. For any other URL it first tears down the
 * old playback with stop, then requests audio focus, registers the headset/phone receiver, builds
 * a streaming URL through UrlBuilder and prepares asynchronously. onPrepared starts playback,
 * records currentUrl, wires the buttons and attaches the view. Completion, error and the stop
 * button all end in stop. Focus loss, unplugging a headset and phone events pause or duck
 * playback.
 */
package audio.player;

import audio.BookAudioHelper;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.AuidoView;

import book.BookBase;
import media.PlayerHolder;
import app.server.UrlBuilder;
import com.cherry.entertainment.R;

public class AudioPlayer {

	/**
	 * Holds the music stream volume captured before ducking so AUDIOFOCUS_GAIN can restore it; -1
	 * means no restore is pending.
	 */
	public int savedVolume = -1;
	/**
	 * Frame tagged with playerViewId so stop and playUrl can find it in the container and remove
	 * it; it wraps audioView.
	 */
	public FrameLayout playerContainer = null;
	public Activity activity;
	/**
	 * Reset to false in playUrl just before the receiver is registered, then set to true by the
	 * first headset broadcast.
	 */
	public boolean interrupted = false;
	/**
	 * Lets stop abandon focus and unregister only after playUrl registered; Android throws
	 * IllegalArgumentException when unregistering a receiver that is not registered.
	 */
	public boolean receiverRegistered = false;
	public AudioManager audioManager;
	public FocusListener focusListener;
	public ViewGroup container;
	/**
	 * Set only in onPrepared, so a URL that is still preparing does not count as current; cleared
	 * by stop.
	 */
	public String currentUrl = null;
	public BookBase bookSource = null;
	public PlayerListener listener = null;
	public AuidoView audioView;
	public interface PlayerListener {
		void onStart();

		void onStop();
	}

	public AudioPlayer(Activity activity, ViewGroup container,
			BookBase bookSource) {
		this.activity = activity;
		this.container = container;
		this.audioManager = (AudioManager) APP.getAppContext()
				.getSystemService(Context.AUDIO_SERVICE);
		focusListener = new FocusListener();
		this.bookSource = bookSource;
		audioView = new AuidoView(activity);
		playerContainer = new FrameLayout(activity);
		// The id is what container.findViewById matches later to detach this frame.
		playerContainer.setId(playerViewId);
	}

	/**
	 * Registered on the application context in playUrl and unregistered there in stop.
	 */
	public final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if (TextUtils.isEmpty(action)) {
				return;
			}

			if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
				// the first (sticky) headset broadcast after registering is ignored
				if (!interrupted) {
					interrupted = true;
					return;
				}
				// Per Android's headset broadcast, state 0 means unplugged; plugging in does not
				// resume playback.
				int state = intent.getIntExtra("state", -1);
				String headName = intent.getStringExtra("name");
				if (state == 0) {

					pause();
				}
			} else if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)
					|| action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {

				pause();
			}
		}
	};

	/**
	 * Pauses only a playing player, but always switches the button back to the play icon.
	 */
	public void pause() {
		if (PlayerHolder.getInstance().getMediaPlayer() != null && PlayerHolder.getInstance().getMediaPlayer().isPlaying()) {
			PlayerHolder.getInstance().getMediaPlayer().pause();

		}
		if(audioView != null) {
			TextView playView = audioView.mPlayView;
			if (playView != null) {
				playView
						.setBackgroundResource(R.drawable.book_view_audio_play);
			}
		}
		
	}

	/**
	 * Resumes the shared player after asking for audio focus. If focus is denied it shows a toast
	 * and returns before the icon changes. An already playing player skips the focus request and
	 * only gets the pause icon.
	 */
	public void play() {
		if (PlayerHolder.getInstance().getMediaPlayer() != null
				&& !PlayerHolder.getInstance().getMediaPlayer().isPlaying()) {

			int result = audioManager.requestAudioFocus(focusListener,
					AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
			if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				APP.showToast(R.string.book_video_trun_off_other);
				return;
			}
			PlayerHolder.getInstance().getMediaPlayer().start();
		}
		if(audioView != null) {
			TextView playView = audioView.mPlayView;
			if (playView != null) {
				playView
						.setBackgroundResource(R.drawable.book_view_audio_pause);
			}
		}

	}
	/**
	 * Order matters: detach the view, stop the player, then release focus and the receiver, clear
	 * currentUrl and notify the listener. It can run repeatedly, because the flag stops a second
	 * unregister.
	 */
	public void stop() {
		if (container.findViewById(playerViewId) != null) {
			View playerView = container.findViewById(playerViewId);
			ViewGroup parent = (ViewGroup) playerView.getParent();
			parent.removeView(playerView);
		}
		PlayerHolder.getInstance().stop();
		if (receiverRegistered) {
			audioManager.abandonAudioFocus(focusListener);
			APP.getAppContext().unregisterReceiver(headsetReceiver);
			receiverRegistered = false;
		}
		currentUrl = null;
		if (listener != null) {
			listener.onStop();
		}
	}

	public class FocusListener implements AudioManager.OnAudioFocusChangeListener {
		@Override
		public void onAudioFocusChange(int focusChange) {

			switch (focusChange) {

			case AudioManager.AUDIOFOCUS_LOSS:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				// Both kinds of loss only pause; focus is kept requested until stop.
				pause();
				break;

			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
				// Halves the music volume with integer division while playing, e.g. 7 becomes 3,
				// keeping the old value for restore.
				if (PlayerHolder.getInstance().getMediaPlayer() != null && PlayerHolder.getInstance().getMediaPlayer().isPlaying()) {
					savedVolume = audioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							savedVolume / 2, 0);
				}
				break;

			case AudioManager.AUDIOFOCUS_GAIN:
				// play requests focus again before resuming, then the saved volume is put back and
				// the marker reset to -1.
				play();
				if (savedVolume != -1) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							savedVolume, 0);
					savedVolume = -1;
				}

				break;
			}
		}
	}

	/**
	 * Static, so every instance looks for the same id in its container.
	 */
	public static int playerViewId = 2701234;

	/**
	 * url must be non-null. For example, the same URL while playing pauses, the same URL while
	 * paused resumes, and a new URL restarts the whole setup.
	 */
	public void playUrl(final String url) {
		if (url.equals(currentUrl) && isPlaying()) {
			pause();
			return;
		}
		if (url.equals(currentUrl)) {
			play();
			return;
		}
		if (container.findViewById(playerViewId) != null) {
			View playerView = container.findViewById(playerViewId);
			ViewGroup parent = (ViewGroup) playerView.getParent();
			parent.removeView(playerView);
		}
		// Running stop first unregisters any earlier receiver and sends onStop before the new
		// registration.
		stop();
		int result = audioManager.requestAudioFocus(focusListener,
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		// On denial nothing is registered and playback stays stopped.
		if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			APP.showToast(R.string.book_video_trun_off_other);
			return;
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		// Re-armed before registering, so the broadcast that arrives on registration is the one
		// skipped.
		interrupted = false;
		APP.getAppContext().registerReceiver(headsetReceiver, filter);
		receiverRegistered = true;
		UrlBuilder builder = UrlBuilder.getInstance();
		// Points the shared builder at this book's source before getBaseUrl is read.
		builder.setSource(bookSource.getSource(), 0);
		try {
			final MediaPlayer player = PlayerHolder.getInstance().getMediaPlayer();
			// reset returns the shared player to idle so a new data source can be set after
			// earlier use.
			player.reset();
			// The audio path is sent as an encoded path query parameter on the source's base URL.
			player.setDataSource(activity, Uri.parse(builder.getBaseUrl()
					+ "/?path="
					+ Util.urlEncode(url)));

			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					PlayerHolder.getInstance().getMediaPlayer().start();
					currentUrl = url;

					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER_HORIZONTAL
							| Gravity.BOTTOM;
					audioView.mPlayView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (PlayerHolder.getInstance().getMediaPlayer().isPlaying()) {
										pause();
									} else {
										play();
									}
								}
							});
					audioView.mStopView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									stop();
								}
							});
					// audioView is added to the frame only once; the frame itself is reattached on
					// every start because stop removed it.
					if (playerContainer.getChildCount() == 0) {
						playerContainer.addView(audioView);
					}
					container.addView(playerContainer, params);
					if (listener != null) {
						listener.onStart();
					}

				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							stop();
						}
					});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					stop();
					// Returning false makes MediaPlayer also call the completion listener, so stop
					// runs a second time; the flag and the null currentUrl keep that second call
					// harmless.
					return false;
				}
			});
			// Returns at once; playback and the view appear only when onPrepared fires.
			player.prepareAsync();
		} catch (Exception e) {
			// Any setup failure is logged and stop undoes the focus and receiver registration.
			LOG.e(e);
			stop();
		}
	}

	public boolean isPlaying() {
		return PlayerHolder.getInstance().isPlaying();
	}

	/**
	 * Volume keys raise or lower the music stream with the system volume UI and return true to
	 * consume the key; other keys return false.
	 */
	public boolean adjustVolume(int keyCode, KeyEvent event) {
		AudioManager audioMgr;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioMgr = (AudioManager) activity
					.getSystemService(activity.AUDIO_SERVICE);
			audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);

			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioMgr = (AudioManager) activity
					.getSystemService(activity.AUDIO_SERVICE);
			audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);

			return true;
		default:
			break;
		}
		return false;
	}

	public boolean handleKeyUp(int keyCode, KeyEvent event) {
		// Consumes every key-up, whatever the key code.
		return true;
	}

	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}

	/** The book's audio album starts: it is marked playing and the start is counted for the reader. */
	public void playAudio(audio.ClubAudioInfo audio, boolean fromReader) {
		audio.playing = true;
		// The helper is always the one keyed "read"; only the from value switches between "read"
		// and "club".
		BookAudioHelper.getInstance().getHelper("read").setBookId(audio.id).setFrom(fromReader ? "read" : "club").start();
	}
}
