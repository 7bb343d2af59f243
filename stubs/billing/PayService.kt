// Stand-in for the payment service (not served): every purchase answers unpaid unless a test sets `paid`.
package billing

import android.app.Activity

object PayService {
    var paid = false

    /** Answers on the main thread, as a payment screen returning would. */
    fun pay(activity: Activity, callback: (Boolean) -> Unit) {
        activity.window.decorView.post { callback(paid) }
    }
}
