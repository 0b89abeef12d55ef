/*
 * Covers the first start, when the chapter list comes from the storage server, and the tap that
 * downloads a chapter's questions, plus the paths where storage is unreachable or the device is
 * offline.
 */
package com.garvavia.str;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvavia.str.activity.MainActivity;
import com.garvavia.str.fragment.ChapterFragment;
import com.garvavia.str.fragment.LevelFragment;
import com.google.firebase.storage.StorageServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChapterDownloadTest extends QuizTest {

    @Test
    public void firstStartListsTheBucketAndTapDownloadsAChapter() throws Exception {
        // The server must be up before start, since the list is fetched during the first start.
        StorageServer.start();
        start();
        // Waits for both the two listed chapters and the progressTable flag, so the counts below
        // are read after the tables are set up.
        waitFor(() -> list(R.id.chaptersList).getCount() == 2 && MainActivity.mPrefs.getBoolean("progressTable", false));
        ListView chapters = list(R.id.chaptersList);
        TextView name = chapters.getChildAt(0).findViewById(R.id.chapter_number);
        assertEquals("যোগ", name.getText().toString());
        assertEquals(Color.GRAY, name.getCurrentTextColor());
        assertEquals("৪০ টি প্রশ্ন বাকি রয়েছে", row(chapters, 0, R.id.chapter_name));
        // A level's count begins at 1 once the tables exist.
        assertEquals(1, db.getCount("1", 2));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.thanks).isShown());
        tap(R.id.chaptersList, 1);
        waitFor(() -> screen() instanceof LevelFragment);
        // The download shows a progress dialog whose maximum is 20 for this chapter.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && ((ProgressDialog) d).getMax() == 20));
        // After the download the chapter is marked loaded as "yes".
        assertEquals("yes", db.isBcsLoaded("2"));
        tap(R.id.levelsList, 0);
        assertEquals("ছবিতে কোন রঙ দেখা যাচ্ছে?", text(R.id.question));
        // This question has an image, so the image view is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void firstStartWithStorageUnreachableReleasesTheScreen() throws Exception {
        // Stopping the server first makes the list request fail.
        StorageServer.stop();
        start();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The dialog opened at start is dismissed on failure, so the screen is not left blocked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("ইন্টারনেট সংযোগ চালু করে আবার চেষ্টা করুন...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTapAsksForTheInternetAndDownloadsNothing() {
        seedChapter("3", "Three", 0);
        // Marking the chapter "no" makes the tap need a download, which the offline check stops.
        db.updateInfo("3", "no");
        start();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(R.id.chaptersList, 0);
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("ইন্টারনেট সংযোগ প্রয়োজন", title.getText().toString());
        assertTrue(screen() instanceof ChapterFragment);
        // Nothing was fetched, so the flag stays "no".
        assertEquals("no", db.isBcsLoaded("3"));
    }
}
