/*
 * Serializable holder of three URL strings, for a picture, a cropped picture and a video; any of
 * them stays null until set.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class PictureVideoBean implements Serializable {
    private String picture_url;
    /**
     * Independent of picture_url; nothing here derives one from the other.
     */
    private String crop_picture_url;
    private String video_url;

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public String getCrop_picture_url() {
        return crop_picture_url;
    }

    public void setCrop_picture_url(String crop_picture_url) {
        this.crop_picture_url = crop_picture_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
