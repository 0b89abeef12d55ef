/*
 * Gives the feedback tests their fixtures: a GreenMail SMTP server built from the same
 * mail.properties that MailSender reads, a MailSenderActivity launched through a real intent, form
 * filling and the draft preferences. Tests call startSmtp first when a send must succeed; stopSmtp
 * runs after every test either way.
 */
package com.garvavia.feedbacksender;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.garvavia.AppTest;
import com.garvavia.feedbacksender.activity.MailSenderActivity;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Properties;

/** Shared steps of the feedback tests: the SMTP server of mail.properties and the form. */
public abstract class FeedbackTest extends AppTest {

    /**
     * Null until startSmtp runs, which is why stopSmtp checks it.
     */
    protected GreenMail smtp;
    protected MailSenderActivity activity;

    /** Starts a real SMTP server where mail.properties points, with its account. */
    protected void startSmtp() throws Exception {
        Properties settings = new Properties();
        try (InputStream in = MailSender.class.getResourceAsStream("mail.properties")) {
            settings.load(in);
        }
        // Host and port come from the same keys the JavaMail session uses, so the client connects
        // to this server; a missing port makes parseInt throw.
        smtp = new GreenMail(new ServerSetup(Integer.parseInt(settings.getProperty("mail.smtp.port")),
                settings.getProperty("mail.smtp.host"), ServerSetup.PROTOCOL_SMTP));
        // The account serves as both address and login, matching MailSender, which sends from it
        // and authenticates with it.
        smtp.setUser(settings.getProperty("account"), settings.getProperty("account"), settings.getProperty("password"));
        smtp.start();
    }

    @After
    public void stopSmtp() {
        if (smtp != null) smtp.stop();
    }

    protected void open(String appName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailSenderActivity.class);
        // Leaving app_name out lets a test see the activity's default, such as app_name as the
        // subject.
        if (appName != null) intent.putExtra("app_name", appName);
        activity = Robolectric.buildActivity(MailSenderActivity.class, intent).setup().get();
    }

    protected void fill(String name, String email, String message) {
        ((TextView) activity.findViewById(R.id.etName)).setText(name);
        ((TextView) activity.findViewById(R.id.etMail)).setText(email);
        ((TextView) activity.findViewById(R.id.etMessage)).setText(message);
    }

    /**
     * The file the activity keeps its draft in; tests seed and check the "message" key here.
     */
    protected SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("feedback_sender_prefs", Context.MODE_PRIVATE);
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
