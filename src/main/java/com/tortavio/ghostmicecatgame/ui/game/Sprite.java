/*
 * Animates a mouse that wanders across the screen and can be tapped to catch it. Each instance
 * keeps its own position, velocity, frame index and catch state. The frame bitmaps, their sizes,
 * the score and the scale are static and shared by every instance. setBitmaps must run before
 * sprites are placed or drawn, because checkWalls reads the static sizes and draw indexes the
 * static arrays. A caller moves each sprite, tests touches with isCaught, and draws it; draw
 * respawns a caught mouse through newMouse once its smoke frames are used up.
 */
package com.tortavio.ghostmicecatgame.ui.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import com.tortavio.ghostmicecatgame.R;

import java.util.Random;

public class Sprite {

	Paint	mousePaint, textPaint;
	/**
	 * x and y are the top-left pixel of the current frame. width and height are copied from the
	 * static frame sizes by checkWalls, and isCaught uses them as the hit box.
	 */
	int		x	= 0, y = 0, width, height;
	/**
	 * These velocities are in pixels per unit of the deltaTime passed to move; checkWalls sets
	 * each one to +speed, -speed or 0.
	 */
	float	xv	= 300f, yv = 0;
	/**
	 * seq indexes the 12 walking frames and moves back and forth by seqInc (+1 or -1). smokeSeq
	 * indexes the 24 smoke frames shown after a catch.
	 */
	int		seq	= 0, smokeSeq = 0, seqInc = 1;
	float	speed	= ORIGINAL_SPEED, textSize;
	boolean	isMove, isCaught, isNewMouse;
	int		spriteDelay	= 50;
	long	mLastTime;
	/**
	 * The heading code picks the frame set in draw: 0 n, 1 ne, 2 e, 3 se, 4 s, 5 sw, 6 w, 7 nw.
	 */
	byte	direction	= 2;

	public static int		score;
	/**
	 * setBitmaps overwrites scale once per sprite sheet, so afterwards it holds the smoke sheet's
	 * value. draw offsets and the text size read that value. IMAGE_SIZE is the target length of a
	 * frame's longer side.
	 */
	public static float		ORIGINAL_SPEED	= 300f,	scale = 10f,
							IMAGE_SIZE;

	static int				sWidth, sHeight,
							nWidth, nHeight, eWidth, eHeight, wWidth, wHeight,
							neWidth, neHeight, seWidth, seHeight, nwWidth, nwHeight,
							swWidth, swHeight, smokeWidth, smokeHeight;

	static Bitmap[]			sbms, nbms, ebms, wbms, nebms, sebms, swbms, nwbms, smokes;

	private static MiceSizeListener	miceSizeListener;

	Random					rand	= new Random();

	public Sprite(int color, int textColor) {
		this(color, textColor, false);
	}

	/**
	 * Passing true skips placement, so the sprite stays at 0,0 with zero width and height until
	 * newMouse is called. The MULTIPLY filter tints every frame drawn with mousePaint by the given
	 * color.
	 */
	public Sprite(int color, int textColor, boolean isNewMouse) {
		this.isNewMouse = isNewMouse;

		this.textSize = 70f;
		textPaint = new Paint();
		textPaint.setColor(textColor);
		// The text size uses whatever scale is current when the object is built, so it depends on
		// whether setBitmaps has already run.
		textPaint.setTextSize(textSize * scale);

		if (!isNewMouse) {
			newMouse();
		}

		mousePaint = new Paint();
		PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
		mousePaint.setColorFilter(filter);
	}

	/**
	 * Respawns the mouse just past the left or right edge with a fresh random speed. It clears the
	 * catch state, and checkWalls then picks the first heading.
	 */
	void newMouse() {
		// Delay the next animation frame change
		mLastTime = System.currentTimeMillis() + 100;

		// This needs screenHeight above 200, or nextInt gets a non-positive bound; y falls in
		// [200, screenHeight).
		y = rand.nextInt(GameActivity.screenHeight - 200) + 200;
		if (rand.nextInt(2) == 0) {
			x = -410;
		} else {
			x = GameActivity.screenWidth + 410;
		}

		speed = ORIGINAL_SPEED;

		// randomize the mouse speed
		speed *= (rand.nextInt(3) + 2) / 4f;

		speed *= 4;

		isMove = true;
		isCaught = false;
		smokeSeq = 0;

		checkWalls();
	}

	/**
	 * Draws the smoke animation if the mouse is caught, otherwise the walking frame for its
	 * heading. The score is then drawn at the same spot by every sprite.
	 */
	public void draw(Canvas canvas) {
		try {
			if (isCaught) {

				if (smokeSeq < smokes.length) {

					// Smoke for east or west headings is raised by 120*scale, and for north or
					// south it is shifted left by 50*scale.
					if (direction == 2 || direction == 6) {
						canvas.drawBitmap(smokes[smokeSeq], x, y - 120 * scale, mousePaint);
					} else if (direction == 0 || direction == 4) {
						canvas.drawBitmap(smokes[smokeSeq], x - 50 * scale, y, mousePaint);
					} else {
						canvas.drawBitmap(smokes[smokeSeq], x, y, mousePaint);
					}
				} else {
					// All 24 smoke frames have been shown, so the mouse respawns off-screen.
					newMouse();
				}
			}

			else if (direction == 2) {
				canvas.drawBitmap(ebms[seq], x, y, mousePaint);
			} else if (direction == 6) {
				canvas.drawBitmap(wbms[seq], x, y, mousePaint);
			} else if (direction == 0) {
				canvas.drawBitmap(nbms[seq], x, y, mousePaint);
			} else if (direction == 4) {
				canvas.drawBitmap(sbms[seq], x, y, mousePaint);
			} else if (direction == 1) {
				canvas.drawBitmap(nebms[seq], x, y, mousePaint);
			} else if (direction == 3) {
				canvas.drawBitmap(sebms[seq], x, y, mousePaint);
			} else if (direction == 5) {
				canvas.drawBitmap(swbms[seq], x, y, mousePaint);
			} else if (direction == 7) {
				canvas.drawBitmap(nwbms[seq], x, y, mousePaint);
			}

			String scoreText = "" + score;

			canvas.drawText(scoreText, textSize * scale, textSize * scale * 2, textPaint);
		} catch (Exception e) {
		}
	}

	public void stopMouse() {
		isMove = false;
	}

	// Sprite OnTouch checker
	public boolean isCaught(int ex, int ey) {
		// A hit counts only once per catch: while isCaught is set, further calls return false, so
		// the score cannot rise twice until newMouse clears the flag.
		if (!isCaught) {
			Rect r = new Rect(x, y, x + width, y + height);
			isCaught = r.contains(ex, ey);

			if (isCaught) {
				Sprite.score++;
			}

			return isCaught;
		} else {
			return false;
		}
	}

	/**
	 * Advances position by velocity times deltaTime. Every spriteDelay ms it steps the walking
	 * frame, then turns the mouse if it has left the screen.
	 */
	public void move(float deltaTime) {
		if (isMove) {

			// A gap above 0.9 is treated as 0.1, so a long stall does not throw the mouse far
			// across the screen.
			if (deltaTime > 0.9f) {
				deltaTime = 0.1f;
			}

			// x and y are ints, so the compound assignment truncates. For example, x=100 plus
			// 600*0.016=9.6 becomes 109.
			x += xv * deltaTime;
			y += yv * deltaTime;

			long time = System.currentTimeMillis();

			if ((mLastTime + spriteDelay) <= time) {
				seq += seqInc;
				// Frames ping-pong. After 11, seq becomes 12, which is turned into 10 with seqInc
				// -1. After 0 it becomes -1, which is turned into 1, so the ends show once per
				// pass.
				if (seq >= 12) {
					seqInc = -1;
					seq -= 2;
				} else if (seq < 0) {
					seqInc = 1;
					seq += 2;
				}

				mLastTime = time;
			}

			checkWalls();
		} else if (isCaught) {
			smokeSeq++;

		}
	}

	/**
	 * When the mouse is fully past the left edge or its left side is past the right edge, it gets
	 * one of three headings back inward. The vertical checks then run on the result and can
	 * override xv and direction when the mouse is also past the top or bottom.
	 */
	void checkWalls() {
		if (x <= 0 - width) { // Reach left wall
			xv = speed;

			int random = rand.nextInt(3);

			if (random == 0) { // >> direction
				yv = -speed;
				direction = 1;
				width = neWidth;
				height = neHeight;
			} else if (random == 1) { // Straight direction
				yv = 0;
				// A straight horizontal run clamps y into [0, screenHeight - frameHeight/2] so the
				// mouse stays visible.
				if (y <= 0) {
					y = 0;
				} else if (y > GameActivity.screenHeight - (eHeight / 2)) {
					y = GameActivity.screenHeight - (eHeight / 2);
				}

				direction = 2;
				width = eWidth;
				height = eHeight;
			} else { // Down >> direction
				yv = speed;
				direction = 3;
				width = seWidth;
				height = seHeight;
			}

		} else if (x > GameActivity.screenWidth) { // Reach right wall
			xv = -speed;

			int random = rand.nextInt(3);

			if (random == 0) { // << direction
				yv = -speed;
				direction = 7;
				width = nwWidth;
				height = nwHeight;
			} else if (random == 1) { // Straight direction
				yv = 0;
				if (y <= 0) {
					y = 0;
				} else if (y > GameActivity.screenHeight - (wHeight / 2)) {
					y = GameActivity.screenHeight - (wHeight / 2);
				}
				direction = 6;
				width = wWidth;
				height = wHeight;
			} else { // Down << direction
				yv = speed;
				direction = 5;
				width = swWidth;
				height = swHeight;
			}

		}

		// Past the top means the whole frame is above the screen, so the mouse turns downward with
		// a random horizontal part.
		if (y <= 0 - height) { // Reach top wall
			yv = speed;

			int random = rand.nextInt(3);

			if (random == 0) { // << direction
				xv = -speed;
				direction = 5;
				width = swWidth;
				height = swHeight;
			} else if (random == 1) { // Straight direction
				xv = 0;
				// A straight vertical run clamps x into [0, screenWidth - frameWidth/2].
				if (x <= 0) {
					x = 0;
				} else if (x > GameActivity.screenWidth - (sWidth / 2)) {
					x = GameActivity.screenWidth - (sWidth / 2);
				}
				direction = 4;
				width = sWidth;
				height = sHeight;
			} else { // >> direction
				xv = speed;
				direction = 3;
				width = seWidth;
				height = seHeight;
			}

		} else if (y > GameActivity.screenHeight) { // Reach Bottom Wall
			yv = -speed;

			int random = rand.nextInt(3);

			if (random == 0) { // << direction
				xv = -speed;
				direction = 7;
				width = nwWidth;
				height = nwHeight;
			} else if (random == 1) { // Straight direction
				xv = 0;
				if (x <= 0) {
					x = 0;
				} else if (x > GameActivity.screenWidth - (nWidth / 2)) {
					x = GameActivity.screenWidth - (nWidth / 2);
				}
				direction = 0;
				width = nWidth;
				height = nHeight;
			} else { // >> direction
				xv = speed;
				direction = 1;
				width = neWidth;
				height = neHeight;
			}

		}
	}

	/**
	 * Each bitmap is recycled and its slot nulled, so a second call skips it; a null array, as
	 * before the first load, is ignored.
	 */
	private static void cleanBitmapArray(Bitmap[] arr) {
		if (arr == null) {
			return;
		}
		for (int i = 0; i < arr.length; i++) {
			Bitmap bitmap = arr[i];
			if (bitmap != null) {
				bitmap.recycle();
				arr[i] = null;
			}
		}
	}

	/**
	 * Called at the start of every setBitmaps attempt, so memory from a failed, partly built
	 * attempt is released before the retry.
	 */
	public static void cleanUP() {
		cleanBitmapArray(ebms);
		cleanBitmapArray(wbms);
		cleanBitmapArray(nbms);
		cleanBitmapArray(sbms);
		cleanBitmapArray(nebms);
		cleanBitmapArray(nwbms);
		cleanBitmapArray(sebms);
		cleanBitmapArray(swbms);
		cleanBitmapArray(smokes);

		System.gc();
	}

	private final static BitmapFactory.Options getOptions() {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With density scaling off, outWidth and outHeight are the sheet's own pixel sizes, which
		// the frame math below divides into cells.
		options.inScaled = false;
		options.inJustDecodeBounds = false;
		return options;
	}

	/**
	 * Cuts each sprite sheet into a grid of frames, scales each frame so its longer side equals
	 * IMAGE_SIZE, and stores the frames in the static arrays. If memory runs out, it retries with
	 * smaller frames. Returns false if it cannot load them.
	 */
	public static boolean setBitmaps(Context context, boolean isXmas) {

		int n_id = R.drawable.sprite_n;
		int w_id = R.drawable.sprite_w;
		int s_id = R.drawable.sprite_s;
		int e_id = R.drawable.sprite_e;
		int ne_id = R.drawable.sprite_ne;
		int nw_id = R.drawable.sprite_nw;
		int se_id = R.drawable.sprite_se;
		int sw_id = R.drawable.sprite_sw;
		if (isXmas) {
			n_id = R.drawable.sprite_n_x;
			w_id = R.drawable.sprite_w_x;
			s_id = R.drawable.sprite_s_x;
			e_id = R.drawable.sprite_e_x;
			ne_id = R.drawable.sprite_ne_x;
			nw_id = R.drawable.sprite_nw_x;
			se_id = R.drawable.sprite_se_x;
			sw_id = R.drawable.sprite_sw_x;
		}

		boolean result = true;
		// The context must implement MiceSizeListener; otherwise this cast throws, and that
		// exception is not caught below.
		miceSizeListener = (MiceSizeListener) context;

		boolean continueOn = true;
		// On low memory, retry with smaller mice until the minimum size is reached
		while (continueOn) {
			try {

				cleanUP();

				int i = 0, j = 0;

				Bitmap bm = null;
				BitmapFactory.Options options = getOptions();

				bm = BitmapFactory.decodeResource(context.getResources(), e_id, options);
				eWidth = options.outWidth / 4;
				eHeight = options.outHeight / 3;
				ebms = new Bitmap[12];

				// Example: an 800x450 sheet gives 200x150 cells. With IMAGE_SIZE 300, scale is
				// 1.5, so frames are 300x225. The size fields then hold the scaled size.
				scale = IMAGE_SIZE / Math.max(eWidth, eHeight);
				int desiredWidth = (int) (eWidth * scale);
				int desiredHeight = (int) (eHeight * scale);

				for (i = 0; i < 3; i++) {
					for (j = 0; j < 4; j++) {
						Bitmap bmp = Bitmap.createBitmap(bm, j * eWidth, i
								* eHeight, eWidth, eHeight);

						bmp = Bitmap.createScaledBitmap(bmp, desiredWidth, desiredHeight,
								false);
						ebms[j + (i * 4)] = bmp;
					}
				}

				eWidth = desiredWidth;
				eHeight = desiredHeight;
				bm.recycle();
				bm = BitmapFactory.decodeResource(context.getResources(), w_id, options);
				wWidth = options.outWidth / 4;
				wHeight = options.outHeight / 3;
				wbms = new Bitmap[12];

				scale = IMAGE_SIZE / Math.max(wWidth, wHeight);

				desiredWidth = (int) (wWidth * scale);
				desiredHeight = (int) (wHeight * scale);

				for (i = 0; i < 3; i++) {
					// Columns are read right to left, so frame 0 is the rightmost cell of the top
					// row.
					for (j = 3; j >= 0; j--) {

						Bitmap bmp = Bitmap.createBitmap(bm, j * wWidth, i
								* wHeight, wWidth, wHeight);

						bmp = Bitmap.createScaledBitmap(bmp, desiredWidth, desiredHeight,
								false);
						wbms[(3 - j) + (i * 4)] = bmp;
					}

				}

				wWidth = desiredWidth;
				wHeight = desiredHeight;
				bm.recycle();
				bm = BitmapFactory.decodeResource(context.getResources(), n_id, options);

				nWidth = options.outWidth / 3;
				nHeight = options.outHeight / 4;
				nbms = new Bitmap[12];

				scale = IMAGE_SIZE / Math.max(nWidth, nHeight);
				desiredWidth = (int) (nWidth * scale);
				desiredHeight = (int) (nHeight * scale);

				// This sheet is 3 columns by 4 rows. Each column is read bottom to top, giving
				// frames 0 to 3 from the first column's bottom cell upward.
				for (j = 0; j < 3; j++) {
					for (i = 3; i >= 0; i--) {

						Bitmap bmp = Bitmap.createBitmap(bm, j * nWidth, i
								* nHeight, nWidth, nHeight);

						bmp = Bitmap.createScaledBitmap(bmp, desiredWidth, desiredHeight,
								false);
						nbms[(3 - i) + (j * 4)] = bmp;
					}

				}

				nWidth = desiredWidth;
				nHeight = desiredHeight;
				bm.recycle();
				bm = BitmapFactory.decodeResource(context.getResources(), s_id, options);

				sWidth = options.outWidth / 3;
				sHeight = options.outHeight / 4;
				sbms = new Bitmap[12];

				scale = IMAGE_SIZE / Math.max(sWidth, sHeight);
				desiredWidth = (int) (sWidth * scale);
				desiredHeight = (int) (sHeight * scale);

				for (j = 0; j < 3; j++) {
					for (i = 0; i < 4; i++) {

						Bitmap bmp = Bitmap.createBitmap(bm, j * sWidth, i *
								sHeight, sWidth, sHeight);

						bmp = Bitmap.createScaledBitmap(bmp, desiredWidth, desiredHeight,
								false);
						sbms[(j * 4) + i] = bmp;
					}

				}
				sWidth = desiredWidth;
				sHeight = desiredHeight;

				bm.recycle();
				bm = BitmapFactory.decodeResource(context.getResources(), ne_id, options);

				neWidth = options.outWidth / 4;
				neHeight = options.outHeight / 3;
				nebms = new Bitmap[12];

				scale = IMAGE_SIZE / Math.max(neWidth, neHeight);
				desiredWidth = (int) (neWidth * scale);
				desiredHeight = (int) (neHeight * scale);

				// Rows are read bottom to top, so the bottom row supplies frames 0 to 3.
				for (i = 2; i >= 0; i--) {
					for (j = 0; j < 4; j++) {

						Bitmap bmp = Bitmap.createBitmap(bm, j * neWidth, i
								* neHeight, neWidth, neHeight);

						bmp = Bitmap.createScaledBitmap(bmp, desiredWidth, desiredHeight,
								false);
						nebms[j + ((2 - i) * 4)] = bmp;
					}
				}

				neWidth = desiredWidth;
				neHeight = desiredHeight;

				bm.recycle();
				bm = BitmapFactory.decodeResource(context.getResources(), se_id, options);

				seWidth = options.outWidth / 4;
				seHeight = options.outHeight / 3;
				sebms = new Bitmap[12];

				scale = IMAGE_SIZE / Math.max(seWidth, seHeight);
				desiredWidth = (int) (seWidth * scale);
				desiredHeight = (int) (seHeight * scale);

				for (i = 0; i < 3; i++) {
					for (j = 0; j < 4; j++) {

						Bitmap bmp = Bitmap.createBitmap(bm, j * seWidth, i
								* seHeight, seWidth, seHeight);

						bmp = Bitmap.createScaledBitmap(bmp, desiredWidth, desiredHeight,
								false);
						sebms[j + (i * 4)] = bmp;
					}
				}

				seWidth = desiredWidth;
				seHeight = desiredHeight;

				bm.recycle();
				bm = BitmapFactory.decodeResource(context.getResources(), sw_id, options);

				swWidth = options.outWidth / 4;
				swHeight = options.outHeight / 3;
				swbms = new Bitmap[12];

				scale = IMAGE_SIZE / Math.max(swWidth, swHeight);
				desiredWidth = (int) (swWidth * scale);
				desiredHeight = (int) (swHeight * scale);

				for (i = 0; i < 3; i++) {
					for (j = 3; j >= 0; j--) {

						Bitmap bmp = Bitmap.createBitmap(bm, j * swWidth, i
								* swHeight, swWidth, swHeight);

						bmp = Bitmap.createScaledBitmap(bmp, desiredWidth, desiredHeight,
								false);
						swbms[(3 - j) + (i * 4)] = bmp;
					}
				}

				swWidth = desiredWidth;
				swHeight = desiredHeight;

				bm.recycle();
				bm = BitmapFactory.decodeResource(context.getResources(), nw_id, options);

				nwWidth = options.outWidth / 4;
				nwHeight = options.outHeight / 3;
				nwbms = new Bitmap[12];

				scale = IMAGE_SIZE / Math.max(nwWidth, nwHeight);
				desiredWidth = (int) (nwWidth * scale);
				desiredHeight = (int) (nwHeight * scale);

				// Both rows and columns are reversed, so frame 0 is the bottom-right cell.
				for (i = 2; i >= 0; i--) {
					for (j = 3; j >= 0; j--) {

						Bitmap bmp = Bitmap.createBitmap(bm, j * nwWidth, i
								* nwHeight, nwWidth, nwHeight);

						bmp = Bitmap.createScaledBitmap(bmp, desiredWidth, desiredHeight,
								false);
						nwbms[(3 - j) + ((2 - i) * 4)] = bmp;
					}
				}

				nwWidth = desiredWidth;
				nwHeight = desiredHeight;

				bm.recycle();
				bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.sprite_smoke, options);

				// The smoke sheet is 8 by 3 cells, giving the 24 frames that draw plays after a
				// catch.
				smokeWidth = options.outWidth / 8;
				smokeHeight = options.outHeight / 3;
				smokes = new Bitmap[24];

				scale = IMAGE_SIZE / Math.max(smokeWidth, smokeHeight);
				desiredWidth = (int) (smokeWidth * scale);
				desiredHeight = (int) (smokeHeight * scale);

				for (i = 0; i < 3; i++) {
					for (j = 0; j < 8; j++) {

						Bitmap bmp = Bitmap.createBitmap(bm, j * smokeWidth, i
								* smokeHeight, smokeWidth, smokeHeight);

						bmp = Bitmap.createScaledBitmap(bmp, desiredWidth, desiredHeight,
								false);
						smokes[j + (i * 8)] = bmp;
					}
				}

				smokeWidth = desiredWidth;
				smokeHeight = desiredHeight;

				bm.recycle();
				bm.recycle();

				continueOn = false;
				// Only a full load resets the score.
				score = 0;
			}

			catch (OutOfMemoryError e) {
				// The frame size shrinks by 20 and the listener is told before the next try, while
				// IMAGE_SIZE is above 100. For example, 160 becomes 140, then 120, then 100; a
				// failure at 100 gives up and returns false.
				if (IMAGE_SIZE > 100f) {
					IMAGE_SIZE -= 20f;
					miceSizeListener.onMiceSizeChange((int) IMAGE_SIZE);
				} else {
					result = false;
					continueOn = false;
				}
			} catch (NullPointerException e) {
				if (IMAGE_SIZE > 100f) {
					IMAGE_SIZE -= 20f;
					miceSizeListener.onMiceSizeChange((int) IMAGE_SIZE);
				} else {
					result = false;
					continueOn = false;
				}
			} catch (IllegalArgumentException e) {
				result = false;
				continueOn = false;
			}

		}

		return result;

	}

	/**
	 * Implemented by the context passed to setBitmaps; it receives the reduced frame size after
	 * each retry.
	 */
	public interface MiceSizeListener {
		void onMiceSizeChange(int newMiceSize);
	}
}
