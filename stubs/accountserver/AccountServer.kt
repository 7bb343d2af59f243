// Stand-in for the app's account server: keeps accounts in memory; register, log in and change password over form POSTs.
package accountserver

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

object AccountServer {
    private val accounts = HashMap<String, String>() // username -> password hash
    private var url: String? = null

    /** Starts the server once on 127.0.0.1 and returns its base URL, ending in "/". */
    @JvmStatic @Synchronized
    fun start(): String = url ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).let { server ->
        server.createContext("/") { exchange ->
            val form = String(exchange.requestBody.readBytes()).split("&").map { it.split("=", limit = 2) }
                .filter { it.size == 2 }.associate { (k, v) -> URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8") }
            val body = Gson().toJson(answer(exchange.requestURI.path, form)).toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        "http://127.0.0.1:${server.address.port}/".also { url = it }
    }

    @Synchronized
    private fun answer(path: String, form: Map<String, String>): Map<String, Any> {
        val name = form["username"]
        if (form["appid"].isNullOrEmpty() || name.isNullOrEmpty()) return reply(400, "参数错误")
        val stored = accounts[name]
        if (path.endsWith("api/register")) {
            val pwd = form["pwd"]
            if (pwd.isNullOrEmpty()) return reply(400, "参数错误")
            if (stored != null) return reply(400, "账号已存在")
            accounts[name] = pwd
            return reply(200, "注册成功", name)
        }
        val login = path.endsWith("api/dologin")
        if (!login && !path.endsWith("api/updatePsw")) return reply(404, "接口不存在")
        if (stored == null) return reply(400, "账号不存在")
        if (stored != form[if (login) "pwd" else "oldPsw"]) return reply(400, "密码错误")
        if (login) return reply(200, "登录成功", name)
        val newPsw = form["newPsw"]
        if (newPsw.isNullOrEmpty()) return reply(400, "参数错误")
        accounts[name] = newPsw
        return reply(200, "密码修改成功", name)
    }

    private fun reply(code: Int, msg: String, name: String? = null): Map<String, Any> = mapOf("code" to code, "msg" to msg) +
        if (name == null) mapOf() else mapOf("obj" to mapOf("username" to name, "loginType" to "1", "nickName" to name, "isVip" to 0))
}
