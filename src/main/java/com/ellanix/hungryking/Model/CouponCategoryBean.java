/*
 * Serializable holder for a coupon category's name, own id and parent id, all Strings.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

/**
 * 类描述：优惠券分类
 */
public class CouponCategoryBean implements Serializable {
    private String name;// 名称
    /**
     * Refers to another category's coupon_category_id, so categories can form a tree; what a
     * top-level category holds here is not set by this class.
     */
    private String parent_id;// 父级id
    private String coupon_category_id;// id

    public void setName(String name) {
        this.name = name;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setCoupon_category_id(String coupon_category_id) {
        this.coupon_category_id = coupon_category_id;
    }

    public String getName() {
        return name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getCoupon_category_id() {
        return coupon_category_id;
    }
}
