// Stand-in for the app's account server: keeps accounts in memory; register, log in and change password over form POSTs.
package accountserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AccountServer {
    private static final Map<String, String> ACCOUNTS = new HashMap<>(); // username -> password hash
    private static String url;

    /** Starts the server once on 127.0.0.1 and returns its base URL, ending in "/". */
    public static synchronized String start() {
        if (url == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", AccountServer::handle);
                server.start();
                url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return url;
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        byte[] body = new Gson().toJson(answer(exchange.getRequestURI().getPath(), form)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static synchronized Map<String, Object> answer(String path, Map<String, String> form) {
        String name = form.get("username");
        if (isEmpty(form.get("appid")) || isEmpty(name)) return reply(400, "参数错误", null);
        String stored = ACCOUNTS.get(name);
        if (path.endsWith("api/register")) {
            if (isEmpty(form.get("pwd"))) return reply(400, "参数错误", null);
            if (stored != null) return reply(400, "账号已存在", null);
            ACCOUNTS.put(name, form.get("pwd"));
            return reply(200, "注册成功", name);
        }
        boolean login = path.endsWith("api/dologin");
        if (!login && !path.endsWith("api/updatePsw")) return reply(404, "接口不存在", null);
        if (stored == null) return reply(400, "账号不存在", null);
        if (!stored.equals(form.get(login ? "pwd" : "oldPsw"))) return reply(400, "密码错误", null);
        if (login) return reply(200, "登录成功", name);
        if (isEmpty(form.get("newPsw"))) return reply(400, "参数错误", null);
        ACCOUNTS.put(name, form.get("newPsw"));
        return reply(200, "密码修改成功", name);
    }

    private static Map<String, Object> reply(int code, String msg, String name) {
        if (name == null) return Map.of("code", code, "msg", msg);
        return Map.of("code", code, "msg", msg, "obj", Map.of("username", name, "loginType", "1", "nickName", name, "isVip", 0));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
