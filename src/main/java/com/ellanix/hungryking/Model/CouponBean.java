/*
 * Serializable holder for one coupon in a list. It carries ids for the coupon, its category,
 * picture and the user's copy, along with names, expiry, two picture URLs, claim and favorite
 * counts, a favorite id and a usable flag. Every value is a String with a plain getter and setter.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class CouponBean implements Serializable {
    /**
     * Two picture URLs are kept, a cropped one and a full one; neither is derived from the other
     * here.
     */
    private String crop_picture_url;
    private String picture_url;
    private String user_coupon_id;
    private String coupon_category_name;// 分类
    private String name;// 名字
    private String expire_time;// 过期时间
    private String picture_id;// 图片
    private String coupon_category_id;// 分类
    private String coupon_id;// id
    /**
     * Counts are text, e.g. "12"; parse them before any arithmetic.
     */
    private String get_number;//领取数量

    public String getGet_number() {
        return get_number;
    }

    public void setGet_number(String get_number) {
        this.get_number = get_number;
    }

    public void setCrop_picture_url(String crop_picture_url) {
        this.crop_picture_url = crop_picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public void setCoupon_category_name(String coupon_category_name) {
        this.coupon_category_name = coupon_category_name;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture_id(String picture_id) {
        this.picture_id = picture_id;
    }

    public void setUser_coupon_id(String user_coupon_id) {
        this.user_coupon_id = user_coupon_id;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public void setCoupon_category_id(String coupon_category_id) {
        this.coupon_category_id = coupon_category_id;
    }

    public String getCrop_picture_url() {
        return crop_picture_url;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public String getCoupon_category_name() {
        return coupon_category_name;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getName() {
        return name;
    }

    public String getPicture_id() {
        return picture_id;
    }

    public String getUser_coupon_id() {
        return user_coupon_id;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public String getCoupon_category_id() {
        return coupon_category_id;
    }
    /**
     * Stays null unless set; the bean has no boolean for favorite state, so this value is the only
     * favorite marker it offers.
     */
    private String coupon_favorite_id;// 收藏id

    public void setCoupon_favorite_id(String coupon_favorite_id) {
        this.coupon_favorite_id = coupon_favorite_id;
    }
    /**
     * Usable flag kept as a String; compare its exact value with equals.
     */
    private String is_use;// 是否可用

    public void setIs_use (String is_use) {
        this.is_use = is_use;
    }

    public String getCoupon_favorite_id() {
        return coupon_favorite_id;
    }

    public String getIs_use() {
        return is_use;
    }
    /**
     * Another count held as text, set and read independently of get_number.
     */
    private String favorite_number;// 收藏数量

    public String getFavorite_number() {
        return favorite_number;
    }

    public void setFavorite_number(String favorite_number) {
        this.favorite_number = favorite_number;
    }
}
