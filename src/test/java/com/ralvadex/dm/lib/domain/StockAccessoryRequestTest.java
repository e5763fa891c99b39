/*
 * Checks that StockAccessoryRequest maps both ways with a plain Gson, so field names are the JSON
 * keys: writing keeps dealerId and accessoryId, and reading turns the status code into a
 * RequestState.
 */
package com.ralvadex.dm.lib.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * An accessory request as the app sends it and as the server answers it: the screen of a request
 * shows its state and offers to cancel it by that state.
 */
public class StockAccessoryRequestTest {

    private final Gson gson = new Gson();

    @Test
    public void requestSentCarriesTheDealerAndAccessoryAndItsStateReadsFromTheServersCode() {
        StockAccessoryRequest sent = new StockAccessoryRequest();
        sent.dealerId = "d1";
        sent.accessoryId = "a7";
        String body = gson.toJson(sent);
        // The written body is the failure message, so a mismatch shows exactly what was
        // serialized.
        assertTrue(body, body.contains("\"dealerId\":\"d1\"") && body.contains("\"accessoryId\":\"a7\""));

        // Status comes as a quoted string here and as a bare number in the last case; both forms
        // must give the enum.
        assertEquals(RequestState.Pending, gson.fromJson("{\"id\":\"r1\",\"status\":\"0\"}", StockAccessoryRequest.class).status);
        assertEquals(RequestState.Cancelled, gson.fromJson("{\"id\":\"r1\",\"status\":\"3\"}", StockAccessoryRequest.class).status);
        assertEquals(RequestState.AcceptedWithChanges, gson.fromJson("{\"status\":4}", StockAccessoryRequest.class).status);
    }
}
