/*
 * Small stand-in for the outside servers the app talks to: the provisioning server (provisioning,
 * pairing, logging), the host web services, the log server and the firmware download host. None of
 * them exists here, so this server answers every call of PARCommunication (and the firmware download
 * of AboutTMDSmartBackActivity) on 127.0.0.1 only, from a data file of its own
 * (stubs/server/data.json), and keeps its state in memory from one call to the next.
 * It uses only the JDK's com.sun.net.httpserver and org.json.
 *
 * Addresses it hands out, all built from its own bound port at run time:
 *   provisioningURL (SureCheck/provisioningdata.xml)  url()
 *   Hosts[].URL of the provisioning answers           url() + "/host"
 *   Log.LogServerURL of DeviceConfig                  url() + "/logserver/upload"
 *   Global.firmwareURL                                url() + "/autoload/"
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

    /** Entity names of ListUpdatedEntities and the data.json arrays they stand for. */
    private static final String[][] ENTITIES = {
            {"Users", "Users"}, {"CheckPoints", "Checkpoints"}, {"Policies", "Policies"}, {"Actions", "Actions"},
            {"ActionsGroups", "ActionGroups"}, {"Checks", "CheckItems"}, {"Checklists", "Checklists"},
            {"Departments", "Departments"}, {"Products", "ProductCodes"}};

    /** Entity types of the translation calls. */
    private static final String[] TRANSLATED = {
            "ActionsGroups", "Checklists", "CheckPoints", "Checks", "Actions", "Departments", "Policies", "Picklists", "Choice"};

    private final JSONObject data;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Path uploadDir;
    private final String url;

    private final Map<String, JSONObject> paired = new LinkedHashMap<>();
    private final Map<String, String> reservedCodes = new HashMap<>();
    private final Map<String, String> syncTokens = new HashMap<>();
    private final Map<String, String> locationRequests = new HashMap<>();
    private final Map<String, JSONObject> days = new HashMap<>();
    private final Map<Integer, JSONObject> checklistInstances = new HashMap<>();
    private final Map<Integer, JSONObject> checkInstances = new HashMap<>();
    private final Map<Integer, JSONObject> conditionInstances = new HashMap<>();
    private final Map<String, Integer> respawnIds = new HashMap<>();
    private final Set<Integer> offTheFloor = new HashSet<>();
    private final List<JSONObject> observations = new ArrayList<>();
    private final List<JSONObject> logEntries = new ArrayList<>();
    private final List<JSONObject> uploads = new ArrayList<>();
    private int nextId = 100000;
    private int instanceRevision = 0;
    private int nextConfigId;
    private int nextRequestId = 1;

    private StubServer(int port, String dataFile) throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Cannot read the data file " + dataFile + ": " + e.getMessage(), e);
        }
        nextConfigId = data.optInt("FirstDeviceConfigId", 9001);
        uploadDir = Files.createTempDirectory("stubserver-uploads");
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "StubServer");
            thread.setDaemon(true);
            return thread;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) with the data of dataFile. */
    public static StubServer start(int port, String dataFile) throws IOException {
        return new StubServer(port, dataFile);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:port", the provisioningURL; the other addresses hang below it. */
    public String url() {
        return url;
    }

    /** Stops the server and deletes the files it received. */
    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        try (java.util.stream.Stream<Path> files = Files.walk(uploadDir)) {
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException e) {
            // a temp folder left behind does no harm
        }
    }

    /** Observations received by SubmitObservations2, each with its server "ObsId" (and "StoredImages"). */
    public synchronized List<JSONObject> observations() {
        return new ArrayList<>(observations);
    }

    /** Entries received by SubmitLogEntry. */
    public synchronized List<JSONObject> logEntries() {
        return new ArrayList<>(logEntries);
    }

    /** Files received by the log server: filename, path (under a temp folder), size, fields. */
    public synchronized List<JSONObject> uploads() {
        return new ArrayList<>(uploads);
    }

    /** Sets a field of the DeviceConfig answer (DeviceCommands, DeviceLocale, ...), as the server's admin does. */
    public synchronized void setDeviceConfig(String key, Object value) throws JSONException {
        data.getJSONObject("DeviceConfig").put(key, value);
    }

    /** Paired devices by device id (ANDROID_ID): DeviceUniqueId, DeviceName, ConfigId, PairingCode. */
    public synchronized Map<String, JSONObject> pairedDevices() {
        return new LinkedHashMap<>(paired);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String dataFile = args.length > 1 ? args[1] : "stubs/server/data.json";
        StubServer server = start(port, dataFile);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Server stand-in listening on " + server.url());
        System.out.println("  provisioningURL  " + server.url());
        System.out.println("  host (Hosts)     " + server.url() + "/host");
        System.out.println("  log server       " + server.url() + "/logserver/upload");
        System.out.println("  firmwareURL      " + server.url() + "/autoload/");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final class Part {
        String name;
        String filename;
        byte[] data;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            URI uri = exchange.getRequestURI();
            synchronized (this) {
                reply = route(uri.getPath(), query(uri.getRawQuery()), body,
                        exchange.getRequestHeaders().getFirst("Content-Type"));
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String path, Map<String, String> query, byte[] body, String contentType) throws Exception {
        String[] parts = path.split("/");
        if (path.startsWith("/provisioning/") && parts.length == 4) {
            return provisioning(parts[2]);
        }
        if (path.startsWith("/provisioning2/") && parts.length == 5) {
            return provisioning2(parts[2], parts[3]);
        }
        if (path.equals("/autoload") || path.equals("/autoload/")) {
            return firmware(query);
        }
        if (path.equals("/logserver/upload")) {
            return logUpload(body, contentType);
        }
        if (path.startsWith("/host/Images/SubmitImageNote/") && parts.length == 6) {
            return imageNote(parts[4], parts[5], body);
        }
        JSONObject in = jsonBody(body);
        switch (path) {
            case "/pairing/validatepairingcode": return validatePairingCode(in);
            case "/pairing/pair": return pair(in);
            case "/logging/SubmitLogEntry": return submitLogEntry(in);
            case "/host/ValidateLocation": return validateLocation(in);
            case "/host/ConfirmLocationAdjustment": return confirmLocationAdjustment(in);
            case "/host/DeviceConfig": return deviceConfig(in);
            case "/host/Users": return download("Users", in, "Password");
            case "/host/Departments": return download("Departments", in);
            case "/host/Checklists": return download("Checklists", in);
            case "/host/CheckItems": return download("CheckItems", in);
            case "/host/Checkpoints": return download("Checkpoints", in);
            case "/host/Actions": return download("Actions", in);
            case "/host/ActionGroups": return download("ActionGroups", in);
            case "/host/ProductCodes": return download("ProductCodes", in);
            case "/host/Policies": return download("Policies", in);
            case "/host/ChecklistInstances": return checklistInstancesDownload(in);
            case "/host/CheckItemInstances": return checkItemInstancesDownload(in);
            case "/host/ListUpdatedEntities": return listUpdatedEntities();
            case "/host/SubmitObservations2": return submitObservations(in);
            case "/host/MarkCheckItemOffTheFloor": return markOffTheFloor(in);
            case "/host/CheckpointAssignToCheck": return assignToCheck(in);
            case "/host/CheckpointAssignTag": return assignTag(in);
            case "/host/CheckpointMoveTag": return moveTag(in);
            case "/host/Authentication/AuthenticateUser": return authenticate(in);
            case "/host/SyncInstanceIds": return syncInstanceIds(in);
            case "/host/GetListUpdatedTranslationsByEntityTypes": return listUpdatedTranslations();
            case "/host/GetTranslationsByEntityType": return translations(query, in);
            case "/host/User/ChangeCulture": return changeCulture(query);
            default: return json(404, object("Message", "No such endpoint: " + path));
        }
    }

    private static Reply json(int status, Object value) {
        return new Reply(status, "application/json; charset=utf-8", value.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static JSONObject jsonBody(byte[] body) {
        try {
            return new JSONObject(new String(body, StandardCharsets.UTF_8).trim());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    // ---------------------------------------------------------------- small JSON helpers

    private static JSONObject object(Object... keysAndValues) throws JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    private static JSONObject copy(JSONObject object) throws JSONException {
        return new JSONObject(object.toString());
    }

    /** The app sends most numbers as strings. */
    private static int intOf(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return (int) Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JSONObject find(String array, int id) throws JSONException {
        JSONArray rows = data.getJSONArray(array);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optInt("Id") == id) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private int maxRevision(JSONArray rows) throws JSONException {
        int max = 0;
        for (int i = 0; i < rows.length(); i++) {
            max = Math.max(max, rows.getJSONObject(i).optInt("Revision"));
        }
        return max;
    }

    /** Gives a changed row of a data.json array the next revision of that array. */
    private void bump(String array, JSONObject row) throws JSONException {
        row.put("Revision", maxRevision(data.getJSONArray(array)) + 1);
    }

    private String locationName() throws JSONException {
        return data.getJSONObject("Location").getString("Name");
    }

    // ---------------------------------------------------------------- provisioning and pairing

    private JSONObject hosts() throws JSONException {
        return object("Hosts", new JSONArray().put(object("Seq", 1, "URL", url + "/host")));
    }

    private Reply provisioning(String deviceId) throws JSONException {
        if (!paired.containsKey(deviceId)) {
            // 401 is one of the codes the app turns into {"GOTO":"PAIRING"}, i.e. the pairing screen
            return json(401, object("Message", "Device " + deviceId + " is not paired."));
        }
        return json(200, hosts());
    }

    private Reply provisioning2(String customerToken, String deviceId) throws JSONException {
        if (!customerToken.equalsIgnoreCase(data.getString("CustomerToken"))) {
            return json(417, object("Message", "Customer token not accepted."));
        }
        String syncToken = UUID.randomUUID().toString();
        syncTokens.put(deviceId, syncToken);
        JSONObject device = paired.get(deviceId);
        JSONObject out = hosts();
        out.put("ErrorCode", 0);
        out.put("Token", object("Id", syncToken));
        out.put("DeviceName", device != null ? device.getString("DeviceName")
                : "Handheld " + deviceId.substring(Math.max(0, deviceId.length() - 4)));
        return json(200, out);
    }

    private Reply validateLocation(JSONObject in) throws JSONException {
        String deviceId = in.optString("DeviceUniqueId");
        JSONObject out = object("LocationName", locationName(), "AutoSenseLocationChangeId", "0");
        if (!in.optString("CustomerToken").equalsIgnoreCase(data.getString("CustomerToken"))
                || !in.optString("SyncToken").equals(syncTokens.get(deviceId))) {
            out.put("ResponseCode", 101);
        } else if (paired.containsKey(deviceId)) {
            out.put("ResponseCode", 200);
        } else {
            // a device new to this location: the app asks the user to confirm the location
            String requestId = String.valueOf(nextRequestId++);
            locationRequests.put(requestId, deviceId);
            out.put("ResponseCode", 103);
            out.put("AutoSenseLocationChangeId", requestId);
        }
        return json(200, out);
    }

    private Reply confirmLocationAdjustment(JSONObject in) throws JSONException {
        String deviceId = locationRequests.remove(in.optString("LocationChangeRequestId"));
        if (deviceId == null || !"true".equalsIgnoreCase(in.optString("Confirmed"))) {
            return json(200, object("Code", -1));
        }
        bind(deviceId, in.optString("DeviceName", "Handheld"), "");
        return json(200, object("Code", 200));
    }

    private Reply validatePairingCode(JSONObject in) throws JSONException {
        String code = in.optString("pairingcode").trim();
        String deviceId = in.optString("DeviceUniqueId");
        JSONObject entry = pairingCode(code);
        JSONObject out = new JSONObject();
        if (entry == null) {
            out.put("error", "The pairing code is not valid.");
        } else if (codeHolder(code) != null && !codeHolder(code).equals(deviceId)) {
            out.put("error", "The pairing code is already used by another device.");
        } else {
            reservedCodes.put(code, deviceId);
            out.put("error", JSONObject.NULL);
            out.put("devicename", entry.getString("DeviceName"));
            out.put("locationname", locationName());
        }
        return json(200, out);
    }

    private Reply pair(JSONObject in) throws JSONException {
        String code = in.optString("PairingCode").trim();
        String deviceId = in.optString("DeviceUniqueId");
        if (!deviceId.equals(reservedCodes.get(code))) {
            return json(401, object("Code", 401));
        }
        reservedCodes.remove(code);
        bind(deviceId, pairingCode(code).getString("DeviceName"), code);
        return json(200, object("Code", 200));
    }

    private JSONObject pairingCode(String code) throws JSONException {
        JSONArray codes = data.getJSONArray("PairingCodes");
        for (int i = 0; i < codes.length(); i++) {
            if (codes.getJSONObject(i).getString("Code").equals(code)) {
                return codes.getJSONObject(i);
            }
        }
        return null;
    }

    private String codeHolder(String code) {
        for (JSONObject device : paired.values()) {
            if (code.equals(device.optString("PairingCode"))) {
                return device.optString("DeviceUniqueId");
            }
        }
        return null;
    }

    private void bind(String deviceId, String deviceName, String code) throws JSONException {
        JSONObject known = paired.get(deviceId);
        int configId = known != null ? known.getInt("ConfigId") : nextConfigId++;
        paired.put(deviceId, object("DeviceUniqueId", deviceId, "DeviceName", deviceName, "ConfigId", configId,
                "PairingCode", code));
    }

    private Reply submitLogEntry(JSONObject in) throws JSONException {
        JSONObject entry = copy(in);
        entry.put("Received", System.currentTimeMillis());
        logEntries.add(entry);
        return json(200, new JSONObject());
    }

    // ---------------------------------------------------------------- device configuration, users, reference data

    private Reply deviceConfig(JSONObject in) throws JSONException {
        JSONObject device = paired.get(in.optString("UniqueId"));
        if (device == null) {
            return json(401, object("Message", "Device is not paired."));
        }
        JSONObject config = copy(data.getJSONObject("DeviceConfig"));
        config.put("Id", device.getInt("ConfigId"));
        config.put("Name", device.getString("DeviceName"));
        config.put("LocationId", data.getJSONObject("Location").getInt("Id"));
        config.put("LocationName", locationName());
        JSONObject log = config.optJSONObject("Log") != null ? config.getJSONObject("Log") : new JSONObject();
        log.put("LogServerURL", url + "/logserver/upload");
        config.put("Log", log);
        return json(200, config);
    }

    /** Rows of a data.json array above the Revision asked, without the hidden fields. */
    private Reply download(String array, JSONObject in, String... hidden) throws JSONException {
        int revision = intOf(in.opt("Revision"));
        JSONArray rows = data.getJSONArray(array);
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optInt("Revision") > revision) {
                JSONObject row = copy(rows.getJSONObject(i));
                for (String key : hidden) {
                    row.remove(key);
                }
                out.put(row);
            }
        }
        return json(200, out);
    }

    private Reply listUpdatedEntities() throws JSONException {
        day(LocalDate.now().toString());
        JSONArray out = new JSONArray();
        for (String[] entity : ENTITIES) {
            out.put(object("Name", entity[0], "Revision", maxRevision(data.getJSONArray(entity[1]))));
        }
        int checklists = 0;
        int checks = 0;
        for (JSONObject day : days.values()) {
            checklists = Math.max(checklists, maxRevision(day.getJSONArray("ChecklistInstances")));
            checks = Math.max(checks, Math.max(maxRevision(day.getJSONArray("CheckItemInstances")),
                    maxRevision(day.getJSONArray("PicklistInstances"))));
        }
        out.put(object("Name", "ChecklistInstance", "Revision", checklists));
        out.put(object("Name", "CheckItemInstance", "Revision", checks));
        return json(200, out);
    }

    private Reply authenticate(JSONObject in) throws JSONException {
        String name = in.optString("UserName").trim();
        String password = in.optString("EncryptedPassword");
        int errorCode = 1;
        JSONObject user = null;
        if (name.isEmpty()) {
            errorCode = 7;
        } else if (password.isEmpty()) {
            errorCode = 8;
        } else if (!isConfigId(intOf(in.opt("DeviceID")))) {
            errorCode = 6;
        } else {
            JSONArray users = data.getJSONArray("Users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject candidate = users.getJSONObject(i);
                if (candidate.optString("Name").equalsIgnoreCase(name) && !candidate.optBoolean("IsDeleted")
                        && candidate.has("Password") && candidate.getString("Password").equals(password)) {
                    user = candidate;
                    errorCode = 0;
                }
            }
        }
        // the app reads UserInfo before it looks at Succeeded, so UserInfo is always there
        JSONObject info = object("CultureCodeID", user != null ? user.getInt("CultureCodeID") : 0,
                "CustomName", user != null ? user.getString("Name") : "",
                "FirstName", user != null ? user.getString("FirstName") : "",
                "LastName", user != null ? user.getString("LastName") : "",
                "UserID", user != null ? user.getInt("Id") : 0);
        return json(200, object("errorCode", errorCode, "Succeeded", user != null ? "true" : "false", "UserInfo", info));
    }

    private boolean isConfigId(int configId) throws JSONException {
        for (JSONObject device : paired.values()) {
            if (device.getInt("ConfigId") == configId) {
                return true;
            }
        }
        return false;
    }

    private Reply changeCulture(Map<String, String> query) throws JSONException {
        JSONObject user = find("Users", intOf(query.get("UserId")));
        if (user == null) {
            return json(200, object("ErrorResourceKey", "ERROR_UNKNOWN_USER"));
        }
        user.put("CultureCodeID", intOf(query.get("NewCultureCodeId")));
        bump("Users", user);
        return json(200, object("ErrorResourceKey", ""));
    }

    // ---------------------------------------------------------------- checkpoints

    private Reply assignTag(JSONObject in) throws JSONException {
        JSONObject checkpoint = find("Checkpoints", intOf(in.opt("CheckpointId")));
        String tag = in.optString("Tag").trim();
        int type = in.has("TypeId") ? intOf(in.opt("TypeId")) : 1;
        if (checkpoint == null || tag.isEmpty()) {
            return json(404, object("Message", "Unknown checkpoint or empty tag."));
        }
        // a tag marks one checkpoint only: take it off any other one
        JSONArray checkpoints = data.getJSONArray("Checkpoints");
        for (int i = 0; i < checkpoints.length(); i++) {
            JSONObject other = checkpoints.getJSONObject(i);
            if (other != checkpoint && removeTag(other, type, tag)) {
                bump("Checkpoints", other);
            }
        }
        removeTag(checkpoint, type, null);
        checkpoint.getJSONArray("Tags").put(object("IdType", type, "Tag", tag));
        bump("Checkpoints", checkpoint);
        return json(200, new JSONObject());
    }

    /** Removes the checkpoint's tags of that type (only the given tag unless tag is null). */
    private static boolean removeTag(JSONObject checkpoint, int type, String tag) throws JSONException {
        JSONArray tags = checkpoint.optJSONArray("Tags") != null ? checkpoint.getJSONArray("Tags") : new JSONArray();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < tags.length(); i++) {
            JSONObject t = tags.getJSONObject(i);
            if (t.optInt("IdType") != type || (tag != null && !tag.equals(t.optString("Tag")))) {
                kept.put(t);
            }
        }
        checkpoint.put("Tags", kept);
        return kept.length() != tags.length();
    }

    private Reply moveTag(JSONObject in) throws JSONException {
        JSONObject source = find("Checkpoints", intOf(in.opt("SourceCheckpointId")));
        JSONObject destination = find("Checkpoints", intOf(in.opt("DestinationCheckpointId")));
        if (source == null || destination == null || source == destination) {
            return json(404, object("Message", "Unknown checkpoint."));
        }
        // as the app does it locally: the destination's tags are replaced by all of the source's
        destination.put("Tags", source.optJSONArray("Tags") != null ? source.getJSONArray("Tags") : new JSONArray());
        source.put("Tags", new JSONArray());
        bump("Checkpoints", source);
        bump("Checkpoints", destination);
        return json(200, new JSONObject());
    }

    /** CheckId is the check item's id, as the app sends it: the checkpoint goes to that check's instances. */
    private Reply assignToCheck(JSONObject in) throws JSONException {
        int checkpointId = intOf(in.opt("CheckpointId"));
        int checkItemId = intOf(in.opt("CheckId"));
        if (find("Checkpoints", checkpointId) == null || find("CheckItems", checkItemId) == null) {
            return json(404, object("Message", "Unknown checkpoint or check item."));
        }
        setOnChecks(checkItemId, "CheckpointId", checkpointId);
        return json(200, new JSONObject());
    }

    // ---------------------------------------------------------------- checklist instances

    /** The instances of one business date ("yyyy-MM-dd"), generated from the schedules when first asked. */
    private JSONObject day(String date) throws JSONException {
        JSONObject day = days.get(date);
        if (day == null) {
            day = generate(date);
            days.put(date, day);
        }
        return day;
    }

    private static String businessDate(JSONObject in) {
        String value = in.optString("BusinessDate").trim();
        return value.length() >= 10 ? value.substring(0, 10).replace('/', '-') : LocalDate.now().toString();
    }

    private JSONObject generate(String date) throws JSONException {
        int revision = ++instanceRevision;
        JSONArray lists = new JSONArray();
        JSONArray checks = new JSONArray();
        JSONArray picklists = new JSONArray();
        JSONArray conditions = new JSONArray();
        JSONArray schedules = data.getJSONArray("ChecklistSchedules");
        for (int i = 0; i < schedules.length(); i++) {
            JSONObject schedule = schedules.getJSONObject(i);
            int listId = nextId++;
            JSONObject list = object("Id", listId, "ChecklistId", schedule.getInt("ChecklistId"),
                    "Type", schedule.optString("Type", "1"), "Revision", revision, "IsDeleted", false, "IsProcess", false,
                    "IsClientRespawn", schedule.optBoolean("IsClientRespawn"),
                    "IsStartOfDay", schedule.optBoolean("IsStartOfDay"), "IsEndOfDay", schedule.optBoolean("IsEndOfDay"),
                    "IsAlertStart", schedule.optBoolean("IsAlertStart"), "IsAlertEnd", schedule.optBoolean("IsAlertEnd"),
                    "AlertMinutes", schedule.optInt("AlertMinutes"),
                    "StartTime", timeOf(date, schedule.optString("StartTime")), "EndTime", timeOf(date, schedule.optString("EndTime")));
            int required = 0;
            JSONArray scheduled = schedule.getJSONArray("Checks");
            for (int j = 0; j < scheduled.length(); j++) {
                JSONObject entry = scheduled.getJSONObject(j);
                JSONObject definition = find("CheckItems", entry.getInt("CheckItemId"));
                JSONObject instance = checkInstance(entry, definition, listId, 0, revision);
                if ("7".equals(definition.optString("checktype"))) {
                    instance.put("PicklistId", instance.remove("CheckItemId"));
                    instance.put("MeasureUnitId", instance.remove("MeasurementUnitId"));
                    picklists.put(instance);
                    JSONArray items = entry.optJSONArray("Items") != null ? entry.getJSONArray("Items") : new JSONArray();
                    for (int k = 0; k < items.length(); k++) {
                        JSONObject item = items.getJSONObject(k);
                        JSONObject child = checkInstance(item, find("CheckItems", item.getInt("CheckItemId")), listId,
                                instance.getInt("Id"), revision);
                        checks.put(child);
                        addConditions(item, child, conditions);
                        required += item.optBoolean("IsRequired") ? 1 : 0;
                    }
                } else {
                    checks.put(instance);
                    addConditions(entry, instance, conditions);
                    required += entry.optBoolean("IsRequired") ? 1 : 0;
                }
            }
            list.put("RequiredChecks", required);
            lists.put(list);
            checklistInstances.put(listId, list);
        }
        return object("ChecklistInstances", lists, "CheckItemInstances", checks, "PicklistInstances", picklists,
                "ViolationConditionInstances", conditions);
    }

    private static String timeOf(String date, String time) {
        return time.isEmpty() ? "" : date + "T" + time;
    }

    private JSONObject checkInstance(JSONObject entry, JSONObject definition, int listId, int picklistId, int revision)
            throws JSONException {
        int id = nextId++;
        JSONObject instance = object("Id", id, "CheckItemId", definition.getInt("Id"), "ChecklistInstanceId", listId,
                "PicklistInstanceId", picklistId, "Type", definition.optString("checktype", "0"),
                "Sequence", entry.optInt("Sequence"), "CheckpointId", entry.optInt("CheckpointId"),
                "IsRequired", entry.optBoolean("IsRequired"), "IsHaccp", definition.optBoolean("ishaccp"),
                "PolicyId", entry.optInt("PolicyId", definition.optInt("policyid")),
                "SensorId", entry.optInt("SensorId", definition.optInt("sensorid")),
                "MeasurementUnitId", entry.optInt("MeasurementUnitId", definition.optInt("UnitID")),
                "AllowOffTheFloor", entry.optBoolean("AllowOffTheFloor"),
                "IsOffTheFloor", offTheFloor.contains(definition.getInt("Id")),
                "AllowNoProductAvailable", entry.optBoolean("AllowNoProductAvailable"),
                "EntryCheckType", entry.optInt("EntryCheckType"),
                "MinEntryCheckLength", entry.optInt("MinEntryCheckLength"),
                "MaxEntryCheckLength", entry.optInt("MaxEntryCheckLength"),
                "ApplicationIdentifier", entry.optInt("ApplicationIdentifier", -1), "Revision", revision);
        if (entry.has("ReObserveSensorId")) {
            instance.put("ReObserveSensorId", entry.getInt("ReObserveSensorId"));
        }
        checkInstances.put(id, instance);
        return instance;
    }

    private void addConditions(JSONObject entry, JSONObject check, JSONArray out) throws JSONException {
        JSONArray rules = entry.optJSONArray("ViolationConditions");
        for (int i = 0; rules != null && i < rules.length(); i++) {
            JSONObject rule = rules.getJSONObject(i);
            int group = rule.optInt("CorrectiveActionGroupId");
            JSONObject actionGroup = find("ActionGroups", group);
            int id = nextId++;
            JSONObject condition = object("Id", id, "CheckItemInstanceId", check.getInt("Id"),
                    "OperatorId", rule.optString("OperatorId", "0"), "Text", rule.optString("Text"),
                    "Min", rule.optDouble("Min", 0), "Max", rule.optDouble("Max", 0),
                    "ChoiceId", rule.optInt("ChoiceId"), "Sequence", rule.optInt("Sequence", i + 1),
                    "MeasurementUnitId", rule.optInt("MeasurementUnitId", check.getInt("MeasurementUnitId")),
                    "CorrectiveActionGroupId", group,
                    "CorrectiveActionIds", actionGroup != null ? actionGroup.getJSONArray("CAIds") : new JSONArray(),
                    "Revision", check.getInt("Revision"));
            conditionInstances.put(id, condition);
            out.put(condition);
        }
    }

    private static JSONArray newer(JSONArray rows, int revision) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optInt("Revision") > revision) {
                out.put(rows.getJSONObject(i));
            }
        }
        return out;
    }

    private static JSONArray belonging(JSONArray rows, String key, Set<Integer> ids) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (ids.contains(rows.getJSONObject(i).optInt(key))) {
                out.put(rows.getJSONObject(i));
            }
        }
        return out;
    }

    private static Set<Integer> ids(JSONArray rows) throws JSONException {
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < rows.length(); i++) {
            ids.add(rows.getJSONObject(i).getInt("Id"));
        }
        return ids;
    }

    /** Checklist instances above the Revision asked, with all their checks and violation conditions. */
    private Reply checklistInstancesDownload(JSONObject in) throws JSONException {
        JSONObject day = day(businessDate(in));
        JSONArray lists = newer(day.getJSONArray("ChecklistInstances"), intOf(in.opt("Revision")));
        Set<Integer> listIds = ids(lists);
        JSONArray checks = belonging(day.getJSONArray("CheckItemInstances"), "ChecklistInstanceId", listIds);
        JSONArray picklists = belonging(day.getJSONArray("PicklistInstances"), "ChecklistInstanceId", listIds);
        JSONArray conditions = belonging(day.getJSONArray("ViolationConditionInstances"), "CheckItemInstanceId", ids(checks));
        return json(200, object("ViolationConditionInstances", conditions, "CheckItemInstances", checks,
                "PicklistInstances", picklists, "ChecklistInstances", lists, "DeletedChecklistInstances", new JSONArray()));
    }

    private Reply checkItemInstancesDownload(JSONObject in) throws JSONException {
        JSONObject day = day(businessDate(in));
        int revision = intOf(in.opt("Revision"));
        return json(200, object("CheckItemInstances", newer(day.getJSONArray("CheckItemInstances"), revision),
                "PicklistInstances", newer(day.getJSONArray("PicklistInstances"), revision)));
    }

    private Reply markOffTheFloor(JSONObject in) throws JSONException {
        int checkItemId = intOf(in.opt("CheckItemId"));
        boolean off = intOf(in.opt("IsOffTheFloor")) != 0;
        if (find("CheckItems", checkItemId) == null) {
            return json(404, object("Message", "Unknown check item " + checkItemId));
        }
        if (off) {
            offTheFloor.add(checkItemId);
        } else {
            offTheFloor.remove(checkItemId);
        }
        setOnChecks(checkItemId, "IsOffTheFloor", off);
        return json(200, new JSONObject());
    }

    /** Sets the field on every instance of the check item, with a new revision so that the next download has it. */
    private void setOnChecks(int checkItemId, String key, Object value) throws JSONException {
        int revision = ++instanceRevision;
        for (JSONObject check : checkInstances.values()) {
            if (check.optInt("CheckItemId", check.optInt("PicklistId")) == checkItemId) {
                check.put(key, value);
                check.put("Revision", revision);
            }
        }
    }

    /** Gives server ids to the checklist instances the app made from respawn templates. */
    private Reply syncInstanceIds(JSONObject in) throws JSONException {
        String deviceId = in.optString("DeviceId");
        JSONArray lists = in.optJSONArray("ChecklistInstanceIds") != null ? in.getJSONArray("ChecklistInstanceIds") : new JSONArray();
        for (int i = 0; i < lists.length(); i++) {
            JSONObject list = lists.getJSONObject(i);
            list.put("ServerChecklistInstanceId", serverId(deviceId, "L", list.optInt("ClientChecklistInstanceId"),
                    checklistInstances.containsKey(list.optInt("RegeneratedFromChecklistInstanceId"))));
            JSONArray checks = list.optJSONArray("CheckItemInstanceIds");
            for (int j = 0; checks != null && j < checks.length(); j++) {
                syncCheck(deviceId, checks.getJSONObject(j));
            }
        }
        return json(200, in);
    }

    private void syncCheck(String deviceId, JSONObject check) throws JSONException {
        check.put("ServerCheckItemInstanceId", serverId(deviceId, "C", check.optInt("ClientCheckItemInstanceId"),
                checkInstances.containsKey(check.optInt("RegeneratedFromCheckItemInstanceId"))));
        JSONArray conditions = check.optJSONArray("ViolationConditionInstanceIds");
        for (int i = 0; conditions != null && i < conditions.length(); i++) {
            JSONObject condition = conditions.getJSONObject(i);
            condition.put("ServerViolationCondtionInstanceId", serverId(deviceId, "V",
                    condition.optInt("ClientViolationConditionInstanceId"),
                    conditionInstances.containsKey(condition.optInt("RegeneratedFromViolationConditionInstanceId"))));
        }
        JSONArray children = check.optJSONArray("PickListCheckItemInstanceIds");
        for (int i = 0; children != null && i < children.length(); i++) {
            syncCheck(deviceId, children.getJSONObject(i));
        }
    }

    /** The same client id of the same device always gets the same server id; 0 when its source is unknown. */
    private int serverId(String deviceId, String kind, int clientId, boolean sourceKnown) {
        String key = deviceId + ":" + kind + ":" + clientId;
        if (!respawnIds.containsKey(key)) {
            if (!sourceKnown || clientId == 0) {
                return 0;
            }
            respawnIds.put(key, nextId++);
        }
        return respawnIds.get(key);
    }

    // ---------------------------------------------------------------- observations and image notes

    private JSONObject observation(String privObsId) {
        for (JSONObject observation : observations) {
            if (observation.optString("PrivObsId").equals(privObsId)) {
                return observation;
            }
        }
        return null;
    }

    private Reply submitObservations(JSONObject in) throws JSONException {
        JSONArray received = in.optJSONArray("Observations") != null ? in.getJSONArray("Observations") : new JSONArray();
        JSONArray out = new JSONArray();
        for (int i = 0; i < received.length(); i++) {
            JSONObject observation = copy(received.getJSONObject(i));
            String privObsId = observation.optString("PrivObsId");
            if (privObsId.isEmpty()) {
                continue;
            }
            JSONObject known = observation(privObsId);
            if (known != null) {
                // sent again (e.g. after a lost answer or a later change): same server id, new content
                observation.put("ObsId", known.getInt("ObsId"));
                if (known.has("StoredImages")) {
                    observation.put("StoredImages", known.getJSONArray("StoredImages"));
                }
                observations.set(observations.indexOf(known), observation);
            } else {
                observation.put("ObsId", nextId++);
                observations.add(observation);
            }
            out.put(object("PrivObsId", privObsId, "ObsId", observation.getInt("ObsId")));
        }
        return json(200, out);
    }

    private Reply imageNote(String privObsId, String privImageId, byte[] body) throws JSONException, IOException {
        JSONObject observation = observation(privObsId);
        if (observation == null || body.length == 0) {
            return json(200, object("Succeeded", "false", "ClientImageID", privImageId,
                    "Message", "Unknown observation " + privObsId + " or empty image."));
        }
        Path file = uploadDir.resolve("image-" + safeName(privImageId) + ".jpg");
        Files.write(file, body);
        JSONArray images = observation.optJSONArray("StoredImages") != null ? observation.getJSONArray("StoredImages") : new JSONArray();
        images.put(object("ClientImageID", privImageId, "Path", file.toString(), "Size", body.length));
        observation.put("StoredImages", images);
        return json(200, object("Succeeded", "true", "ClientImageID", privImageId, "Message", "Image note stored."));
    }

    private static String safeName(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    // ---------------------------------------------------------------- log server

    private Reply logUpload(byte[] body, String contentType) throws JSONException, IOException {
        Part file = null;
        JSONObject fields = new JSONObject();
        for (Part part : multipart(body, contentType)) {
            if ("logfile".equals(part.name) && part.filename != null) {
                file = part;
            } else if (part.name != null) {
                fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
            }
        }
        if (file == null) {
            return json(400, object("message", "No logfile received."));
        }
        Path path = uploadDir.resolve((uploads.size() + 1) + "-" + safeName(file.filename));
        Files.write(path, file.data);
        uploads.add(object("filename", file.filename, "path", path.toString(), "size", file.data.length, "fields", fields));
        // the device command that asked for this file is done
        JSONObject commands = data.getJSONObject("DeviceConfig").optJSONObject("DeviceCommands");
        if (commands != null && file.filename.contains(".db")) {
            commands.put("SendDB", 0);
        } else if (commands != null && file.filename.contains(".txt")) {
            commands.put("SendLog", 0);
        }
        return json(200, object("message", file.filename + " uploaded successfully.",
                "files", new JSONArray().put(object("filename", file.filename, "size", file.data.length))));
    }

    private static List<Part> multipart(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<>();
        String type = contentType == null ? "" : contentType;
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!type.startsWith("multipart/form-data") || !boundary.find()) {
            return parts;
        }
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            part.name = headerParameter(headers, "name");
            part.filename = headerParameter(headers, "filename");
            part.data = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            parts.add(part);
            at = next;
        }
        return parts;
    }

    private static String headerParameter(String headers, String key) {
        Matcher matcher = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- translations

    private Reply listUpdatedTranslations() throws JSONException {
        JSONArray out = new JSONArray();
        for (String type : TRANSLATED) {
            int revision = 0;
            for (JSONObject row : translationsOf(type)) {
                revision = Math.max(revision, row.optInt("Revision"));
            }
            out.put(object("Name", type, "Revision", revision));
        }
        return json(200, out);
    }

    private List<JSONObject> translationsOf(String type) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = data.getJSONArray("Translations");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("EntityType").equalsIgnoreCase(type)) {
                rows.add(all.getJSONObject(i));
            }
        }
        return rows;
    }

    private Reply translations(Map<String, String> query, JSONObject in) throws JSONException {
        String type = query.getOrDefault("EntityType", "");
        if (!Arrays.asList(TRANSLATED).contains(type)) {
            return json(200, object("EndIndex", -1, "ErrorCode", 1, "Translations", new JSONArray()));
        }
        int deviceMax = intOf(query.get("DeviceMaxRevision"));
        int serverMax = intOf(query.get("ServerMaxRevision"));
        int start = Math.max(0, intOf(query.get("StartIndex")));
        int take = intOf(query.get("Take")) > 0 ? intOf(query.get("Take")) : 50;
        Set<Integer> cultures = new HashSet<>();
        JSONArray asked = in.optJSONArray("CultureCodeIds");
        for (int i = 0; asked != null && i < asked.length(); i++) {
            cultures.add(intOf(asked.opt(i)));
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : translationsOf(type)) {
            int revision = row.optInt("Revision");
            if (cultures.contains(row.optInt("CultureCodeId")) && revision > deviceMax && (serverMax <= 0 || revision <= serverMax)) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingInt((JSONObject row) -> row.optInt("Revision"))
                .thenComparingInt(row -> row.optInt("EntityId")).thenComparingInt(row -> row.optInt("CultureCodeId")));
        JSONArray page = new JSONArray();
        for (int i = start; i < rows.size() && i < start + take; i++) {
            JSONObject row = rows.get(i);
            page.put(object("CultureCodeId", row.optInt("CultureCodeId"), "Description", row.optString("Description"),
                    "EntityId", row.optInt("EntityId"), "IsDeleted", row.optBoolean("IsDeleted"),
                    "Name", row.optString("Name"), "PolicyText", row.optString("PolicyText"), "Revision", row.optInt("Revision")));
        }
        return json(200, object("EndIndex", page.length() == 0 ? -1 : start + page.length() - 1, "ErrorCode", 0,
                "Translations", page));
    }

    // ---------------------------------------------------------------- firmware download host

    private Reply firmware(Map<String, String> query) throws JSONException {
        String model = query.getOrDefault("Model", "");
        JSONObject chosen = null;
        JSONArray firmware = data.getJSONArray("Firmware");
        for (int i = 0; i < firmware.length(); i++) {
            JSONObject entry = firmware.getJSONObject(i);
            boolean fileMatches = !query.containsKey("file") || entry.optInt("File") == intOf(query.get("file"));
            if (entry.optString("Model").equalsIgnoreCase(model) && fileMatches
                    && (chosen == null || entry.optDouble("Version", 0) > chosen.optDouble("Version", 0))) {
                chosen = entry;
            }
        }
        if (chosen == null) {
            return json(404, object("error", "No firmware for model " + model));
        }
        byte[] image = firmwareImage(chosen);
        if (query.containsKey("file")) {
            return new Reply(200, "application/octet-stream", image);
        }
        String name = chosen.getString("FileName");
        return json(200, object("file", chosen.getInt("File"), "fileExtension", name.substring(name.lastIndexOf('.') + 1),
                "FileName", name, "filesize", image.length, "version", chosen.getString("Version"),
                "dateloaded", object("date", chosen.optString("DateLoaded"), "timezone_type", 3,
                        "timezone", chosen.optString("TimeZone", "UTC"))));
    }

    /**
     * A .dat file as the SmartBack update reads it: a 16-byte header ("SBFW", version major and minor in
     * bytes 4-5, block count in 6-7, body length in 8-11, byte sum of the body in 12-15) and a body that
     * the app sends in 480-byte blocks. The body bytes are made up, the same for the same entry.
     */
    private static byte[] firmwareImage(JSONObject entry) throws JSONException {
        String[] version = entry.getString("Version").split("\\.");
        int length = entry.optInt("BodyLength", 1200);
        byte[] image = new byte[16 + length];
        System.arraycopy("SBFW".getBytes(StandardCharsets.US_ASCII), 0, image, 0, 4);
        image[4] = (byte) Integer.parseInt(version[0]);
        image[5] = (byte) (version.length > 1 ? Integer.parseInt(version[1]) : 0);
        putInt(image, 6, 2, (length + 479) / 480);
        putInt(image, 8, 4, length);
        long seed = (entry.optString("Model") + entry.getString("Version")).hashCode();
        long sum = 0;
        for (int i = 0; i < length; i++) {
            seed = seed * 6364136223846793005L + 1442695040888963407L;
            image[16 + i] = (byte) (seed >>> 56);
            sum += image[16 + i] & 0xFF;
        }
        putInt(image, 12, 4, sum);
        return image;
    }

    private static void putInt(byte[] target, int offset, int size, long value) {
        for (int i = 0; i < size; i++) {
            target[offset + i] = (byte) (value >>> (8 * (size - 1 - i)));
        }
    }
}
