/*
 * Animates one tinted mouse that enters from a random screen edge, walks in a straight line and
 * turns back once it has fully left the view, adding to the score when a touch lands on it. Frame
 * bitmaps are decoded off the main thread by AsyncTasks, and the shared paused flag makes draw and
 * move do nothing until a task's onPostExecute clears it; the first load ends by spawning through
 * newMouse. Each turn at an edge reloads the frames and rotates them to the new heading. A caught
 * mouse stops, plays its smoke frames one per move call, and draw respawns it after the last one.
 */
package com.tortavio.ghostmicecatgame.ui.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import com.tortavio.ghostmicecatgame.R;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class MouseSprite extends Sprite {
    int mouseX = 0;
    int mouseY = 0;
    private float speed;
    float xv = 300;
    float yv = 0;

    boolean isMove;
    boolean isCaught;
    int mouseWidth;
    int mouseHeight;
    Bitmap[] mouseBitmaps;
    /**
     * Index of the walking frame to draw; move sweeps it back and forth over 0..7 using seqInc.
     */
    int seq = 0;
    /**
     * Smoke frame shown after a catch; draw respawns the mouse once this reaches
     * smokeBitmaps.length.
     */
    int smokeSeq = 0;
    int seqInc = 1;
    /**
     * Time of the last frame change in milliseconds; move advances seq once 50 ms have passed
     * since it.
     */
    long mLastTime;
    Paint mousePaint;
    private final boolean isXmas;
    Bitmap[] smokeBitmaps;
    int smokeWidth;
    int smokeHeight;
    /**
     * Atomic because the AsyncTask callbacks change it on the main thread while draw and move read
     * it.
     */
    AtomicBoolean paused;
    private final Resources resources;
    private final int mouseSize;
    /**
     * Static, so it holds the smoke ratio of whichever instance loaded its bitmaps last.
     */
    public static float scale = 10f;
    /**
     * Offsets that centre the smoke frame over the mouse's box, since smoke is drawn at the
     * mouse's position.
     */
    float smokeXCorrection;
    float smokeYCorrection;
    private float textScale = 1;


    public MouseSprite(int color, int textColor, int mouseSize, Resources resources, boolean isXmas) {
        super(color, textColor, true);
        paused = new AtomicBoolean();
        paused.set(false);
        this.resources = resources;
        this.mouseSize = mouseSize;
        this.isXmas = isXmas;

        mousePaint = new Paint();
        // MULTIPLY tints every frame drawn with mousePaint by color, smoke frames included.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
        mousePaint.setColorFilter(filter);
        score = 0;

        // Returns at once; the mouse first appears after the background load and newMouse have
        // run.
        createBitmaps();
    }

    @Override
    void newMouse() {
        // Delays the first frame change by 100 ms.
        mLastTime = System.currentTimeMillis() + 100;
        // Picks the spawn edge: 0 left, 1 top, 2 right, 3 bottom, one pixel beyond full
        // invisibility.
        int n = new Random().nextInt(4);

        switch (n) {
            case 0:
                mouseX = -(mouseWidth + 1);
                // Keeps the spawn at least one mouse from each corner; e.g. screenHeight 1000 and
                // mouseHeight 90 give yd 820 and mouseY 90 to 909. A screen under two mice tall
                // falls back to a range of mouseHeight.
                int yd = Math.abs(GameActivity.screenHeight - mouseHeight * 2);
                mouseY = mouseHeight + new Random().nextInt(yd <= 0 ? mouseHeight : yd);
                break;
            case 1:
                int xd = Math.abs(GameActivity.screenWidth - mouseWidth * 2);
                mouseX = mouseWidth + new Random().nextInt(xd <= 0 ? mouseWidth : xd);
                mouseY = -(mouseHeight + 1);
                break;
            case 2:
                mouseX = GameActivity.screenWidth + mouseWidth + 1;
                int yd2 = Math.abs(GameActivity.screenHeight - mouseHeight * 2);
                mouseY = mouseHeight + new Random().nextInt(yd2 <= 0 ? mouseHeight : yd2);
                break;
            case 3:
                int xd2 = Math.abs(GameActivity.screenWidth - mouseWidth * 2);
                mouseX = mouseWidth + new Random().nextInt(xd2 <= 0 ? mouseWidth : xd2);
                mouseY = GameActivity.screenHeight + mouseHeight + 1;
                break;
        }

        speed = ORIGINAL_SPEED;
        // A draw of 0, 1 or 2 gives 0.5, 0.75 or 1, which the next line quadruples to 2, 3 or 4
        // times ORIGINAL_SPEED.
        speed *= (2 + rand.nextInt(3)) / 4f;
        speed *= 4;

        isMove = true;
        isCaught = false;
        smokeSeq = 0;

        paused.set(false);
        // The spawn point is off-screen, so checkWalls clamps the mouse to that edge, aims it
        // inward and pauses until rotated frames are ready.
        checkWalls();
    }

    private void createBitmaps() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before the load, so draw and move skip the sprite until
                // onPostExecute spawns it.
                paused.set(true);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                setMiceBitmaps();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                newMouse();
            }
        }.execute();
    }


    @Override
    public void draw(Canvas canvas) {
        // While paused nothing is drawn, not even the score.
        if (paused.get()) {
            return;
        }
        // Any exception here, such as a null frame after a failed load, is ignored so the score
        // still draws.
        try {
            if (!isCaught) {
                canvas.drawBitmap(mouseBitmaps[seq], mouseX, mouseY, mousePaint);
            } else {
                if (smokeSeq < smokeBitmaps.length) {
                    canvas.drawBitmap(smokeBitmaps[smokeSeq], mouseX + smokeXCorrection,
                            mouseY + smokeYCorrection, mousePaint);
                } else {
                    // After the last smoke frame the caught mouse respawns at a new edge.
                    newMouse();
                }
            }
        } catch (Exception e) {
        }
        canvas.drawText("" + score, textSize * textScale, textSize * textScale * 2, textPaint);
    }

    @Override
    public boolean isCaught(int x, int y) {
        if (!isCaught) {
            // Tests the frame's box at its current position; rotation keeps the bitmap size, so
            // the box is not rotated.
            isCaught = new Rect(mouseX, mouseY, mouseX + mouseWidth, mouseY + mouseHeight).contains(x, y);
            if (isCaught) {
                isMove = false;
                score++;
            }
            return isCaught;
        } else {
            // Touches on a mouse already caught return false, so its smoke phase never scores
            // again.
            return false;
        }
    }

    @Override
    public void move(float dt) {
        if (paused.get()) {
            return;
        }
        if (isMove) {
            // A gap above 0.9 s, as after a stall, becomes 0.1 s so the mouse does not leap.
            if (dt > 0.9f) {
                dt = 0.1f;
            }
            // mouseX is an int, so each step truncates: 10 + 300 * 0.016 = 14.8 stores 14.
            mouseX += xv * dt;
            mouseY += yv * dt;
            long now = System.currentTimeMillis();
            if (mLastTime + 50 <= now) {
                seq += seqInc;
                // Ping-pong: reaching 8 turns to 6 and counts down, reaching -1 turns to 1, giving
                // 0..7, 6..0, 1 and so on.
                if (seq >= 8) {
                    seqInc = -1;
                    seq -= 2;
                } else if (seq < 0) {
                    seqInc = 1;
                    seq += 2;
                }
                mLastTime = now;
            }
            checkWalls();
        } else if (isCaught) {
            // Smoke advances once per move call, not by time.
            smokeSeq++;
        }
    }

    @Override
    void checkWalls() {
        // Each test fires only when the mouse is fully out of view, and only one edge is handled
        // per call. The angles aim within 45 degrees of inward: 45-134 rightward, 135-224 down,
        // 225-314 leftward, 315-404 up.
        if (mouseX < -mouseWidth) {
            mouseX = -mouseWidth;        // not going left anymore, dont pop in to screen
            Random r = new Random();
            updateVelocity(45 + r.nextInt(90));
        } else if (mouseX > GameActivity.screenWidth) {
            paused.set(true);
            mouseX = GameActivity.screenWidth;
            Random r = new Random();
            updateVelocity(225 + r.nextInt(90));
        } else if (mouseY < -mouseHeight) {
            paused.set(true);
            mouseY = -mouseHeight;
            Random r = new Random();
            updateVelocity(135 + r.nextInt(90));
        } else if (mouseY > GameActivity.screenHeight) {
            paused.set(true);
            mouseY = GameActivity.screenHeight;
            Random r = new Random();
            updateVelocity(315 + r.nextInt(90));
        }
    }

    private void updateVelocity(float newAngle) {
        // Pausing here also covers the left edge, which checkWalls does not pause, and holds the
        // sprite still until rotated frames exist.
        paused.set(true);
        // Subtracting 90 makes 0 point up and 90 right; e.g. 135 gives xv and yv both 0.707 *
        // speed, heading down-right since screen y grows downward.
        xv = (float) (speed * Math.cos(Math.toRadians(newAngle - 90)));
        yv = (float) (speed * Math.sin(Math.toRadians(newAngle - 90)));
        rotateBitmapTask(newAngle);
    }

    private void rotateBitmapTask(float newAngle) {
        new AsyncTask<Void, Void, Void>() {
            private Bitmap bitmap;

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Reloading gives fresh upright frames, so each rotation is by the absolute
                    // heading, not added to the last.
                    setMiceBitmaps();
                    Matrix matrix = new Matrix();
                    for (int i = 0; i < mouseBitmaps.length; i++) {
                        matrix.setRotate(newAngle, mouseWidth / 2, mouseHeight / 2);
                        // Each frame is copied, cleared and redrawn from the copy through the
                        // matrix, rotating it in place about its centre; corners turned outside
                        // the box are clipped.
                        bitmap = Bitmap.createBitmap(mouseBitmaps[i]);
                        Canvas canvas = new Canvas(mouseBitmaps[i]);
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        canvas.drawBitmap(bitmap, matrix, null);
                        bitmap.recycle();
                        bitmap = null;
                    }
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs even if rotation failed, because doInBackground swallows exceptions, so the
                // sprite never stays paused.
                onNewMouseReady();
            }
        }.execute();
    }

    private void onNewMouseReady() {
        paused.set(false);
    }


    public interface MiceSizeListener {

    }

    private void cleanBitmapArray(Bitmap[] array) {
        if (array == null) {
            return;
        }
        // Recycled entries are nulled, so a repeat call recycles nothing twice.
        for (int i = 0; i < array.length; i++) {
            Bitmap bitmap = array[i];
            if (bitmap != null) {
                bitmap.recycle();
                array[i] = null;
            }
        }
    }

    private void checkThread() {
        // setMiceBitmaps runs this first, so a call on the main thread fails at once instead of
        // decoding there.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new RuntimeException(" called from UI thread");
        }
    }

    void clean() {
        cleanBitmapArray(mouseBitmaps);
        cleanBitmapArray(smokeBitmaps);
        System.gc();
    }

    private void setMiceBitmaps() {
        checkThread();
        try {
            Bitmap bitmap;
            // inScaled false keeps the sheet at its own pixel size, so outWidth and outHeight are
            // not density-scaled.
            BitmapFactory.Options options = getOptions();
            if (isXmas) {
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.mice_sprite_80_3_xmas,
                        options);
            } else {
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.mice_sprite_80_3, options);
            }
            // The sheet is 2 columns by 4 rows of frames.
            mouseWidth = options.outWidth / 2;
            mouseHeight = options.outHeight / 4;
            mouseBitmaps = new Bitmap[8];
            // Scales the longer side to three quarters of IMAGE_SIZE; e.g. 80x80 frames with
            // IMAGE_SIZE 120 give ratio 1.125 and 90x90 frames.
            float ratio = (IMAGE_SIZE * (0.75f)) / Math.max(mouseWidth, mouseHeight);
            final int newWidth = (int) (mouseWidth * ratio);
            final int newHeight = (int) (mouseHeight * ratio);
            int n = 0;
            for (int i = 0; i < 2; ++i) {
                // Frames run column by column, bottom row first.
                for (int j = 3; j >= 0; --j) {
                    mouseBitmaps[n++] = Bitmap.createScaledBitmap(
                            Bitmap.createBitmap(bitmap, i * mouseWidth, j * mouseHeight,
                                    mouseWidth, mouseHeight),
                            newWidth, newHeight, false);

                }
            }
            // From here mouseWidth and mouseHeight are the scaled size that isCaught, newMouse and
            // the smoke offsets use.
            mouseWidth = newWidth;
            mouseHeight = newHeight;
            bitmap.recycle();


            smokeBitmaps = new Bitmap[16];
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.smoke_sprite, options);
            // options now describes the smoke sheet, 8 columns by 2 rows.
            smokeWidth = options.outWidth / 8;
            smokeHeight = options.outHeight / 2;
             ratio = (IMAGE_SIZE * (0.75f)) / Math.max(smokeWidth, smokeHeight);
            // The smoke's longer side ends at 0.5625 of IMAGE_SIZE, three quarters of the mouse's.
            ratio *= 0.75f;
            scale = ratio;
            final int newWidth2 = (int) (smokeWidth * ratio);
            final int newHeight2 = (int) (smokeHeight * ratio);
            n = 0;
            for (int i = 0; i < 2; ++i) {
                for (int j = 0; j < 8; ++j) {
                    smokeBitmaps[n++] = Bitmap.createScaledBitmap(
                            Bitmap.createBitmap(bitmap, j * smokeWidth, i * smokeHeight,
                                    smokeWidth, smokeHeight), newWidth2, newHeight2, false);

                }
            }
            smokeWidth = newWidth2;
            smokeHeight = newHeight2;
            // A 90-wide mouse and 70-wide smoke give an offset of 10, centring the smoke.
            smokeXCorrection = (mouseWidth - newWidth2) / 2f;
            smokeYCorrection = (mouseHeight - newHeight2) / 2f;

            bitmap.recycle();
        } catch (OutOfMemoryError e) {
            // sprites stay unavailable; draw() swallows the resulting errors
        } catch (IllegalArgumentException e) {
            Log.e("memoryX", "XX IllegalArgumentException: ", e);
        }
    }

    private BitmapFactory.Options getOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inScaled = false;
        return options;
    }

}
