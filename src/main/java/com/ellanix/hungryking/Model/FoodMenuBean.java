/*
 * Serializable value object holding two strings, an id and a name, with plain getters and setters
 * and no checks on either value.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class FoodMenuBean implements Serializable {
    private String food_menu_id;
    private String name;

    public String getFood_menu_id() {
        return food_menu_id;
    }

    public void setFood_menu_id(String food_menu_id) {
        this.food_menu_id = food_menu_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
