/*
 * Holds one entry with an id, label, int icon and active flag, or a divider marker, and is
 * Serializable.
 */
package com.pelsario.internet.speed.meter.model;

import java.io.Serializable;

public class UsageRecord implements Serializable {
    private boolean active;
    private int id;
    private String label = "";
    private int icon;
    private boolean divider = false;

    /**
     * The main constructor leaves divider at false, so only the boolean constructor can create a
     * divider entry.
     */
    public UsageRecord(int id, boolean active, String label, int icon) {
        this.active = active;
        this.id = id;
        this.label = label;
        this.icon = icon;
    }

    /**
     * Leaves label empty, id and icon at zero and active false. Only divider is set.
     */
    public UsageRecord(boolean divider) {
        this.divider = divider;
    }

    public String getLabel() {
        return label;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isDivider() {
        return divider;
    }

    public int getId() {
        return id;
    }
}
