/*
 * Tests the browser screen through a shadow WebView that also counts stopLoading. It covers how a
 * passed link or typed text becomes a loaded URL, how page start and finish swap the stop and
 * refresh buttons, the bottom bar's history and screen items, and dragging the top bar open to
 * reveal hide and close. It also covers the order of back-button steps and the tour shown on first
 * open. open and dragTopBarOpen are shared with other tests.
 */
package com.sellerex.jr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewTest.ShadowStoppableWebView.class)
public class WebViewTest {

    /** Robolectric's WebView keeps no record of stopLoading; this one counts the calls. */
    @Implements(WebView.class)
    public static class ShadowStoppableWebView extends ShadowWebView {
        /**
         * Counts stopLoading calls made on this view since it was created.
         */
        int stopLoadingCalls;

        @Implementation
        protected void stopLoading() {
            // The real method is replaced entirely; a call only increments the count.
            stopLoadingCalls++;
        }
    }

    static ActivityWebView open(String link) {
        // The link travels in the passedLink extra, the same key the home screen fills.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWebView.class).putExtra("passedLink", link);
        return Robolectric.buildActivity(ActivityWebView.class, intent).setup().get();
    }

    private static ShadowStoppableWebView web(ActivityWebView browser) {
        // Because the class's @Config lists ShadowStoppableWebView, the extracted shadow has this
        // type.
        return Shadow.extract(browser.findViewById(R.id.myWebView));
    }

    private static String addressBar(ActivityWebView browser) {
        return ((EditText) browser.findViewById(R.id.searchEdt)).getText().toString();
    }

    @Test
    public void opensLinksBareUrlsAndOtherText() {
        ActivityWebView browser = open("http://example.com/page");
        assertEquals("http://example.com/page", web(browser).getLastLoadedUrl());
        assertEquals("http://example.com/page", addressBar(browser));
        assertEquals("https://example.com", web(open("example.com")).getLastLoadedUrl());
        assertEquals("https://www.google.com", web(open("not a site")).getLastLoadedUrl());
    }

    @Test
    public void pageEventsSwapStopAndRefresh() {
        ActivityWebView browser = open("https://example.com");
        WebView webView = browser.findViewById(R.id.myWebView);
        WebViewClient client = web(browser).getWebViewClient();
        View refresh = browser.findViewById(R.id.refreshImg), stop = browser.findViewById(R.id.stopImg);

        // Page events are fed straight to the client the screen set on its WebView.
        client.onPageStarted(webView, "https://example.com", null);
        assertEquals(View.VISIBLE, stop.getVisibility());
        assertEquals(View.GONE, refresh.getVisibility());
        stop.performClick();
        assertEquals(1, web(browser).stopLoadingCalls);

        // The finished URL may differ from the one requested, as after a redirect, and the address
        // bar takes the finished one.
        client.onPageFinished(webView, "https://www.example.com/");
        assertEquals("https://www.example.com/", addressBar(browser));
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(View.GONE, stop.getVisibility());
        refresh.performClick();
        assertEquals(1, web(browser).getReloadInvocations());
    }

    @Test
    public void addressBarLoadsUrlsAndEscapedSearches() {
        ActivityWebView browser = open("https://example.com");
        EditText bar = browser.findViewById(R.id.searchEdt);
        bar.setText("example.org");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("https://example.org", web(browser).getLastLoadedUrl());
        bar.setText("http://example.net/a");
        browser.findViewById(R.id.searchImg).performClick();
        assertEquals("http://example.net/a", web(browser).getLastLoadedUrl());
        bar.setText("tom & jerry #1 100% a+b");
        browser.findViewById(R.id.searchImg).performClick();
        assertEquals("https://www.google.com/search?q=tom+%26+jerry+%231+100%25+a%2Bb", web(browser).getLastLoadedUrl());
    }

    @Test
    public void bottomBarWalksHistoryAndOpensScreens() {
        ActivityWebView browser = open("https://example.com");
        BottomNavigationView bottom = browser.findViewById(R.id.webBottomView);
        // With empty history, back does not call goBack.
        bottom.setSelectedItemId(R.id.nav_back);
        assertEquals(0, web(browser).getGoBackInvocations());
        // Two history entries make back possible, so goBack runs once; forward then runs goForward
        // once.
        web(browser).pushEntryToHistory("https://example.com");
        web(browser).pushEntryToHistory("https://example.com/next");
        bottom.setSelectedItemId(R.id.nav_back);
        assertEquals(1, web(browser).getGoBackInvocations());
        bottom.setSelectedItemId(R.id.nav_forward);
        assertEquals(1, web(browser).getGoForwardInvocations());

        bottom.setSelectedItemId(R.id.nav_download);
        assertEquals(ActivityDownload.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        bottom.setSelectedItemId(R.id.nav_settings);
        assertEquals(ActivitySettings.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        // Home doesn't leave directly; it shows the close snackbar.
        bottom.setSelectedItemId(R.id.nav_home);
        Screens.closeThroughSnackbar(browser);
    }

    /** Drags the top bar to the left from over its refresh button, as a finger would. */
    static void dragTopBarOpen(ActivityWebView browser) {
        View bar = browser.findViewById(R.id.webTopBar);
        long down = SystemClock.uptimeMillis();
        // The touch starts 10 px from the bar's right edge at half its height, moves 40 then 200
        // px left in 20 ms steps, and lifts.
        float x = bar.getWidth() - 10, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x - 40, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, x - 200, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x - 200, y, 0));
    }

    @Test
    public void topBarDragShowsHideAndClose() {
        ActivityWebView browser = open("https://example.com");
        View hide = browser.findViewById(R.id.webSwipeHide), bar = browser.findViewById(R.id.webTopBar);
        assertFalse(hide.isShown());
        dragTopBarOpen(browser);
        assertTrue(browser.isSwiped);
        assertTrue(hide.isShown());
        // Starting over the refresh button must not reload the page.
        assertEquals(0, web(browser).getReloadInvocations());
        // Hide ends the swiped state and removes the bar from layout.
        hide.performClick();
        assertFalse(browser.isSwiped);
        assertEquals(View.GONE, bar.getVisibility());

        // The bar is made visible again so it can be dragged a second time.
        bar.setVisibility(View.VISIBLE);
        dragTopBarOpen(browser);
        // Close also ends the swiped state and then asks through the snackbar.
        browser.findViewById(R.id.webSwipeClose).performClick();
        assertFalse(browser.isSwiped);
        Screens.closeThroughSnackbar(browser);
    }

    @Test
    public void backClosesTopBarThenWalksHistoryThenAsks() {
        ActivityWebView browser = open("https://example.com");
        // Back first closes the open top bar without going back, then walks history while it can,
        // and asks to close only when no history is left.
        web(browser).setCanGoBack(true);
        dragTopBarOpen(browser);
        browser.onBackPressed();
        assertFalse(browser.isSwiped);
        assertEquals(0, web(browser).getGoBackInvocations());
        browser.onBackPressed();
        assertEquals(1, web(browser).getGoBackInvocations());
        web(browser).setCanGoBack(false);
        browser.onBackPressed();
        Screens.closeThroughSnackbar(browser);
    }

    @Test
    public void tourShowsOnTheFirstOpenOnly() {
        // The first open shows the tour dialog; after it is closed, a second open shows no new
        // one, so one dialog is shown in total.
        open("https://example.com");
        Dialog tour = ShadowDialog.getLatestDialog();
        assertTrue(tour.isShowing());
        tour.findViewById(R.id.btDialogTourClose).performClick();
        assertFalse(tour.isShowing());
        open("https://example.com");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
