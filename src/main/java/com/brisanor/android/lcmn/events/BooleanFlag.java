/*
 * Holds a single public boolean, set by the constructor and mutable.
 */
package com.brisanor.android.lcmn.events;

public class BooleanFlag {
    public boolean flag;
    public BooleanFlag (boolean flag) {
        this.flag = flag;
    }
}
