/*
 * Tints a menu item's icon with one of two theme colours, so that a selected item stands apart
 * from the normal ones.
 */
package com.brisanor.android.cmn.utils;

import android.app.Activity;
import android.view.MenuItem;

import com.brisanor.android.cmn.R;

/**
 * Colours menu items as the theme says.
 */
public class MenuUtil {
    /**
     * Tints the item's icon with the theme's selected or normal action bar icon colour.
     */
    public static void setMenuItemHighlight(Activity activity, MenuItem item, boolean selected) {
        if (item == null) {
            return;
        }
        int attr = selected ? R.attr.actionBarIconSelectedColor : R.attr.actionBarIconNormalColor;
        // An item without an icon passes null, and tintDrawable then does nothing.
        DrawableUtil.tintDrawable(item.getIcon(), ThemeUtil.getAttribute(activity, attr).data);
    }
}
