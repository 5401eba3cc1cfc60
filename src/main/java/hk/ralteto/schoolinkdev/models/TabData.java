package hk.ralteto.schoolinkdev.models;

import java.io.Serializable;

/**
 * One tab of the main tab bar: label and icon resources and the badge count. Serializable, so the
 * tab list survives in the saved instance state.
 */
public class TabData implements Serializable {
    private final int text;
    private final int image;
    private int badgeCount;

    public TabData(int text, int image, int badgeCount) {
        this.text = text;
        this.image = image;
        this.badgeCount = badgeCount;
    }

    public int getText() {
        return text;
    }

    public int getImage() {
        return image;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }
}
