// Stand-in for Anko's startActivity helper (not served): starts T with the pairs as intent extras.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(Intent(this, T::class.java).apply {
        if (this@startActivity !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A value that is not Serializable, such as a Bundle, throws ClassCastException here,
        // while Anko puts it by its type.
        for ((k, v) in params) putExtra(k, v as Serializable?)
    })
