/*
 * A finished template sticker, tagged with the screen it targets.
 */
package com.landavo.gc.camera.entity.event

import android.graphics.drawable.Drawable

class ModelEvent(val drawable: Drawable, val isCamera: Boolean)
