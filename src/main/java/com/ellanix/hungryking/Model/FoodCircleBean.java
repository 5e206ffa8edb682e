/*
 * Serializable holder for one restaurant as listed, with name, address, delivery terms,
 * coordinates, favorite id, picture paths, distance, business state and an extra tag. Most fields
 * are Strings. The coordinates are doubles and the favorite id is a long, so those read 0 rather
 * than null when never set.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

/**
 * 圈子餐厅
 */
public class FoodCircleBean implements Serializable{
    private String name; // 名字
    private String address; //地址
    private String is_hungry_delivery;//是否饿人外送
    private String hungry_delivery_min_money;//饿人最低消费
    /**
     * An unset value reads 0.0, which cannot be told apart from a real 0.0.
     */
    private double latitude;//纬度
    private double longitude;//经度
    private String hungry_delivery_forecast_time;//到达时间
    /**
     * A long that defaults to 0 when unset, so 0 and a missing id look the same.
     */
    private long restaurant_favorite_id;//收藏id
    private String picture_path;//图片地址
    private String picture_crop_path;//裁剪图片
    /**
     * Distance is text as given; nothing here computes it from the coordinates.
     */
    private String distance;
    /**
     * Business state flag kept as a String; compare its exact value.
     */
    private String is_business; //是否正在营业
    public String getIs_business() {
        return is_business;
    }

    public void setIs_business(String is_business) {
        this.is_business = is_business;
    }

    /**
     * Declared mid-class; the String id matched against other beans' restaurant_id.
     */
    private String restaurant_id;// 餐厅id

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

    public String getIs_hungry_delivery() {
        return is_hungry_delivery;
    }

    public void setIs_hungry_delivery(String is_hungry_delivery) {
        this.is_hungry_delivery = is_hungry_delivery;
    }

    public String getHungry_delivery_min_money() {
        return hungry_delivery_min_money;
    }

    public void setHungry_delivery_min_money(String hungry_delivery_min_money) {
        this.hungry_delivery_min_money = hungry_delivery_min_money;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getHungry_delivery_forecast_time() {
        return hungry_delivery_forecast_time;
    }

    public void setHungry_delivery_forecast_time(String hungry_delivery_forecast_time) {
        this.hungry_delivery_forecast_time = hungry_delivery_forecast_time;
    }

    public long getRestaurant_favorite_id() {
        return restaurant_favorite_id;
    }

    public void setRestaurant_favorite_id(long restaurant_favorite_id) {
        this.restaurant_favorite_id = restaurant_favorite_id;
    }

    public String getPicture_path() {
        return picture_path;
    }

    public void setPicture_path(String picture_path) {
        this.picture_path = picture_path;
    }

    public String getPicture_crop_path() {
        return picture_crop_path;
    }

    public void setPicture_crop_path(String picture_crop_path) {
        this.picture_crop_path = picture_crop_path;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
    /**
     * Stored and returned as set; nothing in this class reads it.
     */
    private String notSetUpShopTag;

    public String getNotSetUpShopTag() {
        return notSetUpShopTag;
    }

    public void setNotSetUpShopTag(String notSetUpShopTag) {
        this.notSetUpShopTag = notSetUpShopTag;
    }
}
