/*
 * Seeds a chapter through SQLiteHelper and checks that resetProgress, clearProgress and
 * deleteTable each wipe only their own data. It also checks that testAnswers logs one line per
 * stored question.
 */
package com.garvavia.str;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class SQLiteHelperTest extends QuizTest {

    @Test
    public void resetClearAndDeleteDropWhatTheyName() {
        seedChapter("1", "One", 40);
        db.updateProgress("1", 2);
        db.updateCount("1", 2, 5);
        db.setLastID("1", 2, 25);
        db.resetProgress();
        assertEquals(0, db.getLevelProgress("1", 2));
        // A reset leaves the count at 1, while clearProgress below leaves 0.
        assertEquals(1, db.getCount("1", 2));
        assertEquals(0, db.getLastID("1", 2));
        db.clearProgress();
        assertEquals(0, db.getCount("1", 1));
        // Clearing progress keeps the info row and the questions, so Q1 is still next.
        assertEquals(1, db.getInfo().size());
        assertEquals("Q1", db.getNextQuestion("1", 1).get("question"));
        db.deleteTable();
        assertTrue(db.isInfoEmpty());
        assertTrue(db.getNextQuestion("1", 1).isEmpty());
    }

    @Test
    public void testAnswersLogsEveryQuestion() {
        seedChapter("4", "Four", 20);
        db.testAnswers();
        assertEquals(20, ShadowLog.getLogsForTag("loggg").size());
        // The last log line holds chapter id 4, question 20 and the answer 1 that seedChapter
        // stored.
        assertEquals("4 20 1", ShadowLog.getLogsForTag("loggg").get(19).msg);
    }
}
