package com.landavo.gc.camera.picker

class PickerMediaParameter {
    var mimeType = "*/*"
        private set
    var maxCount = 1
        private set
    var requestCode = 0
        private set

    fun picture() = apply { mimeType = "image/*" }

    fun max(n: Int) = apply { maxCount = n }

    fun requestCode(n: Int) = apply { requestCode = n }
}

class MediaModel(val path: String)

class PickerResult(val isPicker: Boolean, val resultData: List<Any>)
