/*
 * Fixed preference file name and the keys for stored name, email and message.
 */
package com.garvavia.feedbacksender.preference

internal class PrefConstants {
    companion object {
        const val PREF_NAME = "feedback_sender_prefs"
        const val NAME = "name"
        const val EMAIL = "email"
        const val MESSAGE = "message"
    }
}
