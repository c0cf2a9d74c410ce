/*
 * Wraps a WebView in a frame and overlays a round spinner that a downward pull at the top of the
 * page drags into view. Releasing past a threshold starts a refresh. onInterceptTouchEvent decides
 * on each press whether a pull may begin and claims the gesture once the move is clearly vertical
 * and downward. onTouchEvent then drives the spinner's offset, alpha and rotation from half the
 * finger travel. While the shared refreshing flag is set, no new pull can start, so after
 * onRefresh the caller must call setRefreshing(false) to clear it.
 */
package com.pelreria.app;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PullToRefreshLayout extends FrameLayout
{
    private final WebView child;
    private final FrameLayout indicator;
    private final int touchSlop;
    private final float triggerDistance;
    private final float maxDistance;

    private float startY;
    private float startX;
    private boolean dragging;
    private boolean refreshing;
    private boolean canStart;
    private OnRefreshListener listener;

    public interface OnRefreshListener
    {
        void onRefresh();
    }

    public PullToRefreshLayout(Context context, WebView child, int brandColor)
    {
        super(context);
        this.child = child;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = dp(90);
        maxDistance = dp(140);

        // The WebView is added before the indicator, so the indicator is drawn on top of the page.
        addView(child, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.WHITE);
        indicator.setBackground(background);
        indicator.setElevation(dp(4));

        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminateTintList(ColorStateList.valueOf(brandColor));
        int padding = (int) dp(8);
        indicator.setPadding(padding, padding, padding, padding);
        indicator.addView(spinner, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LayoutParams indicatorParams = new LayoutParams((int) dp(42), (int) dp(42));
        indicatorParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addView(indicator, indicatorParams);
        // The indicator starts transparent and 60dp above the top edge, which is the same resting
        // state the hide animation returns to.
        resetIndicator();
    }

    private float dp(float value)
    {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnRefreshListener(OnRefreshListener listener)
    {
        this.listener = listener;
    }

    /**
     * Showing the indicator animates it to 24dp below the top edge. Hiding only fades and moves it
     * back up, so visibility stays VISIBLE and alpha 0 is what hides it.
     */
    public void setRefreshing(boolean value)
    {
        refreshing = value;
        if (value)
        {
            indicator.setVisibility(VISIBLE);
            indicator.animate().translationY(dp(24)).alpha(1f).scaleX(1f).scaleY(1f)
                    .setDuration(150).start();
        }
        else
        {
            indicator.animate().translationY(-dp(60)).alpha(0f)
                    .setDuration(200).start();
        }
    }

    private void resetIndicator()
    {
        indicator.setTranslationY(-dp(60));
        indicator.setAlpha(0f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
        case MotionEvent.ACTION_DOWN:
            startY = event.getY();
            startX = event.getX();
            dragging = false;
            // Eligibility is fixed at the press: the page must be at the top by both scroll offset
            // and scrollability, and no refresh may be running.
            canStart = !refreshing && child.getScrollY() == 0 && !child.canScrollVertically(-1);
            return false;
        case MotionEvent.ACTION_MOVE:
            // A second finger or an ineligible press leaves every move with the WebView.
            if (!canStart || event.getPointerCount() > 1)
            {
                return false;
            }
            float deltaY = event.getY() - startY;
            float deltaX = Math.abs(event.getX() - startX);
            // Take over only for a clearly downward, mostly vertical pull at the top of the page
            if (deltaY > touchSlop * 2 && deltaY > deltaX * 2 && child.getScrollY() == 0)
            {
                dragging = true;
                // startY is rebased to the takeover point, so the indicator starts from zero
                // instead of jumping by the slop already travelled.
                startY = event.getY();
                return true;
            }
            return false;
        default:
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!dragging)
        {
            // Without a claimed drag, touches get the default FrameLayout handling.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked())
        {
        case MotionEvent.ACTION_MOVE:
            // Indicator follows half the finger travel, capped at maxDistance
            float distance = Math.min(Math.max(0f, event.getY() - startY) * 0.5f, maxDistance);
            float progress = Math.min(1f, distance / triggerDistance);
            indicator.setVisibility(VISIBLE);
            indicator.setTranslationY(-dp(60) + distance);
            indicator.setAlpha(progress);
            indicator.setRotation(progress * 270f);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Distance is recomputed at release, so pulling back up under the threshold before
            // lifting the finger cancels the refresh.
            distance = Math.min(Math.max(0f, event.getY() - startY) * 0.5f, maxDistance);
            dragging = false;
            indicator.setRotation(0f);
            // Only a real ACTION_UP can trigger a refresh. ACTION_CANCEL always hides the
            // indicator.
            if (distance >= triggerDistance && event.getActionMasked() == MotionEvent.ACTION_UP)
            {
                setRefreshing(true);
                if (listener != null)
                {
                    listener.onRefresh();
                }
            }
            else
            {
                setRefreshing(false);
            }
            return true;
        default:
            // While a drag is claimed, every other action is consumed, so none of it reaches the
            // WebView.
            return true;
        }
    }
}
