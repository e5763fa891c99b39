/*
 * Empty marker type with no fields or methods.
 */
package com.ralvadex.dm.lib.domain;

public class DividerView {
}
