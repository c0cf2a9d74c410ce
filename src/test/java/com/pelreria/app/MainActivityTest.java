/*
 * Checks the launched activity under Robolectric: it loads the home address into the web view
 * inside the pull layout, and the spinner takes the brand colour. A pull reloads the page, and the
 * page-finished callback ends the refresh. The fields take both views from the activity's content,
 * expecting the web view first and the spinner's container second.
 */
package com.pelreria.app;

import static com.pelreria.app.PullToRefreshLayoutTest.pull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final PullToRefreshLayout layout =
            (PullToRefreshLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    private final WebView webView = (WebView) layout.getChildAt(0);

    @Test
    public void launchShowsTheHomePageInTheLayoutWithTheBrandSpinner()
    {
        assertEquals(MainActivity.HOME_URL, shadowOf(webView).getLastLoadedUrl());
        ProgressBar spinner = (ProgressBar) ((ViewGroup) layout.getChildAt(1)).getChildAt(0);
        assertEquals(activity.getColor(R.color.zamzam_red), spinner.getIndeterminateTintList().getDefaultColor());
    }

    @Test
    public void pullReloadsAndTheFinishedPageHidesTheSpinnerForTheNextPull()
    {
        pull(layout);
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        // Alpha 1 means the spinner shows; while a refresh runs, a press claims no pull.
        assertEquals(1f, layout.getChildAt(1).getAlpha(), 0f);

        shadowOf(webView).getWebViewClient().onPageFinished(webView, MainActivity.HOME_URL);
        // The main looper idles one second so that posted hide work can run before alpha is read.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, layout.getChildAt(1).getAlpha(), 0f);
        pull(layout);
        // A second reload shows the finished page let a new pull start.
        assertEquals(2, shadowOf(webView).getReloadInvocations());
    }
}
