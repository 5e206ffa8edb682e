/*
 * Serializable pair of a token and a list of order id strings, naming several orders in one
 * object.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDeleteBean implements Serializable {
    private String token;
    private ArrayList<String> order_id;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ArrayList<String> getOrder_id() {
        return order_id;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setOrder_id(ArrayList<String> order_id) {
        this.order_id = order_id;
    }
}
