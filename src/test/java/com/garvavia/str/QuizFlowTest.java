/*
 * Walks through the quiz: chapter and level lists, answering, the replay of wrong answers,
 * completion, and the dialogs for a finished level or a count that ran past its questions. Levels
 * hold 20 questions, so a 40-question chapter has two levels, and after 20 answers the wrong ones
 * replay before the level completes.
 */
package com.garvavia.str;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.garvavia.str.activity.MainActivity;
import com.garvavia.str.fragment.ChapterFragment;
import com.garvavia.str.fragment.CompleteFragment;
import com.garvavia.str.fragment.LevelFragment;
import com.garvavia.str.fragment.QuestionFragment;
import com.garvavia.str.helper.HorizontalProgressView;
import com.garvavia.str.helper.TinyDB;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

public class QuizFlowTest extends QuizTest {

    @Test
    public void chapterAndLevelListsShowWhatIsLeft() {
        seedChapter("7", "Seven", 40);
        // Twenty progress steps on level 1 leave 20 of 40 remaining, so the chapter row and the
        // bar read half.
        for (int i = 0; i < 20; i++) db.updateProgress("7", 1);
        start();
        ListView chapters = list(R.id.chaptersList);
        assertEquals("২০ টি প্রশ্ন বাকি রয়েছে", row(chapters, 0, R.id.chapter_name));
        HorizontalProgressView bar = chapters.getChildAt(0).findViewById(R.id.progressBar);
        // The bar animates, so a second of looper time passes before its value is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.5f, bar.getProgress() / bar.getMax(), 0.01f);
        tap(R.id.chaptersList, 0);
        assertEquals("Seven", activity.getTitle().toString());
        ListView levels = list(R.id.levelsList);
        assertEquals(2, levels.getCount());
        // The second level covers questions 21 to 40, shown in Bengali digits.
        assertEquals("প্রশ্ন ২১ - ৪০", row(levels, 1, R.id.chapter_number));
        assertEquals("২০ টি প্রশ্ন বাকি রয়েছে", row(levels, 1, R.id.progress));
        assertEquals("সকল প্রশ্নের উত্তর দেয়া হয়েছে", row(levels, 0, R.id.progress));
        // The tick marks the level with all 20 answered.
        assertEquals(View.VISIBLE, levels.getChildAt(0).findViewById(R.id.tick).getVisibility());
        assertEquals(View.INVISIBLE, levels.getChildAt(1).findViewById(R.id.tick).getVisibility());
    }

    @Test
    public void wrongPicksReplayAfterTwentyAnswersUntilTheLevelIsComplete() {
        seedChapter("1", "One", 40);
        start();
        openLevel(1);
        assertEquals("Q1", text(R.id.question));
        answer(true);
        assertEquals(1, db.getLevelProgress("1", 1));
        // A wrong pick is saved to TinyDB, here under key "11" for exam 1 level 1, so the replay
        // list survives restarts.
        answer(false);
        assertEquals(Arrays.asList(1), new TinyDB(activity).getListInt("11"));
        // 1 right, 1 wrong and 18 right make 20 answers; the level then stays on the question
        // screen and replays Q2 on the reviewBG color.
        for (int i = 0; i < 18; i++) answer(true);
        assertTrue(screen() instanceof QuestionFragment);
        assertEquals("Q2", text(R.id.question));
        assertEquals(activity.getColor(R.color.reviewBG),
                ((ColorDrawable) activity.findViewById(R.id.topPart).getBackground()).getColor());
        answer(true);
        // Answering the replayed question right leaves nothing to replay, so the level completes.
        assertTrue(screen() instanceof CompleteFragment);
        assertEquals("One", text(R.id.bcs_number));
        assertEquals("প্রশ্ন ১ - ২০", text(R.id.question_number));
        int ads = ads();
        activity.findViewById(R.id.nextLevel).performClick();
        assertTrue(screen() instanceof LevelFragment);
        // Next level counts as one more ad.
        assertEquals(ads + 1, ads());
    }

    @Test
    public void aWrongPickShowsTheRightAnswer() {
        seedChapter("1", "One", 20);
        start();
        openLevel(1);
        // Option 3 is wrong here; the right option's text is shown and progress stays 0.
        activity.findViewById(R.id.radio3).performClick();
        idle();
        assertEquals("সঠিক উত্তর: right1", text(R.id.correctAnswer));
        assertEquals(0, db.getLevelProgress("1", 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.answer).getVisibility());
    }

    @Test
    public void aMissingQuestionIsReportedAndOffersNoPick() {
        seedChapter("1", "One", 20);
        // With last ID set to 20 the next question cannot be found, and the screen shows the
        // incomplete-database text instead of options.
        db.setLastID("1", 1, 20);
        start();
        openLevel(1);
        assertEquals("ডাটাবেস অসম্পুর্ন", text(R.id.question));
        assertEquals(View.GONE, activity.findViewById(R.id.radioGroup).getVisibility());
    }

    @Test
    public void pastTwentyWithNothingToReplayTheChapterIsReloaded() {
        seedChapter("1", "One", 20);
        // A count of 21 means the level has run past its 20 questions with no wrong answers saved.
        db.updateCount("1", 1, 21);
        start();
        openLevel(1);
        // Confirming reloads the chapter: it is marked "no" and its questions are removed.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen() instanceof ChapterFragment);
        assertEquals("no", db.isBcsLoaded("1"));
        assertTrue(db.getNextQuestion("1", 1).isEmpty());
    }

    @Test
    public void aFinishedLevelRestartsOnlyWhenConfirmed() {
        seedChapter("1", "One", 40);
        // Progress 20, count 21 and last ID 40 describe level 2 as finished.
        for (int i = 0; i < 20; i++) db.updateProgress("1", 2);
        db.updateCount("1", 2, 21);
        db.setLastID("1", 2, 40);
        start();
        openLevel(2);
        // Declining keeps the progress and returns to the levels.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(screen() instanceof LevelFragment);
        assertEquals(20, db.getLevelProgress("1", 2));
        tap(R.id.levelsList, 1);
        // Confirming resets progress to 0 and count to 1 and reopens at Q21.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, db.getLevelProgress("1", 2));
        assertEquals(1, db.getCount("1", 2));
        assertEquals("Q21", text(R.id.question));
    }

    @Test
    public void playAgainResetsTheLevelAndOpensItsFirstQuestion() {
        seedChapter("1", "One", 40);
        for (int i = 0; i < 19; i++) db.updateProgress("1", 2);
        start();
        openLevel(2);
        answer(true);
        CompleteFragment complete = (CompleteFragment) screen();
        // playAgain resets level 2 of exam 1 the same way as the confirmed restart.
        complete.playAgain("1", 2, 1);
        assertEquals(0, db.getLevelProgress("1", 2));
        assertEquals(1, db.getCount("1", 2));
        assertEquals("Q21", text(R.id.question));
    }

    @Test
    public void eachLevelReviewsOnlyItsOwnWrongAnswers() {
        seedChapter("1", "One", 40);
        start();
        openLevel(1);
        answer(false);
        activity.onBackPressed();
        tap(R.id.levelsList, 1);
        answer(false);
        // Level 2's 20 answers replay its own wrong Q21, not Q1 from level 1.
        for (int i = 0; i < 19; i++) answer(true);
        assertEquals("Q21", text(R.id.question));
    }
}
