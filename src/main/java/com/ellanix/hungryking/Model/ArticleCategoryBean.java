/*
 * Serializable holder for one category's name and id, both kept as Strings.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class ArticleCategoryBean implements Serializable{

    private String name;// 名称
    /**
     * The id stays a String, so compare it with equals, not as a number.
     */
    private String push_queue_category_id;// id

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPush_queue_category_id() {
        return push_queue_category_id;
    }

    public void setPush_queue_category_id(String push_queue_category_id) {
        this.push_queue_category_id = push_queue_category_id;
    }
}
