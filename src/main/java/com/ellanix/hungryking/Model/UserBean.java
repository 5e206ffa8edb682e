/*
 * Serializable profile of one user: account and display names, personal details such as sex,
 * birthday, email, mobile, marriage, occupation, family size and income range, a string of liked
 * food category ids, and a list of AddressBean entries. Every scalar is kept as text, and the
 * setters store values unchecked.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class UserBean implements Serializable {
    private String username;
    private String nickname;
    private String sex;
    /**
     * Birthday is a plain string; no date format is enforced here.
     */
    private String birthday;
    private String email;
    private String mobile;
    private String marriage;
    private String occupation;
    /**
     * Family size and income range are strings too, so numeric comparisons need parsing by the
     * reader.
     */
    private String family_size;
    private String income_range;
    /**
     * Despite the _list suffix this is one string, not a collection; how ids are separated inside
     * it is not fixed by this class.
     */
    private String like_food_category_id_list;
    /**
     * The address list is stored and returned by reference, so changes made through the getter's
     * result alter this bean's list.
     */
    private ArrayList<AddressBean> address_list;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMarriage() {
        return marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getFamily_size() {
        return family_size;
    }

    public void setFamily_size(String family_size) {
        this.family_size = family_size;
    }

    public String getIncome_range() {
        return income_range;
    }

    public void setIncome_range(String income_range) {
        this.income_range = income_range;
    }

    public String getLike_food_category_id_list() {
        return like_food_category_id_list;
    }

    public void setLike_food_category_id_list(String like_food_category_id_list) {
        this.like_food_category_id_list = like_food_category_id_list;
    }

    public ArrayList<AddressBean> getAddress_list() {
        return address_list;
    }

    public void setAddress_list(ArrayList<AddressBean> address_list) {
        this.address_list = address_list;
    }
}
