/*
 * A stand-in for the shop's server, written from the app's calls. The app reaches it at
 * Constants.HOST = http://IP:PORT/PROJECT/app/ and Constants.PRINTURL = http://IP:PORT/PROJECT/ (any
 * PROJECT segment is accepted). It answers every endpoint the app requests in the shapes its callers
 * read, in the envelope {"success","stateCode","message","data"}. Its data lives in memory, loaded
 * from seed.json, and what the app writes (goods, photos, collections, bill checks, label jobs)
 * changes that data or is kept in it. Plain JDK HTTP server plus Gson, bound to 127.0.0.1 only.
 * Start: java shopserver.ShopServer PORT [SEED]; tests: ShopServer.start(0, seedPath).
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ShopServer {
    public static final String DEFAULT_SEED = "stubs/shopserver/seed.json";
    /** Six letters: LoginActivity keeps the cookie's "SESSID=token" from index 7, i.e. the token. */
    static final String COOKIE = "SESSID";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern LABEL_FIELD = Pattern.compile("gfs\\[(\\d+)]\\.(\\w+)");
    /** StockBillsInfoBean's labels for bill_status 1..4. */
    private static final String[] STOCK_STATUS = {"", "未审核", "已审核", "已支付", "预定"};

    private final HttpServer http;
    private final JsonObject db;
    private final Map<String, byte[]> images = new TreeMap<>();     // "upload/x.png", "bar_code_print/m.png"
    private final Map<String, String> sessions = new HashMap<>();   // token -> login_name
    private final Map<String, JsonObject> packs = new HashMap<>();  // randomUuid -> package info
    private final Map<String, byte[]> zips = new HashMap<>();       // "<randomUuid>.zip" -> zip
    private final List<JsonObject> printJobs = new ArrayList<>(), acquisitions = new ArrayList<>(),
            billChecks = new ArrayList<>();
    private final ExecutorService packer = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "shopserver-packer");
        t.setDaemon(true);
        return t;
    });

    public static void main(String[] args) throws IOException {
        ShopServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : DEFAULT_SEED);
        System.out.println("Shop server stand-in ready at http://127.0.0.1:" + s.port()
                + "/<project>/app/ (invitation code " + s.db.get("invitationCode").getAsString() + ")");
    }

    public static ShopServer start(int port, String seedPath) throws IOException {
        return new ShopServer(port, seedPath);
    }

    public static ShopServer start(int port) throws IOException {
        return start(port, DEFAULT_SEED);
    }

    private ShopServer(int port, String seedPath) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(seedPath), UTF_8)) {
            db = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> e : db.remove("images").getAsJsonObject().entrySet())
            images.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        packer.shutdownNow();
    }

    /** Label jobs sent to goods/finalPrintBC: {mouldType, isEAN, labels:[{italian_name, goods_code, quantity, ...}], login_name}. */
    public synchronized List<JsonObject> printJobs() { return copy(printJobs); }

    /** Bodies sent to acquisition/list ({"acquisitions":[...]}) plus the sender's login_name. */
    public synchronized List<JsonObject> acquisitions() { return copy(acquisitions); }

    /** Bodies sent to acquisition/billList ({"billAcquisitions":[...]}) plus the sender's login_name. */
    public synchronized List<JsonObject> billChecks() { return copy(billChecks); }

    /** The stored goods with this goods or auxiliary code (photos as file names), or null. */
    public synchronized JsonObject goods(String code) {
        JsonObject g = goodsBy(code);
        return g == null ? null : g.deepCopy();
    }

    public synchronized Set<String> imagePaths() { return new TreeSet<>(images.keySet()); }

    public synchronized byte[] image(String path) { return images.get(path); }

    /** Names of the offline packages (zips) still on the server: DownLoadDBEngine deletes its own after the download. */
    public synchronized Set<String> packages() { return new TreeSet<>(zips.keySet()); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] seg = ex.getRequestURI().getPath().split("/", 3); // "", PROJECT, route
            String route = seg.length < 3 ? "" : seg[2];
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/" + (seg.length > 1 ? seg[1] : "") + "/";
            if (route.startsWith("upload/") || route.startsWith("bar_code_print/") || route.contains("goods_info/")) {
                byte[] file; // photos, template images and offline packages are fetched without a session
                synchronized (this) {
                    file = route.contains("goods_info/") ? zips.get(last(route)) : images.get(route);
                }
                if (file == null) send(ex, 404, "text/plain", ("not found: " + route).getBytes(UTF_8));
                else send(ex, 200, route.endsWith(".zip") ? "application/zip" : "image/png", file);
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean json = type != null && type.contains("json");
            Map<String, String> p = form(ex.getRequestURI().getRawQuery(), new LinkedHashMap<>());
            if (!json) form(body, p);
            JsonObject reply;
            synchronized (this) {
                reply = route(route, p, json ? JsonParser.parseString(body) : null, base, ex);
            }
            if (reply == null) send(ex, 404, "application/json;charset=UTF-8", GSON.toJson(fail(404, "no such endpoint: " + route)).getBytes(UTF_8));
            else send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(UTF_8));
        } catch (RuntimeException e) {
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(fail(4006, "bad request: " + e)).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject route(String route, Map<String, String> p, JsonElement body, String base, HttpExchange ex) {
        if (route.equals("app/network/check")) return ok("network ok", null);
        if (route.equals("app/user/login")) return login(p, ex);
        String user = sessionUser(ex.getRequestHeaders().get("Cookie"));
        if (user == null) return fail(4001, "not logged in");
        switch (route) {
            case "app/goods/info": {
                JsonObject g = goodsBy(p.get("goodsCode"));
                return g == null ? fail(4006, "no goods with code " + p.get("goodsCode")) : ok("ok", view(g, base));
            }
            case "app/goods/getOneByCode": { // success with data null when no goods has the code
                JsonObject g = goodsBy(p.get("code"));
                return ok(g == null ? "code not in use" : "code in use", g == null ? null : view(g, base));
            }
            case "app/goods/updateOrAdd": return updateOrAdd(p, base);
            case "app/upLoadFast/upLoadImage": {
                byte[] png = Base64.getMimeDecoder().decode(p.getOrDefault("img_file", ""));
                if (png.length < 8 || png[0] != (byte) 0x89 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G')
                    return fail(4006, "img_file is not a Base64 PNG");
                String path = "upload/up" + UUID.randomUUID().toString().substring(0, 8) + ".png";
                images.put(path, png);
                return ok("image stored", GSON.toJsonTree(path));
            }
            case "app/goods/cancel": {
                JsonArray deleted = new JsonArray();
                for (String s : p.getOrDefault("images", "").split(",")) {
                    String name = last(s.trim());
                    if (name.isEmpty() || images.remove("upload/" + name) == null) continue;
                    deleted.add(name);
                    for (JsonElement g : arr("goods")) g.getAsJsonObject().getAsJsonArray("photos").remove(GSON.toJsonTree(name));
                }
                return ok(deleted.size() + " image(s) deleted", deleted);
            }
            case "app/goods/print_code_image": { // group -> [{path, isSD, sort}]: PrintModeActivity's text parse needs this order
                JsonObject groups = new JsonObject();
                for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("printTemplates").entrySet()) {
                    JsonArray list = new JsonArray();
                    for (JsonElement m : e.getValue().getAsJsonArray()) {
                        JsonObject t = new JsonObject();
                        t.addProperty("path", base + "bar_code_print/" + str(m.getAsJsonObject(), "mould") + ".png");
                        t.addProperty("isSD", "false");
                        t.addProperty("sort", str(m.getAsJsonObject(), "sort"));
                        list.add(t);
                    }
                    groups.add(e.getKey(), list);
                }
                return ok("ok", groups);
            }
            case "app/goods/getPrintGoodInfos": return printGoodInfos(body.getAsJsonArray());
            case "goods/finalPrintBC": return print(p, user);
            case "app/stock/list": return page(arr("stockBills"), p, true);
            case "app/sell/list": return page(arr("sellBills"), p, false);
            case "app/stock/goodsInfo": return billLines(arr("stockBills"), "stockBillId", p.get("id"));
            case "app/sell/goodsInfo": return billLines(arr("sellBills"), "sellBillId", p.get("id"));
            case "app/acquisition/list": return collect(body, "acquisitions", acquisitions, user);
            case "app/acquisition/billList": return collect(body, "billAcquisitions", billChecks, user);
            case "packageData/pack": return pack(p, base, ex);
            case "packageData/deleteZipData": { // the reply must not hold "randomUuid": DownLoadDBEngine would poll again
                String name = p.getOrDefault("zipDataName", "");
                if (zips.remove(name) == null) return fail(4006, "no package " + name);
                packs.remove(name.replaceFirst("\\.zip$", ""));
                return ok("package " + name + " deleted", null);
            }
            default: return null;
        }
    }

    private JsonObject login(Map<String, String> p, HttpExchange ex) {
        JsonObject u = find(arr("users"), "login_name", p.getOrDefault("loginName", "").trim());
        if (u == null) return fail(4004, "no such account");
        if (!str(u, "password").equals(p.get("password"))) return fail(4002, "wrong password");
        if (!hasRights(u)) return fail(4003, "the account has no rights for the app");
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, str(u, "login_name"));
        u.addProperty("cookieName", token); // the offline package hands it back for offline logins
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/");
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "login_name", "user_name", "address"}) d.add(k, u.get(k));
        return ok("login ok", d);
    }

    /** The app sends the bare token as its Cookie header; a "SESSID=token" pair is accepted too. */
    private String sessionUser(List<String> cookieHeaders) {
        if (cookieHeaders != null)
            for (String h : cookieHeaders)
                for (String part : h.split(";")) {
                    String v = part.trim();
                    if (v.startsWith(COOKIE + "=")) v = v.substring(COOKIE.length() + 1);
                    if (sessions.containsKey(v)) return sessions.get(v);
                }
        return null;
    }

    private JsonObject updateOrAdd(Map<String, String> p, String base) {
        String id = p.getOrDefault("id", "").trim(), code = p.getOrDefault("goodsCode", "").trim();
        String aux = p.getOrDefault("auxCode", "").trim();
        JsonObject g = id.isEmpty() ? null : find(arr("goods"), "id", id);
        if (!id.isEmpty() && g == null) return fail(4006, "no goods with id " + id);
        if (g == null && (code.isEmpty() || p.getOrDefault("italianName", "").trim().isEmpty()))
            return fail(4006, "goodsCode and italianName are needed");
        if (g == null && goodsBy(code) != null) return fail(4006, "code " + code + " is already in use");
        if (!aux.isEmpty() && goodsBy(aux) != null) return fail(4006, "code " + aux + " is already in use");
        JsonObject set = new JsonObject(); // parsed before anything changes, so a bad number changes nothing
        text(set, "italian_name", p.get("italianName"));
        text(set, "zh_name", p.get("zhName"));
        text(set, "location", p.get("location"));
        number(set, "p_price", p.get("pPrice"), false);
        number(set, "s_price", p.get("sPrice"), false);
        number(set, "s_discount", p.get("s_discount"), false);
        number(set, "iva", p.get("iva"), true);
        number(set, "real_inventory", p.get("real_inventory"), true);
        if (p.containsKey("images")) {
            JsonArray photos = new JsonArray();
            for (String s : p.get("images").split(","))
                if (images.containsKey("upload/" + last(s.trim()))) photos.add(last(s.trim()));
            set.add("photos", photos);
        }
        if (g == null) {
            g = new JsonObject();
            g.addProperty("id", nextId(arr("goods")));
            g.addProperty("syncCode", UUID.randomUUID().toString());
            g.addProperty("goods_code", code);
            for (String k : new String[]{"p_price", "s_price", "s_discount", "iva", "qtb", "packquantity", "real_inventory"}) g.addProperty(k, 0);
            g.addProperty("location", "");
            g.add("photos", new JsonArray());
            g.addProperty("create_time", now());
            arr("goods").add(g);
        }
        for (Map.Entry<String, JsonElement> e : set.entrySet()) g.add(e.getKey(), e.getValue());
        g.addProperty("store_time", now());
        if (!aux.isEmpty()) {
            JsonObject a = new JsonObject();
            a.addProperty("id", nextId(arr("goodsAuxiliarys")));
            a.addProperty("syncCode", UUID.randomUUID().toString());
            a.addProperty("bar_code", aux);
            a.add("goods_id", g.get("id"));
            arr("goodsAuxiliarys").add(a);
        }
        return ok(id.isEmpty() ? "goods created" : "goods updated", view(g, base));
    }

    private JsonObject printGoodInfos(JsonArray wanted) { // ScanDataBean fields; id 0 marks an unknown code
        JsonArray out = new JsonArray();
        for (JsonElement e : wanted) {
            JsonObject in = e.getAsJsonObject(), s = new JsonObject();
            String code = in.get("goods_code").getAsString();
            JsonObject g = goodsBy(code);
            s.addProperty("id", g == null ? 0 : g.get("id").getAsLong());
            s.addProperty("goods_code", code); // echoed: the app matches the reply to its request by it
            s.addProperty("print_sum", in.has("number") ? in.get("number").getAsInt() : 1);
            if (g != null) {
                s.addProperty("italian_name", str(g, "italian_name"));
                s.addProperty("zh_name", str(g, "zh_name"));
                s.addProperty("s_discount", (int) num(g, "s_discount"));
                s.addProperty("p_price", money(num(g, "p_price")));
                s.addProperty("s_price", money(num(g, "s_price")));
                s.addProperty("discountPrice", money(discounted(g)));
                s.addProperty("s_price_discount", money(discounted(g)));
                s.addProperty("real_inventory", (int) num(g, "real_inventory"));
            }
            out.add(s);
        }
        return ok(out.size() + " goods", out);
    }

    private JsonObject print(Map<String, String> p, String user) {
        String mould = p.getOrDefault("mouldType", "");
        boolean known = false;
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("printTemplates").entrySet())
            for (JsonElement m : e.getValue().getAsJsonArray()) known |= mould.equals(str(m.getAsJsonObject(), "mould"));
        if (!known) return fail(4006, "no label template " + mould);
        Map<Integer, JsonObject> labels = new TreeMap<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            Matcher m = LABEL_FIELD.matcher(e.getKey());
            if (m.matches()) labels.computeIfAbsent(Integer.valueOf(m.group(1)), k -> new JsonObject()).addProperty(m.group(2), e.getValue());
        }
        if (labels.isEmpty()) return fail(4006, "no labels to print");
        int copies = 0;
        JsonArray list = new JsonArray();
        for (JsonObject l : labels.values()) {
            copies += l.has("quantity") ? Integer.parseInt(l.get("quantity").getAsString().trim()) : 1;
            list.add(l);
        }
        JsonObject job = new JsonObject();
        job.addProperty("mouldType", mould);
        job.addProperty("isEAN", Boolean.parseBoolean(p.get("isEAN")));
        job.add("labels", list);
        job.addProperty("login_name", user);
        printJobs.add(job);
        return ok(copies + " label(s) printed with " + mould, null);
    }

    private JsonObject page(JsonArray bills, Map<String, String> p, boolean stock) {
        int rows = Math.max(1, Integer.parseInt(p.getOrDefault("rows", "10"))), page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(bills.size(), page * rows); i++) {
            JsonObject b = bills.get(i).getAsJsonObject().deepCopy();
            b.remove("infos");
            int status = b.get("bill_status").getAsInt();
            if (stock) b.addProperty("billStatusDesc", status > 0 && status < STOCK_STATUS.length ? STOCK_STATUS[status] : "");
            list.add(b);
        }
        JsonObject d = new JsonObject();
        d.addProperty("total", bills.size());
        d.addProperty("page", page);
        d.addProperty("totalpages", (bills.size() + rows - 1) / rows);
        d.add("list", list);
        return ok("ok", d);
    }

    private JsonObject billLines(JsonArray bills, String parentKey, String id) {
        JsonObject b = find(bills, "id", id);
        if (b == null) return fail(4006, "no bill with id " + id);
        JsonObject d = new JsonObject();
        d.add("list", lines(b, parentKey));
        return ok("ok", d);
    }

    private static JsonArray lines(JsonObject bill, String parentKey) {
        JsonArray out = new JsonArray();
        for (JsonElement l : bill.getAsJsonArray("infos")) {
            JsonObject c = l.getAsJsonObject().deepCopy();
            c.add(parentKey, bill.get("id"));
            out.add(c);
        }
        return out;
    }

    private JsonObject collect(JsonElement body, String key, List<JsonObject> store, String user) {
        JsonObject rec = body.getAsJsonObject().deepCopy();
        JsonArray items = rec.getAsJsonArray(key);
        if (items == null) return fail(4006, "the body holds no " + key + " array");
        int pieces = 0, differ = 0;
        for (JsonElement e : items) { // counts come as numbers or strings; a missing "number" is 0
            JsonObject o = e.getAsJsonObject();
            int n = o.has("number") ? o.get("number").getAsInt() : 0;
            pieces += n;
            if (o.has("inputNumber") && o.get("inputNumber").getAsInt() != n) differ++;
        }
        rec.addProperty("login_name", user);
        store.add(rec);
        return ok(items.size() + " code(s), " + pieces + " piece(s) received"
                + (key.equals("billAcquisitions") ? ", " + differ + " differ from the bill" : ""), null);
    }

    /** Without randomUUID: starts a package and answers its randomUuid; with it: reports whether the zip is ready. */
    private JsonObject pack(Map<String, String> p, String base, HttpExchange ex) {
        String uuid = p.getOrDefault("randomUUID", "");
        if (uuid.isEmpty()) {
            int rows = Math.max(1, Integer.parseInt(p.getOrDefault("rows", "10000")));
            String id = UUID.randomUUID().toString(), name = id + ".zip";
            JsonObject info = new JsonObject(); // randomUuid must stand just before deviceCode (splitStringForUUID)
            info.addProperty("packetDateId", packs.size() + 1);
            info.addProperty("randomUuid", id);
            info.addProperty("deviceCode", ex.getRemoteAddress().getAddress().getHostAddress());
            info.addProperty("createDate", now());
            info.addProperty("packState", 0);
            info.addProperty("packDataUrl", "");
            info.addProperty("invitationCode", db.get("invitationCode").getAsString());
            info.addProperty("packOverDate", "");
            packs.put(id, info);
            packer.execute(() -> {
                byte[] zip = zip(rows);
                synchronized (this) {
                    zips.put(name, zip);
                    info.addProperty("packState", 1);
                    info.addProperty("packOverDate", now());
                }
            });
            return ok("package is being built", info.deepCopy());
        }
        JsonObject info = packs.get(uuid);
        if (info == null) return fail(4006, "no package " + uuid);
        JsonObject d = info.deepCopy(); // DownLoadDBEngine keeps what follows "goods_info" and two characters as the zip's name
        if (zips.containsKey(uuid + ".zip")) d.addProperty("packDataUrl", base + "packageData/goods_info//" + uuid + ".zip");
        return ok(d.get("packDataUrl").getAsString().isEmpty() ? "package not ready" : "package ready", d);
    }

    /** One JSON array file per table and at most rows records each; file names match WriteJsonInfoToDBEngine's checks once. */
    private synchronized byte[] zip(int rows) {
        Map<String, JsonArray> tables = new LinkedHashMap<>();
        tables.put("goodsInfos", strip(arr("goods"), "photos", "location"));
        tables.put("goodsAuxiliarys", arr("goodsAuxiliarys").deepCopy());
        tables.put("stockBills", strip(arr("stockBills"), "infos"));
        tables.put("sellBills", strip(arr("sellBills"), "infos", "payment"));
        JsonArray stockInfos = new JsonArray(), sellInfos = new JsonArray(), users = new JsonArray();
        for (JsonElement b : arr("stockBills")) stockInfos.addAll(lines(b.getAsJsonObject(), "stockBillId"));
        for (JsonElement b : arr("sellBills")) sellInfos.addAll(lines(b.getAsJsonObject(), "sellBillId"));
        for (JsonElement u : arr("users")) if (hasRights(u.getAsJsonObject())) users.add(u.deepCopy()); // plain passwords: the app hashes them
        tables.put("stockInfos", stockInfos);
        tables.put("sellInfos", sellInfos);
        tables.put("users", users);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonArray> t : tables.entrySet()) {
                JsonArray all = t.getValue();
                for (int from = 0, part = 1; from == 0 || from < all.size(); from += rows, part++) {
                    JsonArray chunk = new JsonArray();
                    for (int i = from; i < Math.min(all.size(), from + rows); i++) chunk.add(all.get(i));
                    z.putNextEntry(new ZipEntry(t.getKey() + "_" + part + ".json"));
                    z.write(GSON.toJson(chunk).getBytes(UTF_8));
                    z.closeEntry();
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    // ---- data helpers

    private JsonArray arr(String name) { return db.getAsJsonArray(name); }

    private JsonObject goodsBy(String code) { // own goods_code or an auxiliary bar_code
        if (code == null) return null;
        JsonObject g = find(arr("goods"), "goods_code", code.trim());
        JsonObject a = g != null ? null : find(arr("goodsAuxiliarys"), "bar_code", code.trim());
        return a == null ? g : find(arr("goods"), "id", a.get("goods_id").getAsString());
    }

    private JsonObject view(JsonObject g, String base) { // what goods/info, getOneByCode and updateOrAdd answer
        JsonObject v = g.deepCopy();
        JsonArray photoList = new JsonArray();
        for (JsonElement n : v.remove("photos").getAsJsonArray()) {
            JsonObject ph = new JsonObject();
            ph.addProperty("pathName", base + "upload/" + n.getAsString());
            photoList.add(ph);
        }
        v.add("photoList", photoList);
        v.addProperty("discountPrice", discounted(g));
        return v;
    }

    private static boolean hasRights(JsonObject u) { return u.has("roles") && u.getAsJsonArray("roles").size() > 0; }

    private static double discounted(JsonObject g) { return Math.round(num(g, "s_price") * (100 - num(g, "s_discount"))) / 100.0; }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a)
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static long nextId(JsonArray a) {
        long max = 0;
        for (JsonElement e : a) max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
        return max + 1;
    }

    private static JsonArray strip(JsonArray a, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            for (String k : keys) o.remove(k);
            out.add(o);
        }
        return out;
    }

    private static void text(JsonObject set, String key, String value) {
        if (value != null) set.addProperty(key, value.trim());
    }

    private static void number(JsonObject set, String key, String value, boolean whole) {
        if (value == null || value.trim().isEmpty()) return;
        BigDecimal n = new BigDecimal(value.trim().replace(',', '.'));
        set.addProperty(key, whole ? n.intValueExact() : n);
    }

    private static String str(JsonObject o, String key) { return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : ""; }

    private static double num(JsonObject o, String key) { return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0; }

    private static String money(double d) { return String.format(Locale.ROOT, "%.2f", d); }

    private static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    private static String last(String path) { return path.substring(path.lastIndexOf('/') + 1); }

    private static List<JsonObject> copy(List<JsonObject> l) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : l) out.add(o.deepCopy());
        return out;
    }

    // ---- HTTP helpers

    private static JsonObject ok(String message, JsonElement data) { return envelope(true, 200, message, data); }

    private static JsonObject fail(int code, String message) { return envelope(false, code, message, null); }

    private static JsonObject envelope(boolean success, int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("stateCode", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    private static Map<String, String> form(String s, Map<String, String> into) {
        if (s != null)
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        return into;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
