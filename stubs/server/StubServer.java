/*
 * Stand-in for the courier API server, the SMS gateway and the geocoder the app calls: one small
 * JDK-only HTTP server keeping real state in memory, loaded from a data file (README, "Stub server").
 * Run: java stubs/server/StubServer.java <port> <data-file>; the app reaches it when the system
 * property dotodo.server is http://127.0.0.1:<port> (ServerSetting).
 *
 * Protocol (BaseNetworkTask and GeocodingTask speak it too):
 * - API: POST /api/v1.0/<path> with multipart/form-data fields (files as file parts; a field left
 *   out when the app's value is null). The logged-in courier's token travels in the header
 *   "Authorization: Bearer <token>"; paths marked * need it (else 401 invalid_token).
 *   Success: HTTP 200 and a JSON object. Error: HTTP 4xx and {"error":{"code":..,"message":..}}.
 *   Dates: "yyyy-MM-dd HH:mm:ss", UTC. user = a courier {id, first_name, last_name, email, phone,
 *   date_of_birth, introduction, image_path, address, vehicle{type, max_weight, max_weight_unit,
 *   description, image_path}, max_delivery_distance, send_push_new_package, driving_license_path,
 *   vehicle_insurance_path, current_location_lat/lng, number_of_completed_packages,
 *   rating{count, average_rating}}; address {lat, lng, address, city, state, zip, country,
 *   office_suite, floor}; package {id, status, description, weight, weight_unit, special_notes,
 *   pickup_time, delivery_time, image_path, receiver{name, email}, sender (a user), courier (a
 *   user or null), from_address, to_address, number_of_bids, lowest_bid, winner_bid (bids
 *   {id, value, status}), verification_type, verification_image_path, your_rating}.
 *   courier/login/facebook      facebook_id -> {token, user}; unknown id: invalid_credentials
 *   courier/register/facebook   facebook_id and the courier's fields (as account/update)
 *                               -> {token, user}; known id: already_registered
 * * courier/account/update      email, first_name, last_name, date_of_birth, phone, introduction,
 *                               address, city, state, zip, country, lat, lng, suite_office, floor,
 *                               vehicle_type, vehicle_max_weight, vehicle_max_weight_unit,
 *                               vehicle_description, max_delivery_distance, send_push_new_package,
 *                               disburse_type, bank_number_account, bank_number_routing; files
 *                               user_image, vehicle_image, driving_license_attachment,
 *                               vehicle_insurance_attachment -> {user}; invalid_email
 * * courier/account/delete      user_id (must be the caller's) -> {}
 * * courier/location/update-current-location  current_location_lat, current_location_lng -> {}
 * * courier/gcm/update-token    gcm_token -> {}
 * * courier/stat/get            [from_date], [to_date] -> {courier_stats{earnings,
 *                               number_of_packages, number_of_miles, time_spent_delivering (h)}}
 *                               of the caller's packages delivered between the dates
 * * package/list                status, [from_date], [to_date] (on delivery_time) -> {packages}:
 *                               every package in the market, else the caller's of that status
 * * package/bid/place           package_id, bid -> {bid}; package_not_in_market, invalid_bid
 * * package/confirm-delivery    package_id -> {package}: waiting_for_courier_confirmation ->
 *                               waiting_for_courier_to_pick_up; else package_not_pending
 * * package/decline-delivery    package_id -> {package}: back to the market, the bid declined
 * * push/courier-on-route       package_id -> {package}: -> deliver_in_progress, push to sender
 * * package/finish-delivery/code   package_id, password -> {need_tracking} (the caller still has
 *                               a package in progress); wrong_password
 * * package/finish-delivery/image  package_id, image (file) -> {need_tracking}
 * * package/rating/send         package_id, rating (1-5) of a delivered package -> {package}
 * * push/test/courier           message -> {}, pushed to the caller's gcm token
 *   GET /pictures/<name>        a picture kept from a file part (URLs in the JSON point here)
 * - SMS gateway: GET /http/sendmsg?...&to=<phone>&text=<text> -> "ID: <n>"; recorded (sms()) and
 *   printed. A <phone> that is not 7 to 15 digits -> "ERR: 105, Invalid Destination Address".
 * - Geocoder: GET /v1/geocode?address=<address>+<city>+<state>+<zip> (the whole value URL-encoded)
 *   and GET /v1/reverse?lat=..&lng=.. (the nearest known address within 10 miles)
 *   -> {results:[{lat, lng, address, city, state, zip, country, formatted_address}]}, [] if none.
 */
package com.velvatro.dotodo.stubserver;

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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public class StubServer {

    private final HttpServer http;
    private final List<Map<String, Object>> couriers, senders, packages, addresses;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final List<Map<String, Object>> sms = new ArrayList<>(), pushes = new ArrayList<>();
    private int counter = 1000;

    public static void main(String[] args) throws IOException {
        StubServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Stub server on http://127.0.0.1:" + server.port());
    }

    public static StubServer start(int port, Path dataFile) throws IOException {
        return new StubServer(port, (Map<String, Object>) Json.parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)));
    }

    private StubServer(int port, Map<String, Object> data) throws IOException {
        couriers = list(data, "couriers");
        senders = list(data, "senders");
        packages = list(data, "packages");
        addresses = list(data, "addresses");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Each SMS sent through the gateway: {to, text}. */
    public synchronized List<Map<String, Object>> sms() {
        return new ArrayList<>(sms);
    }

    /** Each push sent: {to (a gcm token or "sender:<id>"), message}. */
    public synchronized List<Map<String, Object>> pushes() {
        return new ArrayList<>(pushes);
    }

    /** A copy of the courier with this id as the server keeps it (gcm_token, current_location_lat/lng), or null. */
    public synchronized Map<String, Object> courier(String id) {
        Map<String, Object> courier = find(couriers, "id", id);
        return courier == null ? null : new LinkedHashMap<>(courier);
    }

    private static List<Map<String, Object>> list(Map<String, Object> data, String key) {
        return data.containsKey(key) ? (List<Map<String, Object>>) data.get(key) : new ArrayList<Map<String, Object>>();
    }

    static class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static class Upload {
        final String name;
        final byte[] data;

        Upload(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if (path.startsWith("/pictures/") && pictures.containsKey(path.substring(10))) {
                send(exchange, 200, "image/" + (path.endsWith(".png") ? "png" : "jpeg"), pictures.get(path.substring(10)));
            } else if (path.equals("/http/sendmsg")) {
                Map<String, Object> query = query(exchange.getRequestURI().getRawQuery());
                Map<String, Object> message = new LinkedHashMap<>();
                message.put("to", String.valueOf(query.get("to")).trim());
                message.put("text", query.get("text"));
                if (!String.valueOf(message.get("to")).replace(" ", "").matches("\\d{7,15}")) {
                    send(exchange, 200, "text/plain", "ERR: 105, Invalid Destination Address".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                sms.add(message);
                System.out.println("SMS to " + message.get("to") + ": " + message.get("text"));
                send(exchange, 200, "text/plain", ("ID: " + (++counter)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/v1/")) {
                Map<String, Object> result = geocode(path.substring(4), query(exchange.getRequestURI().getRawQuery()));
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("results", result == null ? new ArrayList<>() : singleton(result));
                sendJson(exchange, 200, answer);
            } else if (path.startsWith("/api/v1.0/")) {
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                Map<String, Object> fields = contentType != null && contentType.startsWith("multipart/")
                        ? multipart(body, contentType) : new HashMap<String, Object>();
                sendJson(exchange, 200, api(path.substring(10), fields, exchange));
            } else {
                throw new ApiError(404, "not_found", "No such path: " + path);
            }
        } catch (ApiError e) {
            Map<String, Object> error = map("code", e.code);
            error.put("message", e.getMessage());
            sendJson(exchange, e.status, map("error", error));
        } catch (RuntimeException e) {
            e.printStackTrace();
            Map<String, Object> error = map("code", "server_error");
            error.put("message", "The server failed: " + e);
            sendJson(exchange, 500, map("error", error));
        }
    }

    private Map<String, Object> api(String path, Map<String, Object> f, HttpExchange exchange) {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if (path.equals("courier/login/facebook")) {
            Map<String, Object> courier = find(couriers, "facebook_id", f.get("facebook_id"));
            if (courier == null)
                throw new ApiError(401, "invalid_credentials", "No courier is registered with this Facebook account.");
            return login(courier);
        }
        if (path.equals("courier/register/facebook")) {
            if (f.get("facebook_id") == null)
                throw new ApiError(400, "missing_field", "A Facebook account is needed to register.");
            if (find(couriers, "facebook_id", f.get("facebook_id")) != null)
                throw new ApiError(409, "already_registered", "This Facebook account is already registered.");
            Map<String, Object> courier = new LinkedHashMap<>();
            courier.put("id", "c" + (++counter));
            courier.put("facebook_id", f.get("facebook_id"));
            updateCourier(courier, f, base);
            couriers.add(courier);
            return login(courier);
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Map<String, Object> me = authorization == null ? null
                : find(couriers, "id", tokens.get(authorization.replaceFirst("^Bearer ", "")));
        if (me == null)
            throw new ApiError(401, "invalid_token", "Please log in again.");
        Map<String, Object> pack = f.containsKey("package_id") ? find(packages, "id", f.get("package_id")) : null;
        if (f.containsKey("package_id") && pack == null)
            throw new ApiError(404, "package_not_found", "This package does not exist any more.");
        switch (path) {
            case "courier/account/update":
                if (f.containsKey("email") && !String.valueOf(f.get("email")).matches("[^@ ]+@[^@ ]+"))
                    throw new ApiError(400, "invalid_email", "Please enter a valid email address.");
                updateCourier(me, f, base);
                return map("user", courierJson(me));
            case "courier/account/delete":
                if (!me.get("id").equals(f.get("user_id")))
                    throw new ApiError(403, "forbidden", "Only your own account can be deleted.");
                couriers.remove(me);
                tokens.values().removeIf(id -> id.equals(me.get("id")));
                return map();
            case "courier/location/update-current-location":
                me.put("current_location_lat", f.get("current_location_lat"));
                me.put("current_location_lng", f.get("current_location_lng"));
                return map();
            case "courier/gcm/update-token":
                me.put("gcm_token", f.get("gcm_token"));
                return map();
            case "push/test/courier":
                push(String.valueOf(me.get("gcm_token")), f.get("message"));
                return map();
            case "courier/stat/get":
                return map("courier_stats", statistic(me, (String) f.get("from_date"), (String) f.get("to_date")));
            case "package/list":
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> p : packages) {
                    boolean mine = p.get("status").equals("in_package_market") || me.get("id").equals(p.get("courier"));
                    if (p.get("status").equals(f.get("status")) && mine
                            && between(p.get("delivery_time"), (String) f.get("from_date"), (String) f.get("to_date")))
                        list.add(packJson(p));
                }
                return map("packages", list);
            case "package/bid/place":
                return map("bid", bidJson(bid(me, pack, (String) f.get("bid"))));
            case "package/confirm-delivery":
            case "package/decline-delivery":
                expect(me, pack, "waiting_for_courier_confirmation", "package_not_pending", "This package is not waiting for your confirmation.");
                if (path.endsWith("confirm-delivery")) {
                    pack.put("status", "waiting_for_courier_to_pick_up");
                } else {
                    pack.put("status", "in_package_market");
                    pack.remove("courier");
                    winnerBid(pack).put("status", "declined");
                }
                return map("package", packJson(pack));
            case "push/courier-on-route":
                expect(me, pack, "waiting_for_courier_to_pick_up", "package_not_to_pick_up", "This package is not waiting for you to pick it up.");
                pack.put("status", "deliver_in_progress");
                pack.put("on_route_time", now());
                push("sender:" + pack.get("sender"), "Your courier " + me.get("first_name") + " is on the way with your package.");
                return map("package", packJson(pack));
            case "package/finish-delivery/code":
            case "package/finish-delivery/image":
                expect(me, pack, "deliver_in_progress", "package_not_in_progress", "This package is not being delivered by you.");
                if (path.endsWith("code")) {
                    if (!String.valueOf(pack.get("password")).equals(f.get("password")))
                        throw new ApiError(400, "wrong_password", "The password is not right.");
                    pack.put("verification_type", "PASSWORD");
                } else {
                    if (!(f.get("image") instanceof Upload))
                        throw new ApiError(400, "missing_image", "Please take a picture of the delivered package.");
                    pack.put("verification_type", "PICTURE");
                    pack.put("verification_image_path", keep((Upload) f.get("image"), base));
                }
                pack.put("status", "delivered");
                pack.put("delivery_time", now());
                boolean needTracking = false;
                for (Map<String, Object> p : packages)
                    needTracking |= p.get("status").equals("deliver_in_progress") && me.get("id").equals(p.get("courier"));
                return map("need_tracking", needTracking);
            case "package/rating/send":
                expect(me, pack, "delivered", "package_not_delivered", "Only your delivered packages can be rated.");
                double rating = number(f.get("rating"), "invalid_rating");
                if (rating < 1 || rating > 5)
                    throw new ApiError(400, "invalid_rating", "A rating is from 1 to 5.");
                pack.put("your_rating", rating);
                return map("package", packJson(pack));
            default:
                throw new ApiError(404, "not_found", "No such path: " + path);
        }
    }

    private Map<String, Object> login(Map<String, Object> courier) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, (String) courier.get("id"));
        Map<String, Object> answer = map("token", token);
        answer.put("user", courierJson(courier));
        return answer;
    }

    private void updateCourier(Map<String, Object> c, Map<String, Object> f, String base) {
        for (String key : new String[]{"email", "first_name", "last_name", "date_of_birth", "phone", "introduction",
                "max_delivery_distance", "send_push_new_package", "disburse_type", "bank_number_account", "bank_number_routing"})
            if (f.containsKey(key)) c.put(key, f.get(key));
        Map<String, Object> address = new LinkedHashMap<>();
        if (c.containsKey("address")) address.putAll(address(c.get("address")));
        for (String key : new String[]{"lat", "lng", "address", "city", "state", "zip", "country", "floor"})
            if (f.containsKey(key)) address.put(key, f.get(key));
        if (f.containsKey("suite_office")) address.put("office_suite", f.get("suite_office"));
        c.put("address", address);
        Map<String, Object> vehicle = c.containsKey("vehicle") ? (Map<String, Object>) c.get("vehicle") : new LinkedHashMap<String, Object>();
        for (String key : new String[]{"type", "max_weight", "max_weight_unit", "description"})
            if (f.get("vehicle_" + key) instanceof String) vehicle.put(key, f.get("vehicle_" + key));
        if (f.get("vehicle_image") instanceof Upload) vehicle.put("image_path", keep((Upload) f.get("vehicle_image"), base));
        c.put("vehicle", vehicle);
        String[][] files = {{"user_image", "image_path"}, {"driving_license_attachment", "driving_license_path"},
                {"vehicle_insurance_attachment", "vehicle_insurance_path"}};
        for (String[] file : files)
            if (f.get(file[0]) instanceof Upload) c.put(file[1], keep((Upload) f.get(file[0]), base));
    }

    private Map<String, Object> bid(Map<String, Object> me, Map<String, Object> pack, String value) {
        if (!pack.get("status").equals("in_package_market"))
            throw new ApiError(409, "package_not_in_market", "This package is no longer in the market.");
        if (number(value, "invalid_bid") <= 0)
            throw new ApiError(400, "invalid_bid", "A bid is a price above 0.");
        for (Map<String, Object> bid : bids(pack)) {
            if (me.get("id").equals(bid.get("courier")) && bid.get("status").equals("active")) {
                bid.put("value", value);
                return bid;
            }
        }
        Map<String, Object> bid = map("id", "b" + (++counter));
        bid.put("courier", me.get("id"));
        bid.put("value", value);
        bid.put("status", "active");
        bids(pack).add(bid);
        return bid;
    }

    private Map<String, Object> statistic(Map<String, Object> me, String from, String to) {
        double earnings = 0, miles = 0, hours = 0;
        int count = 0;
        for (Map<String, Object> p : packages) {
            if (!p.get("status").equals("delivered") || !me.get("id").equals(p.get("courier")) || !between(p.get("delivery_time"), from, to))
                continue;
            count++;
            earnings += winnerBid(p) == null ? 0 : number(winnerBid(p).get("value"), "invalid_bid");
            miles += miles(address(p.get("from_address")), address(p.get("to_address")));
            if (p.get("on_route_time") != null)
                hours += (date(p.get("delivery_time")).getTime() - date(p.get("on_route_time")).getTime()) / 3600000.0;
        }
        Map<String, Object> stats = map("earnings", Math.round(earnings * 100) / 100.0);
        stats.put("number_of_packages", count);
        stats.put("number_of_miles", Math.round(miles * 100) / 100.0);
        stats.put("time_spent_delivering", Math.round(hours * 100) / 100.0);
        return stats;
    }

    private Map<String, Object> geocode(String path, Map<String, Object> query) {
        Map<String, Object> found = null;
        if (path.equals("geocode")) {
            String[] parts = String.valueOf(query.get("address")).split("\\+");
            for (Map<String, Object> a : addresses) {
                String[] known = {(String) a.get("address"), (String) a.get("city"), (String) a.get("state"), (String) a.get("zip")};
                boolean same = parts.length == 4;
                for (int i = 0; same && i < 4; i++)
                    same = normal(known[i]).equals(normal(parts[i]));
                if (same) found = a;
            }
        } else if (path.equals("reverse")) {
            Map<String, Object> here = map("lat", query.get("lat"));
            here.put("lng", query.get("lng"));
            double nearest = 10;
            for (Map<String, Object> a : addresses) {
                if (miles(here, a) <= nearest) {
                    nearest = miles(here, a);
                    found = a;
                }
            }
        }
        if (found == null) return null;
        Map<String, Object> result = new LinkedHashMap<>(found);
        result.remove("id");
        result.put("formatted_address", found.get("address") + ", " + found.get("city") + ", " + found.get("state") + " "
                + found.get("zip") + ", " + found.get("country"));
        return result;
    }

    private void expect(Map<String, Object> me, Map<String, Object> pack, String status, String code, String message) {
        if (pack == null || !pack.get("status").equals(status) || !me.get("id").equals(pack.get("courier")))
            throw new ApiError(409, code, message);
    }

    private void push(String to, Object message) {
        Map<String, Object> push = map("to", to);
        push.put("message", message);
        pushes.add(push);
        System.out.println("Push to " + to + ": " + message);
    }

    private String keep(Upload upload, String base) {
        String name = "p" + (++counter) + "-" + upload.name.replaceAll("[^A-Za-z0-9.]", "_");
        pictures.put(name, upload.data);
        return base + "/pictures/" + name;
    }

    // JSON of the entities, as the app's entity constructors read it

    private Map<String, Object> courierJson(Map<String, Object> c) {
        if (c == null) return null;
        Map<String, Object> json = userJson(c, "sender_rating", "courier");
        for (String key : new String[]{"facebook_token", "gcm_token", "bank_number_account", "bank_number_routing"})
            json.remove(key);
        int completed = 0;
        for (Map<String, Object> p : packages)
            if (p.get("status").equals("delivered") && c.get("id").equals(p.get("courier"))) completed++;
        json.put("number_of_completed_packages", completed);
        if (c.containsKey("vehicle")) {
            Map<String, Object> vehicle = new LinkedHashMap<>((Map<String, Object>) c.get("vehicle"));
            for (String key : new String[]{"type", "max_weight", "max_weight_unit", "description", "image_path"})
                vehicle.putIfAbsent(key, null);
            json.put("vehicle", vehicle);
        }
        return json;
    }

    /** A user with its address and its rating: the average of the packages' ratingKey where userKey is this user. */
    private Map<String, Object> userJson(Map<String, Object> user, String ratingKey, String userKey) {
        Map<String, Object> json = new LinkedHashMap<>(user);
        if (user.containsKey("address")) json.put("address", address(user.get("address")));
        double sum = 0;
        int count = 0;
        for (Map<String, Object> p : packages) {
            if (user.get("id").equals(p.get(userKey)) && p.get(ratingKey) instanceof Number && ((Number) p.get(ratingKey)).doubleValue() > 0) {
                sum += ((Number) p.get(ratingKey)).doubleValue();
                count++;
            }
        }
        Map<String, Object> rating = map("count", count);
        rating.put("average_rating", count == 0 ? 0 : Math.round(sum / count * 10) / 10.0);
        json.put("rating", rating);
        return json;
    }

    private Map<String, Object> packJson(Map<String, Object> p) {
        Map<String, Object> json = new LinkedHashMap<>();
        for (String key : new String[]{"id", "status", "description", "weight", "weight_unit", "special_notes", "pickup_time",
                "delivery_time", "image_path", "receiver", "verification_type", "verification_image_path", "your_rating"})
            if (p.containsKey(key)) json.put(key, p.get(key));
        Map<String, Object> sender = find(senders, "id", p.get("sender"));
        if (sender != null) json.put("sender", userJson(sender, "your_rating", "sender"));
        json.put("courier", courierJson(find(couriers, "id", p.get("courier"))));
        json.put("from_address", address(p.get("from_address")));
        json.put("to_address", address(p.get("to_address")));
        Map<String, Object> lowest = null;
        int count = 0;
        for (Map<String, Object> bid : bids(p)) {
            if (!bid.get("status").equals("cancelled")) count++;
            if (bid.get("status").equals("active") && (lowest == null
                    || number(bid.get("value"), "invalid_bid") < number(lowest.get("value"), "invalid_bid")))
                lowest = bid;
        }
        json.put("number_of_bids", count);
        json.put("lowest_bid", bidJson(lowest));
        json.put("winner_bid", bidJson(winnerBid(p)));
        return json;
    }

    private static Map<String, Object> bidJson(Map<String, Object> bid) {
        if (bid == null) return null;
        Map<String, Object> json = map("id", bid.get("id"));
        json.put("value", bid.get("value"));
        json.put("status", bid.get("status"));
        return json;
    }

    private static List<Map<String, Object>> bids(Map<String, Object> pack) {
        if (!pack.containsKey("bids")) pack.put("bids", new ArrayList<Map<String, Object>>());
        return (List<Map<String, Object>>) pack.get("bids");
    }

    /** The bid the sender accepted: its courier carries the package. */
    private static Map<String, Object> winnerBid(Map<String, Object> pack) {
        return find(bids(pack), "status", "accepted");
    }

    /** An address object, or the id of one of the data file's "addresses". */
    private Map<String, Object> address(Object value) {
        return value instanceof String ? find(addresses, "id", value) : (Map<String, Object>) value;
    }

    // small helpers

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
        for (Map<String, Object> item : list)
            if (value != null && value.equals(item.get(key))) return item;
        return null;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static List<Object> singleton(Object item) {
        List<Object> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    private static double number(Object value, String code) {
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, code, "Please enter a number.");
        }
    }

    private static String normal(String text) {
        return text == null ? "" : text.toLowerCase().replaceAll("[^a-z0-9]+", " ").trim();
    }

    private static double miles(Map<String, Object> a, Map<String, Object> b) {
        double lat1 = Math.toRadians(number(a.get("lat"), "invalid")), lat2 = Math.toRadians(number(b.get("lat"), "invalid"));
        double dLng = Math.toRadians(number(b.get("lng"), "invalid") - number(a.get("lng"), "invalid"));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(h));
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static String now() {
        return dateFormat().format(new Date());
    }

    private static Date date(Object text) {
        try {
            return dateFormat().parse((String) text);
        } catch (ParseException e) {
            throw new ApiError(400, "invalid_date", "Dates are written yyyy-MM-dd HH:mm:ss.");
        }
    }

    /** Whether the date is between from and to (each optional); with a bound, a missing date is not. */
    private static boolean between(Object date, String from, String to) {
        if (from == null && to == null) return true;
        return date != null && (from == null || !date(date).before(date(from))) && (to == null || !date(date).after(date(to)));
    }

    // HTTP

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void sendJson(HttpExchange exchange, int status, Object json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", Json.write(json).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> query(String rawQuery) throws IOException {
        Map<String, Object> query = new HashMap<>();
        if (rawQuery != null)
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
            }
        return query;
    }

    /** Multipart form data: text fields as Strings, file parts as Uploads. */
    private static Map<String, Object> multipart(byte[] body, String contentType) {
        Map<String, Object> fields = new HashMap<>();
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find()) continue;
            byte[] value = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
            fields.put(name.group(1), file.find() ? new Upload(file.group(1), value) : new String(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** A tiny JSON reader (objects as LinkedHashMaps, arrays as ArrayLists, numbers as Long or Double) and writer. */
    static class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            return new Json(text).value();
        }

        private char next() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }

        private Object value() {
            char c = next();
            if (c == '{' || c == '[') {
                i++;
                Map<String, Object> object = new LinkedHashMap<>();
                List<Object> array = new ArrayList<>();
                while (next() != (c == '{' ? '}' : ']')) {
                    if (c == '{') {
                        String key = (String) value();
                        next();
                        i++;
                        object.put(key, value());
                    } else {
                        array.add(value());
                    }
                    if (next() == ',') i++;
                }
                i++;
                return c == '{' ? object : array;
            }
            if (c == '"') {
                StringBuilder text = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else {
                            ch = "\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(ch));
                        }
                    }
                    text.append(ch);
                }
                i++;
                return text.toString();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String number = s.substring(start, i);
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        static String write(Object value) {
            if (value == null) return "null";
            StringBuilder out = new StringBuilder();
            if (value instanceof Map) {
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet())
                    out.append(out.length() == 0 ? "" : ",").append(write(entry.getKey())).append(':').append(write(entry.getValue()));
                return "{" + out + "}";
            }
            if (value instanceof List) {
                for (Object item : (List<Object>) value)
                    out.append(out.length() == 0 ? "" : ",").append(write(item));
                return "[" + out + "]";
            }
            if (value instanceof String) {
                for (char c : ((String) value).toCharArray())
                    out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                return "\"" + out + "\"";
            }
            if (value instanceof Double && (Double) value == Math.rint((Double) value) && !((Double) value).isInfinite())
                return String.valueOf(((Double) value).longValue());
            return String.valueOf(value);
        }
    }
}
