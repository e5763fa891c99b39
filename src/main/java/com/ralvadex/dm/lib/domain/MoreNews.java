/*
 * Private query and token pair set only through its two-argument constructor.
 */
package com.ralvadex.dm.lib.domain;

public class MoreNews {

    private String query;
    private String token;
    public MoreNews() {
    }

    public MoreNews(String getMoreNewsQuery, String  getMoreNewsToken) {
        query = getMoreNewsQuery;
        token = getMoreNewsToken;
    }

}
