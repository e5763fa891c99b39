/*
 * A two-step contract: processResponse parses the raw body, then getSerializedResponse returns the
 * result it kept.
 */
package com.brisanor.android.cmn.network.serializer;

/**
 * Turns a response body into the object that a request hands on.
 */
public interface NetworkRequestResponseSerializer {
    void processResponse(String response) throws Exception;

    Object getSerializedResponse();
}
