/*
 * Holds a string list in one object, keeping the given reference as is.
 */
package com.ralvadex.dm.lib.domain;

import java.util.List;

public class StringList {
    public List<String> list;

    public StringList(List<String> list) {
        this.list = list;
    }
}
