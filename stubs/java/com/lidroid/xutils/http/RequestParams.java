// Stand-in for xUtils 2's RequestParams: the headers, form fields, files or body entity of one
// request made with HttpUtils.send.
package com.lidroid.xutils.http;

import com.lidroid.xutils.task.Priority;

import org.apache.http.HttpEntity;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private final List<Map.Entry<String, String>> headers = new ArrayList<>();
    private final List<Map.Entry<String, String>> bodyParams = new ArrayList<>();
    private final List<Map.Entry<String, File>> fileParams = new ArrayList<>();
    private HttpEntity bodyEntity;
    private String contentType;
    private Priority priority;

    /** Replaces any header of the same name (names compare without case). */
    public void setHeader(String name, String value) {
        Iterator<Map.Entry<String, String>> it = headers.iterator();
        while (it.hasNext()) {
            if (it.next().getKey().equalsIgnoreCase(name)) {
                it.remove();
            }
        }
        headers.add(new AbstractMap.SimpleEntry<>(name, value));
    }

    public void addHeader(String name, String value) {
        headers.add(new AbstractMap.SimpleEntry<>(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new AbstractMap.SimpleEntry<>(name, value));
    }

    public void addBodyParameter(String name, File file) {
        fileParams.add(new AbstractMap.SimpleEntry<>(name, file));
    }

    /** Sent as is, in place of the form fields. */
    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    /** The Content-Type of a url-encoded form body. */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /** Kept only: this stand-in runs requests in the order they are sent. */
    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public List<Map.Entry<String, String>> getHeaders() {
        return headers;
    }

    public List<Map.Entry<String, String>> getBodyParams() {
        return bodyParams;
    }

    public List<Map.Entry<String, File>> getFileParams() {
        return fileParams;
    }

    public HttpEntity getBodyEntity() {
        return bodyEntity;
    }

    public String getContentType() {
        return contentType;
    }
}
