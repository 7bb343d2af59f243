/*
 * Fluent settings for the picker, defaulting to any type and one item, plus the picker's result
 * types.
 */
package com.landavo.gc.camera.picker

class PickerMediaParameter {
    var mimeType = "*/*"
    var maxCount = 1
    var requestCode = 0

    fun picture() = apply { mimeType = "image/*" }

    fun max(n: Int) = apply { maxCount = n }

    fun requestCode(n: Int) = apply { requestCode = n }
}

class MediaModel(val path: String)

/**
 * resultData holds MediaModel items.
 */
class PickerResult(val isPicker: Boolean, val resultData: List<Any>)
