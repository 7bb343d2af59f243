// Stand-in for the RxHttp library (not served): a real form POST through OkHttp on Schedulers.io(), JSON read by Gson.
package rxhttp.wrapper.param

import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

class RxHttp private constructor(private val path: String) {
    private val form = FormBody.Builder()

    fun add(key: String, value: String) = apply { form.add(key, value) }

    fun <T> asClass(type: Class<T>): Observable<T> = Observable.fromCallable {
        CLIENT.newCall(Request.Builder().url(baseUrl + path).post(form.build()).build()).execute().use {
            // A failed status gives a plain IOException here, while RxHttp throws its
            // HttpStatusCodeException.
            if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
            Gson().fromJson(it.body!!.string(), type)
        }
    }.subscribeOn(Schedulers.io())

    companion object {
        var baseUrl = ""
        private val CLIENT = OkHttpClient()

        fun postForm(path: String) = RxHttp(path)
    }
}
