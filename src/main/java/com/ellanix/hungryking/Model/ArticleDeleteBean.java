/*
 * Serializable pair of a token and a list of push queue ids. The setter stores the caller's list
 * and the getter returns that same list, so edits to it show here.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleDeleteBean implements Serializable {
    private String token;
    private ArrayList<String> push_queue_id;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ArrayList<String> getPush_queue_id() {
        return push_queue_id;
    }

    public void setPush_queue_id(ArrayList<String> push_queue_id) {
        this.push_queue_id = push_queue_id;
    }
}
