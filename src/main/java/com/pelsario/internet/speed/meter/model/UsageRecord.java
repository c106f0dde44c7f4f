package com.pelsario.internet.speed.meter.model;

import java.io.Serializable;

public class UsageRecord implements Serializable {
    private boolean active;
    private int id;
    private String label = "";
    private int count;
    private boolean selected = false;

    public UsageRecord(int id, boolean active, String label, int count) {
        this.active = active;
        this.id = id;
        this.label = label;
        this.count = count;
    }

    /**
     * Leaves label empty, id and count at zero and active false. Only selected is set.
     */
    public UsageRecord(boolean selected) {
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getId() {
        return id;
    }
}
