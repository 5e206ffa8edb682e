/*
 * Serializable record of one order as a flat set of strings: ids, restaurant name and status,
 * prices, delivery contact, pickup mode, tracking id, and creation date and time. Every field,
 * numeric ones included, is kept as text, and the setters store values unchecked, so any parsing
 * or validation is left to the code that reads them.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class Order implements Serializable {
    private String order_id;
    private String restaurant_id;
    private String restaurant_name;
    /**
     * Order and shipping prices are strings, so adding them up needs parsing first, and a null or
     * non-numeric value would fail at that point.
     */
    private String order_price;
    private String ship_price;
    private String address;
    private String phone;
    /**
     * status and status_name are stored separately and nothing here keeps them consistent; setting
     * one leaves the other unchanged.
     */
    private String status;
    private String status_name;
    private String get_food_way;
    private String restaurant_status;
    /**
     * A tracking id distinct from order_id; both are plain strings.
     */
    private String track_order_id;
    /**
     * Date and time of creation are two independent strings with no format enforced here.
     */
    private String create_date;
    private String create_time;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getRestaurant_id() {
        return restaurant_id;
    }

    public void setRestaurant_id(String restaurant_id) {
        this.restaurant_id = restaurant_id;
    }

    public String getRestaurant_name() {
        return restaurant_name;
    }

    public void setRestaurant_name(String restaurant_name) {
        this.restaurant_name = restaurant_name;
    }

    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public String getShip_price() {
        return ship_price;
    }

    public void setShip_price(String ship_price) {
        this.ship_price = ship_price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getGet_food_way() {
        return get_food_way;
    }

    public void setGet_food_way(String get_food_way) {
        this.get_food_way = get_food_way;
    }

    public String getRestaurant_status() {
        return restaurant_status;
    }

    public void setRestaurant_status(String restaurant_status) {
        this.restaurant_status = restaurant_status;
    }

    public String getTrack_order_id() {
        return track_order_id;
    }

    public void setTrack_order_id(String track_order_id) {
        this.track_order_id = track_order_id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
