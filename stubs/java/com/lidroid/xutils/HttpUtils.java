// Stand-in for xUtils 2's HttpUtils: send() makes the HTTP request with HttpURLConnection on a
// background thread and reports to the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike xUtils, send returns nothing in this stub, so a caller gets no HttpHandler with which to
 * cancel a request.
 */
public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "HttpUtils");
        thread.setDaemon(true);
        return thread;
    });

    private static final int TIMEOUT_MS = 15000;

    // This stand-in keeps no cache and tries each request once, so the config methods below have
    // nothing to change.
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        return this;
    }

    /**
     * GET and DELETE put the body parameters in the query string. POST and PUT send the body
     * entity if one is set, else the form fields: multipart when a file is added, url-encoded
     * otherwise. params may be null.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        RequestParams reqParams = params != null ? params : new RequestParams();
        mainHandler.post(callBack::onStart);
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection conn = open(method, url, reqParams);
                try {
                    int code = conn.getResponseCode();
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    long total = conn.getContentLengthLong();
                    String body = in == null ? "" : read(in, charsetOf(conn.getContentType()), total, callBack, mainHandler);
                    if (code >= 200 && code < 300) {
                        mainHandler.post(() -> callBack.onSuccess(new ResponseInfo<>(body)));
                    } else {
                        HttpException error = new HttpException(code + " " + conn.getResponseMessage());
                        // On an error status, the failure message here is the reply body when
                        // there is one. xUtils passes the status reason phrase as the message.
                        String msg = body.isEmpty() ? error.getMessage() : body;
                        mainHandler.post(() -> callBack.onFailure(error, msg));
                    }
                } finally {
                    conn.disconnect();
                }
            } catch (IOException | RuntimeException e) {
                mainHandler.post(() -> callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage())));
            }
        });
    }

    private HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams params) throws IOException {
        boolean hasBody = method == HttpRequest.HttpMethod.POST || method == HttpRequest.HttpMethod.PUT;
        if (!hasBody && !params.getBodyParams().isEmpty()) {
            url = url + (url.contains("?") ? "&" : "?") + formEncode(params.getBodyParams());
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
        conn.setRequestMethod(method.name());
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        boolean hasContentType = false;
        for (Map.Entry<String, String> header : params.getHeaders()) {
            conn.addRequestProperty(header.getKey(), header.getValue());
            hasContentType |= header.getKey().equalsIgnoreCase("Content-Type");
        }
        if (!hasBody) {
            return conn;
        }

        byte[] body;
        String contentType;
        HttpEntity entity = params.getBodyEntity();
        if (entity != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            entity.writeTo(out);
            body = out.toByteArray();
            Header type = entity.getContentType();
            contentType = type != null ? type.getValue() : null;
        } else if (!params.getFileParams().isEmpty()) {
            String boundary = UUID.randomUUID().toString().replace("-", "");
            body = multipart(boundary, params.getBodyParams(), params.getFileParams());
            contentType = "multipart/form-data; boundary=" + boundary;
        } else {
            body = formEncode(params.getBodyParams()).getBytes(StandardCharsets.UTF_8);
            contentType = params.getContentType() != null
                    ? params.getContentType() : "application/x-www-form-urlencoded; charset=UTF-8";
        }
        // A Content-Type header set by the caller wins over the body's own.
        if (!hasContentType && contentType != null) {
            conn.setRequestProperty("Content-Type", contentType);
        }
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body);
        }
        return conn;
    }

    /**
     * Callers build query strings from raw values, as the library accepted; what a URI can't carry
     * (non-ASCII text, spaces, a '%' not starting an escape) is percent-encoded as UTF-8 here.
     */
    private static String escape(String url) {
        StringBuilder sb = new StringBuilder();
        byte[] bytes = url.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            boolean escapeStart = b == '%' && i + 2 < bytes.length
                    && Character.digit(bytes[i + 1], 16) >= 0 && Character.digit(bytes[i + 2], 16) >= 0;
            if (escapeStart || (b > 0x20 && b < 0x7f && "%\"<>\\^`{|}".indexOf(b) < 0)) {
                sb.append((char) b);
            } else {
                sb.append('%').append(String.format("%02X", b));
            }
        }
        return sb.toString();
    }

    private static String formEncode(List<Map.Entry<String, String>> fields) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> field : fields) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=');
            if (field.getValue() != null) {
                sb.append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static byte[] multipart(String boundary, List<Map.Entry<String, String>> fields,
                                    List<Map.Entry<String, File>> files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> field : fields) {
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
            write(out, field.getValue() == null ? "" : field.getValue());
            write(out, "\r\n");
        }
        for (Map.Entry<String, File> file : files) {
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                    + "\"; filename=\"" + file.getValue().getName() + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n");
            out.write(Files.readAllBytes(file.getValue().toPath()));
            write(out, "\r\n");
        }
        write(out, "--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Reads the reply, reporting each chunk read to onLoading. */
    private static String read(InputStream in, Charset charset, long total, RequestCallBack<String> callBack,
                               Handler mainHandler) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                long current = out.size();
                // Every chunk read posts an onLoading call, never rate-limited and always with
                // isUploading false. xUtils throttles these reports and also reports upload
                // progress.
                mainHandler.post(() -> callBack.onLoading(total, current, false));
            }
            return new String(out.toByteArray(), charset);
        }
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException e) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }
}
