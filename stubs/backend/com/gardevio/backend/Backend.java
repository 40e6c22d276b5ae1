/*
 * Stand-in for the app's server, which cannot be had: a small working replacement that answers
 * POST <root>/wechat/web/customerApp/<endpoint> with form (or multipart) parameters, as the app's
 * YiXiuGeClient and UploadUtils send them. Users, codes, appliances, orders, comments, feedback and
 * coupons live in memory; the catalogue comes from seed.json beside this file. It runs in-process
 * on a free port of this machine and points the app's server setting at itself.
 */
package com.gardevio.backend;

import com.gardevio.utils.YiXiuGeClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {
    /** The setting naming WeChat's QR-code service, which is outside too: this backend has none. */
    public static final String WECHAT_SETTING = "gardevio.wechat";
    static final String SERVLET = "/wechat/web/customerApp/";
    static final String FILES = "/files/";

    private final HttpServer server;
    /** The catalogue, read from seed.json. */
    public final JsonObject seed;
    /** Registered users by mobile number, each holding its wu_id. */
    final Map<String, String> users = new LinkedHashMap<>();
    /** The last code sent to each mobile number. */
    final Map<String, String> codes = new HashMap<>();
    /** Users' appliances, each as electricalDetailInfo answers it, with its wu_id. */
    final List<JsonObject> appliances = new ArrayList<>();
    /** Orders, oldest first: the order fields findOrderDetail answers, with wu_id, ws_id and deal. */
    final List<JsonObject> orders = new ArrayList<>();
    /** Feedback users sent. */
    public final List<JsonObject> feedback = new ArrayList<>();
    /** Pictures the backend serves under /files/, by name. */
    final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1;

    private Backend() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts a backend on a free port and points the app's server settings at it. */
    public static Backend start() throws IOException {
        Backend backend = new Backend();
        System.setProperty(YiXiuGeClient.SERVER_SETTING, backend.root());
        System.setProperty(WECHAT_SETTING, backend.root());
        return backend;
    }

    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last verification code the SMS gateway sent to the number, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** The wu_id of the user with this mobile number, who is registered if new. */
    public synchronized String register(String mobile) {
        if (!users.containsKey(mobile)) {
            users.put(mobile, newId());
        }
        return users.get(mobile);
    }

    synchronized JsonObject order(String orId) {
        for (JsonObject order : orders) {
            if (order.get("or_id").getAsString().equals(orId)) {
                return order;
            }
        }
        return null;
    }

    /**
     * A repair order of the user for the fault, taken by the engineer, with the customer's details;
     * as the app's booking creates it. Answers the order's id.
     */
    public synchronized String placeRepairOrder(String wuId, String wsId, String bdId, java.util.Map<String, String> customer) {
        JsonObject fault = Endpoints.find(seed.getAsJsonArray("faults"), "bd_id", bdId);
        JsonObject type = Endpoints.type(this, Endpoints.text(fault, "pt_id"));
        java.util.Map<String, String> fields = new java.util.LinkedHashMap<>();
        fields.put("type_name", Endpoints.text(type, "type_name"));
        fields.put("break_describe", Endpoints.text(fault, "break_describe"));
        fields.put("bd_id", bdId);
        fields.putAll(customer);
        return placeOrder(wuId, wsId, fields);
    }

    /** A new order of the user, waiting for its engineer, with the given fields. */
    synchronized String placeOrder(String wuId, String wsId, java.util.Map<String, String> fields) {
        JsonObject order = new JsonObject();
        String orId = now("yyyyMMdd") + String.format("%04d", Integer.parseInt(newId()));
        order.addProperty("or_id", orId);
        order.addProperty("wu_id", wuId);
        order.addProperty("ws_id", wsId);
        order.addProperty("create_date", now("yyyy-MM-dd HH:mm:ss"));
        order.addProperty("status", 0);
        order.addProperty("subscribe_type", 0);
        order.addProperty("service_type", "0");
        order.addProperty("service_fee", "30");
        order.addProperty("total_fee", 0f);
        order.addProperty("is_evaluated", "0");
        order.addProperty("pay_status", 0);
        order.addProperty("qr_code", "GV-ORDER-" + orId);
        order.addProperty("euipment_qr_code", "GV-DEVICE-" + orId);
        for (java.util.Map.Entry<String, String> field : fields.entrySet()) {
            order.addProperty(field.getKey(), field.getValue());
        }
        order.add("deal", new JsonArray());
        orders.add(order);
        return orId;
    }

    /** A field of the order as stored, or null. */
    public synchronized String orderField(String orId, String key) {
        JsonObject order = order(orId);
        return order == null || !order.has(key) ? null : order.get(key).getAsString();
    }

    /** The engineer's side accepts the order and sets the time of the visit, as its app would. */
    public synchronized void acceptOrder(String orId) {
        JsonObject order = order(orId);
        deal(order, 5).addProperty("engineer_agree_date", (order.has("service_date") ? order.get("service_date").getAsString() + " " : "")
                + (order.has("service_date_item") ? order.get("service_date_item").getAsString() : ""));
    }

    /**
     * The engineer's side finishes the order's service with the fault's likeliest solution, as its
     * app would; the fee is then due.
     */
    public synchronized void finishOrder(String orId) {
        JsonObject order = order(orId);
        JsonObject fault = Endpoints.find(seed.getAsJsonArray("faults"), "bd_id", order.get("bd_id").getAsString());
        JsonObject solution = fault.getAsJsonObject("quote").getAsJsonArray("rows").get(0).getAsJsonObject();
        JsonObject done = new JsonObject();
        done.addProperty("solution_name", solution.get("solution_name").getAsString());
        done.addProperty("price", solution.get("deal_money").getAsString());
        JsonArray solutions = new JsonArray();
        solutions.add(done);
        order.add("solution", solutions);
        order.addProperty("solution_name", done.get("solution_name").getAsString());
        order.addProperty("total_fee", solution.get("deal_money").getAsFloat() + order.get("service_fee").getAsFloat());
        deal(order, 1).addProperty("deal_remark", "服务完成");
    }

    /** Moves the order to the status and answers the step it adds to the order's progress. */
    private static JsonObject deal(JsonObject order, int status) {
        order.addProperty("status", status);
        JsonObject deal = new JsonObject();
        deal.addProperty("status", status);
        deal.addProperty("deal_date", now("yyyy-MM-dd HH:mm:ss"));
        order.getAsJsonArray("deal").add(deal);
        return deal;
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    // ---------------------------------------------------------------- transport

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        byte[] answer;
        String type = "application/json; charset=UTF-8";
        int status = 200;
        if (path.startsWith(FILES) && files.containsKey(path.substring(FILES.length()))) {
            answer = files.get(path.substring(FILES.length()));
            type = path.endsWith(".jpg") ? "image/jpeg" : "image/png";
        } else if (path.startsWith(SERVLET) && "POST".equals(exchange.getRequestMethod())) {
            Request request = new Request(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            JsonObject reply;
            try {
                synchronized (this) {
                    reply = Endpoints.answer(this, path.substring(SERVLET.length()), request);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = reply(false, null, "服务器错误：" + e);
            }
            if (reply == null) {
                status = 404;
                answer = new byte[0];
            } else {
                answer = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } else {
            status = 404;
            answer = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A request's form fields and uploaded files. */
    static class Request {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Request(String contentType, byte[] body) throws IOException {
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9), body);
            } else {
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
        }

        private void parseMultipart(String boundary, byte[] body) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) {
                    continue;
                }
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) {
                    files.put(name.group(1), bytes);
                } else {
                    params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        int number(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    // ---------------------------------------------------------------- answers

    static JsonObject reply(boolean success, JsonElement model, String callBackName) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        reply.add("model", model == null ? new JsonObject() : model);
        reply.addProperty("callBackName", callBackName);
        return reply;
    }

    /** A model object holding one text field, as callers read model.callBack or model.msg. */
    static JsonObject message(String key, String text) {
        JsonObject model = new JsonObject();
        model.addProperty(key, text);
        return model;
    }

    static JsonArray page(List<? extends JsonElement> all, Request request) {
        int rows = Math.max(1, request.number("rows", 10));
        int page = Math.max(1, request.number("page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) {
            out.add(all.get(i));
        }
        return out;
    }
}
