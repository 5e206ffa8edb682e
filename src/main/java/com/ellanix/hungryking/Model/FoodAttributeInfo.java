/*
 * Serializable holder for one dish attribute in a restaurant's details. It carries the attribute
 * id, the dish id, their joint record id, a required flag and a parent id, all plain Strings.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

/**
 * 类描述：餐厅详情里的菜品属性
 */
public class FoodAttributeInfo implements Serializable {
    private String name; //作法名称
    private String food_attribute_id;//作法id
    private String food_id;
    /**
     * Id of the record tying this attribute to this dish, separate from food_attribute_id.
     */
    private String  food_food_attribute_id;//菜品作法id
    /**
     * Required flag as a String; compare its exact value with equals.
     */
    private String is_must;//是否必选
    /**
     * Kept as given; nothing here resolves it to another attribute.
     */
    private String parent_id;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFood_attribute_id(String food_attribute_id) {
        this.food_attribute_id = food_attribute_id;
    }

    public void setFood_id(String food_id) {
        this.food_id = food_id;
    }

    public void setFood_food_attribute_id(String food_food_attribute_id) {
        this.food_food_attribute_id = food_food_attribute_id;
    }

    public void setIs_must(String is_must) {
        this.is_must = is_must;
    }

    public String getFood_attribute_id() {
        return food_attribute_id;
    }

    public String getFood_id() {
        return food_id;
    }

    public String getFood_food_attribute_id() {
        return food_food_attribute_id;
    }

    public String getIs_must() {
        return is_must;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }
}
