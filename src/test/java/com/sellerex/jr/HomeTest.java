/*
 * Tests the home screen: its site tiles, the search bar, and the rate, settings and downloads
 * buttons. It also covers the storage permission request and its answers, and the back-button
 * snackbar. Links that should open the browser are read from the started intent through
 * Screens.passedLink. Every test starts from a freshly set-up ActivityHome after Glide is reset.
 */
package com.sellerex.jr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private ActivityHome home;

    /** Glide outlives a test, and a load still in flight when one ends would never answer the next: it starts anew. */
    @Before
    public void startHome() throws Exception {
        // tearDown is private and static on Glide, so reflection opens it and invokes it with no
        // instance.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
    }

    @Test
    public void opensWithTwelveSiteTilesNoAdsAndAsksForStorage() throws InterruptedException {
        RecyclerView sites = home.findViewById(R.id.homeMainWebsites);
        // Twelve tiles are expected, laid out four to a row.
        assertEquals(12, sites.getAdapter().getItemCount());
        assertEquals(4, ((GridLayoutManager) sites.getLayoutManager()).getSpanCount());
        View first = sites.getChildAt(0);
        assertEquals("Google", ((TextView) first.findViewById(R.id.item_home_website_title)).getText().toString());
        ImageView icon = first.findViewById(R.id.item_home_website_image);
        // Glide delivers the icon from a background thread, so the loop sleeps and then runs
        // main-thread work, waiting up to 100 × 50 ms, about five seconds.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(icon.getDrawable());
        // A hidden banner means no ad is shown.
        assertEquals(View.GONE, home.findViewById(R.id.homeBanner).getVisibility());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    /**
     * Submits the text either through the keyboard's search action or the search icon, and returns
     * the link handed to the browser.
     */
    private String search(String text, boolean withKeyboard) {
        EditText searchEdt = home.findViewById(R.id.searchEdt);
        searchEdt.setText(text);
        if (withKeyboard) searchEdt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        else home.findViewById(R.id.searchImg).performClick();
        return Screens.passedLink(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void searchBarOpensUrlsAndEscapedGoogleSearches() {
        // A URL-like entry is passed on unchanged; other text becomes a Google query where space
        // turns into +, & into %26, # into %23, % into %25 and + into %2B; an empty entry gives an
        // empty query.
        assertEquals("example.com/a", search("example.com/a", true));
        assertEquals("https://www.google.com/search?q=tom+%26+jerry+%231+100%25+a%2Bb", search("tom & jerry #1 100% a+b", false));
        assertEquals("https://www.google.com/search?q=", search("", true));
    }

    @Test
    public void tileTapOpensItsSite() {
        RecyclerView sites = home.findViewById(R.id.homeMainWebsites);
        // The second tile is expected to be YouTube.
        sites.getChildAt(1).performClick();
        assertEquals("https://www.youtube.com", Screens.passedLink(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void rateOpensTheStoreOrElseItsWebPage() {
        home.findViewById(R.id.homeRate).performClick();
        // The rate button first tries the store's market URI.
        assertEquals("market://details?id=com.sellerex.jr", shadowOf(home).getNextStartedActivity().getDataString());

        String page = "http://play.google.com/store/apps/details?id=com.sellerex.jr";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the web page gets a resolver, and activity checking makes the unresolved market
        // intent throw, so the button falls back to the page.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        shadowOf(home.getApplication()).checkActivities(true);
        home.findViewById(R.id.homeRate).performClick();
        assertEquals(page, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void barOpensSettingsAndDownloads() {
        home.findViewById(R.id.homeSettings).performClick();
        assertEquals(ActivitySettings.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.homeDownloads).performClick();
        assertEquals(ActivityDownload.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private AlertDialog answer(int... grantResults) {
        // Feeds a permission answer under request code 1 and returns the latest dialog, or null
        // when none has been shown.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, grantResults);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void permissionAnswers() {
        // An empty result array, as a cancelled request gives, shows nothing.
        assertNull(answer());
        assertNull(ShadowToast.getLatestToast());

        // A grant shows the toast A and no dialog.
        assertNull(answer(PackageManager.PERMISSION_GRANTED));
        assertEquals("A", ShadowToast.getTextOfLatestToast());

        ShadowActivity.PermissionsRequest first = shadowOf(home).getLastRequestedPermission();
        // A denial shows a dialog whose positive button asks again, making a new request without
        // closing the screen; its negative button closes the screen.
        AlertDialog dialog = answer(PackageManager.PERMISSION_DENIED);
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertNotSame(first, shadowOf(home).getLastRequestedPermission());
        assertFalse(home.isFinishing());

        answer(PackageManager.PERMISSION_DENIED).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backAsksBeforeClosing() {
        // Back only shows the snackbar; the screen closes through its Close action.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        Screens.closeThroughSnackbar(home);
    }
}
