/*
 * Drives RulerSelectView with synthetic touches. setUp computes the pixel width of one tick from
 * LINE_SPACE_DP and the screen density. drag() moves the pointer in ten equal moves, and every
 * value the listener reports is collected in order in heard. The tests check that registering a
 * listener reports the current value and that dragging steps in tenths, one report per tick. They
 * also check that a drag of less than half a tick changes nothing and that both ends of a °C and a
 * °F range hold.
 */
package com.elmenex.modulebase.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.elmenex.modulebase.utils.UnitUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The temperature ruler as ThermometerDialog sets it up and a user drags it. */
@RunWith(RobolectricTestRunner.class)
public class RulerSelectViewTest {
    private RulerSelectView ruler;
    private final List<Float> heard = new ArrayList<>();
    /**
     * Pixels per tick, i.e. per 0.1 degree.
     */
    private float space;
    /**
     * Pointer x shared between drag() and touch().
     */
    private float x;

    @Before
    public void setUp() {
        ruler = new RulerSelectView(RuntimeEnvironment.getApplication(), null);
        space = RulerSelectView.LINE_SPACE_DP * ruler.getResources().getDisplayMetrics().density;
    }

    private float last() {
        return heard.get(heard.size() - 1);
    }

    private void touch(int action) {
        long t = SystemClock.uptimeMillis();
        // Only x drives the ruler; y is held at 40.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, 40, 0);
        ruler.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Drags by steps ticks, left (positive) brings higher values, in small moves. */
    private void drag(float steps) {
        x = 500;
        touch(MotionEvent.ACTION_DOWN);
        for (int i = 1; i <= 10; i++) {
            // A positive step count moves the pointer left; after the tenth move it is steps ×
            // space pixels from 500, e.g. 5 ticks takes 36.6 to 37.1.
            x = 500 - steps * space * i / 10;
            touch(MotionEvent.ACTION_MOVE);
        }
        touch(MotionEvent.ACTION_UP);
    }

    @Test
    public void startsAtTheSelectedTemperatureAndMovesInTenthsWhenDragged() {
        ruler.setRulerRange(32.0f, 42.2f);
        // Position 46 is 36.6: (36.6 − 32.0) / 0.1.
        ruler.setSelectedPosition(Math.round((36.6f - 32.0f) / 0.1f));
        ruler.setRulerSelectChangeListener((v, position, value) -> heard.add(value));
        // Registering the listener reports the current value at once.
        assertEquals(36.6f, last(), 0f);

        drag(5);
        assertEquals(37.1f, last(), 0f);
        // Each tick passed is reported, not only the final value.
        assertEquals(List.of(36.6f, 36.7f, 36.8f, 36.9f, 37.0f, 37.1f), heard);

        drag(-12);
        // Twelve ticks back from 37.1 gives 35.9.
        assertEquals(35.9f, last(), 0f);

        int before = heard.size();
        drag(0.4f); // less than half a tick settles back
        assertEquals(before, heard.size());
        drag(-0.6f);
        // Six tenths of a tick rounds to one whole tick: 35.9 to 35.8.
        assertEquals(35.8f, last(), 0f);
    }

    @Test
    public void staysWithinTheRangeAtBothEnds() {
        ruler.setRulerRange(32.0f, 42.2f);
        ruler.setRulerSelectChangeListener((v, position, value) -> heard.add(value));
        // With no position set the ruler starts at the low end, 32.0.
        assertEquals(32.0f, last(), 0f);
        drag(-30);
        // Dragging below the low end reports nothing new.
        assertEquals(1, heard.size());
        drag(500);
        // A drag far past the top stops at 42.2, and one tick back gives 42.1.
        assertEquals(42.2f, last(), 0f);
        drag(-1);
        assertEquals(42.1f, last(), 0f);

        // the Fahrenheit scale ends on the last whole tenth below 107.96
        heard.clear();
        // CToF turns the range into 89.6 to 107.96 °F, so position 0 is 89.6.
        ruler.setRulerRange(UnitUtils.CToF(32.0f), UnitUtils.CToF(42.2f));
        ruler.setSelectedPosition(0);
        ruler.setRulerSelectChangeListener((v, position, value) -> heard.add(value));
        assertEquals(89.6f, last(), 0f);
        drag(500);
        assertEquals(107.9f, last(), 0f);
    }
}
