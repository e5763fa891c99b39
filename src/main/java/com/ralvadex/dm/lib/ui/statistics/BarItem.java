/*
 * Immutable pair of a bar's value and colour, read directly by BarView in the same package.
 */
package com.ralvadex.dm.lib.ui.statistics;

/**
 * One bar of a BarView: its value and its colour.
 */
public class BarItem {

    final int value;
    final int color;

    public BarItem(int value, int color) {
        this.value = value;
        this.color = color;
    }
}
