package com.tortavio.ghostmicecatgame.ui.settings.color_picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tortavio.ghostmicecatgame.R;

/**
 * Colour gradient with a movable pointer. A plain view picks hue (x, 0..360 left to right) and
 * saturation (y, 1 at the top to 0 at the bottom). A view passed to
 * {@link #setBrightnessGradientView(GradientView)} instead picks the brightness (x, 0..1) of the
 * colour chosen on the first one.
 */
public class GradientView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(GradientView view, int color);
    }

    private static final int[] HUE_COLORS = {
            Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint mGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOverlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private boolean mLockPointerInBounds;
    private Drawable mPointerDrawable;
    private float mRadius;
    private final float mDensity;

    // Colour state, kept independent of the view size.
    private float mHue;
    private float mSat = 1f;
    private float mValue = 1f;

    private float mPointerX;
    private float mPointerY;
    private boolean mShadersDirty = true;

    private boolean mIsBrightnessView;
    private GradientView mBrightnessView;
    private OnColorChangedListener mListener;

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GradientView);
            try {
                mLockPointerInBounds = a.getBoolean(R.styleable.GradientView_lockPointerInBounds, false);
                mPointerDrawable = a.getDrawable(R.styleable.GradientView_pointerDrawable);
                mRadius = a.getDimension(R.styleable.GradientView_radius, 0f);
            } finally {
                a.recycle();
            }
        }
        mPointerPaint.setStyle(Paint.Style.STROKE);
        mPointerPaint.setStrokeWidth(2f * mDensity);
    }

    /** Makes the given view show and pick the brightness of the colour chosen on this one. */
    public void setBrightnessGradientView(GradientView bottom) {
        mBrightnessView = bottom;
        if (bottom != null) {
            bottom.mIsBrightnessView = true;
            showOnBrightnessView();
        }
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    /** Moves the pointer(s) to the given colour and reports it. */
    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        mHue = hsv[0];
        mSat = hsv[1];
        mValue = hsv[2];
        updateFromState();
        if (mBrightnessView != null) {
            mBrightnessView.mValue = mValue;
            showOnBrightnessView();
            mBrightnessView.notifyColor();
        }
        notifyColor();
    }

    /** Hands hue and saturation on to the brightness view, which redraws its range. */
    private void showOnBrightnessView() {
        mBrightnessView.mHue = mHue;
        mBrightnessView.mSat = mSat;
        mBrightnessView.updateFromState();
    }

    /** The colour currently picked, with the brightness of the attached brightness view if any. */
    private int getColor() {
        float value = mBrightnessView != null ? mBrightnessView.mValue : mValue;
        return Color.HSVToColor(new float[]{mHue, mSat, value});
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFromState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        if (mLockPointerInBounds) {
            x = clamp(x, 0f, w);
            y = clamp(y, 0f, h);
        }
        if (mIsBrightnessView) {
            mValue = clamp(x / w, 0f, 1f);
            mPointerX = x;
            mPointerY = h / 2f;
        } else {
            mHue = clamp(x / w, 0f, 1f) * 360f;
            mSat = 1f - clamp(y / h, 0f, 1f);
            mPointerX = x;
            mPointerY = y;
            if (mBrightnessView != null) {
                showOnBrightnessView();
                mBrightnessView.notifyColor();
            }
        }
        invalidate();
        notifyColor();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        if (mShadersDirty) {
            createShaders(w, h);
        }
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mGradientPaint);
        if (!mIsBrightnessView) {
            canvas.drawRoundRect(mRect, mRadius, mRadius, mOverlayPaint);
        }
        if (mPointerDrawable != null) {
            int dw = mPointerDrawable.getIntrinsicWidth();
            int dh = mPointerDrawable.getIntrinsicHeight();
            int half = Math.round(12 * mDensity);
            int hw = dw > 0 ? dw / 2 : half;
            int hh = dh > 0 ? dh / 2 : half;
            int px = Math.round(mPointerX);
            int py = Math.round(mPointerY);
            mPointerDrawable.setBounds(px - hw, py - hh, px + hw, py + hh);
            mPointerDrawable.draw(canvas);
        } else {
            float r = 8 * mDensity;
            mPointerPaint.setColor(Color.WHITE);
            canvas.drawCircle(mPointerX, mPointerY, r, mPointerPaint);
            mPointerPaint.setColor(Color.BLACK);
            canvas.drawCircle(mPointerX, mPointerY, r + mPointerPaint.getStrokeWidth(), mPointerPaint);
        }
    }

    private void createShaders(int w, int h) {
        if (mIsBrightnessView) {
            int full = Color.HSVToColor(new float[]{mHue, mSat, 1f});
            mGradientPaint.setShader(new LinearGradient(0, 0, w, 0, Color.BLACK, full, Shader.TileMode.CLAMP));
        } else {
            mGradientPaint.setShader(new LinearGradient(0, 0, w, 0, HUE_COLORS, null, Shader.TileMode.CLAMP));
            // Saturation fades from the full hue at the top to white at the bottom.
            mOverlayPaint.setShader(new LinearGradient(0, 0, 0, h, 0x00FFFFFF, Color.WHITE, Shader.TileMode.CLAMP));
        }
        mShadersDirty = false;
    }

    /** Places the pointer from the colour state and the current size. */
    private void updateFromState() {
        int w = getWidth();
        int h = getHeight();
        if (mIsBrightnessView) {
            mPointerX = mValue * w;
            mPointerY = h / 2f;
        } else {
            mPointerX = mHue / 360f * w;
            mPointerY = (1f - mSat) * h;
        }
        mShadersDirty = true;
        invalidate();
    }

    private void notifyColor() {
        if (mListener != null) {
            mListener.onColorChanged(this, getColor());
        }
    }

    private static float clamp(float v, float min, float max) {
        return v < min ? min : (v > max ? max : v);
    }
}
