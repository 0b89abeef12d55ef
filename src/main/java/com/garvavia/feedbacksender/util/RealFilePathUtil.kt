package com.garvavia.feedbacksender.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

object RealFilePathUtil {

    /**
     * The file's path for a file:// Uri. For any other Uri the content is copied to the cache
     * folder under its display name, and the copy's path is returned; null when it cannot be read.
     */
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            return uri.path
        }
        var name = uri.lastPathSegment ?: "attachment"
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) name = it.getString(0)
        }
        val copy = File(File(context.cacheDir, "attachments").apply { mkdirs() }, File(name).name)
        val input = context.contentResolver.openInputStream(uri) ?: return null
        input.use { source -> copy.outputStream().use { source.copyTo(it) } }
        return copy.path
    }
}
