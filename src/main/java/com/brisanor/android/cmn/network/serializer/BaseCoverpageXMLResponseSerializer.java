package com.brisanor.android.cmn.network.serializer;

/**
 * The XML answer of the content server.
 */
public class BaseCoverpageXMLResponseSerializer extends XMLResponseSerializer {
}
