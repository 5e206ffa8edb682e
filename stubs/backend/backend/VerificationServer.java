// Stand-in for the phone verification service that the SDK (com.m800.phoneverification) signs in to:
// a plain HTTP server on 127.0.0.1 for the MobileTerminated flow. Core invoke hands out a token and
// points the service URL back at this server; /invoke "places" a call to the number from
// getCallerNumber() (a test plays the ring as a phone-state broadcast); /notify and /notify2 report
// that call; core result tells whether the number was verified. State lives in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class VerificationServer {

    /** The port that the m800_sdk_service_ip string names. */
    public static final int DEFAULT_PORT = 18800;

    private static final Pattern AUTH_HEADER =
            Pattern.compile("M800IVS key=\"([^\"]*)\", nonce=\"([^\"]*)\", signature=\"([^\"]*)\"");

    private final String applicationKey;
    private final String applicationSecret;
    private final String callerNumber;
    private final Gson gson = new Gson();

    private final Map<String, Verification> verifications = new HashMap<>();
    private final List<String> verifiedNumbers = new ArrayList<>();
    private HttpServer server;
    private String serviceUrl;

    private static class Verification {
        String requestId;
        String token;
        String flowType;
        String phoneNumber;
        boolean calling;
        String callerIdentity;
        boolean callEnded;
        boolean verified;
    }

    /** Uses the key and secret that src/main/res/values/m800.xml gives the app. */
    public VerificationServer() {
        this("hungryking-app-key", "hungryking-app-secret", "+85230008800");
    }

    public VerificationServer(String applicationKey, String applicationSecret, String callerNumber) {
        this.applicationKey = applicationKey;
        this.applicationSecret = applicationSecret;
        this.callerNumber = callerNumber;
    }

    public void start() throws IOException {
        start(DEFAULT_PORT);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        serviceUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The number the service calls from; a test puts it in the ringing broadcast. */
    public String getCallerNumber() {
        return callerNumber;
    }

    /**
     * Waits until the service is calling phoneNumber (call code and number, e.g. "+85291234567").
     */
    public synchronized boolean awaitCall(String phoneNumber, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!isCalling(phoneNumber)) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    /** Numbers verified so far, in order, as the SDK sent them (call code and number). */
    public synchronized List<String> getVerifiedNumbers() {
        return new ArrayList<>(verifiedNumbers);
    }

    private boolean isCalling(String phoneNumber) {
        for (Verification verification : verifications.values()) {
            if (verification.calling && verification.callerIdentity == null
                    && verification.phoneNumber.equals(phoneNumber)) {
                return true;
            }
        }
        return false;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            if (!"POST".equals(exchange.getRequestMethod()) || !isSigned(exchange, path, body)) {
                send(exchange, 401, "text/plain", "Unauthorized");
                return;
            }
            JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject response;
            synchronized (this) {
                switch (path) {
                    case "/v1.0/verification-core/invoke": response = coreInvoke(request); break;
                    case "/v1.0/verification-core/result": response = coreResult(request); break;
                    case "/invoke": response = invoke(request); break;
                    case "/notify": response = notifyIncoming(request); break;
                    case "/notify2": response = notifyEnded(request); break;
                    default: send(exchange, 404, "text/plain", "Not Found"); return;
                }
                notifyAll();
            }
            if (response == null) {
                send(exchange, 401, "text/plain", "Unauthorized");
            } else {
                send(exchange, 200, "application/json", gson.toJson(response));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", "Bad Request");
        }
    }

    private JsonObject coreInvoke(JsonObject request) {
        Verification verification = new Verification();
        verification.requestId = text(request, "requestId");
        verification.flowType = text(request, "flowType");
        verification.phoneNumber = text(request, "phoneNumber");
        verification.token = UUID.randomUUID().toString();
        verifications.put(verification.requestId, verification);

        JsonObject response = new JsonObject();
        response.addProperty("requestId", verification.requestId);
        response.addProperty("authorizationToken", verification.token);
        response.addProperty("serviceUrl", serviceUrl);
        return response;
    }

    private JsonObject invoke(JsonObject request) {
        Verification verification = authorized(request);
        if (verification == null) {
            return null;
        }
        JsonObject response = new JsonObject();
        response.addProperty("requestId", verification.requestId);
        response.addProperty("phoneNumber", verification.phoneNumber);
        if ("MobileTerminated".equals(verification.flowType)) {
            // The call goes out now; the answer is only known once the device reports it.
            verification.calling = true;
            response.addProperty("requestInProcess", true);
        } else {
            response.addProperty("requestInProcess", false);
            response.addProperty("failureReason", "Flow not supported: " + verification.flowType);
        }
        return response;
    }

    private JsonObject notifyIncoming(JsonObject request) {
        Verification verification = authorized(request);
        if (verification == null) {
            return null;
        }
        if (verification.calling && verification.callerIdentity == null) {
            verification.callerIdentity = text(request, "callerIdentity");
        }
        return message("received");
    }

    private JsonObject notifyEnded(JsonObject request) {
        Verification verification = authorized(request);
        if (verification == null) {
            return null;
        }
        if (verification.callerIdentity != null && !verification.callEnded) {
            verification.callEnded = true;
            verification.calling = false;
            verification.verified = callerNumber.equals(verification.callerIdentity)
                    && callerNumber.equals(text(request, "callerIdentity"));
            if (verification.verified) {
                verifiedNumbers.add(verification.phoneNumber);
            }
        }
        return message("ended");
    }

    private JsonObject coreResult(JsonObject request) {
        Verification verification = authorized(request);
        if (verification == null) {
            return null;
        }
        JsonObject response = new JsonObject();
        response.addProperty("requestId", verification.requestId);
        response.addProperty("result", verification.verified);
        response.addProperty("method", verification.flowType);
        if (!verification.verified) {
            response.addProperty("failureReason", verification.callEnded
                    ? "The call came from another number" : "No call was reported");
        }
        return response;
    }

    private Verification authorized(JsonObject request) {
        Verification verification = verifications.get(text(request, "requestId"));
        if (verification == null || !verification.token.equals(text(request, "authorizationToken"))) {
            return null;
        }
        return verification;
    }

    private static JsonObject message(String text) {
        JsonObject response = new JsonObject();
        response.addProperty("message", text);
        return response;
    }

    private static String text(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /**
     * Checks the Authorization header the way the SDK signs: upper-case hex HMAC-SHA256, keyed with
     * the application secret, of method, path, Content-Md5, Content-Type, X-M-Date and nonce joined
     * by newlines; the Content-Md5 must be the Base64 MD5 of the body.
     */
    private boolean isSigned(HttpExchange exchange, String path, byte[] body) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String contentMd5 = exchange.getRequestHeaders().getFirst("Content-Md5");
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String date = exchange.getRequestHeaders().getFirst("X-M-Date");
        if (authorization == null || contentMd5 == null || contentType == null || date == null) {
            return false;
        }
        Matcher matcher = AUTH_HEADER.matcher(authorization);
        if (!matcher.matches() || !applicationKey.equals(matcher.group(1))) {
            return false;
        }
        try {
            String bodyMd5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body));
            String stringToSign = exchange.getRequestMethod() + "\n" + path + "\n" + contentMd5 + "\n"
                    + contentType + "\n" + date + "\n" + matcher.group(2);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(applicationSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder signature = new StringBuilder();
            for (byte b : mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8))) {
                signature.append(String.format("%02X", b));
            }
            return bodyMd5.equals(contentMd5) && signature.toString().equals(matcher.group(3));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
