// Stands in for the app's back end (its SOAP service, calendar JSON URLs, home REST call, CCAvenue
// pages and media host), which is not rebuilt here: a small working server on the JDK's HttpServer.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The back end the app talks to. {@link #start(int)} starts one on the loopback interface (port 0 =
 * a free port); {@link #baseUrl()} is what the app's back-end setting ("app.backend") takes.
 * Each instance answers from the data file (/server/data.json) and keeps what the app writes in
 * memory, so two instances never share state.
 */
public class BackendServer {

    /** One SOAP web method: gets the request's {@code json} property, returns the method's result text. */
    interface SoapMethod {
        String call(Req request) throws Exception;
    }

    final Data data;
    final State state = new State();
    final Clock clock = Clock.systemDefaultZone();
    final Map<String, SoapMethod> methods = new HashMap<>();
    final ContentApi content;
    final ShopApi shop;
    final AccountApi account;
    final ContestApi contest;
    final CalendarApi calendar;
    final PaymentApi payment;
    final MediaFiles media = new MediaFiles();

    private HttpServer http;
    private ExecutorService pool;
    private String baseUrl;

    private BackendServer() {
        data = Data.load();
        content = new ContentApi(this);
        shop = new ShopApi(this);
        account = new AccountApi(this);
        contest = new ContestApi(this);
        calendar = new CalendarApi(this);
        payment = new PaymentApi(this);
        content.register(methods);
        shop.register(methods);
        account.register(methods);
        contest.register(methods);
        payment.register(methods);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) and returns it. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer();
        server.listen(port);
        return server;
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", the value for the app's back-end setting. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    /**
     * Test-only seam: the CCAvenue stand-in answers unpaid ("Aborted") unless a test switches it to
     * paid here. Nothing in the app or the start command calls it.
     */
    public void setCcavenuePaid(boolean paid) {
        payment.ccavenuePaid = paid;
    }

    /** Starts the server (port from the first argument, else a free one), prints its base URL and keeps running. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendServer server = start(port);
        System.out.println(server.baseUrl());
        System.out.flush();
        Object forever = new Object();
        synchronized (forever) {
            while (true) {
                forever.wait();
            }
        }
    }

    // ---------------------------------------------------------------------------------------------

    /** A parsed HTTP request as the areas see it. */
    static final class Request {
        final String method;
        final String path;
        final String query;
        final Map<String, String> headers = new HashMap<>();
        final byte[] body;

        Request(String method, String path, String query, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query == null ? "" : query;
            this.body = body;
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        /** Form fields of the body (application/x-www-form-urlencoded) and of the query string. */
        Map<String, String> form() {
            Map<String, String> out = new LinkedHashMap<>();
            parseForm(query, out);
            String type = header("Content-Type");
            if (type == null || type.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded")) {
                parseForm(bodyText(), out);
            }
            return out;
        }

        private static void parseForm(String text, Map<String, String> out) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    out.put(URLDecoder.decode(key, "UTF-8").trim(), URLDecoder.decode(value, "UTF-8"));
                } catch (Exception e) {
                    out.put(key, value);
                }
            }
        }
    }

    /** An HTTP answer. */
    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response text(int status, String contentType, String text) {
            return new Response(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        static Response notFound(String path) {
            return text(404, "text/plain; charset=utf-8", "Not found: " + path);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange.getRequestMethod().toUpperCase(Locale.ROOT),
                    exchange.getRequestURI().getRawPath() == null ? "/" : decodePath(exchange.getRequestURI().getRawPath()),
                    exchange.getRequestURI().getRawQuery(), readAll(exchange.getRequestBody()));
            for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) {
                    request.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
                }
            }
            response = route(request);
        } catch (Exception e) {
            response = Response.text(500, "text/plain; charset=utf-8", "Server error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(response.status, head || response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(response.body);
            }
        }
    }

    private Response route(Request request) throws Exception {
        String lower = request.path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".asmx")) {
            return "POST".equals(request.method) ? soap(request)
                    : Response.text(405, "text/plain; charset=utf-8", "The SOAP service takes POST");
        }
        if (lower.contains("/panchangnew/")) {
            return calendar.handle(request, lower);
        }
        if (lower.endsWith("/api/contentlist")) {
            return content.contentList(request);
        }
        if (lower.contains("/ccavenu/") || lower.endsWith("/transaction/inittrans")) {
            return payment.handle(request, lower);
        }
        if (lower.startsWith("/img/") || lower.startsWith("/media/")) {
            return media.handle(request.path);
        }
        if (lower.endsWith(".html") || lower.endsWith(".htm") || lower.endsWith(".aspx") || lower.endsWith(".asp")) {
            return MediaFiles.page(request.path, request.query);
        }
        return Response.notFound(request.path);
    }

    private Response soap(Request request) {
        Soap.Call call;
        try {
            call = Soap.parse(request.bodyText(), request.header("SOAPAction"));
        } catch (Exception e) {
            return Soap.fault("soap:Client", "Unreadable SOAP request: " + e.getMessage());
        }
        SoapMethod method = methods.get(call.method);
        if (method == null) {
            return Soap.fault("soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: " + call.method + ".");
        }
        try {
            String result = method.call(new Req(call.json));
            return Soap.reply(call.method, result == null ? "" : result.replace("{base}", baseUrl));
        } catch (Exception e) {
            return Soap.fault("soap:Server", "Server was unable to process request. ---> " + e);
        }
    }

    /** Replaces the data file's "{base}" placeholder with this server's base URL. */
    String withBase(String text) {
        return text.replace("{base}", baseUrl);
    }

    private static String decodePath(String raw) {
        try {
            return URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return raw;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
