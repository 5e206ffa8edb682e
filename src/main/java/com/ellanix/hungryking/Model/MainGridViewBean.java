/*
 * Serializable value object for one grid entry: a name, an int icon reference and an int position.
 */
package com.ellanix.hungryking.Model;

import java.io.Serializable;

public class MainGridViewBean implements Serializable {
    private String name;
    /**
     * Despite its name this holds an int, not a path string, and nothing here checks it.
     */
    private int iconPath;
    private int position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconPath() {
        return iconPath;
    }

    public void setIconPath(int iconPath) {
        this.iconPath = iconPath;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
