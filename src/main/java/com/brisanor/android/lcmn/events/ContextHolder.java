/*
 * Holds a public Context field that stays null until assigned.
 */
package com.brisanor.android.lcmn.events;

import android.content.Context;

public class ContextHolder {
    public Context context;
}
