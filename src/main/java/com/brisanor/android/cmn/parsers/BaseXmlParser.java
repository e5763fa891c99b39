/*
 * Base for XML readers. It builds one namespace-aware pull parser at construction and exposes it
 * through getParser. Subclasses override parse to read a stream with that parser; the base parse
 * returns null.
 */
package com.brisanor.android.cmn.parsers;

import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BaseXmlParser
{
	private static final Logger LOG = LoggerFactory
			.getLogger(BaseXmlParser.class);

	private XmlPullParser parser;

	public XmlPullParser getParser() {
		return parser;
	}

	public BaseXmlParser() {
		initParser();
	}

	protected void log(String msg) {
		LOG.info(msg);
	}

	private void initParser() {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			parser = factory.newPullParser();
		} catch (XmlPullParserException e) {
			// On failure the error is only logged and parser stays null, so getParser returns null
			// and a subclass parse would fail on it.
			log("Instantiate Parser Exception " + e.toString());
		}
	}

	public ParsedElement parse(InputStream in) {
		return null;
	}

}
