/*
 * Drives the browser screen's download listener as the web engine would and checks the sheet that
 * appears. It checks the sheet's name and size text, and that Download queues one DownloadManager
 * request with the offered link, type, title, agent and a destination in the JR folder. It also
 * checks that Cancel queues nothing. Each test gets a new browser from the field initializer.
 */
package com.sellerex.jr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.webkit.WebView;
import android.widget.TextView;

import com.sellerex.jr.helper.BottomDialogDownload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadSheetTest {

    private final ActivityWebView browser = WebViewTest.open("https://example.com");

    /** A page offers a PDF of the given length, as the engine would; returns the sheet that shows. */
    private BottomDialogDownload offer(long length) {
        // The listener is the one the browser registered on its WebView; the empty string is
        // passed as the content disposition argument.
        shadowOf((WebView) browser.findViewById(R.id.myWebView)).getDownloadListener().onDownloadStart("https://example.com/files/report.pdf",
                "TestAgent/1.0", "", "application/pdf", length);
        // Running queued main-thread work lets the sheet's fragment transaction commit, so it can
        // be found below.
        ShadowLooper.idleMainLooper();
        BottomDialogDownload sheet = null;
        // Keeps the last added sheet in the list, so when a test offers several files the newest
        // sheet is returned; null means none was shown.
        for (Fragment fragment : browser.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BottomDialogDownload && fragment.isAdded()) sheet = (BottomDialogDownload) fragment;
        }
        return sheet;
    }

    private static String text(BottomDialogDownload sheet, int id) {
        return ((TextView) sheet.getView().findViewById(id)).getText().toString();
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) browser.getSystemService(DownloadManager.class));
    }

    @Test
    public void downloadSavesTheOfferedFileIntoTheAppFolder() {
        BottomDialogDownload sheet = offer(5_000_000);
        assertEquals("report.pdf", text(sheet, R.id.downloadName));
        // 5,000,000 bytes divided by 1,048,576 is 4.77, shown truncated as 4 MegaBytes.
        assertEquals("4 MegaBytes", text(sheet, R.id.downloadSize));
        sheet.getView().findViewById(R.id.downloadStart).performClick();
        ShadowLooper.idleMainLooper();
        // A dismissed sheet is no longer added to the activity.
        assertFalse(sheet.isAdded());

        assertEquals(1, downloads().getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(0));
        assertEquals(Uri.parse("https://example.com/files/report.pdf"), request.getUri());
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "JR/report.pdf")), request.getDestination());
        assertEquals("application/pdf", request.getMimeType());
        assertEquals("report.pdf", request.getTitle());
        assertTrue(request.getRequestHeaders().contains(new Pair<>("User-Agent", "TestAgent/1.0")));
    }

    @Test
    public void cancelClosesWithoutDownloading() {
        BottomDialogDownload sheet = offer(5_000_000);
        sheet.getView().findViewById(R.id.downloadCancel).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(sheet.isAdded());
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void sizeSwitchesUnitOnlyFromOneWholeUnit() {
        // 1,024,000 bytes is 1000 KiB but below 1 MiB, so it shows KiloBytes; exactly 1,048,576
        // switches to 1 MegaBytes; below 1024 bytes, or an unknown length of -1, shows Not
        // Available.
        assertEquals("1000 KiloBytes", text(offer(1_024_000), R.id.downloadSize));
        assertEquals("1 MegaBytes", text(offer(1_048_576), R.id.downloadSize));
        assertEquals("Not Available", text(offer(1023), R.id.downloadSize));
        assertEquals("Not Available", text(offer(-1), R.id.downloadSize));
    }
}
