// Stand-in for the app's servers, which can't be had here: the web API (dial-in, texting link), the
// mobile API (device registration and check, version check, push token, VIP number), the error log,
// the MMS upload and the update downloads. One HTTPS server on 127.0.0.1:443 answers for every
// .example host that the app names; the JVM reaches it through -Djdk.net.hosts.file=stubs/server/hosts
// and trusts it through the trust store that stubs/server/keys.sh makes. Its account and version
// data come from stubs/server/data.json. The mobile API's mac is encrypted and decrypted with the
// app's own Crypto and the communication keys of the app's own VipAppInfo environments.
package stubserver;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.melmeza.clibrary.crypto.Crypto;
import com.melmeza.clibrary.enums.EnvironmentApiType;
import com.melmeza.clibrary.models.Environment;
import com.melmeza.vip.models.VipAppInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    public static final int PORT = 443;
    private static final char[] STORE_PASSWORD = "changeit".toCharArray();

    // Mobile API server codes (CLibraryApiServerCode) and device states (DeviceState)
    private static final int SUCCESS = 100;
    private static final int MAC_ERROR = 220;
    private static final int AUTH_ERROR = 240;
    private static final int REGISTERED = 2;

    // Dial-in errors, as CallHandlerAct reads them
    private static final int ERROR_NOT_BRIDGED = 5;
    private static final int ERROR_BAD_VIP_NUMBER = 3;
    private static final int ERROR_VIP_NUMBER_NOT_FOUND = 4;
    private static final int ERROR_INVALID_TARGET = 11;
    private static final int ERROR_DEVICE_NOT_LINKED = 12;

    private static StubServer sInstance;

    /** The paths asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Accounts, not-bridged targets and version data; a test may change them. */
    public JSONObject data;
    /** Registered devices by deviceIdentifier: the registration, then pushToken and vipPhoneNumber. */
    public final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    /** The dial-in requests (action 101) that were accepted. */
    public final List<JSONObject> calls = Collections.synchronizedList(new ArrayList<>());
    /** The error reports received. */
    public final List<JSONObject> errors = Collections.synchronizedList(new ArrayList<>());
    /** MMS uploads by id: the requested name and size, then the bytes once they are PUT. */
    public final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    /** Texting tokens handed out in texting links, and the "vip device" pair each belongs to. */
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();

    private final Map<String, Environment> mEnvironments = new VipAppInfo().getEnvonments();

    public static final class Upload {
        public final String name;
        public final int size;
        public byte[] bytes;

        Upload(String name, int size) {
            this.name = name;
            this.size = size;
        }
    }

    private static final class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Response json(JSONObject json) {
            return new Response(200, "application/json", json.toString());
        }

        static Response status(int status) {
            return new Response(status, "text/plain", "");
        }
    }

    /**
     * Starts the server once per JVM, with the key store and the data file named by the system
     * properties stubserver.keystore and stubserver.data, and returns it.
     */
    public static synchronized StubServer start() throws Exception {
        if (sInstance == null) {
            StubServer server = new StubServer();
            server.reset();
            server.listen(System.getProperty("stubserver.keystore"));
            sInstance = server;
        }
        return sInstance;
    }

    /** Forgets every record and reloads the data file. */
    public synchronized void reset() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stubserver.data"))),
                StandardCharsets.UTF_8));
        requests.clear();
        devices.clear();
        calls.clear();
        errors.clear();
        uploads.clear();
        mTokens.clear();
    }

    private void listen(String keyStorePath) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, STORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            response = answer(exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("Host"),
                    exchange.getRequestURI().getPath(), body);
        } catch (Exception e) {
            response = new Response(500, "text/plain", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.type);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private Response answer(String method, String hostHeader, String path, byte[] body) throws Exception {
        String host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
        requests.add(path);
        if ("PUT".equals(method) && path.startsWith("/mms/uploads/")) {
            return putUpload(path.substring("/mms/uploads/".length()), body);
        }
        if ("GET".equals(method) && path.startsWith("/downloads/")) {
            return download(host, path);
        }
        Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
        switch (path) {
            case "/mobile_app/api/v2/dial_in":
                return dialIn(new JSONObject(form.get("q")).getJSONObject("request"));
            case "/texting/api/v1/link":
                return textingLink(host, new JSONObject(form.get("q")));
            case "/mobile_app/api/v2/in":
                errors.add(new JSONObject(form.get("q")));
                return Response.json(new JSONObject().put("response", new JSONObject().put("message", "ok")));
            case "/api/v1/text/mms/request-upload-url":
                return requestUploadUrl(host, form);
            case "/alpaca/rabbit":
            case "/alpaca/rat":
            case "/alpaca/viper":
            case "/alpaca/tiger":
            case "/alpaca/vulture/nyala":
                return mobile(host, path, form.get("mac"));
            default:
                return Response.status(404);
        }
    }

    // region ===== web API =====

    private Response dialIn(JSONObject request) throws JSONException, InterruptedException {
        // A test may make the line slow to answer.
        Thread.sleep(data.optLong("dialInDelayMillis"));
        JSONObject result = new JSONObject();
        int error = dialInError(request);
        if (error == 0) {
            if (request.getInt("action") == 101) {
                calls.add(request);
            }
            result.put("message", "ok");
        } else {
            result.put("error", error);
        }
        return Response.json(new JSONObject().put("response", result));
    }

    private int dialInError(JSONObject request) throws JSONException {
        String vip = e164(request.optString("vip_number"));
        if (vip == null) {
            return ERROR_BAD_VIP_NUMBER;
        }
        JSONObject account = account(vip);
        if (account == null) {
            return ERROR_VIP_NUMBER_NOT_FOUND;
        }
        if (!linked(account, e164(request.optString("device_number")))) {
            return ERROR_DEVICE_NOT_LINKED;
        }
        String target = e164(request.optString("target_number"));
        if (target == null) {
            return ERROR_INVALID_TARGET;
        }
        JSONArray notBridged = data.getJSONArray("notBridgedTargets");
        for (int i = 0; i < notBridged.length(); i++) {
            if (target.equals(notBridged.getString(i))) {
                return ERROR_NOT_BRIDGED;
            }
        }
        return 0;
    }

    /** The link to the texting page for a VIP number linked to the device number; 404 otherwise. */
    private Response textingLink(String host, JSONObject request) throws JSONException {
        String vip = e164(request.optString("vip"));
        String device = e164(request.optString("forward_to"));
        JSONObject account = vip == null ? null : account(vip);
        if (account == null || !linked(account, device)) {
            return Response.status(404);
        }
        String pair = vip + " " + device;
        String token = null;
        for (Map.Entry<String, String> entry : mTokens.entrySet()) {
            if (entry.getValue().equals(pair)) {
                token = entry.getKey();
            }
        }
        if (token == null) {
            // A test may name the token.
            token = data.optString("textingToken", UUID.randomUUID().toString().replace("-", ""));
            mTokens.put(token, pair);
        }
        return new Response(200, "text/plain", "https://" + host + "/authenticate/" + token);
    }

    // endregion

    // region ===== mobile API =====

    private Response mobile(String host, String path, String mac) throws JSONException {
        Environment environment = null;
        for (Environment candidate : mEnvironments.values()) {
            String base = String.format(candidate.getAppBaseUrlFormat(EnvironmentApiType.Mobile), "");
            if (URI.create(base).getHost().equals(host)) {
                environment = candidate;
            }
        }
        if (environment == null) {
            return Response.status(404);
        }
        int iterations = environment.getAppCommunicationIterations(EnvironmentApiType.Mobile);
        char[] key = environment.getAppCommunicationKey(EnvironmentApiType.Mobile).toCharArray();
        String clear = mac == null ? "" : Crypto.decrypt(iterations, mac, key);
        if (clear.isEmpty()) {
            return Response.json(new JSONObject().put("serverCode", MAC_ERROR));
        }
        JSONObject request = new JSONObject(clear);
        JSONObject result;
        if (path.equals("/alpaca/viper")) {
            result = versionCheck(request.getString("appVersion"));
        } else if (path.equals("/alpaca/rabbit")) {
            JSONObject earlier = devices.get(request.getString("deviceIdentifier"));
            request.put("deviceStatusId", REGISTERED);
            if (earlier != null && earlier.has("vipPhoneNumber")) {
                request.put("vipPhoneNumber", earlier.get("vipPhoneNumber"));
            }
            devices.put(request.getString("deviceIdentifier"), request);
            result = new JSONObject().put("deviceStatusId", REGISTERED);
        } else {
            JSONObject device = devices.get(request.optString("deviceIdentifier"));
            if (device == null || (path.equals("/alpaca/rat")
                    && !device.optString("phoneIdentifier").equals(request.optString("phoneIdentifier")))) {
                return Response.json(new JSONObject().put("serverCode", AUTH_ERROR));
            }
            if (path.equals("/alpaca/tiger")) {
                device.put("pushToken", request.getString("pushToken"));
            } else if (path.equals("/alpaca/vulture/nyala")) {
                device.put("vipPhoneNumber", request.getString("vipPhoneNumber"));
            }
            result = new JSONObject().put("deviceStatusId", device.getInt("deviceStatusId"));
        }
        return Response.json(new JSONObject()
                .put("serverCode", SUCCESS)
                .put("mac", Crypto.encrypt(iterations, result.toString(), key)));
    }

    private JSONObject versionCheck(String appVersion) throws JSONException {
        JSONObject versions = data.getJSONObject("versions");
        return new JSONObject()
                .put("isBelowMin", compareVersions(appVersion, versions.getString("minimumVersion")) < 0)
                .put("isBelowCurrent", compareVersions(appVersion, versions.getString("currentVersion")) < 0)
                .put("currentVersion", versions.getString("currentVersion"))
                .put("currentAppLink", versions.getString("currentAppLink"))
                .put("isBelowAvailable", compareVersions(appVersion, versions.getString("availableVersion")) < 0)
                .put("availableVersion", versions.getString("availableVersion"))
                .put("availableAppLink", versions.getString("availableAppLink"));
    }

    private static int compareVersions(String a, String b) {
        String[] left = a.split("[.-]");
        String[] right = b.split("[.-]");
        for (int i = 0; i < 3; i++) {
            int difference = Integer.parseInt(left[i]) - Integer.parseInt(right[i]);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    /** The app links of the version data serve a package file. */
    private Response download(String host, String path) throws JSONException {
        JSONObject versions = data.getJSONObject("versions");
        for (String link : new String[]{versions.getString("currentAppLink"), versions.getString("availableAppLink")}) {
            URI uri = URI.create(link);
            if (uri.getHost().equals(host) && uri.getPath().equals(path)) {
                // The body is only the text "VIP package " and the path, not an installable
                // Android package such as a real update download serves, even though it is sent
                // with the package-archive content type.
                return new Response(200, "application/vnd.android.package-archive",
                        ("VIP package " + path).getBytes(StandardCharsets.UTF_8));
            }
        }
        return Response.status(404);
    }

    // endregion

    // region ===== MMS upload =====

    /** A presigned PUT URL for a texting token that a texting link handed out. */
    private Response requestUploadUrl(String host, Map<String, String> form) throws JSONException {
        String name = form.get("name");
        int size = Integer.parseInt(form.getOrDefault("size", "0"));
        if (!mTokens.containsKey(form.getOrDefault("token", ""))) {
            return Response.status(401);
        }
        if (name == null || size <= 0) {
            return Response.status(400);
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        uploads.put(id, new Upload(name, size));
        return Response.json(new JSONObject()
                .put("presignedUploadUrl", "https://" + host + "/mms/uploads/" + id)
                .put("metaData", new JSONObject()
                        .put("fileName", name)
                        .put("fileSize", size)
                        .put("mediaUrl", "https://" + host + "/mms/media/" + id)));
    }

    /** Keeps the bytes PUT to an upload URL once, when there are as many as were asked for. */
    private Response putUpload(String id, byte[] body) {
        Upload upload = uploads.get(id);
        if (upload == null || upload.bytes != null || body.length != upload.size) {
            return Response.status(403);
        }
        upload.bytes = body;
        return Response.status(200);
    }

    // endregion

    // region ===== helpers =====

    private JSONObject account(String vip) throws JSONException {
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("vipNumber").equals(vip)) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean linked(JSONObject account, String device) throws JSONException {
        JSONArray devices = account.getJSONArray("deviceNumbers");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getString(i).equals(device)) {
                return true;
            }
        }
        return false;
    }

    /** The number in E.164 when it is a valid (US, unless it has a country code) number, else null. */
    private static String e164(String number) {
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            com.google.i18n.phonenumbers.Phonenumber.PhoneNumber parsed = util.parse(number, "US");
            return util.isValidNumber(parsed) ? util.format(parsed, PhoneNumberUtil.PhoneNumberFormat.E164) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    // endregion
}
