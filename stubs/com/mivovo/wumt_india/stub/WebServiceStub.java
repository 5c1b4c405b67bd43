/*
 * Each request's body is parsed as JSON, and the last segment of its path picks the api. answer()
 * then reads or changes the seed tree under the instance lock, the same lock load() takes, so a
 * reload cannot interleave with a request. Employees are matched on eid. A password must equal the
 * stored password_md5 text exactly. A password change, or an audit's date_audited, is written into
 * the seed tree itself, so later calls see it until start() reloads. An api not listed gets 404
 * with no body. success() builds on failure() and overwrites code with "00", adding data only when
 * a list is given.
 */
package com.mivovo.wumt_india.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's web service, which can't be had here: a small HTTP server on 127.0.0.1
 * that answers each API the app calls from the employees, locations, reasons and questions in
 * seed.json beside it, and keeps what the app sends (attendance, password changes, audits) in
 * memory. Answers are JSON with code "00" on success, another code and a message otherwise.
 */
public class WebServiceStub {

    private static final String SEED = "stubs/com/mivovo/wumt_india/stub/seed.json";
    private static WebServiceStub running;

    private final HttpServer server;
    private JsonObject data;
    /** eid -> date -> "IN lat,lng" / "OUT lat,lng", in the order received. */
    public final Map<String, Map<String, List<String>>> attendance = new HashMap<>();
    /** aid -> the body of its saveAuditDone.php or saveAuditnotpossible.php call. */
    public final Map<String, JsonObject> audits = new HashMap<>();

    private WebServiceStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server once, on a free port, and (re)loads the seed data, dropping what earlier
     * calls stored.
     */
    public static synchronized WebServiceStub start() throws IOException {
        if (running == null) {
            running = new WebServiceStub();
        }
        running.load();
        return running;
    }

    private synchronized void load() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        attendance.clear();
        audits.clear();
    }

    /** The address to give the app as its base URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        JsonObject answer;
        synchronized (this) {
            answer = answer(path.substring(path.lastIndexOf('/') + 1),
                    body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : bytes.length);
        if (answer != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private JsonObject answer(String api, JsonObject request) {
        switch (api) {
            case "login.php": {
                JsonObject employee = employee(request);
                if (employee == null || !employee.get("password_md5").getAsString().equals(text(request, "p"))) {
                    return failure("Invalid employee id or password");
                }
                JsonObject user = new JsonObject();
                for (String key : new String[]{"eid", "fname", "lname"}) {
                    user.add(key, employee.get(key));
                }
                JsonArray list = new JsonArray();
                list.add(user);
                return success("Welcome " + text(user, "fname"), list);
            }
            case "resetPassword.php": {
                JsonObject employee = employee(request);
                if (employee == null || !employee.get("password_md5").getAsString().equals(text(request, "oldPassword"))) {
                    return failure("Old password is wrong");
                }
                employee.addProperty("password_md5", text(request, "newPassword"));
                return success("Password changed successfully", null);
            }
            case "getLocation.php": {
                if (employee(request) == null) {
                    return failure("Unknown employee");
                }
                JsonArray locations = data.getAsJsonObject("locations").getAsJsonArray(text(request, "eid"));
                return success(locations == null || locations.size() == 0 ? "No locations assigned"
                        : locations.size() + " locations assigned", locations == null ? new JsonArray() : locations);
            }
            case "getUnsuccessfulReason.php":
                return success("Reasons", data.getAsJsonArray("reasons"));
            case "getQuestions.php":
                return success("Questions", data.getAsJsonArray("questions"));
            case "Attendance_Checkin":
            case "Attendance_Checkout": {
                if (employee(request) == null) {
                    return failure("Unknown employee");
                }
                attendance.computeIfAbsent(text(request, "eid"), eid -> new HashMap<>())
                        .computeIfAbsent(text(request, "date"), date -> new ArrayList<>())
                        .add(text(request, "in_out") + " " + text(request, "latitude") + "," + text(request, "longitude"));
                return success("IN".equals(text(request, "in_out")) ? "Checked in successfully" : "Checked out successfully", null);
            }
            case "saveAuditDone.php":
            case "saveAuditnotpossible.php": {
                JsonObject location = location(text(request, "aid"));
                if (location == null) {
                    return failure("No location for audit " + text(request, "aid"));
                }
                location.addProperty("date_audited", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()));
                audits.put(text(request, "aid"), request);
                JsonObject answer = success("Audit " + text(request, "aid") + " saved", null);
                answer.addProperty("aid", text(request, "aid"));
                return answer;
            }
            default:
                return null;
        }
    }

    private JsonObject employee(JsonObject request) {
        for (JsonElement employee : data.getAsJsonArray("employees")) {
            if (text(employee.getAsJsonObject(), "eid").equals(text(request, "eid"))) {
                return employee.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject location(String aid) {
        for (Map.Entry<String, JsonElement> assigned : data.getAsJsonObject("locations").entrySet()) {
            for (JsonElement location : assigned.getValue().getAsJsonArray()) {
                if (text(location.getAsJsonObject(), "id").equals(aid)) {
                    return location.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject success(String message, JsonArray list) {
        JsonObject answer = failure(message);
        answer.addProperty("code", "00");
        if (list != null) {
            answer.add("data", list);
        }
        return answer;
    }

    private static JsonObject failure(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "01");
        answer.addProperty("message", message);
        return answer;
    }
}
