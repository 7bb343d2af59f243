/*
 * Template editor dialog. It renders the background picture with the typed text at the top left
 * and the current date and time at the bottom left, refreshing the preview on every edit. Pressing
 * OK renders once more, wraps the bitmap as a drawable, posts it in a ModelEvent with the isCamera
 * flag, then closes. Model0Dialog to Model8Dialog only fix which background picture is used.
 */
package com.landavo.gc.camera.view.model

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateFormat
import com.landavo.gc.camera.R
import com.landavo.gc.camera.entity.event.ModelEvent
import kotlinx.android.synthetic.main.dialog_model.*
import org.greenrobot.eventbus.EventBus

/** A template: its picture with the typed text and the current date and time drawn over it. */
open class ModelDialog(context: Context, private val isCamera: Boolean, private val background: Int) : Dialog(context) {

    /**
     * Decoded once; render works on copies, so text never piles up across redraws.
     */
    private val picture by lazy { BitmapFactory.decodeResource(context.resources, background) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_model)
        iv_model_preview.setImageBitmap(render())
        et_model.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Each keystroke renders a full new bitmap.
            override fun afterTextChanged(s: Editable?) = iv_model_preview.setImageBitmap(render())
        })
        btn_model_ok.setOnClickListener {
            // A fresh render, so the posted sticker carries the time of the tap rather than when
            // the dialog opened.
            EventBus.getDefault().post(ModelEvent(BitmapDrawable(context.resources, render()), isCamera))
            dismiss()
        }
    }

    private fun render(): Bitmap {
        val bmp = picture.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        // The dark shadow keeps white text readable on light backgrounds.
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK)
        // Both sizes follow the picture height: for a height of 900, the text is 100 px and the
        // padding 75 px.
        paint.textSize = bmp.height / 9f
        val pad = bmp.height / 12f
        val canvas = Canvas(bmp)
        // drawText takes the baseline, so adding textSize puts the text's top near the padding:
        // baseline 175 for a height of 900.
        canvas.drawText(et_model.text.toString(), pad, pad + paint.textSize, paint)
        // The baseline sits at the height minus the padding: 825 for a height of 900.
        canvas.drawText(DateFormat.format("yyyy-MM-dd HH:mm", System.currentTimeMillis()).toString(), pad, bmp.height - pad, paint)
        return bmp
    }
}

/**
 * Each subclass passes one template picture; isCamera passes through unchanged.
 */
class Model0Dialog(context: Context, isCamera: Boolean) : ModelDialog(context, isCamera, R.mipmap.ic_sticker2_item01)
class Model1Dialog(context: Context, isCamera: Boolean) : ModelDialog(context, isCamera, R.mipmap.ic_sticker2_item02)
class Model2Dialog(context: Context, isCamera: Boolean) : ModelDialog(context, isCamera, R.mipmap.ic_sticker2_item03)
class Model3Dialog(context: Context, isCamera: Boolean) : ModelDialog(context, isCamera, R.mipmap.ic_sticker2_item04)
class Model4Dialog(context: Context, isCamera: Boolean) : ModelDialog(context, isCamera, R.mipmap.ic_sticker2_item05)
class Model5Dialog(context: Context, isCamera: Boolean) : ModelDialog(context, isCamera, R.mipmap.ic_sticker2_item06)
class Model6Dialog(context: Context, isCamera: Boolean) : ModelDialog(context, isCamera, R.mipmap.ic_sticker2_item07)
class Model7Dialog(context: Context, isCamera: Boolean) : ModelDialog(context, isCamera, R.mipmap.ic_sticker2_item08)
class Model8Dialog(context: Context, isCamera: Boolean) : ModelDialog(context, isCamera, R.mipmap.ic_sticker2_item09)
