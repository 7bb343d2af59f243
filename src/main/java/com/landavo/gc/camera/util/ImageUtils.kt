/*
 * Flattens a sticker layer onto a photo and saves the result as a JPEG file.
 */
package com.landavo.gc.camera.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

object ImageUtils {

    // The sticker layer has the preview's aspect: it is stretched over the photo.
    fun combineBitmap(photo: Bitmap, stickers: Bitmap?): Bitmap? {
        // A mutable copy, so the caller's photo is left unchanged; a failed copy returns null.
        val out = photo.copy(Bitmap.Config.ARGB_8888, true) ?: return null
        // Example: a 1080×1440 layer over a 3024×4032 photo is scaled 2.8 times each way, and the
        // filter flag smooths that scaling.
        stickers?.let { Canvas(out).drawBitmap(it, null, Rect(0, 0, out.width, out.height), Paint(Paint.FILTER_BITMAP_FLAG)) }
        return out
    }

    // Writes into the app's pictures folder; "" when there is nothing to write.
    fun saveBitmapJPG(context: Context, bitmap: Bitmap?): String {
        if (bitmap == null) return ""
        // Falls back to internal storage when no external files dir is available.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        dir.mkdirs()
        val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
        // Quality is 90. When compress reports false, the partial file is removed.
        if (FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }) return file.absolutePath
        file.delete()
        return ""
    }
}
