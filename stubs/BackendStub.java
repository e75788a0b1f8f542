// Stand-in for the app's backend (which can't be reached here): a tiny in-memory HTTP server
// answering the app's form-encoded POST calls with {"is_success","message","data"} JSON.
// Run: java stubs/BackendStub.java <port> [data-file]   (data file defaults to stubs/backend-data.txt)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.*;

public class BackendStub {

    static class User {
        String id, name, email, password, role, city, fbId, lat = "", lng = "", defaultLoc, notification = "1";
        int invites;
    }

    record Loc(String id, String name, String address, double lat, double lng) {}

    record Saved(String id, String userId, String locId) {}

    record Van(String driver, LocalTime arrival) {}

    /** Thrown by handlers to refuse a request with a message. */
    static class Refused extends RuntimeException {
        Refused(String message) { super(message); }
    }

    /** Successful reply: message plus optional data. */
    record Reply(String message, Object data) {}

    static final Map<String, List<String>> cities = new LinkedHashMap<>();
    static final Map<String, Loc> locations = new LinkedHashMap<>();
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, Saved> saved = new LinkedHashMap<>();
    static final Map<String, Van> vans = new HashMap<>();
    static int nextUserId = 1, nextSavedId = 1;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        loadData(Path.of(args.length > 1 ? args[1] : "stubs/backend-data.txt"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendStub::handle);
        server.start();
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + "/");
    }

    static void loadData(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "city" -> cities.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f[2]);
                case "workplace" -> locations.put(f[1], new Loc(f[1], f[2], f[3],
                        Double.parseDouble(f[4]), Double.parseDouble(f[5])));
                case "user" -> {
                    User u = new User();
                    u.id = f[1]; u.name = f[2]; u.email = f[3]; u.password = f[4];
                    u.role = f[5]; u.city = f[6]; u.fbId = f.length > 7 ? f[7] : "";
                    users.put(u.id, u);
                    try { nextUserId = Math.max(nextUserId, Integer.parseInt(u.id) + 1); } catch (NumberFormatException ignored) { }
                }
                case "van" -> vans.put(f[1], new Van(f[2], LocalTime.parse(f[3])));
                default -> System.err.println("Ignoring data line: " + line);
            }
        }
    }

    // ---- HTTP plumbing ----

    static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        System.out.println(LocalTime.now().withNano(0) + " " + ex.getRequestMethod() + " /" + path);
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        Map<String, Object> out;
        try {
            Reply r = dispatch(path, p);
            out = obj("is_success", true, "message", r.message());
            if (r.data() != null) out.put("data", r.data());
        } catch (RuntimeException e) {
            out = obj("is_success", false, "message", e instanceof Refused ? e.getMessage() : "Server error: " + e);
        }
        byte[] body = json(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Boolean || o instanceof Number) return o.toString();
        if (o instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((k, v) -> j.add(json(String.valueOf(k)) + ":" + json(v)));
            return j.toString();
        }
        if (o instanceof Collection<?> c) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            c.forEach(v -> j.add(json(v)));
            return j.toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : o.toString().toCharArray()) {
            switch (ch) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> {
                    if (ch < 0x20 || ch == '\u2028' || ch == '\u2029') sb.append(String.format("\\u%04x", (int) ch));
                    else sb.append(ch);
                }
            }
        }
        return sb.append('"').toString();
    }

    // ---- endpoints ----

    static Reply dispatch(String path, Map<String, String> p) {
        switch (path) {
            case "UsersController/register": {
                String email = str(p, "email");
                if (email.isEmpty()) throw new Refused("Email is required");
                if (byEmail(email) != null) throw new Refused("Email already registered");
                User u = new User();
                u.id = String.valueOf(nextUserId++);
                u.name = str(p, "name"); u.email = email; u.password = str(p, "password");
                u.city = str(p, "city"); u.role = or(p, "user_role", "1");
                u.fbId = str(p, "fb_id"); u.lat = str(p, "latitude"); u.lng = str(p, "longitude");
                users.put(u.id, u);
                return new Reply("Registered successfully", userJson(u));
            }
            case "UsersController/login": {
                String fb = str(p, "fb_id");
                User u = null;
                if (!fb.isEmpty()) u = users.values().stream().filter(x -> fb.equals(x.fbId)).findFirst().orElse(null);
                if (u == null) {
                    User byMail = byEmail(str(p, "email"));
                    if (byMail != null && byMail.password.equals(str(p, "password"))) u = byMail;
                }
                if (u == null) throw new Refused("Invalid email or password");
                return new Reply("Login successful", userJson(u));
            }
            case "UsersController/log_out":
                user(p);
                return new Reply("Logged out", null);
            case "UsersController/forgot_password":
                if (byEmail(str(p, "email")) == null) throw new Refused("Email not registered");
                return new Reply("Password reset link sent to your email", null);
            case "UsersController/validate_password":
                if (!user(p).password.equals(str(p, "password"))) throw new Refused("Current password is incorrect");
                return new Reply("Password is correct", null);
            case "UsersController/change_password": {
                User u = user(p);
                String pw = str(p, "new_password");
                if (pw.isEmpty()) throw new Refused("Enter a new password");
                u.password = pw;
                return new Reply("Password changed successfully", null);
            }
            case "UsersController/update_profile": {
                User u = user(p);
                String email = str(p, "email");
                if (!email.isEmpty()) {
                    User other = byEmail(email);
                    if (other != null && other != u) throw new Refused("Email already registered");
                    u.email = email;
                }
                u.name = or(p, "name", u.name);
                u.city = or(p, "city", u.city);
                u.notification = or(p, "notification_status", u.notification);
                u.lat = or(p, "latitude", u.lat);
                u.lng = or(p, "longitude", u.lng);
                return new Reply("Profile updated", null);
            }
            case "UsersController/get_profile":
                return new Reply("Profile found", userJson(user(p)));
            case "UsersController/get_city": {
                String country = str(p, "country");
                for (var e : cities.entrySet())
                    if (e.getKey().equalsIgnoreCase(country)) return new Reply("Cities found", e.getValue());
                throw new Refused("No cities found for this country");
            }
            case "UsersController/user_invite":
                user(p).invites++;
                return new Reply("Invitation sent", null);
            case "WorkPlacesController/get_nearby_workplaces": {
                double lat = num(p, "latitude"), lng = num(p, "longitude");
                List<Loc> near = new ArrayList<>();
                for (Loc l : locations.values()) if (km(lat, lng, l.lat(), l.lng()) <= 50) near.add(l);
                near.sort(Comparator.comparingDouble(l -> km(lat, lng, l.lat(), l.lng())));
                return new Reply(near.isEmpty() ? "No workplaces nearby" : "Workplaces found", plain(near));
            }
            case "WorkPlacesController/search_workplaces": {
                String q = str(p, "work_place_name").toLowerCase(Locale.ROOT);
                if (q.isBlank()) throw new Refused("Enter a keyword");
                List<Loc> hits = new ArrayList<>();
                for (Loc l : locations.values()) if (l.name().toLowerCase(Locale.ROOT).contains(q.strip())) hits.add(l);
                try {
                    double lat = num(p, "latitude"), lng = num(p, "longitude");
                    hits.sort(Comparator.comparingDouble(l -> km(lat, lng, l.lat(), l.lng())));
                } catch (Refused ignored) { } // no usable position: keep data-file order
                return new Reply(hits.isEmpty() ? "No workplaces found" : "Workplaces found", plain(hits));
            }
            case "WorkPlacesController/add_workplace": {
                User u = user(p);
                Loc l = locations.get(str(p, "location_id"));
                if (l == null) throw new Refused("Workplace not found");
                Saved s = saved.values().stream()
                        .filter(x -> x.userId().equals(u.id) && x.locId().equals(l.id())).findFirst().orElse(null);
                if (s == null) {
                    s = new Saved(String.valueOf(nextSavedId++), u.id, l.id());
                    saved.put(s.id(), s);
                }
                if ("1".equals(str(p, "is_default"))) u.defaultLoc = l.id();
                return new Reply("Workplace added", workplaceJson(s.id(), l, l.id().equals(u.defaultLoc)));
            }
            case "WorkPlacesController/get_my_workplaces": {
                User u = user(p);
                List<Object> list = new ArrayList<>();
                for (Saved s : saved.values())
                    if (s.userId().equals(u.id))
                        list.add(workplaceJson(s.id(), locations.get(s.locId()), s.locId().equals(u.defaultLoc)));
                return new Reply(list.isEmpty() ? "No workplaces saved" : "Workplaces found", list);
            }
            case "WorkPlacesController/set_default_workplace": {
                User u = user(p);
                u.defaultLoc = mine(u, p).locId();
                return new Reply("Default workplace updated", null);
            }
            case "WorkPlacesController/remove_workplace": {
                User u = user(p);
                Saved s = mine(u, p);
                if (s.locId().equals(u.defaultLoc)) throw new Refused("Default workplace can't be removed");
                saved.remove(s.id());
                return new Reply("Workplace removed", null);
            }
            case "WorkPlacesController/get_driver_journey_status": {
                user(p);
                Van v = vans.get(str(p, "location_id"));
                if (v == null) throw new Refused("No van available");
                LocalDateTime now = LocalDateTime.now(), arrival = now.toLocalDate().atTime(v.arrival());
                boolean arrived = !now.isBefore(arrival);
                long left = arrived ? 0 : Duration.between(now, arrival).toMinutes();
                return new Reply(arrived ? "Driver has arrived" : "Driver is on the way", obj("driver_name", v.driver(),
                        "time_left", String.valueOf(left), "is_driver_arrived", arrived ? "1" : "0"));
            }
            default:
                throw new Refused("Unknown API: /" + path);
        }
    }

    // ---- helpers ----

    static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.strip();
    }

    /** The trimmed field, or the fallback if it is absent or empty. */
    static String or(Map<String, String> p, String key, String fallback) {
        return str(p, key).isEmpty() ? fallback : str(p, key);
    }

    static double num(Map<String, String> p, String key) {
        try {
            return Double.parseDouble(str(p, key));
        } catch (NumberFormatException e) {
            throw new Refused("Invalid latitude/longitude");
        }
    }

    static User user(Map<String, String> p) {
        User u = users.get(str(p, "user_id"));
        if (u == null) throw new Refused("User not found");
        return u;
    }

    static User byEmail(String email) {
        if (email == null || email.isBlank()) return null;
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.strip())) return u;
        return null;
    }

    static Saved mine(User u, Map<String, String> p) {
        Saved s = saved.get(str(p, "workplace_id"));
        if (s == null || !s.userId().equals(u.id)) throw new Refused("Workplace not found");
        return s;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static List<Object> plain(List<Loc> locs) {
        List<Object> out = new ArrayList<>();
        for (Loc l : locs) out.add(workplaceJson("", l, false));
        return out;
    }

    static Map<String, Object> workplaceJson(String workplaceId, Loc l, boolean isDefault) {
        return obj("workplace_id", workplaceId, "location_id", l.id(), "location_name", l.name(),
                "location_address", l.address(), "latitude", String.valueOf(l.lat()),
                "longitude", String.valueOf(l.lng()), "is_default", isDefault ? "1" : "0");
    }

    static Map<String, Object> userJson(User u) {
        Loc def = u.defaultLoc == null ? null : locations.get(u.defaultLoc);
        String country = "";
        for (var e : cities.entrySet())
            for (String c : e.getValue()) if (c.equalsIgnoreCase(u.city)) country = e.getKey();
        return obj("user_id", u.id, "name", u.name, "email", u.email, "profile_pic_url", "",
                "is_fb", u.fbId.isEmpty() ? "0" : "1", "fb_id", u.fbId, "user_role", u.role,
                "latitude", u.lat, "longitude", u.lng, "city", u.city, "country", country,
                "default_location_id", def == null ? null : def.id(),
                "default_location_name", def == null ? null : def.name());
    }

    /** An ordered JSON object from alternating keys and values. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
