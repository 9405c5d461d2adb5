/*
 * Checks GradientView, the colour picker's hue and saturation field and its brightness strip. A
 * hue view linked to a brightness view through setBrightnessGradientView reports colours through
 * the brightness view's listener, and the pointer positions follow from the colour's HSV once the
 * views have a size. A touch outside the view is clamped for the colour, and for the pointer only
 * when lockPointerInBounds is set.
 */
package com.tortavio.ghostmicecatgame.ui.settings.color_picker;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tortavio.ghostmicecatgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GradientViewTest {

    /**
     * Measures and lays the view out at 300 by 200, so touches land on a sized view, then sends
     * every reported colour into reported[0].
     */
    private static GradientView sized(AttributeSet attrs, int[] reported) {
        GradientView view = new GradientView(RuntimeEnvironment.getApplication(), attrs);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 200);
        view.setOnColorChangedListener((v, color) -> reported[0] = color);
        return view;
    }

    private static float pointer(GradientView view, String axis) {
        // Reads the private pointer field for axis X or Y by reflection.
        return ReflectionHelpers.getField(view, "mPointer" + axis);
    }

    private static void touch(GradientView view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void setColorKeepsHueSaturationAndValueAndReportsThemFromTheBottom() {
        int[] reported = new int[1];
        GradientView top = new GradientView(RuntimeEnvironment.getApplication(), null);
        GradientView bottom = new GradientView(RuntimeEnvironment.getApplication(), null);
        top.setBrightnessGradientView(bottom);
        bottom.setOnColorChangedListener((view, color) -> reported[0] = color);
        int colour = Color.HSVToColor(new float[]{240f, 0.5f, 0.6f});

        // setColor before layout still reports the whole colour at once, through the bottom view's
        // listener.
        top.setColor(colour); // before layout, as the picker does
        assertEquals(colour, reported[0]);
        // Layout afterwards must place the pointers from the kept colour: 240/360 of 300 is 200,
        // 0.5 of 200 is 100, and 0.6 of the bottom's 300 is 180.
        top.layout(0, 0, 300, 200);
        bottom.layout(0, 0, 300, 40);
        assertEquals(200f, pointer(top, "X"), 1f); // hue 240 of 360
        assertEquals(100f, pointer(top, "Y"), 1f); // saturation 0.5
        assertEquals(180f, pointer(bottom, "X"), 1f); // value 0.6
    }

    @Test
    public void lockedPointerStaysInBoundsForATouchOutside() {
        int[] reported = new int[1];
        AttributeSet lock = Robolectric.buildAttributeSet().addAttribute(R.attr.lockPointerInBounds, "true").build();
        GradientView locked = sized(lock, reported);
        // The point (-50, 500) lies left of and below the 300 by 200 view, so a locked pointer
        // lands at (0, 200).
        touch(locked, -50f, 500f);
        assertEquals(0f, pointer(locked, "X"), 0f);
        assertEquals(200f, pointer(locked, "Y"), 0f);
        assertEquals(Color.WHITE, reported[0]); // hue 0 at no saturation

        GradientView free = sized(null, reported);
        // Resetting reported proves the white below comes from this touch.
        reported[0] = 0;
        touch(free, -50f, 500f);
        assertEquals(-50f, pointer(free, "X"), 0f);
        assertEquals(Color.WHITE, reported[0]); // the colour is clamped either way
    }
}
