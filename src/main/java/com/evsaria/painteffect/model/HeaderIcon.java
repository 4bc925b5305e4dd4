package com.evsaria.painteffect.model;

/**
 * One entry of an editor header row: its title and icon.
 */
public class HeaderIcon {
    private final String title;
    private final int iconResId;

    public HeaderIcon(String title, String subtitle, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }
}
