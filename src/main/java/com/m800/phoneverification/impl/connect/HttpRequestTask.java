/*
 * Runs one signed HTTP request to the verification service on its own thread and hands the reply
 * to a subclass through onJsonResponse, onTextResponse or onRequestError. The constructor that
 * takes a body makes a POST, and the one that takes a param makes a GET. startRequest starts the
 * worker and sets a Timer that aborts the request if it is still open when the delay ends. The
 * worker thread and the timer thread both read and write the flags and the httpPost, httpGet and
 * timer fields. abortOnMtTimeout and abortRequest let outside code cancel the request, and no
 * abort path acts once another has run or a 200 status has been recorded.
 */
package com.m800.phoneverification.impl.connect;

import com.m800.phoneverification.impl.Logger;
import com.m800.phoneverification.impl.RequestSigner;

import java.io.IOException;
import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Basic HttpRequestTask which processes requests
 */
public abstract class HttpRequestTask {

    private final static String LOG_TAG = "MTMO " + HttpRequestTask.class.getSimpleName();
    /**
     * Path segment appended after a slash to url, used only for GET requests.
     */
    String param;
    String url;
    String jsonBody;
    String signature = null;
    String responseBody;
    String contentMd5 = null;
    String requestDate = null;
    String nonce = null;
    /**
     * Stays 0 until a reply arrives; once it holds SC_OK (200), none of the abort methods abort.
     */
    int statusCode = 0;
    /**
     * Set by abortOnMtTimeout and by the GET branch of abortRequest; once true it blocks every
     * later abort.
     */
    boolean aborted = false;
    boolean mtIncomingTimeout = false;
    /**
     * Starts as false; once the timeout fires it becomes true, and abortOnMtTimeout and
     * abortRequest no longer abort.
     */
    boolean timeoutFired = false;
    /**
     * Set by the POST branch of abortRequest; like aborted, it blocks any later abort.
     */
    boolean abortRequested = false;
    HttpPost httpPost;
    HttpGet httpGet;
    ConnectCallback callback;
    StringEntity entity;
    /**
     * Null before startRequest, and null again after the worker or the timeout task cancels it.
     */
    Timer timer;
    /**
     * Decides between doPost and doGet in startRequest; which constructor ran sets it.
     */
    boolean hasEntity;

    /**
     * POST form. entity is the body that is sent. mD5String and dateString go into both the
     * signature and the Content-Md5 and X-M-Date headers.
     */
    public HttpRequestTask(final String url, final StringEntity entity, final String nonce, final String jsonString, final String mD5String, final String dateString, final ConnectCallback callback)
    {
        this.url = url;
        this.entity = entity;
        this.callback = callback;
        this.jsonBody = jsonString;
        this.contentMd5 = mD5String;
        this.requestDate = dateString;
        this.nonce = nonce;
        this.hasEntity = true;
        this.timer = null;
    }

    /**
     * GET form. nonce and date start as null, so the request is sent without an Authorization
     * header unless setNonceAndDate runs before startRequest.
     */
    public HttpRequestTask(final String url, final String param, final ConnectCallback callback)
    {
        this.url = url;
        this.callback = callback;
        this.param = param;
        this.hasEntity = false;
        this.timer = null;
        this.nonce = null;
        this.requestDate = null;
    }

    abstract void onJsonResponse(String json);
    abstract void onTextResponse(String line);
    abstract void onRequestError(String errorMessage);

    /**
     * time is the timeout delay in milliseconds, as Timer.schedule takes it. The worker starts
     * before the timer is set, and if the delay ends before the worker has created httpPost or
     * httpGet, the timeout task finds both null and does nothing.
     */
    protected void startRequest(long time)
    {
        // Send request on its separate thread
        new Thread() {
            public void run() {
                if( hasEntity)
                    doPost();
                else
                    doGet();
            }
        }.start();

        // Set request timeout.
        scheduleTimeout(time);
    }

    private void scheduleTimeout(long time)
    {
        TimerTask repeatedTask = new TimerTask() {
            public void run()  {
                if((httpPost != null) || (httpGet != null)) {
                    Logger.error(LOG_TAG, "ConnectionTimeout: " + String.valueOf(httpPost != null ? httpPost.getURI() : httpGet.getURI()));
                    // The result of abortPending is not used; the timer is cancelled whether or
                    // not anything was aborted.
                    abortPending();

                    if(timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            }
        };

        timer = new Timer();

        timer.schedule(repeatedTask, time);
    }

    public void setNonceAndDate(String newNonce, String timeStamp) {
        this.nonce = newNonce;
        this.requestDate = timeStamp;
    }

    /**
     * Example: with applicationKey k1, nonce n1 and signature s1 the result is M800IVS key="k1",
     * nonce="n1", signature="s1". The key comes from ConnectConfig, not from an argument.
     */
    private String buildAuthHeader(String nonce, String signature)
    {
        String authHeaderFormat = "%s key=\"%s\", nonce=\"%s\", signature=\"%s\"";
        String AUTH_SCHEME = "M800IVS";
        return String.format(authHeaderFormat, AUTH_SCHEME, ConnectConfig.applicationKey, nonce, signature);
    }

    private void doPost()
    {
        HttpResponse httpResponse;
        httpPost = new HttpPost(url);

        URI uri =  httpPost.getURI();
        if (uri != null) {
            // Only the URI path is signed, so the host and any query string do not affect the
            // signature.
            String resourcePath = httpPost.getURI().getPath();

            RequestSigner requestSigner = new RequestSigner();
            // The signature is built from the method, path, contentMd5, the content type,
            // requestDate and nonce. The headers below send these same values, so a change on one
            // side has to be made on the other side too.
            signature = requestSigner.signRequest(ConnectConfig.appSecret, "POST", resourcePath, contentMd5, "application/json", requestDate, nonce);

            String errorMessage;

            try {
                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-Type", "application/json");
                httpPost.setHeader("Authorization", buildAuthHeader(nonce, signature));
                httpPost.setHeader("Content-Md5", contentMd5);
                httpPost.setHeader("X-M-Date", requestDate);
                httpPost.setHeader("Connection", "Keep-Alive");
                httpPost.setHeader("User-Agent", "Java/1.7.0_05");
                entity.setContentType("application/json");
                httpPost.setEntity(entity);

                DefaultHttpClient httpClient = new DefaultHttpClient();

                Logger.debug(LOG_TAG, "do post " + uri.toString());

                httpResponse = httpClient.execute(httpPost);

                // statusCode is written here, so a timeout that fires after a 200 reply sees SC_OK
                // and does not abort.
                statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    Logger.debug(LOG_TAG, url + " : " + statusCode);
                    Header contentTypeHeader = httpResponse.getFirstHeader(HTTP.CONTENT_TYPE);
                    responseBody = EntityUtils.toString(httpResponse.getEntity());
                    Logger.debug(LOG_TAG, responseBody);

                    // The match is exact, so "application/json; charset=utf-8" is treated as text,
                    // and so is a reply without a Content-Type header.
                    if (contentTypeHeader != null && contentTypeHeader.getValue().equals("application/json")) {
                        onJsonResponse(responseBody);
                    } else {
                        onTextResponse(responseBody);
                    }
                } else {
                    // A non-200 reply is not routed to onRequestError. For example, a 404 reaches
                    // onTextResponse as "404 Not Found".
                    errorMessage = httpResponse.getStatusLine().getStatusCode() + " " + httpResponse.getStatusLine().getReasonPhrase();
                    onTextResponse(errorMessage);
                }
            } catch (IllegalArgumentException e) {
                errorMessage = url + " : " + e.getMessage();
                Logger.errorWithThrowable(LOG_TAG, url, e);
                // Both kinds of failure reach onRequestError as "<url> : <exception message>".
                onRequestError(errorMessage);
            } catch (IOException e) {
                errorMessage = url + " : " + e.getMessage();
                Logger.errorWithThrowable(LOG_TAG, url, e);
                onRequestError(errorMessage);
            }
        } else {
            onRequestError("url is null!");
        }
        // The timer is cancelled only after the subclass callbacks have returned, so time spent
        // handling the reply still counts against the timeout.
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void doGet()
    {
        HttpResponse httpResponse;

        // Example: url ".../x" with param "42" gives ".../x/42"; param is appended with no
        // encoding.
        httpGet = new HttpGet(url + "/" + param);
        String errorMessage = null;

        try {
            httpGet.setHeader("Accept", "application/json");
            httpGet.setHeader("Content-Type", "application/json");
            httpGet.setHeader("User-Agent", "Java/1.7.0_05");
            String resourcePath = httpGet.getURI().getPath();

            // A request is signed only when both nonce and requestDate are set; if either one is
            // missing, it goes out unsigned.
            if (nonce != null && requestDate != null) {
                RequestSigner requestSigner = new RequestSigner();
                // With no body, the MD5 and content-type parts of the signature are empty strings,
                // even though a Content-Type header is still sent.
                signature = requestSigner.signRequest(ConnectConfig.appSecret, "GET", resourcePath, "", "", requestDate, nonce);
                String auth = buildAuthHeader(nonce, signature);
                Logger.debug(LOG_TAG, "Authorization header set");
                httpGet.setHeader("Authorization", auth);
            }

            Logger.debug(LOG_TAG, "do get " + String.valueOf(httpGet.getURI()));

            DefaultHttpClient httpclient =  new DefaultHttpClient();

            httpResponse = httpclient.execute(httpGet);


            statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                Logger.debug(LOG_TAG, url + " : " + statusCode);
                Header contentTypeHeader = httpResponse.getFirstHeader(HTTP.CONTENT_TYPE);
                responseBody = EntityUtils.toString(httpResponse.getEntity());
                Logger.debug(LOG_TAG, responseBody);
                if (contentTypeHeader != null && contentTypeHeader.getValue().equals("application/json")) {
                    onJsonResponse(responseBody);
                } else {
                    onTextResponse(responseBody);
                }
            } else {
                errorMessage = httpResponse.getStatusLine().getStatusCode() + " " + httpResponse.getStatusLine().getReasonPhrase();
                onTextResponse(errorMessage);
            }
        } catch (IllegalArgumentException e) {
            errorMessage = url + " : " + e.getMessage();
            Logger.errorWithThrowable(LOG_TAG, url, e);
            onRequestError(errorMessage);
        } catch (IOException e) {
            errorMessage = url + " : " + e.getMessage();
            Logger.errorWithThrowable(LOG_TAG, url, e);
            onRequestError(errorMessage);
        }
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Timeout path: it sets timeoutFired first, then aborts only a request that is unfinished and
     * not already aborted. Unlike the public methods, it sets neither aborted nor abortRequested.
     * It returns true only when it called abort.
     */
    private boolean abortPending() {
        boolean isAborted = true;

        timeoutFired = true;

        // The POST branch is tested first, and a task only ever builds one of httpPost or httpGet.
        if((httpPost != null) && !aborted && !abortRequested && (statusCode != HttpStatus.SC_OK)) {
            Logger.debug(LOG_TAG, "aborting the post: " + url);
            // If the request is not completed, then abort it
            httpPost.abort();
        } else if((httpGet != null) && !aborted && !abortRequested && (statusCode != HttpStatus.SC_OK)) {
            Logger.debug(LOG_TAG, "aborting the get: " + url);
            // If the request is not completed, then abort it
            httpGet.abort();
        } else {
            isAborted = false;
        }

        return isAborted;
    }

    /**
     * Stores the caller's flag and returns true only if it actually aborted. Example: after a 200
     * reply statusCode is 200, so it returns false and the response that was received stands.
     */
    public boolean abortOnMtTimeout(boolean mtIncomingTimeout) {
        boolean isAborted =  true;

        this.mtIncomingTimeout = mtIncomingTimeout;

        if((httpPost != null) && !aborted && !abortRequested && (statusCode != HttpStatus.SC_OK) && !timeoutFired) {
            // If the request is not completed, then abort it
            aborted = true;
            Logger.debug(LOG_TAG, "aborting the post: " + url);
            httpPost.abort();
        } else if((httpGet != null) && !aborted && !abortRequested && (statusCode != HttpStatus.SC_OK) && !timeoutFired) {
            // If the request is not completed, then abort it
            aborted = true;
            Logger.debug(LOG_TAG, "aborting the get: " + url);
            httpGet.abort();
        } else {
            isAborted = false;
        }

        return isAborted;
    }

    /**
     * Manual cancel with the same checks as abortOnMtTimeout. It returns false once any abort or
     * the timeout has run, or once a 200 reply has arrived.
     */
    public boolean abortRequest()
    {
        boolean isAborted = true;

        if((httpPost != null) && !aborted && !abortRequested && (statusCode != HttpStatus.SC_OK) && !timeoutFired) {
            // If the request is not completed, then abort it
            abortRequested = true;
            Logger.debug(LOG_TAG, "aborting the post: " + url);
            httpPost.abort();
        } else if((httpGet != null) && !aborted && !abortRequested && (statusCode != HttpStatus.SC_OK) && !timeoutFired) {
            // If the request is not completed, then abort it
            aborted = true;
            Logger.debug(LOG_TAG, "aborting the get: " + url);
            httpGet.abort();
        } else {
            isAborted = false;
        }

        return isAborted;
    }
}
