/*
 * Reads a publication XML document into a ContentBlock, using the pull parser inherited from
 * BaseXmlParser. parse positions the parser on the root. readPublication fills sections from the
 * categories element and entries from the topics element, and each reader hands its child elements
 * to the reader one level down. Every reader follows the same pattern: require its start tag, loop
 * until its own end tag, dispatch on the child name, and skip unknown children with skipElement.
 * The readers catch parser and I/O errors themselves, log them and return null, so a failure in a
 * nested reader shows up as a null value in its parent.
 */
package com.brisanor.android.cmn.parsers;

import com.brisanor.android.cmn.models.publication.ContentBlock;
import com.brisanor.android.cmn.models.publication.PageImage;
import com.brisanor.android.cmn.models.publication.PageItem;
import com.brisanor.android.cmn.models.publication.PageSection;
import com.brisanor.android.cmn.models.publication.PageTitle;
import com.brisanor.android.cmn.models.publication.PageVO;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PublicationXmlParser extends BaseXmlParser {
	/**
	 * Null here means require does not check the namespace of the tags.
	 */
	private static final String NAMESPACE = null;
	/**
	 * The field belongs to each instance, so every parser keeps its own baseUrl.
	 */
	private String baseUrl;

	public PublicationXmlParser(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	@Override
	public ParsedElement parse(InputStream in) {
		XmlPullParser parser = getParser();
		try {
			// A null encoding lets the parser work out the input encoding itself.
			parser.setInput(in, null);
			// Moves from the document start to the root start tag, so the require in
			// readPublication sees it.
			parser.nextTag();
			return readPublication(parser);
		} catch (XmlPullParserException e) {
			log("Parse Exception " + e.toString());
		} catch (IOException e) {
			log("Parse Exception " + e.toString());
		} catch (NumberFormatException e) {
			// A missing or non-numeric page or topic id, thrown from readPage or readTopic, ends
			// up here.
			log("Parse Exception " + e.toString());
		} finally {
			// The stream is closed on every path, including a successful read.
			try {
				in.close();
			} catch (IOException e) {
				log("Parse Exception " + e.toString());
			}
		}
		return null;
	}

	protected ContentBlock readPublication(XmlPullParser parser) {
		try {
			parser.require(XmlPullParser.START_TAG, NAMESPACE, "publication");
			ContentBlock contentBlock = new ContentBlock(baseUrl);
			// An END_TAG seen here is the closing publication tag, because each child element is
			// consumed up to its own end tag, by its reader or by skipElement, before the loop
			// continues.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				if (parser.getName().equalsIgnoreCase("categories")) {
					contentBlock.sections = readCategories(parser);
				} else if (parser.getName().equalsIgnoreCase("topics")) {
					contentBlock.entries = readTopics(parser);
				} else {
					skipElement(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, NAMESPACE, "publication");
			return contentBlock;
		} catch (XmlPullParserException e) {
			log("Read Categories Exception " + e.toString());
		} catch (IOException e) {
			log("Read Categories Exception " + e.toString());
		}
		return null;
	}

	protected ArrayList<ParsedElement> readCategories(XmlPullParser parser) {
		try {
			parser.require(XmlPullParser.START_TAG, NAMESPACE, "categories");
			// The list is created lazily, so a categories element without any category children
			// yields null rather than an empty list.
			ArrayList<ParsedElement> arrayList = null;
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				if (parser.getName().equalsIgnoreCase("category")) {
					if (arrayList == null) {
						arrayList = new ArrayList<ParsedElement>();
					}
					// A null result from readCategory is added as it is.
					arrayList.add(readCategory(parser));
				} else {
					skipElement(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, NAMESPACE, "categories");
			return arrayList;
		} catch (XmlPullParserException e) {
			log("Read Category Exception " + e.toString());
		} catch (IOException e) {
			log("Read Category Exception " + e.toString());
		}
		return null;
	}

	protected ParsedElement readCategory(XmlPullParser parser) {
		try {
			parser.require(XmlPullParser.START_TAG, NAMESPACE, "category");
			// Null if the attribute is absent.
			String title = parser.getAttributeValue(NAMESPACE, "title");
			PageSection section = new PageSection(title);
			ArrayList<PageVO> myPages = null;
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				if (parser.getName().equalsIgnoreCase("page")) {
					if (myPages == null) {
						myPages = new ArrayList<PageVO>();
					}
					PageVO page = readPage(parser);
					if (page != null) {
						// Each page keeps a back-reference to the section that contains it.
						page.section = section;
						myPages.add(page);
					}
				} else {
					skipElement(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, NAMESPACE, "category");
			// Assigned after the loop; null when the category has no page children.
			section.pages = myPages;
			return section;
		} catch (XmlPullParserException e) {
			log("Read Page Exception " + e.toString());
		} catch (IOException e) {
			log("Read Page Exception " + e.toString());
		}
		return null;
	}

	protected PageVO readPage(XmlPullParser parser) {
		try {
			parser.require(XmlPullParser.START_TAG, NAMESPACE, "page");
			String title = parser.getAttributeValue(NAMESPACE, "title");
			// A missing or non-numeric id throws NumberFormatException. This is not caught here;
			// parse() catches it and returns null.
			int id = Integer.valueOf(parser.getAttributeValue(NAMESPACE, "id"));
			// The thumb and data children each give a vertical and a horizontal path, prefixed
			// with baseUrl. For example, baseUrl "base/" and vertical="a.jpg" give "base/a.jpg". A
			// missing attribute is concatenated as the text "null". A later thumb or data element
			// overwrites an earlier one.
			String thumbVertical = null, thumbHorizontal = null, dataHorizontal = null, dataVertical = null;
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				if (parser.getName().equalsIgnoreCase("thumb")) {
					parser.require(XmlPullParser.START_TAG, NAMESPACE, "thumb");
					thumbVertical = baseUrl
							+ parser.getAttributeValue(NAMESPACE, "vertical");
					thumbHorizontal = baseUrl
							+ parser.getAttributeValue(NAMESPACE, "horizontal");
					// The thumb element must be empty. nextTag throws on non-whitespace text, and
					// require throws if the next tag is not the closing thumb.
					parser.nextTag();
					parser.require(XmlPullParser.END_TAG, NAMESPACE, "thumb");
				} else if (parser.getName().equalsIgnoreCase("data")) {
					parser.require(XmlPullParser.START_TAG, NAMESPACE, "data");
					dataVertical = baseUrl
							+ parser.getAttributeValue(NAMESPACE, "vertical");
					dataHorizontal = baseUrl
							+ parser.getAttributeValue(NAMESPACE, "horizontal");
					// Same empty-element rule as for thumb.
					parser.nextTag();
					parser.require(XmlPullParser.END_TAG, NAMESPACE, "data");
				} else {
					skipElement(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, NAMESPACE, "page");
			// The thumb paths go into a PageImage with its third argument null, and the data paths
			// go into a PageTitle.
			return new PageVO(title, id, new PageImage(thumbVertical,
					thumbHorizontal, null), new PageTitle(dataVertical,
					dataHorizontal));
		} catch (XmlPullParserException e) {
			log("Read Page Exception " + e.toString());
		} catch (IOException e) {
			log("Read Page Exception " + e.toString());
		}
		return null;
	}

	protected ArrayList<ParsedElement> readTopics(XmlPullParser parser) {
		try {
			parser.require(XmlPullParser.START_TAG, NAMESPACE, "topics");
			// Lazy creation as in readCategories: no topic children means null. Null topics are
			// added as they are.
			ArrayList<ParsedElement> arrayList = null;
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				if (parser.getName().equalsIgnoreCase("topic")) {
					if (arrayList == null) {
						arrayList = new ArrayList<ParsedElement>();
					}
					arrayList.add(readTopic(parser));
				} else {
					skipElement(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, NAMESPACE, "topics");
			return arrayList;
		} catch (XmlPullParserException e) {
			log("Read Categories Exception " + e.toString());
		} catch (IOException e) {
			log("Read Categories Exception " + e.toString());
		}
		return null;
	}

	protected PageItem readTopic(XmlPullParser parser) {
		try {
			parser.require(XmlPullParser.START_TAG, NAMESPACE, "topic");
			// The id comes from the page attribute. Missing or non-numeric values throw
			// NumberFormatException, which passes through to parse.
			int id = Integer.valueOf(parser.getAttributeValue(NAMESPACE,
					"page"));
			String title = parser.getAttributeValue(NAMESPACE, "title");
			String category = parser.getAttributeValue(NAMESPACE, "category");
			PageImage image = null;

			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				if (parser.getName().equalsIgnoreCase("THUMB")) {
					parser.require(XmlPullParser.START_TAG, NAMESPACE, "thumb");
					String thumb = parser.getAttributeValue(NAMESPACE, "src");
					// Unlike readPage, a topic thumbnail uses a single src attribute, placed in
					// the third PageImage argument with the other two null.
					image = new PageImage(null, null, baseUrl + thumb);
					parser.nextTag();
					parser.require(XmlPullParser.END_TAG, NAMESPACE, "thumb");
				} else {
					skipElement(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, NAMESPACE, "topic");
			// image stays null when the topic has no thumb child.
			return new PageItem(id, title, category, image);
		} catch (XmlPullParserException e) {
			log("Read Categories Exception " + e.toString());
		} catch (IOException e) {
			log("Read Categories Exception " + e.toString());
		}
		return null;
	}

	// Skips the current element including all of its nested children.
	public static void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Must start on a START_TAG. Depth counts open tags: for <a><b/></a>, starting at a gives
		// depth 1, <b> gives 2, </b> gives 1 and </a> gives 0. The parser is left on the matching
		// end tag, so the caller's next() moves past it.
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}

}
