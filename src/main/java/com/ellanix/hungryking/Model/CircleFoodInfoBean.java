/*
 * Serializable data holder for one restaurant's basic details: identity, address, map position,
 * delivery terms, rest days, opening hours per weekday, forecast delivery time, introduction and
 * region. Every field is a String with a plain getter and setter. Nothing is parsed, checked or
 * derived here, so callers convert and validate values themselves.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

/**
 * 圈子餐厅基本信息
 */
public class CircleFoodInfoBean implements Serializable {
    /**
     * All fields start null and stay null unless a setter runs. No serialVersionUID is declared,
     * so Java derives one from the class shape; adding or removing a field stops copies serialized
     * earlier from loading.
     */
    private String restaurant_id;// id
    private String name;// 名字
    private String address;// 地址
    /**
     * Held as text; parse it before comparing it with an order total.
     */
    private String hungry_delivery_min_money;// 起送金额
    /**
     * A flag kept as a String; its exact values come from the data source, so compare with equals.
     */
    private String is_hungry_delivery;// 是否饿人外送
    /**
     * Coordinates are Strings here but doubles in FoodCircleBean, so moving a restaurant between
     * the two types needs a parse.
     */
    private String latitude;// 纬度
    private String longitude;// 经度
    /**
     * One string covers all rest days; this class does not split it.
     */
    private String rest_day_list;// 休息日
    /**
     * Hours are one start and one end String per weekday; monday_end_time is declared further down
     * but pairs with this field.
     */
    private String monday_start_time;//周一营业开始时间
    private String tuesday_start_time;
    private String tuesday_end_time;
    private String wednesday_start_time;
    private String wednesday_end_time;
    private String thursday_start_time;
    private String thursday_end_time;
    private String monday_end_time;
    private String friday_start_time;
    private String friday_end_time;
    private String saturday_start_time;
    private String saturday_end_time;
    private String sunday_start_time;
    private String sunday_end_time;
    /**
     * Kept as given; no time arithmetic happens here.
     */
    private String hungry_delivery_forecast_time;//预计送达时间
    private String introduction;// 餐厅介绍
    private String region_name;// 地区
    /**
     * Monday's end-time accessors come first, apart from the other weekday accessors further down.
     */
    public String getMonday_end_time() {
        return monday_end_time;
    }

    public void setMonday_end_time(String monday_end_time) {
        this.monday_end_time = monday_end_time;
    }

    /**
     * The restaurant id is a String, as in CouponDetailBean and FoodCircleBean, so match ids
     * across beans with equals.
     */
    public String getRestaurant_id() {
        return restaurant_id;
    }

    public void setRestaurant_id(String restaurant_id) {
        this.restaurant_id = restaurant_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the raw text unchanged, e.g. "20" stays "20"; no number formatting happens here.
     */
    public String getHungry_delivery_min_money() {
        return hungry_delivery_min_money;
    }

    public void setHungry_delivery_min_money(String hungry_delivery_min_money) {
        this.hungry_delivery_min_money = hungry_delivery_min_money;
    }

    public String getIs_hungry_delivery() {
        return is_hungry_delivery;
    }

    public void setIs_hungry_delivery(String is_hungry_delivery) {
        this.is_hungry_delivery = is_hungry_delivery;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getRest_day_list() {
        return rest_day_list;
    }

    public void setRest_day_list(String rest_day_list) {
        this.rest_day_list = rest_day_list;
    }

    /**
     * Getters return exactly what was set, even an empty string, so an opening-hours check must
     * handle null and empty itself.
     */
    public String getMonday_start_time() {
        return monday_start_time;
    }

    public void setMonday_start_time(String monday_start_time) {
        this.monday_start_time = monday_start_time;
    }

    public String getTuesday_start_time() {
        return tuesday_start_time;
    }

    public void setTuesday_start_time(String tuesday_start_time) {
        this.tuesday_start_time = tuesday_start_time;
    }

    public String getTuesday_end_time() {
        return tuesday_end_time;
    }

    public void setTuesday_end_time(String tuesday_end_time) {
        this.tuesday_end_time = tuesday_end_time;
    }

    public String getWednesday_start_time() {
        return wednesday_start_time;
    }

    public void setWednesday_start_time(String wednesday_start_time) {
        this.wednesday_start_time = wednesday_start_time;
    }

    public String getWednesday_end_time() {
        return wednesday_end_time;
    }

    public void setWednesday_end_time(String wednesday_end_time) {
        this.wednesday_end_time = wednesday_end_time;
    }

    public String getThursday_start_time() {
        return thursday_start_time;
    }

    public void setThursday_start_time(String thursday_start_time) {
        this.thursday_start_time = thursday_start_time;
    }

    public String getThursday_end_time() {
        return thursday_end_time;
    }

    public void setThursday_end_time(String thursday_end_time) {
        this.thursday_end_time = thursday_end_time;
    }

    public String getFriday_start_time() {
        return friday_start_time;
    }

    public void setFriday_start_time(String friday_start_time) {
        this.friday_start_time = friday_start_time;
    }

    public String getFriday_end_time() {
        return friday_end_time;
    }

    public void setFriday_end_time(String friday_end_time) {
        this.friday_end_time = friday_end_time;
    }

    public String getSaturday_start_time() {
        return saturday_start_time;
    }

    public void setSaturday_start_time(String saturday_start_time) {
        this.saturday_start_time = saturday_start_time;
    }

    public String getSaturday_end_time() {
        return saturday_end_time;
    }

    public void setSaturday_end_time(String saturday_end_time) {
        this.saturday_end_time = saturday_end_time;
    }

    public String getSunday_start_time() {
        return sunday_start_time;
    }

    public void setSunday_start_time(String sunday_start_time) {
        this.sunday_start_time = sunday_start_time;
    }

    public String getSunday_end_time() {
        return sunday_end_time;
    }

    public void setSunday_end_time(String sunday_end_time) {
        this.sunday_end_time = sunday_end_time;
    }

    public String getHungry_delivery_forecast_time() {
        return hungry_delivery_forecast_time;
    }

    public void setHungry_delivery_forecast_time(String hungry_delivery_forecast_time) {
        this.hungry_delivery_forecast_time = hungry_delivery_forecast_time;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * Region name as text; no lookup from region to anything else happens in this class.
     */
    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }
}
