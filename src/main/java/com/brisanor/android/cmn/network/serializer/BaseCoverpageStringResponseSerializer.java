package com.brisanor.android.cmn.network.serializer;

/**
 * The plain text answer of the content server.
 */
public class BaseCoverpageStringResponseSerializer extends StringResponseSerializer {
}
