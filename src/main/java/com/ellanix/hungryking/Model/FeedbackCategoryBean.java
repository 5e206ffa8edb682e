/*
 * Serializable id-and-name pair for one feedback category. Both are Strings with plain accessors
 * and stay null until set.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class FeedbackCategoryBean implements Serializable {
    private String feedback_category_id;
    private String name;

    public String getFeedback_category_id() {
        return feedback_category_id;
    }

    public void setFeedback_category_id(String feedback_category_id) {
        this.feedback_category_id = feedback_category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
