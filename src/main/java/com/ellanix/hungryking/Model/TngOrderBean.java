/*
 * Serializable holder for an order id and its QR code string, both plain text that stay null until
 * set.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

/**
 * tng返回订单  bean
 */
public class TngOrderBean implements Serializable {
    //订单号
    private String order_id;
    //订单二维码
    private String qr_code;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    /**
     * Returns the QR code exactly as stored, with no decoding.
     */
    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }
}
