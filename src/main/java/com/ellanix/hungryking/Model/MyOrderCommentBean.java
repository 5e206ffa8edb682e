/*
 * Holds one restaurant comment from an order: its text, its comment id, and three score values for
 * delivery speed, food quality and service.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class MyOrderCommentBean implements Serializable{
    private String content;
    private String restaurant_comment_id;
    /**
     * The scores are stored as strings with no range or format check, so callers must parse and
     * validate them.
     */
    private String delivery_speed_score;
    private String food_quality_score;
    private String service_score;

    public void setContent(String content) {
        this.content = content;
    }

    public void setRestaurant_comment_id(String restaurant_comment_id) {
        this.restaurant_comment_id = restaurant_comment_id;
    }

    public void setDelivery_speed_score(String delivery_speed_score) {
        this.delivery_speed_score = delivery_speed_score;
    }

    public void setFood_quality_score(String food_quality_score) {
        this.food_quality_score = food_quality_score;
    }

    public void setService_score(String service_score) {
        this.service_score = service_score;
    }

    public String getContent() {
        return content;
    }

    public String getRestaurant_comment_id() {
        return restaurant_comment_id;
    }

    public String getDelivery_speed_score() {
        return delivery_speed_score;
    }

    public String getFood_quality_score() {
        return food_quality_score;
    }

    public String getService_score() {
        return service_score;
    }
}
