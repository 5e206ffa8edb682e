/*
 * Serializable holder for one coupon's full details: category, description, name, expiry, fixed
 * and percent discounts, serial number, favorite id, usable flag, the owning restaurant and a
 * coupon code id, plus a list of PictureVideoBean items. Apart from that list, every value is a
 * String with a plain getter and setter. It repeats several fields of CouponBean but is a separate
 * type, so values move between them one field at a time.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;
import java.util.List;

public class CouponDetailBean implements Serializable{
    private String coupon_category_name;// 分类名字
    private String description;// 描述
    private String coupon_id;// id
    private String name;// 名字
    private String expire_time;// 过期时间
    /**
     * Fixed and percent discounts are both Strings; which one applies is left to callers.
     */
    private String preferential_fix;// 优惠信息
    private String coupon_category_id;// 分类id
    private String serial_number;// 序列号
    private String coupon_favorite_id;// 收藏id
    private String is_use;// 是否可用
    private String preferential_percent;// 折扣
    /**
     * A String, like restaurant_id in CircleFoodInfoBean and FoodCircleBean, so match it with
     * equals.
     */
    private String restaurant_id;// 餐厅id
    private String restaurant_name;// 餐厅名字
    /**
     * Separate from serial_number and coupon_id; nothing here links the three.
     */
    private String coupon_code_id;// 优惠券码id

    public void setCoupon_category_name(String coupon_category_name) {
        this.coupon_category_name = coupon_category_name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public void setPreferential_fix(String preferential_fix) {
        this.preferential_fix = preferential_fix;
    }

    public void setCoupon_category_id(String coupon_category_id) {
        this.coupon_category_id = coupon_category_id;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public String getCoupon_category_name() {
        return coupon_category_name;
    }

    public String getDescription() {
        return description;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getName() {
        return name;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public String getPreferential_fix() {
        return preferential_fix;
    }

    public String getCoupon_category_id() {
        return coupon_category_id;
    }

    public String getSerial_number() {
        return serial_number;
    }


    /**
     * For the whole bean to serialize, every PictureVideoBean in the list must be serializable
     * too, or writing it throws NotSerializableException.
     */
    private List<PictureVideoBean> picture_video; // 图片视频
    public List<PictureVideoBean> getPicture_video() {
        return picture_video;
    }

    /**
     * Stores the caller's list reference as it is, so later changes to that list show here.
     */
    public void setPicture_video(List<PictureVideoBean> picture_video) {
        this.picture_video = picture_video;
    }

    public String getCoupon_favorite_id() {
        return coupon_favorite_id;
    }

    public void setCoupon_favorite_id(String coupon_favorite_id) {
        this.coupon_favorite_id = coupon_favorite_id;
    }

    public String getIs_use() {
        return is_use;
    }

    public void setIs_use(String is_use) {
        this.is_use = is_use;
    }

    public String getPreferential_percent() {
        return preferential_percent;
    }

    public void setPreferential_percent(String preferential_percent) {
        this.preferential_percent = preferential_percent;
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

    public String getCoupon_code_id() {
        return coupon_code_id;
    }

    public void setCoupon_code_id(String coupon_code_id) {
        this.coupon_code_id = coupon_code_id;
    }
}
