package com.garvavia.str;

import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.garvavia.AppTest;
import com.garvavia.str.activity.MainActivity;
import com.garvavia.str.helper.SQLiteHelper;
import com.garvavia.str.model.Info;
import com.garvavia.str.model.Questions;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Shared steps of the quiz tests: a fresh quiz state, seeded chapters and screen actions. */
public abstract class QuizTest extends AppTest {

    protected SQLiteHelper db;
    protected MainActivity activity;

    @Before
    public void resetQuiz() {
        MainActivity.page = null;
        MainActivity.adCount = 0;
        MainActivity.wrongAnswers = new ArrayList<>();
        MainActivity.chapterListInstanceState = null;
        MainActivity.levelListInstanceState = null;
        MainActivity.mPrefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        MainActivity.editor = MainActivity.mPrefs.edit();
        db = new SQLiteHelper(RuntimeEnvironment.getApplication());
    }

    /** Stores a downloaded chapter of n questions "Q1".."Qn", each answered by option 1. */
    protected void seedChapter(String id, String name, int n) {
        db.makeInfoTable(new Info(id, name, "http://localhost/" + id, String.valueOf(n), "yes"));
        for (int i = 1; i <= n; i++) {
            Questions q = new Questions();
            q.setQuestion("Q" + i);
            q.setAnswer("1");
            q.setImage("#");
            Questions.OptionsBean o = new Questions.OptionsBean();
            o.setOption1("right" + i);
            o.setOption2("wrong");
            o.setOption3("wrong");
            o.setOption4("wrong");
            q.setOptions(o);
            db.insertEntryQuestions(q, id, String.valueOf(i));
        }
        db.makeProgressTable(db.getInfo());
    }

    protected void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    protected Fragment screen() {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected ListView list(int id) {
        idle();
        ListView list = activity.findViewById(id);
        shadowOf(list).populateItems();
        return list;
    }

    protected void tap(int listId, int position) {
        shadowOf(list(listId)).performItemClick(position);
        idle();
    }

    /** Opens a level of the first chapter from the chapter list. */
    protected void openLevel(int level) {
        tap(R.id.chaptersList, 0);
        tap(R.id.levelsList, level - 1);
    }

    /** Picks option 1 (right) or 2 (wrong), then Next unless the level is complete. */
    protected void answer(boolean right) {
        activity.findViewById(right ? R.id.radio1 : R.id.radio2).performClick();
        idle();
        if (activity.findViewById(R.id.next) != null && activity.findViewById(R.id.answer).isShown()) {
            activity.findViewById(R.id.next).performClick();
            idle();
        }
    }

    /** Presses a button of the dialog on top. */
    protected void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** How many interstitials the ad stand-in has put up. */
    protected int ads() {
        int ads = 0;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getClass() == android.app.AlertDialog.class) ads++;
        }
        return ads;
    }

    /** The text of view id in row position of a list. */
    protected String row(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    protected String text(int id) {
        idle();
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
