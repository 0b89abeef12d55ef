/*
 * Checks MainActivity's navigation and ad pacing, plus PrefManager storage. Back follows the page
 * field: question goes to levels, level to chapters, and anything else leaves the activity.
 */
package com.garvavia.str;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.garvavia.str.app.PrefConstant;
import com.garvavia.str.app.PrefManager;
import com.garvavia.str.fragment.ChapterFragment;
import com.garvavia.str.fragment.LevelFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends QuizTest {

    @Test
    public void backGoesFromQuestionToLevelsToChaptersToOut() {
        seedChapter("1", "One", 20);
        start();
        // Opening a level puts the activity on the question page, so the first Back returns to the
        // levels.
        openLevel(1);
        activity.onBackPressed();
        assertTrue(screen() instanceof LevelFragment);
        activity.onBackPressed();
        assertTrue(screen() instanceof ChapterFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyFourthLevelTapShowsAnAd() {
        seedChapter("1", "One", 20);
        start();
        tap(R.id.chaptersList, 0);
        // Three taps with Back between them show no ad and the fourth does, so the pacing counts
        // level opens.
        for (int i = 0; i < 3; i++) {
            tap(R.id.levelsList, 0);
            activity.onBackPressed();
        }
        assertEquals(0, ads());
        tap(R.id.levelsList, 0);
        assertEquals(1, ads());
    }

    @Test
    public void nextOnTheTenthAnswerShowsAnAd() {
        seedChapter("1", "One", 20);
        start();
        openLevel(1);
        // Nine correct answers show no ad; the tenth Next shows one.
        for (int i = 0; i < 9; i++) answer(true);
        assertEquals(0, ads());
        answer(true);
        assertEquals(1, ads());
    }

    @Test
    public void prefManagerKeepsABoolean() {
        PrefManager.getInstance().putBoolean(PrefConstant.ASKED_TO_RATE, true);
        assertTrue(PrefManager.getInstance().getBoolean(PrefConstant.ASKED_TO_RATE, false));
        // PrefManager writes to the default shared preferences, the same store MainActivity.mPrefs
        // reads.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean(PrefConstant.ASKED_TO_RATE, false));
    }
}
