/*
 * Serializable pair of a token and a list of address ids. The setter stores the caller's list and
 * the getter returns that same list, so later edits to it show here.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressDeleteBean implements Serializable {
    private String token;
    private ArrayList<String> address_id;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ArrayList<String> getAddress_id() {
        return address_id;
    }

    public void setAddress_id(ArrayList<String> address_id) {
        this.address_id = address_id;
    }
}
