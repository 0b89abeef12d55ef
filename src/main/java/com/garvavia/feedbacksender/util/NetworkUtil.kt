/*
 * Checks whether the device has a connected active network, and shows a one-button error dialog
 * when it does not. The dialog uses a custom layout whose cancel button is hidden and whose submit
 * button only dismisses. The optional callback runs from the dismiss listener, so callers continue
 * only after the user closes the dialog.
 */
package com.garvavia.feedbacksender.util

import android.content.Context
import android.net.ConnectivityManager
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garvavia.feedbacksender.R

internal class NetworkUtil {
    companion object {
        fun isNetworkAvailable(context: Context): Boolean {
            val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE)
            // A null or unexpected system service counts as no network.
            if (connMgr !is ConnectivityManager) {
                return false
            }
            val networkInfo = connMgr.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnected
        }

        fun showNetworkError(
            context: Context?,
            block: (() -> Unit)? = null
        ) {
            // With a null context nothing is shown and the callback never runs.
            context?.let {
                val dialogBuilder = AlertDialog.Builder(context)
                val dialogView = LayoutInflater.from(context).inflate(R.layout.layout_custom_dialog, null, false)
                dialogBuilder.setView(dialogView)

                dialogView.findViewById<TextView>(R.id.tvTitle).text = context.getString(R.string.network_error_title)
                dialogView.findViewById<TextView>(R.id.tvMessage).text = context.getString(R.string.network_error_message)
                val dialog = dialogBuilder.create()
                dialogView.findViewById<Button>(R.id.btnCancel).visibility = View.GONE
                dialogView.findViewById<Button>(R.id.btnSubmit).text = context.getString(R.string.dismiss)
                dialogView.findViewById<Button>(R.id.btnSubmit).setOnClickListener {
                    dialog.dismiss()
                }
                // Runs after any dismissal, whether by the button or by cancelling the dialog.
                dialog.setOnDismissListener {
                    block?.invoke()
                }
                dialog.show()
            }
        }
    }
}
