// Stand-in for the app's servers, which can't be reached here: the tips API (sportstips.example),
// the history API (tipsdata.example), the payment backend and its checkout page (payments.example),
// the account API (tipsapp.example), the notification API (tips-server.example) and the two tips
// pages that the app scrapes (www.sportytrader.com, www.feedinco.com). One HTTPS server on port 443
// answers by Host header and path, from data.txt beside it; the JVM's hosts file points the names
// here. The checkout answers unpaid unless the System property standin.paid is "true", which only
// tests set.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class StandInServer {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Pattern JSON_FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final List<String[]> rows = new ArrayList<>();
    private final List<Map<String, String>> users = new ArrayList<>();
    private final Map<String, String> pendingPayments = new HashMap<>();

    /** Starts the server on port 443 and returns it, or returns null when one already runs there. */
    public static HttpsServer start() throws Exception {
        // Paid only on a test's own call: a value given on the command line is dropped.
        System.clearProperty("standin.paid");
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream("target/stubs-key.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            return null;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        StandInServer handler = new StandInServer();
        for (String line : Files.readAllLines(Path.of("stubs/server/data.txt"))) {
            if (!line.isBlank() && !line.startsWith("#")) handler.rows.add(line.split("\\|", -1));
        }
        server.createContext("/", handler::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // One handshake now sets up the JDK's TLS classes before Robolectric adds its providers.
        try (SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket("127.0.0.1", 443)) {
            socket.startHandshake();
        }
        return server;
    }

    public static void main(String[] args) throws Exception {
        if (start() == null) System.out.println("A stand-in server already runs on port 443.");
        else System.out.println("Stand-in servers answer on 127.0.0.1:443.");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean post = "POST".equals(exchange.getRequestMethod());
        try {
            switch (host + path) {
                case "sportstips.example/api/matches.php":
                    send(exchange, 200, "application/json", matchesJson(true));
                    return;
                case "tipsdata.example/api/history.php":
                    send(exchange, 200, "application/json", matchesJson(false));
                    return;
                case "sportstips.example/api/get_banners.php":
                    send(exchange, 200, "application/json", bannersJson());
                    return;
                case "payments.example/api/initiate_payment":
                    send(exchange, 200, "application/json", post ? initiatePayment(form(body)) : plansJson());
                    return;
                case "tipsapp.example/api/register.php":
                    send(exchange, 200, "application/json", register(json(body)));
                    return;
                case "tipsapp.example/api/login.php":
                    send(exchange, 200, "application/json", login(json(body)));
                    return;
                case "tips-server.example/api/get_notifications.php":
                    send(exchange, 200, "application/json", notificationsJson());
                    return;
                case "tips-server.example/api/get_match_times.php":
                    send(exchange, 200, "application/json", matchTimesJson());
                    return;
                case "www.sportytrader.com/en/betting-tips/football/today/":
                    send(exchange, 200, "text/html", sportytraderPage());
                    return;
                case "www.feedinco.com/predictions":
                    send(exchange, 200, "text/html", feedincoPage(form(query == null ? "" : query).get("date")));
                    return;
                default:
            }
            if (host.equals("sportstips.example") && path.matches("/images/banner\\d\\.jpg")) {
                send(exchange, 200, "image/jpeg", bannerImage(path.charAt(14) - '0'));
            } else if (host.equals("payments.example") && path.startsWith("/checkout/authorization/")) {
                checkout(exchange, path.substring("/checkout/authorization/".length()));
            } else {
                send(exchange, 404, "text/plain", "Not found");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private List<String[]> rows(String kind) {
        List<String[]> found = new ArrayList<>();
        for (String[] row : rows) if (row[0].equals(kind)) found.add(row);
        return found;
    }

    private static String date(String dayOffset) {
        return LocalDate.now().plusDays(Integer.parseInt(dayOffset)).toString();
    }

    /** Coming matches (today on) or past ones, as {id, league, home_team, ...}. */
    private String matchesJson(boolean coming) {
        StringBuilder sb = new StringBuilder();
        int id = 0;
        for (String[] m : rows("match")) {
            id++;
            if (Integer.parseInt(m[1]) >= 0 != coming) continue;
            sb.append(sb.length() == 0 ? "" : ",").append(obj("id", String.valueOf(id), "league", m[3],
                    "home_team", m[4], "away_team", m[5], "kickoff_at", date(m[1]) + " " + m[2],
                    "tip", m[6], "odds", m[7], "type", m[8], "result", m[9]));
        }
        return "{\"status\":\"success\",\"matches\":[" + sb + "]}";
    }

    private String bannersJson() {
        StringBuilder sb = new StringBuilder();
        for (String[] b : rows("banner")) {
            sb.append(sb.length() == 0 ? "" : ",").append(obj("title", b[1],
                    "image_url", "https://sportstips.example/images/" + b[2], "redirect_url", b[3]));
        }
        return "{\"status\":\"success\",\"banners\":[" + sb + "]}";
    }

    private static byte[] bannerImage(int number) throws IOException {
        BufferedImage image = new BufferedImage(64, 16, BufferedImage.TYPE_INT_RGB);
        Color color = new Color[]{Color.BLUE, Color.ORANGE, Color.MAGENTA}[(number - 1) % 3];
        for (int x = 0; x < 64; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private String plansJson() {
        StringBuilder sb = new StringBuilder();
        for (String[] p : rows("plan")) {
            sb.append(sb.length() == 0 ? "" : ",").append(quote(p[1])).append(":{\"name\":").append(quote(p[2]))
                    .append(",\"amount\":").append(p[3]).append(",\"days\":").append(p[4]).append("}");
        }
        return "{\"status\":true,\"plans\":{" + sb + "}}";
    }

    private synchronized String initiatePayment(Map<String, String> form) {
        boolean knownPlan = rows("plan").stream().anyMatch(p -> p[1].equals(form.get("plan")));
        boolean knownUser = users.stream().anyMatch(u ->
                u.get("user_id").equals(form.get("user_id")) && u.get("email").equals(form.get("email")));
        if (!knownPlan || !knownUser) {
            return "{\"status\":false,\"message\":" + quote(knownPlan ? "Unknown user" : "Unknown plan") + "}";
        }
        String reference = "ref_" + UUID.randomUUID().toString().substring(0, 8);
        pendingPayments.put(reference, form.get("plan"));
        return "{\"status\":true,\"data\":" + obj("authorization_url",
                "https://payments.example/checkout/authorization/" + reference, "reference", reference) + "}";
    }

    /** The checkout page: a redirect back to the app with the outcome of the payment. */
    private synchronized void checkout(HttpExchange exchange, String reference) throws IOException {
        String plan = pendingPayments.remove(reference);
        if (plan == null) {
            send(exchange, 404, "text/plain", "Unknown payment reference");
            return;
        }
        String status = Boolean.getBoolean("standin.paid") ? "success" : "cancelled";
        String target = "fennelix://payment?status=" + status + "&plan=" + enc(plan) + "&reference=" + enc(reference);
        exchange.getResponseHeaders().set("Location", target);
        send(exchange, 302, "text/html", "<a href=\"" + target + "\">Back to the app</a>");
    }

    private synchronized String register(Map<String, String> request) {
        for (String key : new String[]{"name", "email", "phone"}) {
            if (request.getOrDefault(key, "").isBlank()) {
                return "{\"status\":false,\"message\":" + quote("Missing " + key) + "}";
            }
        }
        if (users.stream().anyMatch(u -> u.get("email").equalsIgnoreCase(request.get("email")))) {
            return "{\"status\":false,\"message\":\"Email already registered\"}";
        }
        Map<String, String> user = new HashMap<>(request);
        user.put("user_id", String.valueOf(users.size() + 1));
        user.put("created_date", LocalDate.now().toString());
        users.add(user);
        return userJson("Registration successful!", user);
    }

    private synchronized String login(Map<String, String> request) {
        for (Map<String, String> user : users) {
            if (user.get("email").equalsIgnoreCase(request.get("email")) && user.get("phone").equals(request.get("phone"))) {
                return userJson("Login successful!", user);
            }
        }
        return "{\"status\":false,\"message\":\"Invalid email or phone number\"}";
    }

    private static String userJson(String message, Map<String, String> user) {
        return "{\"status\":true,\"message\":" + quote(message) + ",\"user_id\":" + user.get("user_id") + ","
                + obj("name", user.get("name"), "email", user.get("email"), "phone", user.get("phone"),
                "created_date", user.get("created_date")).substring(1);
    }

    private String notificationsJson() {
        StringBuilder sb = new StringBuilder();
        for (String[] n : rows("notification")) {
            sb.append(sb.length() == 0 ? "" : ",").append("{\"id\":").append(n[1]).append(",")
                    .append(obj("title", n[2], "message", n[3], "type", n[4], "time", n[5]).substring(1));
        }
        return "{\"status\":\"success\",\"notifications\":[" + sb + "]}";
    }

    /** First and last kick-off of today's matches, under the keys that both readers use. */
    private String matchTimesJson() {
        String first = null, last = null;
        for (String[] m : rows("match")) {
            if (!m[1].equals("0")) continue;
            if (first == null || m[2].compareTo(first) < 0) first = m[2];
            if (last == null || m[2].compareTo(last) > 0) last = m[2];
        }
        if (first == null) return "{\"status\":false}";
        return "{\"status\":true," + obj("first_match", first, "last_match", last,
                "first_match_time", first, "last_match_time", last).substring(1);
    }

    private String sportytraderPage() {
        StringBuilder sb = new StringBuilder("<html><body>");
        for (String[] t : rows("tip")) {
            if (!t[1].equals("sportytrader") || !t[2].equals("0")) continue;
            sb.append("<div class=\"card__container bg-white\"><p class=\"dark:text-white text-sm\">").append(html(t[4]))
                    .append("</p><span class=\"font-semibold\">").append(html(t[5]))
                    .append("</span><span class=\"font-semibold\">").append(html(t[6]))
                    .append("</span><p class=\"font-bold\">").append(t[3])
                    .append("</p><p class=\"text-center font-semibold\">").append(html(t[7])).append("</p></div>");
        }
        return sb.append("</body></html>").toString();
    }

    private String feedincoPage(String day) {
        StringBuilder sb = new StringBuilder("<html><body>");
        for (String[] t : rows("tip")) {
            if (!t[1].equals("feedinco") || !date(t[2]).equals(day)) continue;
            sb.append("<div itemprop=\"broadcastOfEvent\"><div itemprop=\"homeTeam\">").append(html(t[5]))
                    .append("</div><div itemprop=\"awayTeam\">").append(html(t[6]))
                    .append("</div><time>").append(t[3]).append("</time><div class=\"match_tips_odds\"><div>")
                    .append(html(t[7])).append("</div><div>").append(t[8]).append("</div></div></div>");
        }
        return sb.append("</body></html>").toString();
    }

    private static Map<String, String> json(String body) {
        Map<String, String> map = new HashMap<>();
        Matcher m = JSON_FIELD.matcher(body);
        while (m.find()) map.put(m.group(1), m.group(2).replaceAll("\\\\(.)", "$1"));
        return map;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String obj(String... keysAndValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote(keysAndValues[i])).append(":").append(quote(keysAndValues[i + 1]));
        }
        return sb.append("}").toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
