/*
 * Dashboard entry with a fixed resource id, text and code, plus a mutable flag for drawing an
 * indicator.
 */
package com.ralvadex.dm.lib.domain;

public class DashboardItem
{
    private final int resourceId;
    private final String text;
    private final int code;
    /**
     * Starts false and is the only field that can change after construction.
     */
    private boolean drawIndicatorFlag;

    public DashboardItem(int resId, String text, int code)
    {
        this.resourceId = resId;
        this.text = text;
        this.code = code;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getText() {
        return text;
    }

    public int getCode() {
        return code;
    }

    public boolean getDrawIndicatorFlag() {
        return drawIndicatorFlag;
    }

    public void setDrawIndicatorFlag(boolean drawIndicatorFlag) {
        this.drawIndicatorFlag = drawIndicatorFlag;
    }
}
