/*
 * Starts the local storage server, then MainActivity under Robolectric, and waits until the
 * chapter list has rows. It prints the activity title and each chapter row that has a view, then
 * the texts of a dialog if one is still showing.
 */
package com.garvavia.str;

import android.app.Dialog;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.storage.StorageServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Start of the quiz app (README): MainActivity against the local storage server; prints its first screen. */
public class QuizLauncher extends QuizTest {

    @Test
    public void launch() throws Exception {
        StorageServer.start();
        start();
        // Each poll goes through list(), which idles the main looper and populates the rows.
        waitFor(() -> list(R.id.chaptersList).getCount() > 0);
        System.out.println("== " + activity.getTitle());
        ListView chapters = list(R.id.chaptersList);
        // Counts child views that were built, not adapter items.
        for (int i = 0; i < chapters.getChildCount(); i++) {
            TextView name = chapters.getChildAt(i).findViewById(R.id.chapter_number);
            TextView left = chapters.getChildAt(i).findViewById(R.id.chapter_name);
            // A chapter number drawn in gray is printed as not downloaded.
            System.out.println(name.getText() + " | " + left.getText()
                    + (name.getCurrentTextColor() == Color.GRAY ? " | (not downloaded)" : ""));
        }
        // The latest dialog may already be dismissed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView thanks = dialog.findViewById(R.id.thanks);
            // Assumes the dialog has an R.id.thanks view and that the welcome text is the first
            // child of its parent.
            TextView welcome = (TextView) ((ViewGroup) thanks.getParent()).getChildAt(0);
            System.out.println("dialog: " + welcome.getText() + " [" + thanks.getText() + "]");
        }
    }
}
