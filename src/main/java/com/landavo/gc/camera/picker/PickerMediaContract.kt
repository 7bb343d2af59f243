/*
 * ActivityResultContract around the system content picker. createIntent builds an
 * ACTION_GET_CONTENT request and keeps the application context. parseResult uses that context to
 * turn each returned URI into a file path. createIntent must therefore run before parseResult on
 * the same instance.
 */
package com.landavo.gc.camera.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import java.io.File

/** Opens the system's picker; the result holds a [MediaModel] with a readable file path per picked item. */
class PickerMediaContract : ActivityResultContract<PickerMediaParameter, PickerResult>() {

    private lateinit var context: Context

    override fun createIntent(context: Context, input: PickerMediaParameter): Intent {
        this.context = context.applicationContext
        return Intent(Intent.ACTION_GET_CONTENT)
            .setType(input.mimeType)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, input.maxCount > 1)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): PickerResult {
        if (resultCode != Activity.RESULT_OK || intent == null) return PickerResult(false, emptyList())
        val clip = intent.clipData
        // Several picks arrive in clipData and a single pick in data; no data at all gives an
        // empty list.
        val uris = if (clip != null) List(clip.itemCount) { clip.getItemAt(it).uri } else listOfNotNull(intent.data)
        // URIs that cannot be copied are dropped, and isPicker is false when none remain.
        val list = uris.mapNotNull { path(it) }.map { MediaModel(it) }
        return PickerResult(list.isNotEmpty(), list)
    }

    // file:// gives its path; content:// is copied into cacheDir.
    private fun path(uri: Uri): String? = if (uri.scheme == "file") uri.path else runCatching {
        // Each call makes a new file in cacheDir.
        val file = File.createTempFile("picked", null, context.cacheDir)
        // A null stream throws at !!, which runCatching turns into a null path.
        context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        file.path
    }.getOrNull()
}
