/*
 * Tests the downloads screen against real files made in the JR folder under external storage. It
 * covers what each row shows, how sizes pick a unit, the empty view, and what tapping a row and
 * its Delete, Rename and Share menu entries do to the file and the list. Helpers build files of a
 * given length, open the screen through its whole start-up, find a row among the laid-out children
 * by its title, and pick a menu entry by calling the popup's listener.
 */
package com.sellerex.jr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DownloadsListTest {

    private final File folder = new File(Environment.getExternalStorageDirectory(), "JR");

    /**
     * setLength gives the file an exact byte count without writing any content; the folder is
     * created first so a missing folder never fails the helper.
     */
    private File file(String name, long length) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        return file;
    }

    /**
     * setup runs create, start, resume and makes the window visible, so the list is laid out when
     * this returns.
     */
    private static ActivityDownload open() {
        return Robolectric.buildActivity(ActivityDownload.class).setup().get();
    }

    private static RecyclerView list(ActivityDownload downloads) {
        return downloads.findViewById(R.id.downloadListRv);
    }

    /**
     * Idling first lets pending adapter changes lay out; only rows currently attached as children
     * are searched, so a row off screen counts as missing.
     */
    private static View row(ActivityDownload downloads, String title) {
        ShadowLooper.idleMainLooper();
        RecyclerView list = list(downloads);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, R.id.item_list_title).equals(title)) return row;
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the row's menu and picks an entry; returns the dialog that it shows, if any. */
    private static AlertDialog choose(View row, int itemId) {
        // item_list_option is the row's overflow button; tapping it opens a PopupMenu.
        row.findViewById(R.id.item_list_option).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // A popup can't be tapped here, so its listener is called with the chosen item as a tap
        // would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        // When the entry shows no dialog, this is whatever dialog was shown last, or null.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void listsEachFileWithItsDetails() throws IOException {
        // 5 × 1024 × 1024 bytes is exactly 5 MiB, shown as 5 MB; 2048 bytes is 2 KB.
        File report = file("report.pdf", 5 * 1024 * 1024);
        file("notes", 2048);
        ActivityDownload downloads = open();
        assertEquals(2, list(downloads).getAdapter().getItemCount());
        View row = row(downloads, "report.pdf");
        assertEquals("5 MB", text(row, R.id.item_list_size));
        // The date column is expected to match Date.toString of the file's last-modified time.
        assertEquals(new Date(report.lastModified()).toString(), text(row, R.id.item_list_date));
        ImageView type = row.findViewById(R.id.item_list_type);
        // A PDF still gets the generic ic_data_other icon.
        assertEquals(R.drawable.ic_data_other, shadowOf(type.getDrawable()).getCreatedFromResId());
        assertEquals("2 KB", text(row(downloads, "notes"), R.id.item_list_size));
        assertEquals(View.GONE, downloads.findViewById(R.id.downloadEmpty).getVisibility());
    }

    @Test
    public void missingUnlistableOrEmptyFolderShowsTheEmptyView() throws IOException {
        // First the folder does not exist at all.
        assertEquals(View.VISIBLE, open().findViewById(R.id.downloadEmpty).getVisibility());
        // Next a plain file takes the folder's name, so listing it fails; last comes an existing
        // but empty folder, where the list itself is also checked hidden.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        assertEquals(View.VISIBLE, open().findViewById(R.id.downloadEmpty).getVisibility());
        assertTrue(folder.delete());
        folder.mkdirs();
        ActivityDownload downloads = open();
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.downloadEmpty).getVisibility());
        assertEquals(View.GONE, list(downloads).getVisibility());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void sizesSwitchUnitOnlyFromOneWholeUnit() throws IOException {
        file("a.bin", 1023);
        file("b.bin", 1000 * 1024);
        file("c.bin", 1000L * 1024 * 1024);
        file("d.bin", 1024L * 1024 * 1024);
        ActivityDownload downloads = open();
        // 1023 bytes is under one KB, so NA; 1000 × 1024 stays 1000 KB because it is below 1 MB;
        // 1000 MiB stays 1000 MB; exactly 1024 MiB becomes 1 GB.
        assertEquals("NA", text(row(downloads, "a.bin"), R.id.item_list_size));
        assertEquals("1000 KB", text(row(downloads, "b.bin"), R.id.item_list_size));
        assertEquals("1000 MB", text(row(downloads, "c.bin"), R.id.item_list_size));
        assertEquals("1 GB", text(row(downloads, "d.bin"), R.id.item_list_size));
    }

    @Test
    public void rowTapOpensTheFileOrSaysNoAppCan() throws IOException {
        File report = file("report.pdf", 10);
        ActivityDownload downloads = open();
        row(downloads, "report.pdf").performClick();
        // The first tap should start a view intent with the file's URI and the MIME type matching
        // its .pdf extension.
        Intent view = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(report), view.getData());
        assertEquals("application/pdf", view.getType());

        // With activity checking on, a start that no installed app resolves throws
        // ActivityNotFoundException, and the screen answers with a toast.
        shadowOf(downloads.getApplication()).checkActivities(true);
        row(downloads, "report.pdf").performClick();
        assertEquals("No app can open this file!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsRow() throws IOException {
        File report = file("report.pdf", 10);
        file("other.txt", 10);
        ActivityDownload downloads = open();
        // No keeps the file and both rows.
        choose(row(downloads, "report.pdf"), R.id.menu_download_delete).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(report.exists());
        assertEquals(2, list(downloads).getAdapter().getItemCount());

        // Yes removes the file from disk and its row, and the other row still shows.
        choose(row(downloads, "report.pdf"), R.id.menu_download_delete).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(report.exists());
        assertEquals(1, list(downloads).getAdapter().getItemCount());
        row(downloads, "other.txt");
    }

    @Test
    public void onReturnTheListDropsOnlyTheOpenedFileThatWasRemoved() throws IOException {
        File report = file("report.pdf", 10);
        file("other.txt", 10);
        file("third.txt", 10);
        ActivityController<ActivityDownload> controller = Robolectric.buildActivity(ActivityDownload.class).setup();
        ActivityDownload downloads = controller.get();
        // Deleting a file through the menu and then leaving and returning must not drop another
        // row: two of three remain.
        choose(row(downloads, "other.txt"), R.id.menu_download_delete).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(2, list(downloads).getAdapter().getItemCount());

        // Here a file is opened, then removed outside the app while the screen is stopped; on
        // return only that row goes, leaving third.txt.
        row(downloads, "report.pdf").performClick();
        controller.pause().stop();
        assertTrue(report.delete());
        controller.restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list(downloads).getAdapter().getItemCount());
        row(downloads, "third.txt");
    }

    @Test
    public void renameRenamesTheFileAndTheRowActsOnTheNewOne() throws IOException {
        File report = file("report.pdf", 10);
        ActivityDownload downloads = open();
        // choose returns the rename dialog, whose view is the EditText holding the new name.
        AlertDialog dialog = choose(row(downloads, "report.pdf"), R.id.menu_download_rename);
        ((EditText) shadowOf(dialog).getView()).setText("renamed.pdf");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        File renamed = new File(folder, "renamed.pdf");
        assertFalse(report.exists());
        assertTrue(renamed.exists());

        // Tapping the renamed row must open the file under its new name.
        row(downloads, "renamed.pdf").performClick();
        assertEquals(Uri.fromFile(renamed), shadowOf(downloads).getNextStartedActivity().getData());

        // Removing the file behind the list makes the next rename fail, which should toast and
        // leave the row's title unchanged.
        assertTrue(renamed.delete());
        dialog = choose(row(downloads, "renamed.pdf"), R.id.menu_download_rename);
        ((EditText) shadowOf(dialog).getView()).setText("again.pdf");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Rename failed!", ShadowToast.getTextOfLatestToast());
        row(downloads, "renamed.pdf");
    }

    @Test
    public void shareOffersTheFileToOtherApps() throws IOException {
        File report = file("report.pdf", 10);
        ActivityDownload downloads = open();
        choose(row(downloads, "report.pdf"), R.id.menu_download_share);
        // Share is expected to start a chooser that wraps an ACTION_SEND carrying the file URI as
        // EXTRA_STREAM.
        Intent chooser = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(report), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void upClosesTheScreen() {
        ActivityDownload downloads = open();
        // android.R.id.home is the Up arrow's id.
        shadowOf(downloads).clickMenuItem(android.R.id.home);
        assertTrue(downloads.isFinishing());
    }
}
