// Stand-in for Anko's startActivity helper (not served): starts T with the pairs as intent extras.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(intentWith(Intent(this, T::class.java), this, params))

@PublishedApi
internal fun intentWith(intent: Intent, context: Context, params: Array<out Pair<String, Any?>>): Intent {
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    for ((k, v) in params) {
        when (v) {
            null -> intent.putExtra(k, null as Serializable?)
            is Int -> intent.putExtra(k, v)
            is Long -> intent.putExtra(k, v)
            is Boolean -> intent.putExtra(k, v)
            is String -> intent.putExtra(k, v)
            is Serializable -> intent.putExtra(k, v)
            else -> throw IllegalArgumentException("Unsupported extra $k")
        }
    }
    return intent
}
