/*
 * Serializable holder for app update data: version name, status, description, numeric version and
 * download address. Each value is set and read through a plain setter and getter.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class VersionBean implements Serializable {
    /*版本更新相关数据*/
    private String version_name;    /*版本名称*/
    private String status; /*状态*/
    private String description; /*描述*/
    /**
     * Unlike the other fields this is a primitive int, so it reads 0, not null, before it is set.
     */
    private int version_number; /*版本号*/
    private String url; /*下载地址*/

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVersion_number(int version_number) {
        this.version_number = version_number;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public int getVersion_number() {
        return version_number;
    }

    public String getUrl() {
        return url;
    }
}
