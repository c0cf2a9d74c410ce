package com.pelreria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Drives a pull as the framework does once the page holds the gesture: intercept, then touch. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest
{
    private final WebView webView = new WebView(RuntimeEnvironment.getApplication());
    private final PullToRefreshLayout layout =
            new PullToRefreshLayout(RuntimeEnvironment.getApplication(), webView, 0xFFFF0000);
    /** The downward move in dp at which a press claims the drag, past twice the touch slop. */
    private static final float CLAIM = 40;
    private int refreshes;

    {
        layout.setOnRefreshListener(() -> refreshes++);
    }

    private static MotionEvent event(PullToRefreshLayout layout, int action, float dpX, float dpY, int pointers)
    {
        float density = layout.getResources().getDisplayMetrics().density;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = (dpX + 100 * i) * density;
            coords[i].y = dpY * density;
        }
        return MotionEvent.obtain(0, 0, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Presses at the origin and moves by (dpX, dpY); tells whether the layout claims the drag. */
    private static boolean press(PullToRefreshLayout layout, float dpX, float dpY, int pointers)
    {
        assertFalse(layout.onInterceptTouchEvent(event(layout, MotionEvent.ACTION_DOWN, 0, 0, 1)));
        return layout.onInterceptTouchEvent(event(layout, MotionEvent.ACTION_MOVE, dpX, dpY, pointers));
    }

    /** Drags the claimed pull through the given finger travels in dp, then releases at the last. */
    private static void drag(PullToRefreshLayout layout, int release, float... dpTravels)
    {
        float last = 0;
        for (float travel : dpTravels)
        {
            last = CLAIM + travel;
            assertTrue(layout.onTouchEvent(event(layout, MotionEvent.ACTION_MOVE, 0, last, 1)));
        }
        assertTrue(layout.onTouchEvent(event(layout, release, 0, last, 1)));
    }

    /** A pull from the top released at 200dp of travel, past the 90dp threshold of half of it. */
    static void pull(PullToRefreshLayout layout)
    {
        assertTrue(press(layout, 0, CLAIM, 1));
        drag(layout, MotionEvent.ACTION_UP, 200);
    }

    @Test
    public void pullPastTheThresholdRefreshesButPulledBackOrCancelledDoesNot()
    {
        assertTrue(press(layout, 0, CLAIM, 1));
        drag(layout, MotionEvent.ACTION_UP, 200, 100);
        assertTrue(press(layout, 0, CLAIM, 1));
        drag(layout, MotionEvent.ACTION_CANCEL, 200);
        assertEquals(0, refreshes);

        pull(layout);
        assertEquals(1, refreshes);
    }

    @Test
    public void secondFingerSidewaysMoveScrolledPageOrRunningRefreshClaimsNoPull()
    {
        assertFalse(press(layout, 0, CLAIM, 2));
        assertFalse(press(layout, 30, CLAIM, 1));
        webView.scrollTo(0, 50);
        assertFalse(press(layout, 0, CLAIM, 1));
        webView.scrollTo(0, 0);
        layout.setRefreshing(true);
        assertFalse(press(layout, 0, CLAIM, 1));

        layout.setRefreshing(false);
        assertTrue(press(layout, 0, CLAIM, 1));
    }
}
