package com.landavo.gc.camera.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract
import java.io.File

/** Opens the system's picker; the result holds a [MediaModel] with a readable file path per picked item. */
class PickerMediaContract : ActivityResultContract<PickerMediaParameter, PickerResult>() {

    private var context: Context? = null

    override fun createIntent(context: Context, input: PickerMediaParameter): Intent {
        this.context = context.applicationContext
        return Intent(Intent.ACTION_GET_CONTENT)
            .setType(input.mimeType)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, input.maxCount > 1)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): PickerResult {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return PickerResult(false, emptyList())
        }
        val uris = ArrayList<Uri>()
        val clip = intent.clipData
        if (clip != null) {
            for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
        } else {
            intent.data?.let { uris.add(it) }
        }
        val list = uris.mapNotNull { path(it) }.map { MediaModel(it) }
        return PickerResult(list.isNotEmpty(), list)
    }

    // file:// gives its path; content:// its MediaStore file when readable, else a copy in cacheDir.
    private fun path(uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        val resolver = (context ?: return null).contentResolver
        runCatching {
            resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                val p = if (it.moveToFirst()) it.getString(0) else null
                if (p != null && File(p).canRead()) return p
            }
        }
        return runCatching {
            val file = File(context!!.cacheDir, "picked_${System.nanoTime()}")
            resolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            file.path
        }.getOrNull()
    }
}
