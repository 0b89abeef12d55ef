package com.garvavia.str;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.garvavia.str.activity.MainActivity;
import com.garvavia.str.fragment.LevelFragment;
import com.google.firebase.storage.StorageServer;

import org.junit.Test;

public class ChapterDownloadTest extends QuizTest {

    @Test
    public void firstStartListsTheBucketAndTapDownloadsAChapter() throws Exception {
        StorageServer.start();
        start();
        waitFor(() -> list(R.id.chaptersList).getCount() == 2 && MainActivity.mPrefs.getBoolean("progressTable", false));
        ListView chapters = list(R.id.chaptersList);
        TextView name = chapters.getChildAt(0).findViewById(R.id.chapter_number);
        assertEquals("যোগ", name.getText().toString());
        assertEquals(Color.GRAY, name.getCurrentTextColor());
        assertEquals("৪০ টি প্রশ্ন বাকি রয়েছে", ((TextView) chapters.getChildAt(0).findViewById(R.id.chapter_name)).getText().toString());
        assertEquals(1, db.getCount("1", 2));
        tap(R.id.chaptersList, 0);
        waitFor(() -> screen() instanceof LevelFragment);
        assertEquals("yes", db.isBcsLoaded("1"));
        assertEquals(2, list(R.id.levelsList).getCount());
    }
}
