package com.landavo.gc.camera.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ImageUtils {

    // A copy of the photo with the sticker layer stretched over it (the layer has the preview's aspect).
    @JvmStatic
    fun combineBitmap(photo: Bitmap, stickers: Bitmap?): Bitmap? {
        val out = photo.copy(Bitmap.Config.ARGB_8888, true) ?: return null
        if (stickers != null) {
            Canvas(out).drawBitmap(stickers, null, Rect(0, 0, out.width, out.height), Paint(Paint.FILTER_BITMAP_FLAG))
        }
        return out
    }

    // Writes a JPEG into the app's pictures folder and returns its path; "" when there is nothing to write.
    @JvmStatic
    fun saveBitmapJPG(context: Context, bitmap: Bitmap?): String {
        if (bitmap == null) return ""
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        dir.mkdirs()
        val name = "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date()) + ".jpg"
        val file = File(dir, name)
        val ok = FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        if (!ok) {
            file.delete()
            return ""
        }
        return file.absolutePath
    }
}
