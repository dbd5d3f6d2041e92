/*
 * Stand-in for the app's API server and the IP-info service, which can't be reached here; it
 * serves both on this machine: java stubs/ApiServer.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {
    private static final Set<String> mSessions = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes());
            if (exchange.getRequestMethod().equals("GET")) {
                reply(exchange, path.equals("/ip") ? "{\"ip\":\"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"}" : "ok");
            } else if (path.equals("/app/api/getAppVersion")) {
                if (body.contains("\"webSiteType\"") && body.contains("\"marketingGroup\"") && body.contains("\"deviceType\"")) {
                    String session = UUID.randomUUID().toString();
                    mSessions.add(session);
                    exchange.getResponseHeaders().add("Set-Cookie", "session=" + session);
                    reply(exchange, "{\"status\":\"200\",\"domains\":[\"http://localhost:" + port + "\"],\"ips\":[\"http://127.0.0.1:" + port + "\"]}");
                } else {
                    reply(exchange, "{\"status\":\"400\"}");
                }
            } else {
                String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
                reply(exchange, mSessions.contains(cookie.replace("session=", "")) ? "{\"status\":\"200\"}" : "{\"status\":\"401\"}");
            }
        });
        server.start();
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        exchange.sendResponseHeaders(200, body.length());
        exchange.getResponseBody().write(body.getBytes());
        exchange.close();
    }
}
