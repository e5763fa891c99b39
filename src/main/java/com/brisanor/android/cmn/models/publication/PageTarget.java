/*
 * Describes where a link points: a target kind plus either a start/end range or a text value,
 * whichever the chosen constructor fills; the fields it leaves out keep their defaults.
 */
package com.brisanor.android.cmn.models.publication;

/**
 * Target for a link.
 */
public class PageTarget {
    public TargetType type = TargetType.NONE;

    /**
     * -1 marks a range bound that was not given.
     */
    public int rangeStart = -1;

    public int rangeEnd = -1;

    public String value = TargetType.NONE.toString();

    public PageTarget(TargetType type) {
        this.type = type;
    }

    public PageTarget(TargetType type, int rangeStart, int rangeEnd) {
        this.type = type;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    public PageTarget(TargetType type, String value) {
        this.type = type;
        this.value = value;
    }

    public static TargetType parseType(String type) {
        // Matching ignores case, so "Page Range" maps to PAGE_RANGE, and any text not listed gives
        // NONE.
        if (type.equalsIgnoreCase("page")) {
            return TargetType.PAGE;
        } else if (type.equalsIgnoreCase("page range")) {
            return TargetType.PAGE_RANGE;
        } else if (type.equalsIgnoreCase("category")) {
            return TargetType.CATEGORY;
        } else if (type.equalsIgnoreCase("project")) {
            return TargetType.PROJECT;
        } else {
            return TargetType.NONE;
        }
    }

    public enum TargetType {
        NONE, PAGE, PAGE_RANGE, CATEGORY, PROJECT;
    }
}
