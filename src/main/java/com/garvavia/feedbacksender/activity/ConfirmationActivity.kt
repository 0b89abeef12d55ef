/*
 * Inflates activity_confirmation as its whole screen and does nothing else; it reads no intent
 * extras and keeps no state.
 */
package com.garvavia.feedbacksender.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garvavia.feedbacksender.R

/**
 * Shown after MailSenderActivity has sent the feedback.
 */
class ConfirmationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirmation)
    }
}
