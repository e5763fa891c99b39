/*
 * Gson-mapped search response made of a token plus a Result holding address-book employees and
 * feed news items. Either list stays null when the JSON omits it.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResult {
    @SerializedName("token")
    public String token;

    @SerializedName("result")
    public Result result;

    public static class Result {
        @SerializedName("addressBook")
        public List<Employee> addressBook;

        @SerializedName("feed")
        public List<News> feed;
    }
}
