/*
 * Adds a reviewed flag, readable and settable, to an Identifiable item.
 */
package com.ralvadex.dm.lib.domain;

public interface Reviewable extends Identifiable {
    boolean isReviewed();
    void setReviewed(boolean value);
}
