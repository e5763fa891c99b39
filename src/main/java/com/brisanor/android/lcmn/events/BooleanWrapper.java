/*
 * Holds a single public boolean, set by the constructor and mutable.
 */
package com.brisanor.android.lcmn.events;

public class BooleanWrapper {
    public boolean flag;
    public BooleanWrapper (boolean flag) {
        this.flag = flag;
    }
}
