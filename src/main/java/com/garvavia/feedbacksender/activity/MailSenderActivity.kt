/*
 * Shows a feedback form with name, email, message and an optional attachment, and sends it through
 * MailSender on a background thread. The draft text is loaded from PrefManager when the screen is
 * built and saved again when the user leaves with back or Up. After a successful send the saved
 * draft is cleared. Attaching runs in this order: the click checks the storage permission, then
 * openFileManager opens the picker, then onActivityResult stores attachedFilePath and shows the
 * file's name; clearAttachment resets both. Submit checks the message first and then the email,
 * and the body text is built by generateMessage only at the moment of sending.
 */
package com.garvavia.feedbacksender.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.garvavia.feedbacksender.MailSender
import com.garvavia.feedbacksender.R
import com.garvavia.feedbacksender.preference.PrefConstants
import com.garvavia.feedbacksender.preference.PrefManager
import com.garvavia.feedbacksender.util.NetworkUtil
import com.garvavia.feedbacksender.util.RealFilePathUtil

import kotlinx.android.synthetic.main.activity_mail_sender.*
import kotlinx.android.synthetic.main.layout_custom_dialog.view.*

import java.io.File

class MailSenderActivity : AppCompatActivity() {

    /**
     * The same object as this, so dialogs, toasts and intents all receive the activity as their
     * Context.
     */
    private val mContext: Context by lazy { this }
    /**
     * Created lazily because PrefManager takes the activity as its argument, and it is first
     * needed in initView.
     */
    private val mPrefs by lazy { PrefManager(this) }
    /**
     * Read from the launching intent's "app_name" extra. When it is null, sendMail uses
     * R.string.app_name instead.
     */
    private var senderAppName: String? = null
    /**
     * Null means no attachment. onActivityResult sets it, clearAttachment resets it, and sendMail
     * passes it to MailSender unchanged.
     */
    private var attachedFilePath: String? = null

    companion object {
        /**
         * These request codes route the callbacks: onRequestPermissionsResult checks the first and
         * onActivityResult checks the second, so the two values must differ.
         */
        const val STORAGE_READ_PERMISSION_CODE = 12
        const val FILE_PICKER_REQUEST_CODE = 13
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mail_sender)

        // setContentView must run before these calls, because initView and initListener reach the
        // layout's views directly.
        initVariable()
        initView()
        initListener()
    }

    private fun initVariable() {
        // If the intent has no extras, senderAppName stays null.
        intent.extras?.let {
            senderAppName = it.getString("app_name")
        }
    }

    private fun initView() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Load saved state
        val name = mPrefs.getString(PrefConstants.NAME, "")
        // The empty-string defaults leave a field blank when no draft was saved.
        val mail = mPrefs.getString(PrefConstants.EMAIL, "")
        val message = mPrefs.getString(PrefConstants.MESSAGE, "")

        etName.setText(name)
        etMail.setText(mail)
        etMessage.setText(message)
    }

    @SuppressLint("InlinedApi")
    private fun initListener() {
        lytAttachment.setOnClickListener {
            val hasPermission =
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            // Without the permission, the picker is not opened here. It opens from
            // onRequestPermissionsResult, and only if the user grants the permission.
            if (!hasPermission) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    STORAGE_READ_PERMISSION_CODE
                )
            } else {
                openFileManager()
            }
        }
        ibClearAttachment.setOnClickListener {
            clearAttachment()
        }
        btnSubmit.setOnClickListener {
            val mail = etMail.text.toString()
            val messageSize = etMessage.text.toString().length
            // The message is checked before the email, so at most one error shows at a time. For
            // example, an empty message with a malformed email marks only the message field.
            if (messageSize == 0)
                etMessage.error = getString(R.string.error_enter_message)
            else {
                // A blank email is allowed once the user confirms in a dialog, but a non-blank
                // email that fails Patterns.EMAIL_ADDRESS is rejected.
                if (mail.isEmpty()) {
                    showNoEmailAlert()
                } else if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
                    etMail.error = getString(R.string.error_invalid_email)
                } else {
                    sendMail(generateMessage())
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun showNoEmailAlert() {
        val builder = AlertDialog.Builder(mContext)
        val dialogView =
            LayoutInflater.from(mContext).inflate(R.layout.layout_custom_dialog, null, false)
        builder.setView(dialogView)
        val submitView = dialogView.btnSubmit
        val cancelView = dialogView.btnCancel

        val alertDialog = builder.create()
        submitView.setOnClickListener {
            alertDialog.dismiss()
            sendMail(generateMessage())
        }
        cancelView.setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * Builds an HTML-style body by appending the name and email in bold to the message. For
     * example, message "Hi", name "Ann" and a blank email give "Hi <br><br><br>User Name:
     * <strong>Ann</strong><br>User Email: <strong></strong>".
     */
    private fun generateMessage(): String {
        val name = etName.text.toString()
        val mail = etMail.text.toString()
        val message = etMessage.text.toString()
        return "$message <br><br><br>User Name: <strong>$name</strong><br>User Email: <strong>$mail</strong>"
    }

    private fun sendMail(message: String) {
        // The spinner is shown on the UI thread before the worker starts. The worker then runs the
        // mail call off the main thread and posts every UI change back through runOnUiThread.
        lytProgress.visibility = View.VISIBLE

        Thread {
            try {
                val mailSender = MailSender()
                mailSender.sendMail(
                    senderAppName ?: getString(R.string.app_name),
                    message,
                    attachedFilePath
                )
                runOnUiThread {
                    //clear saved data
                    mPrefs.clear()
                    startActivity(
                        Intent(mContext, ConfirmationActivity::class.java)
                    )
                    finish()
                }
            } catch (ex: Exception) {
                runOnUiThread {
                    // Any exception from the send lands here. The message shown depends only on
                    // the network check at this moment, not on what the exception was.
                    if (!NetworkUtil.isNetworkAvailable(mContext))
                        NetworkUtil.showNetworkError(mContext)
                    else
                        Toast.makeText(
                            mContext,
                            getString(R.string.mail_send_failed),
                            Toast.LENGTH_SHORT
                        ).show()
                }
            } finally {
                // This runs after success and after failure, so the spinner is always hidden. It
                // is queued after the success or error block.
                runOnUiThread {
                    lytProgress.visibility = View.GONE
                }
            }
        }.start()
    }

    private fun openFileManager() {
        // Asks for any MIME type, limited to local, openable content. The chooser shows
        // R.string.select_attachment as its title.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        try {
            startActivityForResult(
                Intent.createChooser(
                    intent,
                    getString(R.string.select_attachment)
                ), FILE_PICKER_REQUEST_CODE
            )
        } catch (e: ActivityNotFoundException) {
            //alert user that file manager not working
            Toast.makeText(mContext, getString(R.string.install_file_manager), Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or a result for another request, is ignored, and any earlier
        // attachment stays as it was.
        if (requestCode == FILE_PICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val path = data?.data
            if (path == null) {
                Toast.makeText(mContext, getString(R.string.could_not_attach), Toast.LENGTH_SHORT)
                    .show()
                return
            }
            // The path that RealFilePathUtil returns is what gets sent. The Uri itself is used
            // only to find a name to display.
            val realFilePath = RealFilePathUtil.getPath(mContext, path)
            attachedFilePath = realFilePath
            getFileName(path)

        }


    }

    private fun getFileName(uri: Uri) {
        val file = File(uri.path)
        var displayName = getString(R.string.file_added)
        if (uri.toString().startsWith("content://")) {
            var cursor: Cursor? = null
            try {
                cursor = contentResolver.query(uri, null, null, null, null)
                // Reads DISPLAY_NAME from the first row. If the cursor is null or has no rows, the
                // default label is kept.
                if (cursor != null && cursor.moveToFirst()) {
                    displayName =
                        cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
            } finally {
                cursor?.close()
            }
        } else if (uri.toString().startsWith("file://")) {
            displayName = file.name
        }
        showPickedFile(displayName)
    }


    /**
     * Switches the attachment row to its filled look: white text, a tinted clear button and full
     * opacity. clearAttachment undoes each of these properties.
     */
    private fun showPickedFile(fileName: String) {
        ibClearAttachment.alpha = 1.0f
        lytAttachment.setBackgroundResource(R.drawable.bg_attachment)
        tvAttachedFile.text = fileName
        tvAttachedFile.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        ibClearAttachment.setColorFilter(
            ContextCompat.getColor(mContext, R.color.white),
            PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Resets the path along with the row's look, so the next send goes without a file.
     */
    private fun clearAttachment() {
        attachedFilePath = null
        ibClearAttachment.alpha = 0.5f
        lytAttachment.setBackgroundResource(R.drawable.bg_dashed)
        tvAttachedFile.text = getString(R.string.hint_attach)
        tvAttachedFile.setTextColor(ContextCompat.getColor(mContext, R.color.hint_color))
        ibClearAttachment.colorFilter = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == STORAGE_READ_PERMISSION_CODE) {
            // If the permission is denied, or the result is empty because the request was
            // interrupted, nothing happens, and the user has to tap the attachment row again.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFileManager()
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up goes through onBackPressed, so the draft is saved the same way as with the back
        // button.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onBackPressed() {
        val name = etName.text.toString()
        val mail = etMail.text.toString()
        val message = etMessage.text.toString()

        // Saves all three fields even when they are empty, replacing any earlier draft. This
        // happens before super.onBackPressed closes the screen.
        mPrefs.apply {
            putString(PrefConstants.NAME, name)
            putString(PrefConstants.EMAIL, mail)
            putString(PrefConstants.MESSAGE, message)
        }
        super.onBackPressed()
    }


}
