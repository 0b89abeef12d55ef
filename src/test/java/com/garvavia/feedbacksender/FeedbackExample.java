/*
 * Runs the whole feedback flow once against a local SMTP server and prints what a user would see:
 * the title and field hints, the mail that the filled form produces, and the confirmation text.
 */
package com.garvavia.feedbacksender;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvavia.feedbacksender.activity.ConfirmationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import javax.mail.internet.MimeMessage;

/** README example: a host app opens the feedback screen with its name; prints the screens and the mail. */
public class FeedbackExample extends FeedbackTest {

    @Test
    public void run() throws Exception {
        // The server must run before the click, or the send fails, the activity never finishes and
        // waitFor runs out its time.
        startSmtp();
        open("My App");
        System.out.println("== " + activity.getSupportActionBar().getTitle());
        for (int id : new int[] {R.id.etName, R.id.etMail, R.id.etMessage}) {
            System.out.println("[" + ((TextView) activity.findViewById(id)).getHint() + "]");
        }
        System.out.println("[" + text(R.id.tvAttachedFile) + "]  (" + text(R.id.btnSubmit) + ")");
        fill("Rahim", "rahim@example.com", "The quiz works well.");
        activity.findViewById(R.id.btnSubmit).performClick();
        // Finishing marks a successful send; waitFor gives up after 500 rounds of 20 ms, about ten
        // seconds, and the index below would then throw.
        waitFor(activity::isFinishing);
        MimeMessage mail = smtp.getReceivedMessages()[0];
        System.out.println("mail to " + mail.getAllRecipients()[0] + ", subject: " + mail.getSubject());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The started intent is replayed into a fresh ConfirmationActivity, whose first content
        // child carries the message.
        ConfirmationActivity confirmation = Robolectric.buildActivity(ConfirmationActivity.class, next).setup().get();
        ViewGroup content = confirmation.findViewById(android.R.id.content);
        System.out.println("== " + ((TextView) content.getChildAt(0)).getText());
    }
}
