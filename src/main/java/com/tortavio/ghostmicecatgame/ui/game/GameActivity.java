/*
 * Runs a full-screen catch game: sprites move across a SurfaceView drawn by a background thread,
 * touches catch them, sounds play on a timer, and a camera photo can be saved. onCreate reads the
 * settings from the intent extras into static and instance fields, builds the sprite array, loads
 * the sounds and opens the camera. onResume starts the render thread and the sound timer, and
 * onPause stops both and stores a beaten high score. The render thread and touch handling share
 * the static sprites array. A catch stops that sprite and may take a photo, whose callback writes
 * the JPEG in the background and then calls setupCamera again.
 */
package com.tortavio.ghostmicecatgame.ui.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;

import com.tortavio.ghostmicecatgame.MiceApplication;
import com.tortavio.ghostmicecatgame.R;
import com.tortavio.ghostmicecatgame.model.CatProfile;
import com.tortavio.ghostmicecatgame.ui.MainActivity;
import com.tortavio.ghostmicecatgame.utils.CameraUtils;
import com.tortavio.ghostmicecatgame.utils.DatabaseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class GameActivity extends Activity {
	/**
	 * Static, so the render thread and the touch handler see one array; onCreate replaces it each
	 * time the activity is created.
	 */
	public static Sprite[] sprites;
	static public int screenWidth;
	public static int screenHeight;

	private static SoundPool soundPool;
	private static List<Integer> sounds = new ArrayList<Integer>();

	private static float volume;
	private static boolean isSound;
	/**
	 * Set once a shot is taken and cleared by setupCamera, so a new shot waits until the previous
	 * one is written and the camera is set up again.
	 */
	private boolean pictureTaken;
	boolean isPicture;

	/**
	 * Time of the last movement step; onCreate sets it 100 ms ahead, so the first frames are drawn
	 * without moving the sprites.
	 */
	long mLastTime;
	GameView gameView;

	int miceSoundMode;
	int miceSoundValue;
	float timeDeltaSeconds;

	CatProfile profile;

	int sizeMice;

	private Camera mCamera;

	/**
	 * Gate for pictures: cleared when a shot is taken and set again 5000 ms later by
	 * over5SecondsRunnable.
	 */
	private boolean over5Seconds;
	private Handler customHandler;
	private CountDownTimer soundTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);

		String extraProfileName = getIntent().getStringExtra(
				MainActivity.EXTRA_PROFILE_NAME);

		profile = DatabaseUtils.loadProfile(this, extraProfileName, false);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

		// Scales sprites to a 1920-pixel-wide reference, e.g. a 1280-pixel screen gives 0.667.
		Sprite.scale = screenWidth / 1920f;

		numMice = getIntent()
				.getExtras()
				.getInt(getResources().getString(R.string.num_mice_key));

		sizeMice = getIntent()
				.getExtras()
				.getInt(getResources().getString(R.string.size_mice_key));

		miceSoundMode = getIntent()
				.getExtras()
				.getInt(getResources().getString(R.string.mice_sound_mode_key));

		miceSoundValue = getIntent()
				.getExtras()
				.getInt(getResources().getString(
						R.string.mice_sound_value_key));

		boolean isNewGame = getIntent()
				.getExtras()
				.getBoolean(getResources().getString(R.string.is_new_game_key));

		boolean isXmasGame = getIntent()
				.getExtras()
				.getBoolean(getResources().getString(R.string.is_xmas_game_key));

		boolean isNewXmasGame = getIntent()
				.getExtras()
				.getBoolean(
						getResources().getString(R.string.is_new_xmas_game_key));

		// New games with more than 7 mice are cut to 6, e.g. 8 becomes 6, while 7 stays 7.
		if (isNewGame && numMice > 7)
			numMice = 6;

		Sprite.ORIGINAL_SPEED = getIntent()
				.getExtras()
				.getInt(getResources().getString(R.string.speed_mice_key));

		// Only the value 1 turns sound on; any other value, including a missing key read as 0,
		// turns it off.
		isSound = (getIntent()
				.getExtras()
				.getInt(getResources().getString(R.string.sound_key)) == 1) ? true
				: false;
		isPicture = (getIntent()
				.getExtras()
				.getInt(getResources().getString(R.string.picture_key)) == 1) ? true
				: false;

		gameView = new GameView(this);

		mLastTime = System.currentTimeMillis() + 100;

		int color = -1;
		int background = -1;
		if (profile != null) {
			// Background is the per-channel inverse of the profile colour with full alpha, e.g.
			// 0xff202020 gives 0xffdfdfdf; without a profile both values stay -1, i.e. 0xffffffff.
			background = Color.argb(0xff, 0xff - Color.red(profile.backgroundColour), 0xff - Color.green(profile.backgroundColour), 0xff - Color.blue(profile.backgroundColour));
			color = profile.miceColour;
		}

		// MouseSprite is used for new and new Christmas games; isXmasGame alone keeps plain
		// Sprites and only affects the bells below.
		if (isNewGame || isNewXmasGame) {
			sprites = new MouseSprite[numMice];
			for (int i = 0; i < sprites.length; i++) {
				sprites[i] = new MouseSprite(color, background, sizeMice,
						getResources(), isNewXmasGame);
			}
		} else {
			sprites = new Sprite[numMice];
			for (int i = 0; i < sprites.length; i++) {
				sprites[i] = new Sprite(color, background);
			}
		}

		setSound();

		setContentView(R.layout.camera_layout);
		FrameLayout frameLayout = findViewById(R.id.gameView);
		frameLayout.addView(gameView);

		closeLoadingDialog();

		customHandler = new Handler();
		// Starts true so the first catch may take a photo.
		over5Seconds = true;

		setupCamera();

		if ((isXmasGame || isNewXmasGame) && isSound) {
			MediaPlayer player = MediaPlayer.create(GameActivity.this,
					R.raw.xmas_bells);
			if (player != null) {
				// The player is released only when playback completes.
				player.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (mp != null)
							mp.release();
					}
				});
				player.start();
			}
		}
	}

	/**
	 * Tries three times, each with fewer settings: first with preview size, widest picture size
	 * and JPEG quality, then without the picture settings, then with flash and focus only. If all
	 * three fail, pictures are turned off. Each attempt replaces the preview view.
	 */
	private void setupCamera() {
		mCamera = CameraUtils.getCamera();

		if (isPicture && mCamera != null) {
			CameraPreview mPreview = new CameraPreview(this, mCamera);

			try {
				FrameLayout preview = findViewById(R.id.camera_preview);
				preview.removeAllViews();
				preview.addView(mPreview);

				Parameters parameters = mCamera.getParameters();
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);

				List<String> FocusModes = parameters.getSupportedFocusModes();
				if (FocusModes
						.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
					parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				}
				// Takes the first listed preview size, whatever its dimensions.
				Camera.Size mSize = parameters.getSupportedPreviewSizes().get(0);
				parameters.setPreviewSize(mSize.width, mSize.height);

				// Use the widest supported picture size
				List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
				Camera.Size pictureSize = pictureSizes.get(0);
				// Strictly wider sizes win, so on equal widths the earlier entry is kept.
				for (int i = 0; i < pictureSizes.size(); i++) {
					if (pictureSizes.get(i).width > pictureSize.width) {
						pictureSize = pictureSizes.get(i);
					}
				}
				parameters.setPictureSize(pictureSize.width, pictureSize.height);

				parameters.setJpegQuality(100);
				mCamera.setParameters(parameters);
			} catch (Exception e) {
				try {
					mPreview = new CameraPreview(this, mCamera);
					FrameLayout preview = findViewById(R.id.camera_preview);
					preview.removeAllViews();
					preview.addView(mPreview);

					Parameters parameters = mCamera.getParameters();
					parameters.setFlashMode(Parameters.FLASH_MODE_OFF);

					List<String> FocusModes = parameters
							.getSupportedFocusModes();
					if (FocusModes
							.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
						parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
					}
					Camera.Size mSize = parameters.getSupportedPreviewSizes()
							.get(0);
					parameters.setPreviewSize(mSize.width, mSize.height);

					mCamera.setParameters(parameters);

				} catch (Exception e1) {
					try {
						mPreview = new CameraPreview(this, mCamera);
						FrameLayout preview = findViewById(R.id.camera_preview);
						preview.removeAllViews();
						preview.addView(mPreview);

						Parameters parameters = mCamera.getParameters();
						parameters.setFlashMode(Parameters.FLASH_MODE_OFF);

						List<String> FocusModes = parameters
								.getSupportedFocusModes();

						if (FocusModes
								.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
							parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
						}
						mCamera.setParameters(parameters);
					} catch (Exception e2) {
						isPicture = false;
					}
				}
			}

			pictureTaken = false;
		}

	}

	/**
	 * The finally block clears the shared dialog even if dismiss throws.
	 */
	void closeLoadingDialog() {
		try {
			if (MiceApplication.dialog != null
					&& MiceApplication.dialog.isShowing()) {
				MiceApplication.dialog.dismiss();
				MiceApplication.dialog = null;
			}

		} catch (Exception e) {

		} finally {
			MiceApplication.dialog = null;
		}
	}
	

	/**
	 * Surface drawn by its own thread: resume creates and starts a new thread, and pause stops the
	 * loop and waits for it.
	 */
	public class GameView extends SurfaceView implements Runnable {
		Thread thread = null;
		boolean isItOK = false;
		SurfaceHolder holder = this.getHolder();
		/**
		 * Read once when the view is built; black when there is no profile.
		 */
		final int bgColor = profile != null ? profile.backgroundColour : 0xff000000;

		public GameView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {

		}

		@Override
		public void run() {
			while (isItOK) {

				// Spins until the surface is valid, with no sleep between tries.
				if (!holder.getSurface().isValid()) {
					continue;
				}

				Canvas canvas = holder.lockCanvas();

				if (canvas == null) {
					continue;
				}

				canvas.drawColor(bgColor);

				long msNow = System.currentTimeMillis();
				// Skipped while mLastTime is still ahead of the clock, such as during the first
				// 100 ms.
				if (mLastTime <= msNow) {
					long msDelta = msNow - mLastTime;
					// Sprites move by elapsed seconds, e.g. 33 ms between frames gives 0.033.
					timeDeltaSeconds = mLastTime > 0 ? msDelta / 1000.f : 0;

					for (int i = 0; i < sprites.length; i++) {
						sprites[i].move(timeDeltaSeconds);
					}

					mLastTime = msNow;
				}

				for (int i = 0; i < sprites.length; i++) {
					sprites[i].draw(canvas);
				}

				// Errors when posting the frame are ignored and the loop goes on.
				try {
					holder.unlockCanvasAndPost(canvas);
				} catch (Exception e) {
	
				}

			}
		}

		/**
		 * Clearing the flag ends the run loop after its current frame; join then waits for the
		 * thread that resume started.
		 */
		public void pause() {
			isItOK = false;
			try {
				thread.join();
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}

		/**
		 * Each resume also restarts the sound timer.
		 */
		public void resume() {
			isItOK = true;
			thread = new Thread(this);
			thread.start();
			startSoundTimer();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameView.resume();
		// Immersive full-screen flags are applied again on every resume.
		GameActivity.this.getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}

	@Override
	protected void onPause() {
		super.onPause();

		gameView.pause();

		// Runs on every pause, but writes only when the current score beats the stored one.
		if (profile != null && Sprite.score > profile.highScore) {
			profile.highScore = Sprite.score;
			saveHighScore();
		}

		if (soundTimer != null) {
			soundTimer.cancel();
			soundTimer = null;
		}
	}

	private void saveHighScore() {
		DatabaseUtils.saveProfileHighScore(this, profile);
	}

	@Override
	public void onDestroy() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}

		CameraUtils.releaseCamera();

		soundPool.release();

		Sprite.cleanUP();
		
		// All sprites share one type, since onCreate builds them in a single branch, so checking
		// the first is enough.
		if (sprites[0] instanceof MouseSprite) {
			for (Sprite sprite : sprites){
				((MouseSprite) sprite).clean();
			}
		}

		super.onDestroy();
	}

	private Runnable over5SecondsRunnable = new Runnable() {
		public void run() {
			over5Seconds = true;
		}
	};

	/**
	 * Mode 1 plays no timed sound; mode 2 waits 5 to 19 seconds at random, e.g. nextInt giving 7
	 * waits 12000 ms; other modes wait miceSoundValue seconds. onFinish plays a sound and
	 * schedules the next wait, so the chain runs until onPause cancels it or a new call replaces
	 * it.
	 */
	private void startSoundTimer() {
		if (soundTimer != null) {
			soundTimer.cancel();
			soundTimer = null;
		}

		if (miceSoundMode == 1)
			return;
		else {

			int soundTime = 0;

			if (miceSoundMode == 2)
				soundTime = 5 + new Random().nextInt(15);
			else
				soundTime = miceSoundValue;

			soundTime *= 1000;

			// Tick interval equals the duration, so only onFinish does any work.
			soundTimer = new CountDownTimer(soundTime, soundTime) {
				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					playSound();
					startSoundTimer();

				}
			};
			soundTimer.start();
		}
	}

	/**
	 * Only the first sprite found under the touch is caught, and the sound countdown starts over
	 * from that catch.
	 */
	private void onPawDown(float x, float y) {
		for (int i = 0; i < sprites.length; i++) {
			if (sprites[i].isCaught((int) x, (int) y)) {
				sprites[i].stopMouse();
				startSoundTimer();

				playSound();

				// A photo needs picture mode, no pending shot and the five-second gate open.
				if (isPicture && !pictureTaken && over5Seconds) {
					try {
						mCamera.takePicture(null, null, mPicture);
						pictureTaken = true;
						over5Seconds = false;
						customHandler.postDelayed(over5SecondsRunnable, 5000);
					} catch (Exception e) {
						// On failure the camera is released and set up again.
						if(mCamera!=null){
							mCamera.release();
							mCamera = null;
						}
						
						setupCamera();
					}
				}

				return;
			}
		}
	}

	final int MAX_POINT_CNT = 10;

	float x[] = new float[MAX_POINT_CNT];
	float y[] = new float[MAX_POINT_CNT];

	public boolean onTouchEvent(MotionEvent e) {
		// Pointer index taken from the action bits, used for the pointer's id and position.
		int iPointerIndex = (e.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		int iPointerId = e.getPointerId(iPointerIndex);
		int iMaskedAction = e.getAction() & MotionEvent.ACTION_MASK;

		// Positions are stored only for at most 10 pointers and an index below 10.
		if (e.getPointerCount() <= MAX_POINT_CNT && iPointerIndex <= MAX_POINT_CNT - 1)
		{
			x[iPointerId] = e.getX(iPointerIndex);
			y[iPointerId] = e.getY(iPointerIndex);

			// Only first and extra finger presses act; moves and lifts just record the position.
			switch (iMaskedAction) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN: {
				onPawDown(x[iPointerId], y[iPointerId]);
			}
				break;

			default:
				break;
			}
		}
		// Every touch is consumed.
		return true;
	}

	void setSound()
	{
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Up to 10 sounds can play at once on the music stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPool
				.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					public void onLoadComplete(SoundPool soundPool,
							int sampleId, int status) {
					}
				});

		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Ratio of current to maximum music volume, e.g. 7 of 15 gives 0.467; zero becomes 1.
		volume = actualVolume / maxVolume;
		if (volume == 0)
			volume = 1f;

		addSounds();
	}

	void addSounds() {
		// Clearing first keeps repeated calls from adding duplicate sound ids.
		sounds.clear();
		sounds.add(soundPool.load(this, R.raw.s1, 1));
		sounds.add(soundPool.load(this, R.raw.s2, 1));
		sounds.add(soundPool.load(this, R.raw.s3, 1));
		sounds.add(soundPool.load(this, R.raw.s4, 1));
		return;
	}

	void playSound() {
		if (isSound) {
			Random random = new Random();
			// One of the loaded sounds is chosen at random and played once at normal rate.
			soundPool.play(sounds.get(random.nextInt(sounds.size())), volume,
					volume, 1, 0, 1f);
		}
	}

	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	int numMice = 3;

	/**
	 * Write happens off the main thread; onPostExecute runs setupCamera, which restarts the
	 * preview and clears pictureTaken.
	 */
	public PictureCallback mPicture = new PictureCallback() {

		@Override
		public void onPictureTaken(final byte[] data, Camera camera) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					File pictureFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
					// Nothing is written when no file could be made or the camera gave no data.
					if (pictureFile == null || data == null) {
						return null;
					}

					try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
						fos.write(data);
						System.gc();
					} catch (IOException e) {
						// A partly written picture is not left for the gallery.
						Log.e("", "", e);
						pictureFile.delete();
					}

					return null;
				}

				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					setupCamera();
				}

			}.execute();

		}
	};

	private static Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * Returns null when the folder cannot be created or the type is neither image nor video. Names
	 * are an IMG_ or VID_ prefix plus the time to the second, so two shots in the same second get
	 * the same name.
	 */
	private static File getOutputMediaFile(int type) {
		File mediaStorageDir = CameraUtils.getMediaStorageFolder();

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile;
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		} else if (type == MEDIA_TYPE_VIDEO) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "VID_" + timeStamp + ".mp4");
		} else {
			return null;
		}

		return mediaFile;
	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_OK with a "from" extra naming this activity before finishing.
		Bundle conData = new Bundle();
		conData.putString("from", "GameActivity");
		Intent intent = new Intent();
		intent.putExtras(conData);
		setResult(RESULT_OK, intent);

		finish();
	}
}
