/*
 * Serializable id-and-name pair for one food category. Both are Strings with plain accessors and
 * stay null until set.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class FoodCategoryBean implements Serializable {
    private String food_category_id;
    private String name;

    public String getFood_category_id() {
        return food_category_id;
    }

    public void setFood_category_id(String food_category_id) {
        this.food_category_id = food_category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
