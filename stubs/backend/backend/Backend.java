/*
 * Stand-in for the app's HTTP backend, which can't be had: a small working server on 127.0.0.1 that the
 * JVM proxy settings send every app request to (plain HTTP, or CONNECT then TLS for https), with real
 * in-memory state seeded from seed.json, and one-colour PNG placeholders for image URLs.
 * Key material (password changeit), made once with:
 *   keytool -genkeypair -alias srv -keyalg RSA -keysize 2048 -dname CN=api.movieapp.example -validity 3650
 *     -ext SAN=dns:api.cinema.example,dns:api.app.example,dns:api.movieapp.example,dns:api.cinema-app.example,
 *     dns:api.ticket-app.example,dns:api.app-server.example,dns:api.movie.example,dns:api.cinema-service.example,
 *     dns:api.movie-app.example,dns:api.movietickets.example,dns:img.cinema.example
 *     -storetype PKCS12 -keystore server.p12 -storepass changeit
 *   keytool -exportcert -alias srv -keystore server.p12 -storepass changeit -rfc -file srv.crt
 *   keytool -importcert -noprompt -alias srv -file srv.crt -storetype PKCS12 -keystore trust.p12 -storepass changeit
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/** Handle on the running stand-in. Robolectric may load this class in several class loaders: the first start
 *  runs the server and records its port in the system property backend.port; every handle talks to that server. */
public class Backend {
    private static Backend instance;
    private final int port;

    private Backend(int port) {
        this.port = port;
    }

    /** Starts the server once per JVM and points the JVM's proxy and trust store settings at it. */
    public static synchronized Backend start() {
        synchronized (System.getProperties()) {
            if (System.getProperty("backend.port") == null) {
                try {
                    new Server();
                } catch (Exception e) {
                    throw new IllegalStateException("backend stand-in did not start", e);
                }
            }
            if (instance == null) instance = new Backend(Integer.parseInt(System.getProperty("backend.port")));
            return instance;
        }
    }

    /** Reloads the seed state; clears codes and the request log (uploads stay, so an upload URL is never reused). */
    public void reset() {
        control("reset");
    }

    /** Recent requests, oldest first: "path" (lower-cased), "scheme" (http or https) and the request's parameters, names as sent. */
    public List<Map<String, String>> log() {
        return new Gson().fromJson(control("log"), new TypeToken<List<Map<String, String>>>() {}.getType());
    }

    /** Takes every movie and screening off the backend, as before any is listed. */
    public void clearMovies() {
        control("clearmovies");
    }

    /** Takes the last slide of the home carousel off the backend, as before it was added. */
    public void dropSlide() {
        control("dropslide");
    }

    /** Takes the service down for maintenance, or back up: while down every endpoint answers a non-zero Status. */
    public void maintenance(boolean down) {
        control("maintenance?down=" + down);
    }

    /** The validation code last sent to a phone, or null. */
    public String lastCode(String phone) {
        String code = control("code?PhoneNo=" + URLEncoder.encode(phone, UTF_8));
        return code.isEmpty() ? null : code;
    }

    private String control(String what) {
        try {
            URLConnection c = new URL("http://127.0.0.1:" + port + "/backend/" + what).openConnection(Proxy.NO_PROXY);
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- data, as in seed.json ----
    static class Seed {
        String LatestVersion;
        List<User> users;
        List<Cinema> cinemas;
        List<Movie> movies;
        List<Screening> screenings;
        List<Order> orders;
        List<Fav> favourites;
        List<Comment> comments;
        JsonArray cinemaTypes, slides, activities;
    }
    static class User { int Id; String PhoneNo, PassWord, Name, ImgPath; }
    static class Cinema {
        int Id, CountyId, Type;
        double Lat, Lng, Score;
        String Name, Address, PhoneNo, Screen, Parking, _3DGlass, WIFI, RestArea;
    }
    static class Movie {
        int Id, CinemaId, MinNum, MaxNum, Duration;
        double Score, Price;
        String Name, MovieEnglishName, Category, Origin, Brief, Img;
        List<String> StillsSmall, StillsBig;
    }
    static class Screening { int Id, MovieId, AccountId, Days; String At, ReleaseTime, Feeling; }
    static class Order {
        int ScreeningId, AccountId, TicketNum;
        boolean Paid, Commented;
        String OrderNumber, CreateTime, Pwd, PrepayId;
    }
    static class Fav { int UserId, Type, Id; }
    static class Comment { int Type, TargetId, UserId; String Commit, Rate, TimeLast; }

    static class Server {
        static final char[] PW = "changeit".toCharArray();
        static final String IMG = "http://img.cinema.example/";
        static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        static final DateTimeFormatter IN = DateTimeFormatter.ofPattern("yyyy-M-d H:m");
        final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        final Random random = new Random();
        final SSLContext tls;
        final ServerSocket socket;
        final Map<String, String> codes = new HashMap<>();
        final Map<String, byte[]> uploads = new HashMap<>();
        final List<Map<String, String>> log = new ArrayList<>();
        Seed db;
        Map<String, String> q; // parameters of the request being answered, names matched case-insensitively
        int orderSeq;
        boolean down; // under maintenance

        Server() throws Exception {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = resource("server.p12")) {
                ks.load(in, PW);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(ks, PW);
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            File trust = File.createTempFile("backend-trust", ".p12");
            trust.deleteOnExit();
            try (InputStream in = resource("trust.p12")) {
                Files.copy(in, trust.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            reset();
            socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            String port = "" + socket.getLocalPort();
            System.setProperty("javax.net.ssl.trustStore", trust.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            for (String p : new String[]{"http", "https"}) {
                System.setProperty(p + ".proxyHost", "127.0.0.1");
                System.setProperty(p + ".proxyPort", port);
            }
            System.setProperty("backend.port", port);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            });
            pool.execute(() -> {
                while (true) {
                    try {
                        Socket s = socket.accept();
                        pool.execute(() -> serve(s));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            System.out.println("[backend] stand-in listening on 127.0.0.1:" + port);
        }

        static InputStream resource(String name) {
            return Objects.requireNonNull(Backend.class.getResourceAsStream("/" + name), name);
        }

        synchronized void reset() throws IOException {
            try (Reader r = new InputStreamReader(resource("seed.json"), UTF_8)) {
                db = gson.fromJson(r, Seed.class);
            }
            for (Screening s : db.screenings) s.ReleaseTime = LocalDate.now().plusDays(s.Days) + " " + s.At;
            for (Order o : db.orders) {
                o.OrderNumber = orderNumber();
                o.CreateTime = now();
                if (o.Paid) o.Pwd = digits(8);
            }
            codes.clear();
            log.clear();
            down = false;
        }

        // ---- HTTP: one request per connection ----
        void serve(Socket raw) {
            Socket c = raw;
            try {
                InputStream in = c.getInputStream();
                String first = line(in);
                if (first.startsWith("CONNECT ")) {
                    while (!line(in).isEmpty()) ;
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
                    String host = first.split(" ")[1];
                    SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(raw, host.replaceAll(":\\d+$", ""), raw.getPort(), true);
                    ssl.setUseClientMode(false);
                    c = ssl;
                    in = ssl.getInputStream();
                    first = line(in);
                }
                String[] request = first.split(" ");
                if (request.length < 2) return;
                Map<String, String> headers = new HashMap<>();
                for (String h; !(h = line(in)).isEmpty(); ) {
                    int i = h.indexOf(':');
                    if (i > 0) headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
                }
                byte[] body;
                if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                    ByteArrayOutputStream b = new ByteArrayOutputStream();
                    for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) b.write(in.readNBytes(n));
                    while (!line(in).isEmpty()) ;
                    body = b.toByteArray();
                } else {
                    body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                }
                String target = request[1];
                if (!target.startsWith("/")) { // absolute form, through the proxy
                    int i = target.indexOf('/', target.indexOf("//") + 2);
                    target = i < 0 ? "/" : target.substring(i);
                }
                String[] answer = answer(target, c == raw ? "http" : "https", headers.getOrDefault("content-type", ""), body);
                byte[] out = answer[1] == null ? image(target) : answer[1].getBytes(UTF_8);
                String head = "HTTP/1.1 200 OK\r\nContent-Type: " + answer[0] + "\r\nContent-Length: " + out.length
                        + "\r\nCache-Control: no-cache\r\nConnection: close\r\n\r\n";
                OutputStream os = c.getOutputStream();
                os.write(head.getBytes(ISO_8859_1));
                os.write(out);
                os.flush();
            } catch (Exception e) {
                System.err.println("[backend] " + e);
            } finally {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }

        static String line(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int ch; (ch = in.read()) >= 0 && ch != '\n'; ) if (ch != '\r') b.write(ch);
            return b.toString(ISO_8859_1);
        }

        /** {content type, JSON text or null for an image}. */
        synchronized String[] answer(String target, String scheme, String type, byte[] body) throws IOException {
            String path = target.split("\\?")[0].toLowerCase(Locale.ROOT);
            Map<String, String> p = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            if (target.contains("?")) form(target.substring(target.indexOf('?') + 1), p);
            if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                multipart(body, type, p, files);
            } else {
                String text = new String(body, UTF_8).trim();
                if (text.startsWith("{")) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet())
                        if (!e.getValue().isJsonNull()) p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                } else {
                    form(text, p);
                }
            }
            q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            q.putAll(p);
            if (path.startsWith("/backend/")) return new String[]{"text/plain; charset=utf-8", control(path.substring(9))};
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("path", path);
            entry.put("scheme", scheme);
            entry.putAll(p);
            log.add(entry);
            if (log.size() > 500) log.remove(0);
            if (path.matches(".*\\.(png|jpe?g)")) return new String[]{path.endsWith(".png") || !uploads.containsKey(path) ? "image/png" : "image/jpeg", null};
            JsonObject json;
            try {
                json = down ? fail("系统维护中，请稍后再试") : api(path.substring(path.lastIndexOf('/') + 1), files);
            } catch (RuntimeException e) {
                e.printStackTrace();
                json = fail("服务器错误: " + e);
            }
            return new String[]{"application/json; charset=utf-8", gson.toJson(json)};
        }

        String control(String what) throws IOException {
            if (what.equals("reset")) reset();
            if (what.equals("log")) return gson.toJson(log);
            if (what.equals("maintenance")) down = s("down").equals("true");
            if (what.equals("code")) return codes.getOrDefault(s("PhoneNo"), "");
            if (what.equals("clearmovies")) {
                db.movies.clear();
                db.screenings.clear();
            }
            if (what.equals("dropslide")) db.slides.remove(db.slides.size() - 1);
            return "";
        }

        static void form(String text, Map<String, String> p) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        }

        static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), data = part.substring(h + 4).replaceAll("\r\n$", "");
                Matcher name = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                if (file.find()) {
                    files.put(file.group(1), data.getBytes(ISO_8859_1));
                    p.put(name.group(1), file.group(1));
                } else {
                    p.put(name.group(1), new String(data.getBytes(ISO_8859_1), UTF_8));
                }
            }
        }

        /** An uploaded image, or a one-colour PNG whose colour comes from the path. */
        byte[] image(String target) throws IOException {
            String path = target.split("\\?")[0].toLowerCase(Locale.ROOT);
            synchronized (this) {
                if (uploads.containsKey(path)) return uploads.get(path);
            }
            BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[120 * 160];
            Arrays.fill(pixels, path.hashCode() & 0xFFFFFF | 0x202020);
            img.setRGB(0, 0, 120, 160, pixels, 0, 120);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        }

        // ---- the endpoints ----
        JsonObject api(String name, Map<String, byte[]> files) {
            User me = user(n("UserId") != 0 ? n("UserId") : n("AccountId"));
            switch (name) {
                case "sendvalidatecode": {
                    String phone = s("PhoneNo").trim();
                    if (!phone.matches("[1][358]\\d{9}")) return fail("手机号码格式不正确");
                    String code = digits(6);
                    codes.put(phone, code);
                    // No SMS is sent here, unlike the app's backend, which texts the code to the
                    // phone. The code is only printed and kept in codes, where lastCode reads it
                    // back.
                    System.out.println("[backend] SMS to " + phone + ": validation code " + code);
                    JsonObject o = ok(null);
                    o.addProperty("Message", "验证码已发送");
                    return o;
                }
                case "signup": {
                    String phone = s("PhoneNo").trim();
                    if (!phone.matches("[1][358]\\d{9}")) return fail("手机号码格式不正确");
                    if (byPhone(phone) != null) return fail("该手机号已注册");
                    if (!s("Code").trim().equals(codes.get(phone))) return fail("验证码错误");
                    if (s("PassWord").isEmpty() || s("Name").trim().isEmpty()) return fail("请填写密码和昵称");
                    User u = new User();
                    u.Id = db.users.stream().mapToInt(x -> x.Id).max().orElse(0) + 1;
                    u.PhoneNo = phone;
                    u.PassWord = s("PassWord");
                    u.Name = s("Name").trim();
                    u.ImgPath = IMG + "avatar/" + u.Id + ".png";
                    db.users.add(u);
                    codes.remove(phone);
                    return ok(userJson(u));
                }
                case "signin": {
                    User u = byPhone(s("PhoneNo").trim());
                    if (u == null || !u.PassWord.equals(s("PassWord"))) return fail("手机号或密码错误");
                    return ok(userJson(u));
                }
                case "forgetpwd": {
                    User u = byPhone(s("PhoneNo").trim());
                    String why = u == null ? "该手机号未注册" : !s("Code").trim().equals(codes.get(u.PhoneNo)) ? "验证码错误"
                            : s("Pwd").isEmpty() ? "请输入新密码" : null;
                    if (why != null) {
                        JsonObject o = fail(why);
                        o.addProperty("Result", false);
                        return o;
                    }
                    u.PassWord = s("Pwd");
                    codes.remove(u.PhoneNo);
                    return ok(new JsonPrimitive(true));
                }
                case "latestversion":
                    if (!s("deviceType").equals("2")) return fail("未知的设备类型");
                    return ok(obj("LatestVersion", db.LatestVersion));
                case "uploadpic": {
                    if (files.isEmpty()) return fail("没有收到图片");
                    String file = files.keySet().iterator().next();
                    String path = "/upload/" + (uploads.size() + 1) + (file.toLowerCase(Locale.ROOT).endsWith(".png") ? ".png" : ".jpg");
                    uploads.put(path, files.get(file));
                    if (me != null) me.ImgPath = IMG + path.substring(1);
                    return ok(new JsonPrimitive(IMG + path.substring(1)));
                }
                case "getslideshowlist":
                    return ok(db.slides);
                case "getthemeactivitylist":
                    return ok(db.activities);
                case "gethotscreening":
                case "gethotscreeningforlbs":
                case "getallscreening": {
                    Stream<Screening> open = db.screenings.stream().filter(this::open);
                    if (name.equals("getallscreening"))
                        return ok(page(open.sorted(Comparator.comparing(s -> s.ReleaseTime)).map(this::screeningRow)));
                    Comparator<Screening> order = here() != null && name.endsWith("lbs")
                            ? Comparator.comparingDouble(s -> km(cinema(movie(s.MovieId).CinemaId)))
                            : Comparator.comparingInt(s -> -approval(s));
                    return ok(array(open.sorted(order).limit(6).map(this::screeningRow)));
                }
                case "gethotstartcrowdfunding":
                    return ok(array(byPopularity().limit(6).map(this::movieRow)));
                case "getallstartcrowdfunding":
                    return ok(page(db.movies.stream().map(this::movieRow)));
                case "getallpopularity":
                    return ok(page(byPopularity().map(this::movieRow)));
                case "searchmovielist": {
                    String k = s("MovieName").trim().toLowerCase(Locale.ROOT);
                    Predicate<Movie> hit = m -> !k.isEmpty() && (m.Name + "\n" + m.MovieEnglishName).toLowerCase(Locale.ROOT).contains(k);
                    return ok(array(Stream.concat(db.movies.stream().filter(hit).map(this::movieRow),
                            db.screenings.stream().filter(s -> open(s) && hit.test(movie(s.MovieId))).map(this::screeningRow))));
                }
                case "getmovietypelist":
                    return ok(gson.toJsonTree(db.movies.stream().flatMap(m -> Stream.of(m.Category.split("/"))).distinct().collect(Collectors.toList())));
                case "getarealist":
                    return ok(gson.toJsonTree(db.movies.stream().map(m -> m.Origin).distinct().collect(Collectors.toList())));
                case "getfilterlist": {
                    String type = s("MoveTypes").trim(), area = s("Area").trim();
                    return ok(page(db.movies.stream().filter(m -> (type.isEmpty() || Arrays.asList(m.Category.split("/")).contains(type))
                            && (area.isEmpty() || m.Origin.equals(area))).map(this::movieRow)));
                }
                case "getmoviedetails":
                case "getmoviedetailsfortwoversion": {
                    Movie m = movie(n("Id"));
                    if (m == null) return fail("影片不存在");
                    Cinema c = cinema(m.CinemaId);
                    JsonObject o = movieRow(m);
                    add(o, "MovieEnglishName", m.MovieEnglishName, "Category", m.Category, "Origin", m.Origin, "Duration", "" + m.Duration,
                            "Brief", m.Brief, "Price", num(m.Price), "MinNum", "" + m.MinNum, "MaxNum", "" + m.MaxNum,
                            "TheaterName", c.Name, "TheaterAddress", c.Address, "Distance", distance(c));
                    stills(o, m);
                    return ok(o);
                }
                case "getscreeningdetails":
                case "getscreeningdetailsfortwoversion": {
                    Screening s = screening(n("Id"));
                    if (s == null) return fail("点映不存在");
                    Movie m = movie(s.MovieId);
                    Cinema c = cinema(m.CinemaId);
                    int ap = approval(s);
                    long days = ChronoUnit.DAYS.between(LocalDate.now(), time(s).toLocalDate());
                    JsonObject o = obj("Id", "" + s.Id, "MovieName", m.Name, "MovieEnglishName", m.MovieEnglishName, "MovieType", m.Category,
                            "Country", m.Origin, "MovieTime", "" + m.Duration, "Score", oneDecimal(m.Score), "MovieContent", m.Brief,
                            "ScreeningFeel", s.Feeling, "ReleaseTime", s.ReleaseTime, "CinemaName", c.Name, "Address", c.Address,
                            "Distance", distance(c), "TicketPrice", num(m.Price), "ApprovalPerson", "" + ap, "TargetPerson", "" + m.MinNum,
                            "ApprovalRate", "" + Math.round(100.0 * ap / m.MinNum), "MinNum", "" + m.MinNum, "MaxNum", "" + m.MaxNum,
                            "DayLeft", "" + Math.max(0, days));
                    o.addProperty("MovieId", m.Id);
                    stills(o, m);
                    o.add("HotCommits", array(comments(1, m.Id).limit(3)));
                    return ok(o);
                }
                case "getmyfavoritelist":
                    return ok(array(db.favourites.stream().filter(f -> me != null && f.UserId == me.Id)
                            .map(f -> f.Type == 1 ? movieRow(movie(f.Id)) : screeningRow(screening(f.Id)))));
                case "addfavorite":
                case "removefavorite": {
                    if (me == null) return fail("请先登录");
                    int type = n("Type"), id = n("Id");
                    db.favourites.removeIf(f -> f.UserId == me.Id && f.Type == type && f.Id == id);
                    if (name.equals("removefavorite")) return ok(null);
                    if ((type == 1 ? movie(id) : type == 2 ? screening(id) : null) == null) return fail("收藏的影片不存在");
                    Fav f = new Fav();
                    f.UserId = me.Id;
                    f.Type = type;
                    f.Id = id;
                    db.favourites.add(0, f);
                    return ok(null);
                }
                case "pointmapping": {
                    if (me == null) return fail("请先登录");
                    Movie m = movie(n("CrowdfundId"));
                    if (m == null) return fail("影片不存在");
                    LocalDateTime at;
                    try {
                        at = LocalDateTime.parse(s("Date").trim() + " " + s("Time").trim(), IN);
                    } catch (RuntimeException e) {
                        return fail("观影时间不正确");
                    }
                    if (!at.isAfter(LocalDateTime.now())) return fail("观影时间须晚于当前时间");
                    int t = n("TicketNum");
                    if (t < 1 || t > m.MaxNum) return fail("购票数量须在1到" + m.MaxNum + "张之间");
                    Screening s = new Screening();
                    s.Id = db.screenings.stream().mapToInt(x -> x.Id).max().orElse(1000) + 1;
                    s.MovieId = m.Id;
                    s.AccountId = me.Id;
                    s.ReleaseTime = at.format(FMT);
                    s.Feeling = s("Feeling");
                    db.screenings.add(s);
                    return ok(newOrder(me, s, t));
                }
                case "seemovie": {
                    if (me == null) return fail("请先登录");
                    Screening s = screening(n("PointMappingId"));
                    if (s == null) return fail("点映不存在");
                    if (past(s)) return fail("点映已结束");
                    int t = n("TicketNum");
                    if (t < 1) return fail("购票数量不正确");
                    if (approval(s) + t > movie(s.MovieId).MaxNum) return fail("名额不足");
                    return ok(newOrder(me, s, t));
                }
                case "dopaying": {
                    Order o = order(s("OrderNumber"));
                    if (o == null) return fail("订单不存在");
                    if (o.Paid) return fail("订单已支付");
                    if (past(screening(o.ScreeningId))) return fail("点映已结束");
                    // The prepay id is made up here rather than got from a payment service.
                    // getticketpw then marks any order that holds one as paid, with no check that
                    // payment took place.
                    o.PrepayId = "prepay" + o.OrderNumber + digits(6);
                    return ok(obj("prepayid", o.PrepayId));
                }
                case "getticketpw": {
                    Order o = order(s("OrderNumber"));
                    if (o == null) return fail("订单不存在");
                    if (!o.Paid) {
                        if (o.PrepayId == null) return fail("订单未支付");
                        o.Paid = true;
                        o.Pwd = digits(8);
                    }
                    return ok(obj("TicketPW", o.Pwd, "TicketNum", "" + o.TicketNum, "MovieName", movie(screening(o.ScreeningId).MovieId).Name));
                }
                case "getmywaitpaymentlist":
                    return ok(orders(me, o -> !o.Paid && !past(screening(o.ScreeningId))));
                case "getticketpwdlist":
                    return ok(orders(me, o -> o.Paid && !past(screening(o.ScreeningId))));
                case "getmyorderlist":
                    return ok(orders(me, o -> o.Paid && !refunded(o) && past(screening(o.ScreeningId)) == s("WatchStatus").equals("1")));
                case "getcommittinglist":
                    return ok(orders(me, o -> o.Paid && !refunded(o) && past(screening(o.ScreeningId)) && !o.Commented));
                case "getmyrefundlist":
                    return ok(orders(me, this::refunded));
                case "getmyscreeninglist": {
                    List<Screening> mine = db.screenings.stream().filter(s -> me != null && s.AccountId == me.Id).collect(Collectors.toList());
                    Collections.reverse(mine);
                    return ok(array(mine.stream().map(this::screeningRow)));
                }
                case "commitmovie":
                case "addcommitcinema": {
                    boolean onMovie = name.equals("commitmovie");
                    int id = n(onMovie ? "MovieId" : "CinemaId");
                    if (me == null) return fail("请先登录");
                    if ((onMovie ? movie(id) : cinema(id)) == null) return fail("评论的对象不存在");
                    if (s("Content").trim().isEmpty()) return fail("评论内容不能为空");
                    double rate;
                    try {
                        rate = Double.parseDouble(s("Rate"));
                    } catch (NumberFormatException e) {
                        rate = -1;
                    }
                    if (rate < 0 || rate > 10) return fail("评分不正确");
                    Comment c = new Comment();
                    c.Type = onMovie ? 1 : 2;
                    c.TargetId = id;
                    c.UserId = me.Id;
                    c.Commit = s("Content").trim();
                    c.Rate = oneDecimal(rate);
                    c.TimeLast = now();
                    db.comments.add(0, c);
                    if (onMovie) for (Order o : db.orders)
                        if (o.AccountId == me.Id && o.Paid && movie(screening(o.ScreeningId).MovieId).Id == id && past(screening(o.ScreeningId))
                                && (s("OrderNumber").isEmpty() || s("OrderNumber").equals(o.OrderNumber))) o.Commented = true;
                    return ok(null);
                }
                case "getcinemacommitlist":
                    return ok(page(comments(n("type"), n("Id"))));
                case "getcinematypes":
                    return ok(db.cinemaTypes);
                case "getcinemalistbyfilterfortwoversion": {
                    int county = n("CountyId"), type = n("Type"), sort = n("Sort");
                    Comparator<Cinema> order = sort == 2 ? Comparator.comparingDouble(c -> -c.Score)
                            : sort == 3 && here() != null ? Comparator.comparingDouble(this::km) : Comparator.comparingInt(c -> c.Id);
                    return ok(page(db.cinemas.stream().filter(c -> (county == 0 || c.CountyId == county) && (type == 0 || c.Type == type))
                            .sorted(order).map(this::cinemaRow)));
                }
                case "searchcinemalist": {
                    String k = s("CinemaName").trim().toLowerCase(Locale.ROOT);
                    return ok(page(db.cinemas.stream().filter(c -> !k.isEmpty() && (c.Name + "\n" + c.Address).toLowerCase(Locale.ROOT).contains(k))
                            .map(this::cinemaRow)));
                }
                case "getcinemadetailsfortwodetails": {
                    Cinema c = cinema(n("Id"));
                    if (c == null) return fail("影院不存在");
                    JsonObject o = cinemaRow(c);
                    add(o, "PhoneNo", c.PhoneNo, "Screen", c.Screen, "Parking", c.Parking, "_3DGlass", c._3DGlass, "WIFI", c.WIFI, "RestArea", c.RestArea);
                    o.add("MovietBriefModel", array(db.movies.stream().filter(m -> m.CinemaId == c.Id).map(this::movieRow)));
                    o.add("CommitResultModel", array(comments(2, c.Id).limit(3)));
                    return ok(o);
                }
                default:
                    return fail("没有这个接口: " + name);
            }
        }

        // ---- rows, in the shapes the app's beans read (extra keys are ignored by Gson) ----
        JsonObject userJson(User u) {
            return obj("Id", "" + u.Id, "Name", u.Name, "ImgPath", u.ImgPath, "PhoneNo", u.PhoneNo);
        }

        JsonObject movieRow(Movie m) {
            JsonObject o = obj("Id", "" + m.Id, "Status", "1", "Name", m.Name, "Img", m.Img, "Score", oneDecimal(m.Score), "Rate", num(m.Score),
                    "MovieType", m.Category, "Country", m.Origin, "MovieTime", "" + m.Duration);
            o.addProperty("IsScreening", false);
            return o;
        }

        JsonObject screeningRow(Screening s) {
            Movie m = movie(s.MovieId);
            JsonObject o = movieRow(m);
            add(o, "Id", "" + s.Id, "Status", "2", "Time", s.ReleaseTime, "TimeLift", timeLeft(s), "PeopleTotal", "" + m.MinNum,
                    "PeopleLift", "" + approval(s), "TicketPrice", num(m.Price));
            o.addProperty("IsScreening", true);
            return o;
        }

        JsonObject cinemaRow(Cinema c) {
            JsonObject o = obj("Name", c.Name, "Address", c.Address, "Distance", distance(c), "Score", oneDecimal(c.Score));
            o.addProperty("Id", c.Id);
            return o;
        }

        JsonObject orderRow(Order o) {
            Screening s = screening(o.ScreeningId);
            Movie m = movie(s.MovieId);
            String total = String.format(Locale.ROOT, "%.2f", o.TicketNum * m.Price);
            JsonObject r = obj("OrderNumber", o.OrderNumber, "CrowdfundId", "" + s.Id, "MovieId", "" + m.Id, "Name", m.Name,
                    "Address", cinema(m.CinemaId).Name, "ViewTime", s.ReleaseTime, "WatchTime", s.ReleaseTime, "NumCount", "" + o.TicketNum,
                    "Count", "" + o.TicketNum, "AmountCount", total, "Total", total, "Img", m.Img, "CreateTime", o.CreateTime);
            if (o.Paid) r.addProperty("Pwd", o.Pwd);
            if (refunded(o)) add(r, "RefundTime", s.ReleaseTime, "RefundAmount", total);
            return r;
        }

        JsonArray orders(User me, Predicate<Order> which) {
            List<Order> mine = db.orders.stream().filter(o -> me != null && o.AccountId == me.Id && which.test(o)).collect(Collectors.toList());
            Collections.reverse(mine);
            return array(mine.stream().map(this::orderRow));
        }

        Stream<JsonObject> comments(int type, int id) {
            return db.comments.stream().filter(c -> c.Type == type && c.TargetId == id).map(c -> {
                User u = user(c.UserId);
                return obj("PetName", u.Name, "Img", u.ImgPath, "Commit", c.Commit, "Rate", c.Rate, "TimeLast", c.TimeLast);
            });
        }

        void stills(JsonObject o, Movie m) {
            o.add("StillsSmallList", array(m.StillsSmall.stream().map(u -> obj("ImagePath", u))));
            o.add("StillsBigList", array(m.StillsBig.stream().map(u -> obj("ImagePath", u))));
        }

        JsonObject newOrder(User me, Screening s, int tickets) {
            Order o = new Order();
            o.OrderNumber = orderNumber();
            o.ScreeningId = s.Id;
            o.AccountId = me.Id;
            o.TicketNum = tickets;
            o.CreateTime = now();
            db.orders.add(o);
            return obj("OrderNumber", o.OrderNumber, "TicketNum", "" + tickets);
        }

        // ---- state look-ups and rules ----
        User user(int id) {
            return db.users.stream().filter(u -> u.Id == id).findFirst().orElse(null);
        }

        User byPhone(String phone) {
            return db.users.stream().filter(u -> u.PhoneNo.equals(phone)).findFirst().orElse(null);
        }

        Movie movie(int id) {
            return db.movies.stream().filter(m -> m.Id == id).findFirst().orElse(null);
        }

        Cinema cinema(int id) {
            return db.cinemas.stream().filter(c -> c.Id == id).findFirst().orElse(null);
        }

        Screening screening(int id) {
            return db.screenings.stream().filter(s -> s.Id == id).findFirst().orElse(null);
        }

        Order order(String number) {
            return db.orders.stream().filter(o -> o.OrderNumber.equals(number)).findFirst().orElse(null);
        }

        LocalDateTime time(Screening s) {
            return LocalDateTime.parse(s.ReleaseTime, FMT);
        }

        boolean past(Screening s) {
            return !time(s).isAfter(LocalDateTime.now());
        }

        /** Tickets in paid orders. */
        int approval(Screening s) {
            return db.orders.stream().filter(o -> o.Paid && o.ScreeningId == s.Id).mapToInt(o -> o.TicketNum).sum();
        }

        boolean open(Screening s) {
            return !past(s) && approval(s) < movie(s.MovieId).MaxNum;
        }

        /** A paid order whose screening took place short of its movie's minimum number of people. */
        boolean refunded(Order o) {
            Screening s = screening(o.ScreeningId);
            return o.Paid && past(s) && approval(s) < movie(s.MovieId).MinNum;
        }

        Stream<Movie> byPopularity() {
            Map<Movie, Integer> pop = new HashMap<>();
            for (Movie m : db.movies)
                pop.put(m, (int) db.favourites.stream().filter(f -> f.Type == 1 && f.Id == m.Id).count()
                        + db.screenings.stream().filter(s -> s.MovieId == m.Id).mapToInt(s -> 1 + approval(s)).sum());
            return db.movies.stream().sorted(Comparator.comparingInt((Movie m) -> -pop.get(m)).thenComparingDouble(m -> -m.Score));
        }

        String timeLeft(Screening s) {
            Duration d = Duration.between(LocalDateTime.now(), time(s));
            if (d.isNegative()) return "已结束";
            return d.toDays() > 0 ? d.toDays() + "天" : d.toHours() > 0 ? d.toHours() + "小时" : d.toMinutes() + "分钟";
        }

        double[] here() {
            try {
                double lat = Double.parseDouble(s("Lat")), lng = Double.parseDouble(s("Long"));
                return lat == 0 && lng == 0 ? null : new double[]{lat, lng};
            } catch (NumberFormatException e) {
                return null;
            }
        }

        double km(Cinema c) {
            double[] h = here();
            double dLat = Math.toRadians(c.Lat - h[0]), dLng = Math.toRadians(c.Lng - h[1]);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(h[0])) * Math.cos(Math.toRadians(c.Lat)) * Math.pow(Math.sin(dLng / 2), 2);
            return 6371 * 2 * Math.asin(Math.sqrt(a));
        }

        String distance(Cinema c) {
            return here() == null ? "0" : String.format(Locale.ROOT, "%.2f", km(c));
        }

        // ---- small helpers ----
        String s(String key) {
            String v = q.get(key);
            return v == null ? "" : v;
        }

        int n(String key) {
            try {
                return (int) Double.parseDouble(s(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        JsonArray page(Stream<JsonObject> rows) {
            int index = Math.max(0, n("PageIndex")), size = n("PageSize");
            return array(size <= 0 ? rows : rows.skip((long) index * size).limit(size));
        }

        static JsonArray array(Stream<JsonObject> rows) {
            return rows.collect(JsonArray::new, JsonArray::add, JsonArray::addAll);
        }

        static JsonObject obj(String... pairs) {
            return add(new JsonObject(), pairs);
        }

        static JsonObject add(JsonObject o, String... pairs) {
            for (int i = 0; i < pairs.length; i += 2) o.addProperty(pairs[i], pairs[i + 1]);
            return o;
        }

        static JsonObject ok(JsonElement result) {
            JsonObject o = new JsonObject();
            o.addProperty("Status", 0);
            o.addProperty("Message", "Success");
            if (result != null) o.add("Result", result);
            return o;
        }

        static JsonObject fail(String message) {
            JsonObject o = new JsonObject();
            o.addProperty("Status", 1);
            o.addProperty("Message", message);
            return o;
        }

        static String oneDecimal(double d) {
            return String.format(Locale.ROOT, "%.1f", d);
        }

        static String num(double d) {
            return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
        }

        static String now() {
            return LocalDateTime.now().format(FMT);
        }

        String digits(int count) {
            StringBuilder b = new StringBuilder();
            while (b.length() < count) b.append(random.nextInt(10));
            return b.toString();
        }

        String orderNumber() {
            return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++orderSeq % 10000);
        }
    }
}
