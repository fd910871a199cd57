// Stand-in for the IPTV service (player_api.php, streams, HLS playlists, images) on loopback for the
// tests and runs by hand; every answer is built from catalog.json.
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.zip.*;

import org.json.*;

public final class StubServer {
    // Fields of the list actions but categories; data key: the action without "get_".
    private static final Map<String, String> FIELDS = Map.of(
            "get_live_streams", "num,name,stream_id,stream_icon,category_id",
            "get_vod_streams", "name,stream_id,stream_icon,rating,container_extension,plot,category_id",
            "get_series", "series_id,name,cover,plot,rating,category_id");
    private static final Map<String, String> TYPES = Map.of("ts", "video/mp2t", "mp4", "video/mp4",
            "mkv", "video/x-matroska", "m3u8", "application/vnd.apple.mpegurl");
    // <id>.<ext>; live renditions: <id>/<v|a|s><n>.m3u8, segments <id>/<v|a|s><n>_<seq>.ts
    private static final Pattern STREAM = Pattern.compile("(\\d+)(?:/([vas]\\d+)(?:_\\d+)?)?\\.(\\w+)");

    private final JSONObject data;
    private final HttpServer server;

    private StubServer(int port) throws Exception {
        InputStream r = StubServer.class.getResourceAsStream("/catalog.json");
        try (InputStream in = r != null ? r : new FileInputStream("stubs/server/resources/catalog.json")) {
            data = new JSONObject(new String(in.readAllBytes(), UTF_8));
        }
        // Episodes in the form get_series_info gives, also all under "episodes".
        JSONArray series = data.getJSONArray("series"), episodes = new JSONArray();
        for (int i = 0; i < series.length(); i++) {
            JSONObject seasons = series.getJSONObject(i).getJSONObject("seasons");
            for (Iterator<String> it = seasons.keys(); it.hasNext(); ) {
                JSONArray list = seasons.getJSONArray(it.next());
                for (int j = 0; j < list.length(); j++) {
                    JSONObject e = list.getJSONObject(j);
                    episodes.put(e.put("id", e.getString("id")).put("container_extension", "mp4")
                            .put("info", new JSONObject()));
                }
            }
        }
        data.put("episodes", episodes);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static StubServer start(int port) throws Exception {
        return new StubServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    private void handle(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        String path = ex.getRequestURI().getPath();
        String[] p = path.split("/", 5);
        try {
            String color = data.getJSONObject("colors").optString(path.replaceAll("^/images/(\\w+)\\.png$|.*", "$1"));
            if (ex.getRequestMethod().equals("OPTIONS")) {
                send(ex, 204, null, null);
            } else if (path.equals("/player_api.php")) {
                api(ex, query(ex));
            } else if (!color.isEmpty()) {
                send(ex, 200, "image/png", png(Integer.parseInt(color, 16)));
            } else if (p.length == 5 && p[1].matches("live|movie|series")) {
                stream(ex, p);
            } else {
                send(ex, 404, null, null);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void api(HttpExchange ex, Map<String, String> q) throws Exception {
        String action = q.get("action");
        JSONObject out = new JSONObject(), series = find("series", "series_id", q.get("series_id"));
        JSONObject account = account(q.get("username"), q.get("password"));
        if (account == null) {
            send(ex, 401, out.put("user_info", new JSONObject().put("auth", 0)));
        } else if (action == null) {
            out.put("user_info", new JSONObject(account.toString()).put("auth", 1));
            out.put("server_info", new JSONObject().put("url", "127.0.0.1")
                    .put("port", "" + server.getAddress().getPort()).put("server_protocol", "http"));
            send(ex, 200, out);
        } else if (FIELDS.containsKey(action) || action.matches("get_(live|vod|series)_categories")) {
            JSONArray all = data.getJSONArray(action.substring(4)), list = new JSONArray();
            String category = q.get("category_id");
            for (int i = 0; i < all.length(); i++) {
                JSONObject item = all.getJSONObject(i);
                if (category == null || category.equals(item.getString("category_id"))) {
                    list.put(pick(item, FIELDS.getOrDefault(action, "category_id,category_name"), i));
                }
            }
            send(ex, 200, list);
        } else if (action.equals("get_series_info") && series != null) {
            out.put("info", pick(series, "name,cover,plot,rating", 0));
            send(ex, 200, out.put("episodes", series.get("seasons")));
        } else {
            send(ex, action.equals("get_series_info") ? 404 : 400, null, null);
        }
    }

    private void stream(HttpExchange ex, String[] p) throws Exception {
        Matcher m = STREAM.matcher(p[4]);
        if (account(p[2], p[3]) == null || !m.matches()) {
            send(ex, account(p[2], p[3]) == null ? 401 : 404, null, null);
            return;
        }
        String id = m.group(1), kind = m.group(2), ext = m.group(3);
        boolean live = p[1].equals("live");
        JSONObject item = live ? find("live_streams", "stream_id", id) : kind != null ? null
                : p[1].equals("movie") ? find("vod_streams", "stream_id", id) : find("episodes", "id", id);
        // No playable media is served here, unlike the service. A movie or episode is 4096 zero
        // bytes whenever its extension matches, and a live segment is the same block of null
        // packets whatever its number. Offline items, unknown ids, and a rendition name on a movie
        // or series path all give 404.
        byte[] body = item == null || item.optBoolean("offline") ? null
                : !live ? (ext.equals(item.optString("container_extension", "mp4")) ? new byte[4096] : null)
                : ext.equals("m3u8") ? (kind == null ? master(item, id) : playlist(kind))
                : ext.equals("ts") ? ts() : null;
        send(ex, body == null ? 404 : 200, body == null ? null : TYPES.get(ext), body);
    }

    private static byte[] master(JSONObject channel, String id) throws Exception {
        StringBuilder sb = new StringBuilder("#EXTM3U\n");
        JSONArray subtitles = channel.optJSONArray("subtitles"), variants = channel.getJSONArray("variants");
        renditions(sb, "AUDIO", "aud", channel.optJSONArray("audio"), id + "/a");
        renditions(sb, "SUBTITLES", "subs", subtitles, id + "/s");
        for (int i = 0; i < variants.length(); i++) {
            JSONObject v = variants.getJSONObject(i);
            sb.append(String.format("#EXT-X-STREAM-INF:BANDWIDTH=%d,RESOLUTION=%s,AUDIO=\"aud\"%s\n%s/v%d.m3u8\n",
                    v.getInt("bandwidth"), v.getString("resolution"), subtitles != null ? ",SUBTITLES=\"subs\"" : "",
                    id, i));
        }
        return sb.toString().getBytes(UTF_8);
    }

    private static void renditions(StringBuilder sb, String type, String group, JSONArray list, String uri)
            throws Exception {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject r = list.getJSONObject(i);
            sb.append(String.format("#EXT-X-MEDIA:TYPE=%s,GROUP-ID=\"%s\",LANGUAGE=\"%s\",NAME=\"%s\",DEFAULT=%s,"
                    + "AUTOSELECT=YES,URI=\"%s%d.m3u8\"\n", type, group, r.getString("language"), r.getString("name"),
                    i == 0 ? "YES" : "NO", uri, i));
        }
    }

    // A live media playlist: three 6 s segments, moving with the clock.
    private static byte[] playlist(String name) {
        // The media sequence is wall-clock milliseconds divided by 6000. Every rendition of every
        // channel therefore lists the same three segment numbers at a time, moving on by one every
        // six seconds.
        long seq = System.currentTimeMillis() / 6000;
        String s = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:" + seq + "\n";
        for (long i = seq; i < seq + 3; i++) s += "#EXTINF:6.0,\n" + name + "_" + i + ".ts\n";
        return s.getBytes(UTF_8);
    }

    // 200 MPEG-TS null packets.
    private static byte[] ts() {
        byte[] b = new byte[188 * 200];
        Arrays.fill(b, (byte) 0xff);
        for (int i = 0; i < b.length; i += 188) {
            b[i] = 0x47;
            b[i + 1] = 0x1f;
            b[i + 3] = 0x10;
        }
        return b;
    }

    // A one-pixel RGB PNG of that colour.
    private static byte[] png(int rgb) throws IOException {
        byte[] raw = {0, (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb};
        ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        DataOutputStream o = new DataOutputStream(out);
        o.writeLong(0x89504e470d0a1a0aL);
        chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(1).putInt(1).put((byte) 8).put((byte) 2).array());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF_8));
        crc.update(data);
        o.writeInt(data.length);
        o.writeBytes(type);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }

    // The given fields of an item: num is its place, icon and cover become image URLs.
    private JSONObject pick(JSONObject item, String fields, int i) throws Exception {
        JSONObject o = new JSONObject();
        for (String f : fields.split(",")) {
            o.put(f, f.equals("num") ? i + 1 : !f.matches("stream_icon|cover") ? item.opt(f)
                    : url() + "/images/" + item.getString(f.equals("cover") ? f : "icon") + ".png");
        }
        return o;
    }

    private JSONObject account(String user, String pass) throws Exception {
        JSONObject a = find("accounts", "username", user);
        return a != null && a.getString("password").equals(pass) ? a : null;
    }

    private JSONObject find(String key, String idField, String id) throws Exception {
        JSONArray all = data.getJSONArray(key);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString(idField).equals(id)) return all.getJSONObject(i);
        }
        return null;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, Object json) throws IOException {
        send(ex, code, "application/json", json.toString().getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) ex.getResponseBody().write(body);
        ex.close();
    }
}
