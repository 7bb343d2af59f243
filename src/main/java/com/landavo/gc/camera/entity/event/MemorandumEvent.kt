/*
 * Memo text and colour changes, each tagged with the screen it targets.
 */
package com.landavo.gc.camera.entity.event

class MemorandumEvent(val content: String, val color: Int, val isCamera: Boolean)

class MemorandumColorEvent(val color: Int, val isCamera: Boolean)
