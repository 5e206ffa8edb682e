/*
 * Serializable wrapper around a single data String, with a plain getter and setter.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class BaseBean implements Serializable {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
