// Part of the replacement server, the stand-in for the app's backend: the passport and API calls over HTTP.
package stubs.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * HTTP side on 127.0.0.1. Passport calls ({@code /passport/login.php}, {@code register.php},
 * {@code social_registration.php}, {@code password-forgotten}) take form fields; API calls
 * ({@code /api/user/...}, {@code /api/meeting/...}) take {@code {"uid":..., "data":{...}}}. Every known
 * call is answered with HTTP 200 and {@code {"status":"success","data":...}} or
 * {@code {"status":"error","code":N,"message":...}} in UTF-8.
 */
final class HttpApi {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final Store store;
    private final SioApi sio;
    private final HttpServer server;

    HttpApi(Store store, SioApi sio, int port) throws IOException {
        this.store = store;
        this.sio = sio;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/passport/", exchange -> answer(exchange, true));
        server.createContext("/api/", exchange -> answer(exchange, false));
        server.setExecutor(Executors.newFixedThreadPool(4));
    }

    int start() {
        server.start();
        return server.getAddress().getPort();
    }

    private void answer(HttpExchange exchange, boolean passport) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String call = path.substring(path.indexOf('/', 1) + 1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, Object> reply;
        int status = 200;
        try {
            Object data = passport ? passport(call, form(body)) : api(call, JSON.readValue(body, Map.class));
            reply = Store.map("status", "success", "data", data);
        } catch (Store.Refusal refusal) {
            reply = Store.map("status", "error", "code", refusal.code, "message", refusal.getMessage());
        } catch (UnknownCall e) {
            status = 404;
            reply = Store.map("status", "error", "code", Codes.INVALID_REQUEST, "message", "no call " + path);
        } catch (IOException e) {
            reply = Store.map("status", "error", "code", Codes.INVALID_REQUEST, "message", "bad body");
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = Store.map("status", "error", "code", Codes.INVALID_REQUEST, "message", String.valueOf(e));
        }
        byte[] bytes = JSON.writeValueAsBytes(reply);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object passport(String call, Map<String, String> form) {
        String uid = form.get("uid");
        switch (call) {
            case "login.php":
                return store.login(uid, form.get("email"), form.get("password"));
            case "register.php":
                return store.register(uid, form.get("name"), form.get("email"), form.get("password"));
            case "social_registration.php":
                return store.socialRegister(uid, form.get("name"), form.get("email"), form.get("serviceName"));
            case "password-forgotten":
                return store.passwordForgotten(form.get("email"));
            default:
                throw new UnknownCall();
        }
    }

    private Object api(String call, Map<?, ?> request) {
        String uid = Store.str(request, "uid");
        Map<?, ?> data = Store.asMap(request.get("data"));
        Store.Meeting answered;
        switch (call) {
            case "user/getinstameetusers":
                return store.appUsers(Store.asList(data.get("emails")));
            case "user/getAttachedAccounts":
                return store.attachedAccounts(Store.str(data, "email"));
            case "user/setAttachedAccounts":
                return store.setAttachedAccounts(uid, Store.asList(data.get("accounts")));
            case "user/updateuserdata":
                store.updateUserData(uid, Store.str(data, "displayName"), Store.str(data, "email"),
                        Store.str(data, "newEmail"), Store.str(data, "password"));
                return Store.map("requestId", data.get("requestId"));
            case "meeting/create":
                return store.createMeeting(uid, data);
            case "meeting/userslots":
                return store.userSlots(uid, Store.str(data, "key"), Store.str(data, "email"));
            case "meeting/join":
                answered = store.join(uid, data);
                break;
            case "meeting/decline":
                answered = store.decline(uid, Store.str(data, "key"));
                break;
            case "meeting/instantiate":
            case "meeting/recommendations":
                return store.meetingInfo(uid, Store.str(data, "key"), Store.str(data, "timezone"));
            default:
                throw new UnknownCall();
        }
        sio.meetingUpdated(answered, null);
        return Store.map("requestId", data.get("requestId"), "key", answered.key);
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** A path that names no call. */
    private static final class UnknownCall extends RuntimeException {
    }
}
