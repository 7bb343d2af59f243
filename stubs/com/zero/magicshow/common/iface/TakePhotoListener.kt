// Stand-in for magicshow's photo callback: receives the frame the camera stand-in captured.
package com.zero.magicshow.common.iface

import android.graphics.Bitmap

interface TakePhotoListener {
    fun onTakePhoto(bitmap: Bitmap)
}
