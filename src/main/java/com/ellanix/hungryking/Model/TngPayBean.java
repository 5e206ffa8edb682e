/*
 * Serializable holder of a single status string, stored and returned unchanged.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class TngPayBean implements Serializable {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
