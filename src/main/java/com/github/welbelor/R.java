package com.github.welbelor;

/**
 * Placeholder R class.
 */

@SuppressWarnings("ALL")
public final class R {

}
