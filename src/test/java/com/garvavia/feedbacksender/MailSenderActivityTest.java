/*
 * Checks MailSenderActivity end to end under Robolectric: validation, the confirmation dialog for
 * blank fields, attaching and clearing a file, sending through GreenMail, failure handling, draft
 * persistence and the network-error dialog. Tests that expect a delivered mail start the server;
 * the failing-send test leaves it down so the send errors.
 */
package com.garvavia.feedbacksender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garvavia.feedbacksender.activity.ConfirmationActivity;
import com.garvavia.feedbacksender.activity.MailSenderActivity;
import com.garvavia.feedbacksender.util.NetworkUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import kotlin.Unit;

public class MailSenderActivityTest extends FeedbackTest {

    /**
     * Grants read permission first, so the click opens the picker instead of requesting it, then
     * answers that picker with uri; a null uri stands for a pick that returns no data.
     */
    private void pick(Uri uri) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.lytAttachment).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void aValidFormArrivesWithItsAttachmentAndIsConfirmed() throws Exception {
        startSmtp();
        // A stale draft that a successful send must remove, checked at the end.
        prefs().edit().putString("message", "old draft").commit();
        open("Host App");
        Uri uri = Uri.parse("content://files/docs/note.txt");
        // Gives the content Uri readable bytes, since RealFilePathUtil copies its content into the
        // cache before it is attached.
        shadowOf(activity.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream("log line".getBytes(StandardCharsets.UTF_8)));
        fill("Rahim", "rahim@example.com", "Great app");
        pick(uri);
        activity.findViewById(R.id.btnSubmit).performClick();
        // The progress layout shows at once, while the send is still running.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lytProgress).getVisibility());
        waitFor(activity::isFinishing);
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("Host App", mail.getSubject());
        Multipart parts = (Multipart) mail.getContent();
        // The body is the message, three breaks, then name and email in bold, as the HTML part
        // MailSender sends.
        assertEquals("Great app <br><br><br>User Name: <strong>Rahim</strong><br>User Email: <strong>rahim@example.com</strong>",
                parts.getBodyPart(0).getContent());
        // The attachment keeps the Uri's last segment as its name, the fallback RealFilePathUtil
        // uses when no display name is found.
        assertEquals("note.txt", parts.getBodyPart(1).getFileName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmationActivity.class.getName(), next.getComponent().getClassName());
        Activity confirmation = Robolectric.buildActivity(ConfirmationActivity.class, next).setup().get();
        assertEquals(confirmation.getString(R.string.feedback_sent), ((TextView) ((ViewGroup)
                confirmation.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        // "none" is the default, so the draft key was removed rather than emptied.
        assertEquals("none", prefs().getString("message", "none"));
    }

    @Test
    public void anEmptyMessageOrAMalformedEmailStopsTheSend() {
        // Neither submit reaches a send, so no server is needed; each error sits on the field at
        // fault.
        open(null);
        fill("N", "n@example.com", "");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(activity.getString(R.string.error_enter_message), ((EditText) activity.findViewById(R.id.etMessage)).getError());
        fill("N", "not-an-email", "hello");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(activity.getString(R.string.error_invalid_email), ((EditText) activity.findViewById(R.id.etMail)).getError());
        // Progress stays hidden because both submits fail validation.
        assertEquals(View.GONE, activity.findViewById(R.id.lytProgress).getVisibility());
    }

    @Test
    public void anEmptyEmailAsksFirstAndAClearedAttachmentStaysOut() throws Exception {
        startSmtp();
        open(null);
        // Blank name and email are accepted but bring up a confirmation dialog before sending.
        fill("", "", "hi");
        File file = new File(activity.getCacheDir(), "note.txt");
        Files.write(file.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        // A file Uri is used by its path as is, with no copy.
        pick(Uri.fromFile(file));
        assertEquals("note.txt", text(R.id.tvAttachedFile));
        activity.findViewById(R.id.ibClearAttachment).performClick();
        assertEquals(activity.getString(R.string.hint_attach), text(R.id.tvAttachedFile));
        activity.findViewById(R.id.btnSubmit).performClick();
        // The first submit opens the dialog and sends nothing until its button is pressed.
        assertEquals(0, smtp.getReceivedMessages().length);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        waitFor(activity::isFinishing);
        MimeMessage mail = smtp.getReceivedMessages()[0];
        // With no app_name extra the subject falls back to the app's own name.
        assertEquals(activity.getString(R.string.app_name), mail.getSubject());
        // One part means the cleared attachment was not added back.
        assertEquals(1, ((Multipart) mail.getContent()).getCount());
    }

    @Test
    public void aFailedSendKeepsTheDraftAndSaysWhy() throws Exception {
        // No server is started, so the send fails; the seeded draft must survive that.
        prefs().edit().putString("message", "hello").commit();
        open(null);
        fill("N", "n@example.com", "hello");
        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.mail_send_failed), ShadowToast.getTextOfLatestToast());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the activity shows the network dialog instead of trying to send.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(activity.getString(R.string.network_error_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("hello", prefs().getString("message", ""));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void networkErrorDialogHasOneButtonAndRunsTheBlockOnDismiss() {
        open(null);
        boolean[] ran = {false};
        // Called from Java, the Kotlin block must return Unit.INSTANCE.
        NetworkUtil.Companion.showNetworkError(activity, () -> {
            ran[0] = true;
            return Unit.INSTANCE;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btnCancel).getVisibility());
        dialog.findViewById(R.id.btnSubmit).performClick();
        // The block runs on dismissal, so the looper is drained before checking it.
        idle();
        assertTrue(ran[0]);
    }

    @Test
    public void upSavesTheDraftAndANewStartRestoresIt() {
        open(null);
        fill("N", "n@example.com", "draft text");
        // Up finishes the activity after saving the form, and the next open reads it back into the
        // fields.
        activity.onSupportNavigateUp();
        assertTrue(activity.isFinishing());
        open(null);
        assertEquals("N", text(R.id.etName));
        assertEquals("n@example.com", text(R.id.etMail));
        assertEquals("draft text", text(R.id.etMessage));
    }

    @Test
    public void attachingAsksForPermissionAndReportsWhatIsMissing() {
        open(null);
        activity.findViewById(R.id.lytAttachment).performClick();
        // Without the permission the first click requests it under the activity's own code rather
        // than opening the picker.
        assertEquals(MailSenderActivity.STORAGE_READ_PERMISSION_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        pick(null);
        assertEquals(activity.getString(R.string.could_not_attach), ShadowToast.getTextOfLatestToast());
        // Robolectric now refuses intents that nothing resolves, so the picker finds no handler
        // and the activity reports that.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.lytAttachment).performClick();
        assertEquals(activity.getString(R.string.install_file_manager), ShadowToast.getTextOfLatestToast());
    }
}
