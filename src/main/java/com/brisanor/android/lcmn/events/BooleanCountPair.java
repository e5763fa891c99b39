/*
 * Holds a public boolean and int, both mutable after construction.
 */
package com.brisanor.android.lcmn.events;

public class BooleanCountPair {
    public boolean flag;
    public int count;

    public BooleanCountPair (boolean flag, int count) {
        this.flag = flag;
        this.count = count;
    }
}
