/*
 * Parses a response string into a DOM Document with the default parser settings and keeps it for
 * getSerializedResponse.
 */
package com.brisanor.android.cmn.network.serializer;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Parses the response body into an XML document.
 */
public class XMLResponseSerializer implements NetworkRequestResponseSerializer {
    /**
     * Null until processResponse succeeds; when parsing throws, the assignment is skipped and the
     * earlier document stays.
     */
    protected Document xmlDocument;

    @Override
    public void processResponse(String response) throws Exception {
        xmlDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(response)));
    }

    @Override
    public Object getSerializedResponse() {
        return xmlDocument;
    }
}
