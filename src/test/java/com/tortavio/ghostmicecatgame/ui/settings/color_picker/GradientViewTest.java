package com.tortavio.ghostmicecatgame.ui.settings.color_picker;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GradientViewTest {

    private static GradientView sized(GradientView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 200);
        return view;
    }

    private static void touch(GradientView view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void setColorKeepsHueSaturationAndValueAndReportsThemFromTheBottom() {
        GradientView top = new GradientView(RuntimeEnvironment.getApplication());
        GradientView bottom = new GradientView(RuntimeEnvironment.getApplication());
        top.setBrightnessGradientView(bottom);
        int[] reported = new int[1];
        bottom.setOnColorChangedListener((view, color) -> reported[0] = color);
        int colour = Color.HSVToColor(new float[]{240f, 0.5f, 0.6f});

        top.setColor(colour); // before layout, as the picker does
        sized(top);
        sized(bottom);
        assertEquals(colour, reported[0]);
        assertEquals(colour, top.getColor());
        assertEquals(200f, top.getPointerX(), 1f); // hue 240 of 360
        assertEquals(100f, top.getPointerY(), 1f); // saturation 0.5
        assertEquals(180f, bottom.getPointerX(), 1f); // value 0.6
    }

    @Test
    public void lockedPointerStaysInBoundsForATouchOutside() {
        GradientView locked = sized(new GradientView(RuntimeEnvironment.getApplication()));
        locked.setLockPointerInBounds(true);
        touch(locked, -50f, 500f);
        assertEquals(0f, locked.getPointerX(), 0f);
        assertEquals(200f, locked.getPointerY(), 0f);
        assertEquals(Color.WHITE, locked.getColor()); // hue 0 at no saturation

        GradientView free = sized(new GradientView(RuntimeEnvironment.getApplication()));
        touch(free, -50f, 500f);
        assertEquals(-50f, free.getPointerX(), 0f);
        assertEquals(Color.WHITE, free.getColor()); // the colour is clamped either way
    }
}
