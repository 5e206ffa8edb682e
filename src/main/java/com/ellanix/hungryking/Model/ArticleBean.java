/*
 * Serializable holder for one pushed article: a queue id, a title, the content, a picture URL, a
 * creation time and a read flag. Every field, including the time and the read flag, is a String,
 * so callers parse or compare them as text.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class ArticleBean implements Serializable {
    private String push_queue_id;
    private String title;
    private String content;
    private String picture_url;
    private String create_time;
    /**
     * Nothing here sets a default or checks the format, so the flag is null until set.
     */
    private String is_read;

    public String getPush_queue_id() {
        return push_queue_id;
    }

    public void setPush_queue_id(String push_queue_id) {
        this.push_queue_id = push_queue_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }
}
