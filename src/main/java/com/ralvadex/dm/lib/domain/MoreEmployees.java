/*
 * Holds a query and token pair set at construction; both fields are private with no getters.
 */
package com.ralvadex.dm.lib.domain;

public class MoreEmployees {

    private String query;
    private String token;
    public MoreEmployees() {
    }

    public MoreEmployees(String getMoreEmployeesQuery, String  getMoreEmployeesToken) {
        query = getMoreEmployeesQuery;
        token = getMoreEmployeesToken;
    }

}
