/*
 * Named, coloured indicator with a map from string keys to text blocks, each holding a title and
 * an ordered list of string pairs.
 */
package com.ralvadex.dm.lib.domain;

import android.util.Pair;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class IndicatorItem implements Serializable {

    public static class IndicatorTextItem implements Serializable{
        public String title;
        public List<Pair<String, String>> textPairs;
    }

    public String name;
    public String color;
    public HashMap<String,IndicatorTextItem> indicatorTexts;
}
