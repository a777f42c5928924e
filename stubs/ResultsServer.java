// A STAND-IN for the university's results server, not the real one: it lets Hiigsi Student sign in
// on this machine. Run from the project's root: java stubs/ResultsServer.java [port] (0: a free one).
// POST /login with the form username=…&password=… answers 200 with that student's record,
// stubs/students/<username>.json sent unchanged, when the password is the one in
// stubs/students.properties; else 401. It prints the address it listens on first.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ResultsServer {
    public static void main(String[] args) throws IOException {
        Properties passwords = new Properties();
        try (Reader in = Files.newBufferedReader(Path.of("stubs/students.properties"))) {
            passwords.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", args.length > 0 ? Integer.parseInt(args[0]) : 8080), 0);
        server.createContext("/login", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            String user = form.getOrDefault("username", "");
            String password = passwords.getProperty(user);
            if (password != null && password.equals(form.get("password"))) {
                answer(exchange, 200, Files.readAllBytes(Path.of("stubs/students", user + ".json")));
            } else {
                answer(exchange, 401, "{\"error\": \"Wrong username or password\"}".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("Results server stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
