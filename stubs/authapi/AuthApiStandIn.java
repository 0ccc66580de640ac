/*
 * STAND-IN, NOT THE REAL SERVICE. A small AuthAPI sign-in server on 127.0.0.1 for the tests and
 * the example: the real AuthAPI can't be had here, so this answers every endpoint of ServicePaths
 * with the fields that the SDK's response classes read, computed from the request and from the
 * apps, users, sessions and remember-me records that it keeps in memory. Callers set the apps,
 * the users and the subscriber on the mobile network, and read what a person would read off a
 * phone, a mailbox or the captcha picture.
 */
package authapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class AuthApiStandIn {

    private static final String PREFIX = "/SERVICE/AuthAPI/";
    private static final String SUFFIX = ".json";
    private static final int LOGIN_TRIES_BEFORE_CAPTCHA = 3;
    /** 3x5 dot patterns of the digits 0-9, read row by row from the top left. */
    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};

    /** An application that the SDK names by its appId. */
    public static class App {
        public String chainId;
        public String loginType = "flow0";
        public boolean skip3gRememberMeScreen;
        public boolean isRememberMeChecked;
        public boolean showNonSysabexInfo;
        public String rememberMeHint;
        public String rememberMeText;
    }

    public static class User {
        public String password;
        public String email;
        public boolean passwordExpired;
    }

    private static class Session {
        String appId;
        int failedTries;
        boolean captchaRequired;
        String captchaText;
        String pin;
        String pinMsisdn;
        String verifiedMsisdn;
    }

    private static class Remembered {
        String deviceId, chainId, msisdn, rememberMeToken, clientSecret;
        boolean expired;
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, App> apps = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final List<Remembered> remembered = new ArrayList<>();
    private final Map<String, String> authTokens = new HashMap<>();
    private final Map<String, List<String>> smsInbox = new HashMap<>();
    private final Map<String, List<String>> mailbox = new HashMap<>();
    private final Map<String, List<JsonObject>> requests = new HashMap<>();
    private String mobileSubscriber;
    private String lastCaptchaText;

    public AuthApiStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The host to put before ServicePaths' prefix, e.g. "http://127.0.0.1:40000/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized App addApp(String appId, String chainId) {
        App app = new App();
        app.chainId = chainId;
        apps.put(appId, app);
        return app;
    }

    public synchronized User addUser(String msisdn, String password, String email) {
        User user = new User();
        user.password = password;
        user.email = email;
        users.put(msisdn, user);
        return user;
    }

    /** The subscriber whose phone sends the light-login request over the mobile network. */
    public synchronized void setMobileSubscriber(String msisdn) {
        mobileSubscriber = msisdn;
    }

    public synchronized String lastSms(String msisdn) {
        List<String> messages = smsInbox.get(msisdn);
        return messages == null ? null : messages.get(messages.size() - 1);
    }

    public synchronized String lastMail(String email) {
        List<String> mails = mailbox.get(email);
        return mails == null ? null : mails.get(mails.size() - 1);
    }

    /** The text of the captcha picture that was served last. */
    public synchronized String captchaText() {
        return lastCaptchaText;
    }

    public synchronized boolean remembers(String deviceUniqueId) {
        for (Remembered r : remembered) {
            if (r.deviceId.equals(deviceUniqueId)) return true;
        }
        return false;
    }

    /** The device stays remembered, but authToken refuses its client secret from now on. */
    public synchronized void expireRememberMe(String deviceUniqueId) {
        for (Remembered r : remembered) {
            if (r.deviceId.equals(deviceUniqueId)) r.expired = true;
        }
    }

    public synchronized int calls(String endpoint) {
        List<JsonObject> list = requests.get(endpoint);
        return list == null ? 0 : list.size();
    }

    public synchronized JsonObject lastRequest(String endpoint) {
        List<JsonObject> list = requests.get(endpoint);
        return list == null ? null : list.get(list.size() - 1);
    }

    public static String mask(String msisdn) {
        return msisdn.substring(0, 3) + "*****" + msisdn.substring(8);
    }

    public static String encrypt(String msisdn) {
        return "E" + Base64.getUrlEncoder().encodeToString(new StringBuilder(msisdn).reverse().toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String decrypt(String encrypted) {
        if (encrypted == null || !encrypted.startsWith("E")) return null;
        try {
            return new StringBuilder(new String(Base64.getUrlDecoder().decode(encrypted.substring(1)), StandardCharsets.UTF_8)).reverse().toString();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.startsWith(PREFIX) && path.endsWith(SUFFIX)
                ? path.substring(PREFIX.length(), path.length() - SUFFIX.length()) : "";
        JsonObject request = "GET".equals(exchange.getRequestMethod()) ? query(exchange.getRequestURI().getRawQuery())
                : JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        requests.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(request);
        if ("captcha".equals(endpoint)) {
            Session session = sessions.get(str(request, "sessionId"));
            if (session == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "image/png", captcha(session));
            }
            return;
        }
        // getAppConfig opens a new session; a login without a known session opens one too.
        String sessionId = str(request, "sessionId");
        if (apps.containsKey(str(request, "appId")) && ("getAppConfig".equals(endpoint)
                || !sessions.containsKey(sessionId) && ("serviceLogin".equals(endpoint) || "lightLogin".equals(endpoint)))) {
            sessionId = token("S");
            Session opened = new Session();
            opened.appId = str(request, "appId");
            sessions.put(sessionId, opened);
        }
        JsonObject response = answer(endpoint, request, sessions.get(sessionId));
        if (sessions.containsKey(sessionId)) response.addProperty("sessionId", sessionId);
        send(exchange, 200, "application/json; charset=utf-8", response.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(String endpoint, JsonObject request, Session session) {
        String device = str(request, "deviceUniqueId");
        switch (endpoint) {
            case "getAppConfig": {
                App app = apps.get(str(request, "appId"));
                if (app == null) return result("102", "Unknown application");
                JsonObject properties = new JsonObject();
                if (app.rememberMeHint != null) properties.addProperty("loginpage.remeberme.hint", app.rememberMeHint);
                if (app.rememberMeText != null) properties.addProperty("loginpage.remeberme.text", app.rememberMeText);
                JsonObject response = result("0", "");
                response.addProperty("chainId", app.chainId);
                response.addProperty("loginType", app.loginType);
                response.addProperty("skip3gRememberMeScreen", app.skip3gRememberMeScreen);
                response.addProperty("isRememberMeChecked", app.isRememberMeChecked);
                response.addProperty("showNonSysabexInfo", app.showNonSysabexInfo);
                response.add("properties", properties);
                return response;
            }
            case "getRememberMeInformation": {
                Remembered r = findRemembered(device, str(request, "chainId"));
                if (r == null) return result("103", "No account is remembered on this device");
                JsonObject response = account(result("0", ""), r.msisdn);
                response.addProperty("encMsisdn", encrypt(r.msisdn));
                response.addProperty("rememberMeToken", r.rememberMeToken);
                response.addProperty("clientSecret", r.clientSecret);
                return response;
            }
            case "serviceLogin": {
                JsonObject refused = refusal(session, request);
                if (refused != null) return refused;
                String msisdn = number(request);
                User user = users.get(msisdn);
                if (user == null || !user.password.equals(str(request, "password"))) {
                    return wrongCredentials(session, "Wrong number or password");
                }
                if (user.passwordExpired) return captchaFlag(result("1", "Your password has expired"), session);
                session.failedTries = 0;
                session.captchaRequired = false;
                JsonObject response = account(result("0", ""), msisdn);
                response.addProperty("authToken", issueAuthToken(msisdn));
                if (request.get("rememberMe").getAsBoolean()) {
                    Remembered r = remember(device, apps.get(session.appId).chainId, msisdn);
                    response.addProperty("rememberMeToken", r.rememberMeToken);
                }
                return response;
            }
            case "changePassword": {
                JsonObject refused = refusal(session, request);
                if (refused != null) return refused;
                User user = users.get(number(request));
                if (user == null || !user.password.equals(str(request, "oldPassword"))) {
                    return wrongCredentials(session, "Wrong number or current password");
                }
                user.password = str(request, "newPassword");
                user.passwordExpired = false;
                session.failedTries = 0;
                session.captchaRequired = false;
                return result("0", "Your password has been changed");
            }
            case "rememberMeToken": {
                String msisdn = authTokens.get(str(request, "authToken"));
                if (session == null || msisdn == null) return result("103", "Unknown auth token");
                Remembered r = remember(device, apps.get(session.appId).chainId, msisdn);
                JsonObject response = account(result("0", ""), msisdn);
                response.addProperty("rememberMeToken", r.rememberMeToken);
                response.addProperty("clientSecret", r.clientSecret);
                return response;
            }
            case "lightLogin": {
                if (mobileSubscriber == null || !users.containsKey(mobileSubscriber)) {
                    return result("3", "Light login works only on the mobile network");
                }
                JsonObject response = account(result("0", ""), mobileSubscriber);
                response.addProperty("authToken", issueAuthToken(mobileSubscriber));
                return response;
            }
            case "authToken": {
                String msisdn;
                String clientSecret = str(request, "clientSecret");
                if (clientSecret != null) {
                    Remembered r = findRemembered(device, str(request, "chainId"));
                    if (r == null || r.expired || !r.clientSecret.equals(clientSecret)) return result("103", "The client secret is refused");
                    msisdn = r.msisdn;
                } else {
                    if (session == null || session.verifiedMsisdn == null) return result("103", "The session is not verified");
                    msisdn = session.verifiedMsisdn;
                    session.verifiedMsisdn = null;
                }
                JsonObject response = account(result("0", ""), msisdn);
                response.addProperty("rememberMeToken", issueAuthToken(msisdn));
                if (clientSecret != null) response.addProperty("clientSecret", clientSecret);
                return response;
            }
            case "decideLoginType": {
                String msisdn = authTokens.get(str(request, "authToken"));
                if (msisdn == null) return result("103", "Unknown auth token");
                return account(result("0", ""), msisdn);
            }
            case "invalidateToken": {
                if (session == null) return result("103", "Unknown session");
                String chainId = str(request, "chainId");
                String rememberMeToken = str(request, "rememberMeToken");
                for (Iterator<Remembered> it = remembered.iterator(); it.hasNext(); ) {
                    Remembered r = it.next();
                    if (r.deviceId.equals(device) && (chainId == null || chainId.equals(r.chainId))
                            && (rememberMeToken == null || rememberMeToken.equals(r.rememberMeToken))) {
                        it.remove();
                    }
                }
                return result("0", "");
            }
            case "sendOTP": {
                if (session == null) return result("103", "Unknown session");
                String msisdn = number(request);
                if (msisdn == null) return result("101", "No number was given");
                if (!users.containsKey(msisdn)) return result("200", "This number can't get a code");
                session.pin = String.format("%04d", random.nextInt(10000));
                session.pinMsisdn = msisdn;
                smsInbox.computeIfAbsent(msisdn, k -> new ArrayList<>()).add("Your sign-in code is " + session.pin);
                return result("0", "");
            }
            case "verifyOTP": {
                String pin = str(request, "pin");
                for (Session s : sessions.values()) {
                    if (s.pin != null && s.pin.equals(pin)) {
                        s.verifiedMsisdn = s.pinMsisdn;
                        s.pin = null;
                        return result("0", "");
                    }
                }
                return result("6", "The code is wrong");
            }
            case "sendEmail": {
                String email = str(request, "email");
                if (userByEmail(email) == null) return result("7", "No account has this e-mail address");
                mailbox.computeIfAbsent(email, k -> new ArrayList<>()).add("Confirm your sign-in, then go back to the app.");
                return result("0", "We have sent a mail to " + email + ". Confirm it, then press OK.");
            }
            case "verifyEmail": {
                String email = str(request, "email");
                Session latest = null;
                for (Session s : sessions.values()) {
                    if (s.appId.equals(str(request, "appId"))) latest = s;
                }
                if (!mailbox.containsKey(email) || latest == null) return result("8", "No mail was sent to this address");
                latest.verifiedMsisdn = userByEmail(email);
                return result("0", "");
            }
            case "sendSMS": {
                String msisdn = decrypt(str(request, "encryptedMsisdn"));
                User user = users.get(msisdn);
                if (user == null) return result("102", "Unknown number");
                smsInbox.computeIfAbsent(msisdn, k -> new ArrayList<>()).add("Your password is " + user.password);
                return result("0", "");
            }
            default:
                return result("201", "Unknown request");
        }
    }

    /** Refuses a login or password change without a known session or, once the captcha is on, its text. */
    private static JsonObject refusal(Session session, JsonObject request) {
        if (session == null) return result("103", "Unknown session");
        if (session.captchaRequired && !str(request, "captchaToken").equals(session.captchaText)) {
            return captchaFlag(result("5", "The captcha text is wrong"), session);
        }
        return null;
    }

    private JsonObject wrongCredentials(Session session, String message) {
        if (++session.failedTries >= LOGIN_TRIES_BEFORE_CAPTCHA) {
            session.captchaRequired = true;
            return captchaFlag(result("4", "Type the captcha text too"), session);
        }
        return captchaFlag(result("2", message), session);
    }

    private static JsonObject captchaFlag(JsonObject response, Session session) {
        response.addProperty("showCaptcha", session.captchaRequired);
        return response;
    }

    private static JsonObject account(JsonObject response, String msisdn) {
        response.addProperty("maskedMsisdn", mask(msisdn));
        response.addProperty("encryptedMsisdn", encrypt(msisdn));
        return response;
    }

    private static JsonObject result(String code, String message) {
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        response.addProperty("message", message);
        return response;
    }

    private String number(JsonObject request) {
        String msisdn = str(request, "msisdn");
        if (msisdn == null) msisdn = str(request, "username");
        if (msisdn == null) return decrypt(str(request, "encryptedMsisdn"));
        // An 11-digit number is the same subscriber as its last ten digits.
        return msisdn.length() == 11 ? msisdn.substring(1) : msisdn;
    }

    private String userByEmail(String email) {
        for (Map.Entry<String, User> entry : users.entrySet()) {
            if (entry.getValue().email != null && entry.getValue().email.equalsIgnoreCase(email)) return entry.getKey();
        }
        return null;
    }

    private Remembered findRemembered(String device, String chainId) {
        for (Remembered r : remembered) {
            if (r.deviceId.equals(device) && r.chainId.equals(chainId)) return r;
        }
        return null;
    }

    private Remembered remember(String device, String chainId, String msisdn) {
        remembered.remove(findRemembered(device, chainId));
        Remembered r = new Remembered();
        r.deviceId = device;
        r.chainId = chainId;
        r.msisdn = msisdn;
        r.rememberMeToken = token("RM");
        r.clientSecret = token("CS");
        remembered.add(r);
        return r;
    }

    private String issueAuthToken(String msisdn) {
        String token = token("AT");
        authTokens.put(token, msisdn);
        return token;
    }

    private String token(String kind) {
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        return kind + "-" + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** A new five-digit text for the session, drawn as dark dots on white. */
    private byte[] captcha(Session session) throws IOException {
        session.captchaText = String.format("%05d", random.nextInt(100000));
        lastCaptchaText = session.captchaText;
        int scale = 4;
        BufferedImage image = new BufferedImage(5 * 4 * scale + scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int digit = x / (4 * scale), column = x % (4 * scale) / scale - 1, row = y / scale - 1;
                boolean dot = digit < 5 && column >= 0 && column < 3 && row >= 0 && row < 5
                        && (DIGITS[session.captchaText.charAt(digit) - '0'] >> (14 - row * 3 - column) & 1) == 1;
                image.setRGB(x, y, dot ? 0x202040 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static JsonObject query(String rawQuery) {
        JsonObject params = new JsonObject();
        if (rawQuery == null) return params;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.addProperty(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
