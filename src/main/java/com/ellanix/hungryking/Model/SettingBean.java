/*
 * Serializable bundle of a token and a list of name/value string pairs, each pair held in the
 * nested ConfigListEntity class.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;
import java.util.List;

public class SettingBean implements Serializable {
    private String token;
    /**
     * Entries keep the order given and may repeat a name; the setter stores the caller's list
     * itself.
     */
    private List<ConfigListEntity> config_list;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<ConfigListEntity> getConfig_list() {
        return config_list;
    }

    public void setConfig_list(List<ConfigListEntity> config_list) {
        this.config_list = config_list;
    }

    /**
     * Serializable too, since serializing the outer bean writes each entry.
     */
    public static class ConfigListEntity implements Serializable {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
