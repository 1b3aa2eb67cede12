/*
 * One bar entry. The int type is stored as its decimal string, so 3 becomes "3", and callers must
 * compare getType against strings.
 */
package com.prisavan.bean;

import java.io.Serializable;

/** One bottom bar entry: its icon, name and the tab type it opens. */
public class MainBarList implements Serializable {
    private int icon;
    private String name;
    private String type;

    public MainBarList(int icon, String name, int type) {
        this.icon = icon;
        this.name = name;
        this.type = String.valueOf(type);
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
