/*
 * Turns an XML page description read from a stream into a Spread. parse places the parser on the
 * root element, and readPage hands each child element to a reader method chosen by
 * case-insensitive name. Every reader starts on its element's start tag, reads through its
 * matching end tag and returns the model it built, so the caller's loop resumes after that
 * element; skipElement passes over unknown elements the same way. Group readers such as readVideos
 * gather one item reader's results into a list, and item readers copy attributes into fields of
 * the interactivity models, resolving relative paths against the baseUrl given at construction.
 * Most readers log XML and I/O errors and return null, while runtime errors from missing or
 * non-numeric required attributes escape to parse, which then returns null for the whole page.
 */
package com.brisanor.android.cmn.parsers;

import com.brisanor.android.cmn.models.interactivity.AnchorVO;
import com.brisanor.android.cmn.models.interactivity.ContainerVO;
import com.brisanor.android.cmn.models.interactivity.GroupVO;
import com.brisanor.android.cmn.models.interactivity.HyperLinkVO;
import com.brisanor.android.cmn.models.interactivity.ImageVO;
import com.brisanor.android.cmn.models.interactivity.ItemVO;
import com.brisanor.android.cmn.models.interactivity.ScrollSettings;
import com.brisanor.android.cmn.models.interactivity.ShapeVO;
import com.brisanor.android.cmn.models.interactivity.WebViewVO;
import com.brisanor.android.cmn.models.interactivity.TextVO;
import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.models.publication.FrameLink;
import com.brisanor.android.cmn.models.publication.PageFrame;
import com.brisanor.android.cmn.models.publication.PageRange;
import com.brisanor.android.cmn.models.publication.PageTarget;
import com.brisanor.android.cmn.models.publication.Spread;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gets its XmlPullParser from getParser and reports problems through log, both inherited from
 * BaseXmlParser. The only per-instance state is baseUrl, which the readers read but never change.
 */
public class PageParser extends BaseXmlParser {
    // We don't use namespaces
    private static final String ns = null;
    /**
     * Prefix joined by plain string concatenation to relative paths: image src, non-external
     * webView url, video and sound src, and attachedDocument src. Galleries also receive it
     * unchanged as basePath. No separator is added, so baseUrl "pages/" with src "p1.png" gives
     * "pages/p1.png".
     */
    private String baseUrl;

    public PageParser(String baseUrl) {
        this.baseUrl = baseUrl;
    }


    @Override
    public ParsedElement parse(InputStream in) {
        Spread page = null;
        XmlPullParser parser = getParser();

        try {
            // A null encoding lets the parser work out the encoding from the stream itself.
            parser.setInput(in, null);
            parser.nextTag();
            page = readPage(parser);
            in.close();
        } catch(XmlPullParserException e) {
            log("Parse Exception " + e.toString());
        } catch(IOException e) {
            log("Parse Exception " + e.toString());
        } catch(Exception e) {
            log("Page parse exception" + e.toString());
        }

        return page;
    }

    /**
     * Returns the Spread built from page's children in document order, or null after a logged XML
     * or I/O error. A null returned by a child reader is stored as it is.
     */
    protected Spread readPage(XmlPullParser parser) {
        Spread page = null;

        try {
            // require compares names exactly, so the loops' case-insensitive checks only route
            // elements. An element spelled "Frame" still reaches readFrame but fails that method's
            // require, which is logged.
            parser.require(XmlPullParser.START_TAG, ns, "page");
            page = new Spread();

            // Every reader consumes its child through its own end tag, so the END_TAG that stops
            // this loop is page's own. Text and whitespace events are skipped by the continue.
            while(parser.next() != XmlPullParser.END_TAG) {
                if(parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                // frame, stories and images are assigned, so a repeated element replaces the
                // earlier value. Each of the other groups appends its whole list to rows, giving
                // one rows entry per group element in document order. A group with no matching
                // children adds a null entry.
                if(parser.getName().equalsIgnoreCase("frame")) {
                    page.frame = readFrame(parser);
                } else if(parser.getName().equalsIgnoreCase("stories")) {
                    page.items = readStories(parser);
                } else if(parser.getName().equalsIgnoreCase("images")) {
                    page.pageFrames = readImages(parser);
                } else if(parser.getName().equalsIgnoreCase("webViews")) {
                    page.rows.add(readWebViews(parser));
                } else if(parser.getName().equalsIgnoreCase("videos")) {
                    page.rows.add(readVideos(parser));
                } else if(parser.getName().equalsIgnoreCase("sounds")) {
                    page.rows.add(readSounds(parser));
                } else if(parser.getName().equalsIgnoreCase("scrollViews")) {
                    page.rows.add(readScrollViews(parser));
                } else if(parser.getName().equalsIgnoreCase("imageSequences")) {
                    page.rows.add(readImageSequences(parser));
                } else if(parser.getName().equalsIgnoreCase("galleries")) {
                    page.rows.add(readGalleries(parser));
                } else if(parser.getName().equalsIgnoreCase("attachedDocuments")) {
                    page.rows.add(readAttachedDocuments(parser));
                } else if(parser.getName().equalsIgnoreCase("pagelinks")) {
                    page.rows.add(readPageLinks(parser));
                } else if(parser.getName().equalsIgnoreCase("hyperlinks")) {
                    page.rows.add(readHyperLinks(parser));
                } else {
                    // Unknown children are consumed whole, including anything nested, so the loop
                    // resumes after them.
                    skipElement(parser);
                }
            }

            // Confirms the loop stopped on page's end tag before the Spread is returned.
            parser.require(XmlPullParser.END_TAG, ns, "page");
            return page;
        } catch(XmlPullParserException e) {
            log("Read Page Exception " + e.toString());
        } catch(IOException io) {
            log("Read Page Exception " + io.toString());
        }

        return null;
    }

    /**
     * Reads an empty frame element into a Frame. After the attributes, nextTag must reach frame's
     * own end tag. Any child element or non-whitespace text makes nextTag or the following require
     * throw, which is logged, and the method returns null.
     */
    protected Frame readFrame(XmlPullParser parser) {
        Frame frame = null;

        try {
            parser.require(XmlPullParser.START_TAG, ns, "frame");
            int x = 0;
            int y = 0;
            int width = 1;
            int height = 1;

            // Keep the default frame unless all four attributes are valid
            try {
                // A missing attribute passes null to Integer.valueOf, and a non-numeric one fails
                // to parse; both throw NumberFormatException, which is caught below. Because the
                // values are parsed into temporaries and the catch resets everything, one bad
                // value discards all four: x="10" y="20" width="abc" gives 0, 0, 1, 1.
                int parsedX = Integer.valueOf(parser.getAttributeValue(ns, "x"));
                int parsedY = Integer.valueOf(parser.getAttributeValue(ns, "y"));
                int parsedWidth = Integer.valueOf(parser.getAttributeValue(ns, "width"));
                int parsedHeight = Integer.valueOf(parser.getAttributeValue(ns, "height"));
                x = parsedX;
                y = parsedY;
                width = parsedWidth;
                height = parsedHeight;
            } catch (Exception e) {
                x = 0;
                y = 0;
                width = 1;
                height = 1;
            }

            parser.nextTag();
            parser.require(XmlPullParser.END_TAG, ns, "frame");
            frame = new Frame(x, y, width, height);
        } catch(XmlPullParserException e) {
            log("Read Frame Exception " + e.toString());
        } catch(IOException io) {
            log("Read Frame Exception " + io.toString());
        }

        return frame;
    }

    /**
     * Builds a PageTarget from the type and value attributes of an empty scope element. CATEGORY
     * keeps value as text, and PROJECT ignores value. Any other type, such as NONE, leaves the
     * result null but still consumes the end tag.
     */
    protected PageTarget readScope(XmlPullParser parser) {
        PageTarget pageTarget = null;

        try {
            parser.require(XmlPullParser.START_TAG, ns, "scope");

            PageTarget.TargetType type = PageTarget.TargetType.NONE;
            String typeValue = parser.getAttributeValue(ns, "type");
            type = PageTarget.parseType(typeValue);

            String value = parser.getAttributeValue(ns, "value");

            switch(type) {
                case PAGE_RANGE:
                    // value is split on "-": "3-7" gives start 3 and end 7, and "5" gives start
                    // and end both 5.
                    String[] indices = value.split("-");

                    if(indices != null && indices.length > 0) {
                        int start = Integer.valueOf(indices[0]);
                        int end = indices.length > 1 ? Integer.valueOf(indices[1]) : start;
                        pageTarget = new PageTarget(type, start, end);
                    }
                    break;
                case CATEGORY:
                    pageTarget = new PageTarget(type, value);
                    break;
                case PROJECT:
                    pageTarget = new PageTarget(type);
                    break;
            }

            parser.nextTag();
            parser.require(XmlPullParser.END_TAG, ns, "scope");
            return pageTarget;
        } catch(XmlPullParserException e) {
            log("Read Scope Exception " + e.toString());
        } catch(IOException io) {
            log("Read Scope Exception " + io.toString());
        } catch(Exception e) {
            log("Read Scope Exception " + e.toString());
        }

        return null;
    }

    /**
     * Expects description to hold a single text node. next steps onto the text, getText reads it,
     * and nextTag must then land on the end tag. Returns null after a logged XML or I/O error.
     */
    protected String readDescription(XmlPullParser parser) {
        String description = null;

        try {
            parser.require(XmlPullParser.START_TAG, ns, "description");
            parser.next();
            description = parser.getText();
            parser.nextTag();
            parser.require(XmlPullParser.END_TAG, ns, "description");
            return description;
        } catch(XmlPullParserException e) {
            log("Read Description Exception " + e.toString());
        } catch(IOException io) {
            log("Read Description Exception " + io.toString());
        }

        return null;
    }

    /**
     * Requires stories to have no child elements; otherwise the require on its end tag fails and
     * is logged.
     */
    protected ArrayList<ParsedElement> readStories(XmlPullParser parser) {
        try {
            parser.require(XmlPullParser.START_TAG, ns, "stories");
            parser.nextTag();
            parser.require(XmlPullParser.END_TAG, ns, "stories");
        } catch(XmlPullParserException e) {
            log("Read Stories Exception " + e.toString());
        } catch(IOException io) {
            log("Read Stories Exception " + io.toString());
        }

        return null;
    }

    /**
     * Shared by readPage, readImageSequence and readGallery. The list is created only on the first
     * image child, so an images element with none returns null rather than an empty list. A null
     * from a failed readImage is still added as an entry.
     */
    protected ArrayList<PageFrame> readImages(XmlPullParser parser) {
        ArrayList<PageFrame> frames = null;

        try {
            parser.require(XmlPullParser.START_TAG, ns, "images");

            while(parser.next() != XmlPullParser.END_TAG) {
                if(parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                if(parser.getName().equalsIgnoreCase("image")) {
                    if(frames == null) {
                        frames = new ArrayList<PageFrame>();
                    }
                    frames.add(readImage(parser));
                } else {
                    skipElement(parser);
                }
            }

            parser.require(XmlPullParser.END_TAG, ns, "images");
            return frames;
        } catch(XmlPullParserException e) {
            log("Read Images Exception " + e.toString());
        } catch(IOException io) {
            log("Read Images Exception " + io.toString());
        }

        return null;
    }

    /**
     * Builds a PageFrame from src, optional width and height, and optional frame and description
     * children. width and height default to 0 when absent. A present but non-numeric value throws
     * NumberFormatException, which this method does not catch, so it escapes to parse.
     */
    protected PageFrame readImage(XmlPullParser parser) {
        PageFrame frame = null;

        try {
            parser.require(XmlPullParser.START_TAG, ns, "image");
            // src is always treated as relative here; image has no external flag.
            String url = baseUrl + parser.getAttributeValue(ns, "src");

            int width = 0;
            if(parser.getAttributeValue(ns, "width") != null) {
                width = Integer.valueOf(parser.getAttributeValue(ns, "width"));
            }

            int height = 0;

            if(parser.getAttributeValue(ns, "height") != null) {
                height = Integer.valueOf(parser.getAttributeValue(ns, "height"));
            }

            String description = null;
            Frame pageFrame = null;

            while(parser.next() != XmlPullParser.END_TAG) {
                if(parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                if(parser.getName().equalsIgnoreCase("frame")) {
                    // frame and description stay null when absent, and a repeated one replaces the
                    // earlier value.
                    pageFrame = readFrame(parser);
                } else if(parser.getName().equalsIgnoreCase("description")) {
                    description = readDescription(parser);
                } else {
                    skipElement(parser);
                }
            }

            parser.require(XmlPullParser.END_TAG, ns, "image");
            frame = new PageFrame(url, width, height, description, pageFrame);
            return frame;
        } catch(XmlPullParserException e) {
            log("Read Image Exception " + e.toString());
        } catch(IOException io) {
            log("Read Image Exception " + io.toString());
        }

        return null;
    }

    /**
     * Uses the same lazily created list as readImages, here built from webView children. readPage
     * appends the whole list to rows as a single entry.
     */
    protected ArrayList<ParsedElement> readWebViews(XmlPullParser parser) {
        ArrayList<ParsedElement> frames = null;

        try {
            parser.require(XmlPullParser.START_TAG, ns, "webViews");

            while(parser.next() != XmlPullParser.END_TAG) {
                if(parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                if(parser.getName().equalsIgnoreCase("webView")) {
                    if(frames == null) {
                        frames = new ArrayList<ParsedElement>();
                    }
                    frames.add(readWebView(parser));
                } else {
                    skipElement(parser);
                }
            }

            parser.require(XmlPullParser.END_TAG, ns, "webViews");
            return frames;
        } catch(XmlPullParserException e) {
            log("Read Images Exception " + e.toString());
        } catch(IOException io) {
            log("Read Images Exception " + io.toString());
        }

        return null;
    }

    /**
     * uid, id, icon and external are required. A missing or non-numeric uid or id, or a missing
     * icon or external, throws a runtime exception that only parse catches, so the whole page
     * comes back null. When absent, zOrder defaults to 0 and interactive to false.
     */
    protected ImageVO readWebView(XmlPullParser parser) {
        ImageVO webView = null;

        try {
            parser.require(XmlPullParser.START_TAG, ns, "webView");

            int uid = Integer.valueOf(parser.getAttributeValue(ns, "uid"));
            int id = Integer.valueOf(parser.getAttributeValue(ns, "id"));
            int order = 0;

            if(parser.getAttributeValue(ns, "zOrder") != null) {
                order = Integer.valueOf(parser.getAttributeValue(ns, "zOrder"));
            }

            String title = parser.getAttributeValue(ns, "title");
            // Boolean attributes are compared with "true" ignoring case, so "TRUE" counts as true,
            // and any other text, such as "yes" or "1", counts as false.
            boolean isIcon = parser.getAttributeValue(ns, "icon").equalsIgnoreCase("true");
            boolean isInteractive = false;

            if(parser.getAttributeValue(ns, "interactive") != null) {
                isInteractive = parser.getAttributeValue(ns, "interactive").equalsIgnoreCase("true");
            }

            boolean isExternal = parser.getAttributeValue(ns, "external").equalsIgnoreCase("true");
            String urlAttribute = parser.getAttributeValue(ns, "url");
            // External URLs are kept as given; all others are resolved against baseUrl. For
            // example, external="false" with url="w/index.html" and baseUrl "pub/" gives
            // "pub/w/index.html".
            String url = isExternal? urlAttribute : baseUrl + urlAttribute;

            Frame frame = null;

            while(parser.next() != XmlPullParser.END_TAG) {
                if(parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                if(parser.getName().equalsIgnoreCase("frame")) {
                    frame = readFrame(parser);
                } else {
                    skipElement(parser);
                }
            }

            parser.require(XmlPullParser.END_TAG, ns, "webView");

            // The model is a WebViewVO held in an ImageVO variable. The resolved url goes into
            // caption and the external flag into cropped. The model is built only after the end
            // tag is confirmed, so an XML or I/O error leaves the result null.
            webView = new WebViewVO(uid, id, order, title, isIcon, isInteractive);
            webView.caption = url;
            webView.cropped = isExternal;
            webView.frameVO = frame;

        } catch(XmlPullParserException e) {
            log("Read Image Exception " + e.toString());
        } catch(IOException io) {
            log("Read Image Exception " + io.toString());
        }

        return webView;
    }

    /**
     * Gathers video children into the list that readPage adds to rows; returns null when there are
     * none.
     */
    protected ArrayList<ParsedElement> readVideos(XmlPullParser parser) {
        ArrayList<ParsedElement> elements = null;

        try {
            parser.require(XmlPullParser.START_TAG, ns, "videos");

            while(parser.next() != XmlPullParser.END_TAG) {
                if(parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                if(parser.getName().equalsIgnoreCase("video")) {
                    if(elements == null) {
                        elements = new ArrayList<ParsedElement>();
                    }
                    elements.add(readVideo(parser));
                } else {
                    skipElement(parser);
                }
            }

            parser.require(XmlPullParser.END_TAG, ns, "videos");
            return elements;
        } catch(XmlPullParserException e) {
            log("Read Images Exception " + e.toString());
        } catch(IOException io) {
            log("Read Images Exception " + io.toString());
        }

        return null;
    }

    /**
     * Besides uid, id, icon and external, loop, autoplay, exclusivePlayback and onStage must also
     * be present, since each is read with equalsIgnoreCase on the raw value. The path comes from
     * src rather than url.
     */
    protected ShapeVO readVideo(XmlPullParser parser) {
        ShapeVO video = null;

        try {
            parser.require(XmlPullParser.START_TAG, ns, "video");

            int uid = Integer.valueOf(parser.getAttributeValue(ns, "uid"));
            int id = Integer.valueOf(parser.getAttributeValue(ns, "id"));
            int order = 0;

            if(parser.getAttributeValue(ns, "zOrder") != null) {
                order = Integer.valueOf(parser.getAttributeValue(ns, "zOrder"));
            }

            String title = parser.getAttributeValue(ns, "title");
            boolean isIcon = parser.getAttributeValue(ns, "icon").equalsIgnoreCase("true");
            boolean isInteractive = false;

            if(parser.getAttributeValue(ns, "interactive") != null) {
                isInteractive = parser.getAttributeValue(ns, "interactive").equalsIgnoreCase("true");
            }

            boolean isExternal = parser.getAttributeValue(ns, "external").equalsIgnoreCase("true");
            String urlAttribute = parser.getAttributeValue(ns, "src");
            String url = isExternal? urlAttribute : baseUrl + urlAttribute;
            boolean loop = parser.getAttributeValue(ns, "loop").equalsIgnoreCase("true");
            boolean autoplay = parser.getAttributeValue(ns, "autoplay").equalsIgnoreCase("true");
            boolean exclusivePlayback = parser.getAttributeValue(ns, "exclusivePlayback").equalsIgnoreCase("true");
            boolean onStage = parser.getAttributeValue(ns, "onStage").equalsIgnoreCase("true");

            Frame frame = null;

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();

                if (name.equalsIgnoreCase("frame")) {
                    frame = readFrame(parser);
                } else {
                    skipElement(parser);
                }
            }

            parser.require(XmlPullParser.END_TAG, ns, "video");

            // The values are carried in ShapeVO fields: the resolved path in label, external in
            // filled, loop in stroked, autoplay in rounded, exclusivePlayback in dashed and
            // onStage in shadowed. Code that reads these models must use the same mapping.
            ShapeVO videoVO = new ShapeVO(uid, id, order, title, isIcon, isInteractive);
            videoVO.label = url;
            videoVO.filled = isExternal;
            videoVO.stroked = loop;
            videoVO.rounded = autoplay;
            videoVO.dashed = exclusivePlayback;
            videoVO.shadowed = onStage;
            videoVO.frameVO = frame;

            video = videoVO;
        } catch (XmlPullParserException e) {
            log("Read Image Exception " + e.toString());
        } catch (IOException io) {
            log("Read Image Exception " + io.toString());
        }

        return video;
    }

    /**
     * Gathers sound children into one rows entry, kept in document order.
     */
    protected ArrayList<ParsedElement> readSounds(XmlPullParser parser) {
        ArrayList<ParsedElement> elements = null;

        try {
            parser.require(XmlPullParser.START_TAG, ns, "sounds");

            while(parser.next() != XmlPullParser.END_TAG) {
                if(parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                if(parser.getName().equalsIgnoreCase("sound")) {
                    if(elements == null) {
                        elements = new ArrayList<ParsedElement>();
                    }
                    elements.add(readSound(parser));
                } else {
                    skipElement(parser);
                }
            }

            parser.require(XmlPullParser.END_TAG, ns, "sounds");
            return elements;
        } catch(XmlPullParserException e) {
            log("Read Images Exception " + e.toString());
        } catch(IOException io) {
            log("Read Images Exception " + io.toString());
        }

        return null;
    }

    /**
     * Requires uid, id, icon, external, loop, autoplay and exclusivePlayback; unlike video, there
     * is no onStage. Only the frame and scope children are read.
     */
    protected TextVO readSound(XmlPullParser parser) {
        TextVO sound = null;

        try {
            parser.require(XmlPullParser.START_TAG, ns, "sound");

            int uid = Integer.valueOf(parser.getAttributeValue(ns, "uid"));
            int id = Integer.valueOf(parser.getAttributeValue(ns, "id"));
            int order = 0;

            if(parser.getAttributeValue(ns, "zOrder") != null) {
                order = Integer.valueOf(parser.getAttributeValue(ns, "zOrder"));
            }

            String title = parser.getAttributeValue(ns, "title");
            String urlAttribute = parser.getAttributeValue(ns, "src");
            boolean isIcon = parser.getAttributeValue(ns, "icon").equalsIgnoreCase("true");
            boolean isInteractive = false;

            if(parser.getAttributeValue(ns, "interactive") != null) {
                isInteractive = parser.getAttributeValue(ns, "interactive").equalsIgnoreCase("true");
            }

            boolean isExternal = parser.getAttributeValue(ns, "external").equalsIgnoreCase("true");
            boolean loop = parser.getAttributeValue(ns, "loop").equalsIgnoreCase("true");
            boolean autoplay = parser.getAttributeValue(ns, "autoplay").equalsIgnoreCase("true");
            boolean exclusivePlayback = parser.getAttributeValue(ns, "exclusivePlayback").equalsIgnoreCase("true");

            Frame frame = null;
            PageTarget pageTarget = null;

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();

                // readScope returns null for a scope it cannot build, so style may be null even
                // when a scope child is present.
                if (name.equalsIgnoreCase("scope")) {
                    pageTarget = readScope(parser);
                } else if (name.equalsIgnoreCase("frame")) {
                    frame = readFrame(parser);
                } else {
                    skipElement(parser);
                }
            }

            parser.require(XmlPullParser.END_TAG, ns, "sound");

            // Values are mapped onto TextVO: the resolved path in text, external in bold, loop in
            // italic, autoplay in underline, exclusivePlayback in wrapping, and the scope's
            // PageTarget in style.
            TextVO soundVO = new TextVO(uid, id, order, title, isIcon, isInteractive);
            soundVO.text = isExternal? urlAttribute : baseUrl + urlAttribute;
            soundVO.bold = isExternal;
            soundVO.italic = loop;
            soundVO.underline = autoplay;
            soundVO.wrapping = exclusivePlayback;
            soundVO.frameVO = frame;
            soundVO.style = pageTarget;

            sound = soundVO;
        } catch (XmlPullParserException e) {
            log("Read Image Exception " + e.toString());
        } catch (IOException io) {
            log("Read Image Exception " + io.toString());
        }

        return sound;
    }

    /**
     * Gathers scrollView children into one rows entry; returns null when there are none.
     */
    protected ArrayList<ParsedElement> readScrollViews(XmlPullParser parser) {
        ArrayList<ParsedElement> elements = null;

        try {
            parser.require(XmlPullParser.START_TAG, ns, "scrollViews");

            while(parser.next() != XmlPullParser.END_TAG) {
                if(parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                if(parser.getName().equalsIgnoreCase("scrollView")) {
                    if(elements == null) {
                        elements = new ArrayList<ParsedElement>();
                    }
                    elements.add(readScrollView(parser));
                } else {
                    skipElement(parser);
                }
            }

            parser.require(XmlPullParser.END_TAG, ns, "scrollViews");
            return elements;
        } catch(XmlPullParserException e) {
            log("Read Images Exception " + e.toString());
        } catch(IOException io) {
            log("Read Images Exception " + io.toString());
        }

        return null;
    }

    /**
     * Requires scrollsHorizontally, scrollsVertically and bounces as well as the common uid, id
     * and icon. Children are frame, contentSize and content, and a repeated child overwrites the
     * earlier value.
     */
    protected ScrollSettings readScrollView(XmlPullParser parser) {
        ScrollSettings scrollView = null;

        try {
            parser.require(XmlPullParser.START_TAG, ns, "scrollView");

            int uid = Integer.valueOf(parser.getAttributeValue(ns, "uid"));
            int id = Integer.valueOf(parser.getAttributeValue(ns, "id"));
            int order = 0;

            if(parser.getAttributeValue(ns, "zOrder") != null) {
                order = Integer.valueOf(parser.getAttributeValue(ns, "zOrder"));
            }

            String title = parser.getAttributeValue(ns, "title");
            boolean isIcon = parser.getAttributeValue(ns, "icon").equalsIgnoreCase("true");
            boolean isInteractive = false;

            if(parser.getAttributeValue(ns, "interactive") != null) {
                isInteractive = parser.getAttributeValue(ns, "interactive").equalsIgnoreCase("true");
            }

            boolean scrollHorizontal = parser.getAttributeValue(ns, "scrollsHorizontally").equalsIgnoreCase("true");
            boolean scrollVertical = parser.getAttributeValue(ns, "scrollsVertically").equalsIgnoreCase("true");
            boolean bounces = parser.getAttributeValue(ns, "bounces").equalsIgnoreCase("true");

            FrameLink pageSettings = null;
            PageRange background = null;
            Frame frame = null;

            while (parser.next() != XmlPullParser.END_TAG) {
                if(parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();

                if(name.equalsIgnoreCase("frame")) {
                    frame = readFrame(parser);
                } else if(name.equalsIgnoreCase("contentSize")) {
                    // contentSize is read inline, and both its width and height are required.
                    // nextTag moves onto contentSize's end tag so that the loop's next() continues
                    // after it, which holds only when contentSize has no children.
                    int width = Integer.valueOf(parser.getAttributeValue(ns, "width"));
                    int height = Integer.valueOf(parser.getAttributeValue(ns, "height"));
                    background = new PageRange(width, height);
                    parser.nextTag();
                } else if(name.equalsIgnoreCase("content")) {
                    // content must wrap a single image element and nothing else. The first nextTag
                    // steps onto the image start tag that readImage requires, and the second steps
                    // from the image's end tag onto content's end tag. Whitespace between them is
                    // skipped by nextTag.
                    parser.nextTag();
                    PageFrame pageFrame = readImage(parser);
                    pageSettings = new FrameLink(pageFrame);
                    parser.nextTag();
                } else {
                    skipElement(parser);
                }
            }

            parser.require(XmlPullParser.END_TAG, ns, "scrollView");

            // Values are mapped onto ScrollSettings: scrollsHorizontally in fullscreen,
            // scrollsVertically in zoomable, and bounces in overscrollEnabled. contentSize goes
            // into background as a PageRange, and the content image goes into pageSettings wrapped
            // in a FrameLink.
            ScrollSettings scrollSettings = new ScrollSettings(uid, id, order, title, isIcon, isInteractive);
            scrollSettings.fullscreen = scrollHorizontal;
            scrollSettings.zoomable = scrollVertical;
            scrollSettings.overscrollEnabled = bounces;
            scrollSettings.frameVO = frame;
            scrollSettings.background = background;
            scrollSettings.pageSettings = pageSettings;
            scrollView = scrollSettings;
        } catch (XmlPullParserException e) {
            log("Read Image Exception " + e.toString());
        } catch (IOException io) {
            log("Read Image Exception " + io.toString());
        }

        return scrollView;
    }

    /**
     * Gathers imageSequence children into one rows entry; returns null when there are none.
     */
    protected ArrayList<ParsedElement> readImageSequences(XmlPullParser parser) {
        ArrayList<ParsedElement> elements = null;

        try {
            parser.require(XmlPullParser.START_TAG, ns, "imageSequences");

            while(parser.next() != XmlPullParser.END_TAG) {
                if(parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                if(parser.getName().equalsIgnoreCase("imageSequence")) {
                    if(elements == null) {
                        elements = new ArrayList<ParsedElement>();
                    }
                    elements.add(readImageSequence(parser));
                } else {
                    skipElement(parser);
                }
            }

            parser.require(XmlPullParser.END_TAG, ns, "imageSequences");
            return elements;
        } catch(XmlPullParserException e) {
            log("Read Images Exception " + e.toString());
        } catch(IOException io) {
            log("Read Images Exception " + io.toString());
        }

        return null;
    }

    /**
     * initialIndex is required along with uid and id, so a sequence without it ends the whole
     * parse through parse's catch. onStage, continuous and accelerometerEnabled are required too,
     * while direction is read as given and may be null.
     */
    protected ContainerVO readImageSequence(XmlPullParser parser) {
        ContainerVO imageSequence = null;

        try {
            parser.require(XmlPullParser.START_TAG, ns, "imageSequence");

            int uid = Integer.valueOf(parser.getAttributeValue(ns, "uid"));
            int id = Integer.valueOf(parser.getAttributeValue(ns, "id"));
            int index = Integer.valueOf(parser.getAttributeValue(ns, "initialIndex"));
            int order = 0;

            if(parser.getAttributeValue(ns, "zOrder") != null) {
                order = Integer.valueOf(parser.getAttributeValue(ns, "zOrder"));
            }

            String title = parser.getAttributeValue(ns, "title");
            String direction = parser.getAttributeValue(ns, "direction");
            boolean isIcon = parser.getAttributeValue(ns, "icon").equalsIgnoreCase("true");
            boolean isInteractive = false;

            if(parser.getAttributeValue(ns, "interactive") != null) {
                isInteractive = parser.getAttributeValue(ns, "interactive").equalsIgnoreCase("true");
            }

            boolean onStage = parser.getAttributeValue(ns, "onStage").equalsIgnoreCase("true");
            boolean continuous = parser.getAttributeValue(ns, "continuous").equalsIgnoreCase("true");
            boolean enabled = parser.getAttributeValue(ns, "accelerometerEnabled").equalsIgnoreCase("true");

            Frame frame = null;
            ArrayList<PageFrame> pageFrames = null;

            while (parser.next() != XmlPullParser.END_TAG) {
                if(parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();

                if(name.equalsIgnoreCase("frame")) {
                    frame = readFrame(parser);
                } else if(name.equalsIgnoreCase("images")) {
                    // Reuses readImages, so the image urls here are already prefixed with baseUrl.
                    pageFrames = readImages(parser);
                } else {
                    skipElement(parser);
                }
            }

            parser.require(XmlPullParser.END_TAG, ns, "imageSequence");
            // Values are mapped onto ContainerVO: initialIndex in index, direction in label,
            // onStage in visible, continuous in locked and accelerometerEnabled in selectable. The
            // list from readImages goes into items and is null if images is absent or holds no
            // image.
            ContainerVO imageSequenceVO = new ContainerVO(uid, id, order, title, isIcon, isInteractive);
            imageSequenceVO.index = index;
            imageSequenceVO.label = direction;
            imageSequenceVO.visible = onStage;
            imageSequenceVO.locked = continuous;
            imageSequenceVO.selectable = enabled;
            imageSequenceVO.frameVO = frame;
            imageSequenceVO.items = pageFrames;

            imageSequence = imageSequenceVO;
        } catch (XmlPullParserException e) {
            log("Read Image Exception " + e.toString());
        } catch (IOException io) {
            log("Read Image Exception " + io.toString());
        }

        return imageSequence;
    }

    /**
     * Gathers gallery children into one rows entry; returns null when there are none.
     */
    protected ArrayList<ParsedElement> readGalleries(XmlPullParser parser) {
        ArrayList<ParsedElement> elements = null;

        try {
            parser.require(XmlPullParser.START_TAG, ns, "galleries");

            while(parser.next() != XmlPullParser.END_TAG) {
                if(parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                if(parser.getName().equalsIgnoreCase("gallery")) {
                    if(elements == null) {
                        elements = new ArrayList<ParsedElement>();
                    }
                    elements.add(readGallery(parser));
                } else {
                    skipElement(parser);
                }
            }

            parser.require(XmlPullParser.END_TAG, ns, "galleries");
            return elements;
        } catch(XmlPullParserException e) {
            log("Read Images Exception " + e.toString());
        } catch(IOException io) {
            log("Read Images Exception " + io.toString());
        }

        return null;
    }

    /**
     * Reads a frame, an images list, direction and the onStage flag. Unlike an image sequence, it
     * has no index, continuous or accelerometer values.
     */
    protected GroupVO readGallery(XmlPullParser parser) {
        GroupVO gallery = null;

        try {
            parser.require(XmlPullParser.START_TAG, ns, "gallery");

            int uid = Integer.valueOf(parser.getAttributeValue(ns, "uid"));
            int id = Integer.valueOf(parser.getAttributeValue(ns, "id"));
            int order = 0;

            if(parser.getAttributeValue(ns, "zOrder") != null) {
                order = Integer.valueOf(parser.getAttributeValue(ns, "zOrder"));
            }

            String title = parser.getAttributeValue(ns, "title");
            String direction = parser.getAttributeValue(ns, "direction");
            boolean isIcon = parser.getAttributeValue(ns, "icon").equalsIgnoreCase("true");
            boolean isInteractive = false;

            if(parser.getAttributeValue(ns, "interactive") != null) {
                isInteractive = parser.getAttributeValue(ns, "interactive").equalsIgnoreCase("true");
            }

            boolean onStage = parser.getAttributeValue(ns, "onStage").equalsIgnoreCase("true");

            Frame frame = null;
            ArrayList<PageFrame> pageFrames = null;

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();

                if (name.equalsIgnoreCase("frame")) {
                    frame = readFrame(parser);
                } else if (name.equalsIgnoreCase("images")) {
                    pageFrames = readImages(parser);
                } else {
                    skipElement(parser);
                }
            }

            parser.require(XmlPullParser.END_TAG, ns, "gallery");

            // Values are mapped onto GroupVO: direction in label and onStage in expanded. The
            // frame goes into frame rather than frameVO, and baseUrl goes into basePath alongside
            // PageFrames whose urls readImage has already prefixed.
            GroupVO galleryVO = new GroupVO(uid, id, order, title, isIcon, isInteractive);
            galleryVO.label = direction;
            galleryVO.expanded = onStage;
            galleryVO.frame = frame;
            galleryVO.basePath = baseUrl;
            galleryVO.items = pageFrames;
            gallery = galleryVO;

        } catch (XmlPullParserException e) {
            log("Read Image Exception " + e.toString());
        } catch (IOException io) {
            log("Read Image Exception " + io.toString());
        }

        return gallery;
    }

    /**
     * Gathers attachedDocument children into one rows entry; returns null when there are none.
     */
    protected ArrayList<ParsedElement> readAttachedDocuments(XmlPullParser parser) {
        ArrayList<ParsedElement> elements = null;

        try {
            parser.require(XmlPullParser.START_TAG, ns, "attachedDocuments");

            while(parser.next() != XmlPullParser.END_TAG) {
                if(parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                if(parser.getName().equalsIgnoreCase("attachedDocument")) {
                    if(elements == null) {
                        elements = new ArrayList<ParsedElement>();
                    }
                    elements.add(readAttachedDocument(parser));
                } else {
                    skipElement(parser);
                }
            }

            parser.require(XmlPullParser.END_TAG, ns, "attachedDocuments");
            return elements;
        } catch(XmlPullParserException e) {
            log("Read Images Exception " + e.toString());
        } catch(IOException io) {
            log("Read Images Exception " + io.toString());
        }

        return null;
    }

    /**
     * uid, id and icon are required. There is no external flag here, and the resolved path is
     * stored in AnchorVO.target.
     */
    protected AnchorVO readAttachedDocument(XmlPullParser parser) {
        AnchorVO attachment = null;

        try {

            parser.require(XmlPullParser.START_TAG, ns, "attachedDocument");

            int uid = Integer.valueOf(parser.getAttributeValue(ns, "uid"));
            int id = Integer.valueOf(parser.getAttributeValue(ns, "id"));
            int order = 0;

            if(parser.getAttributeValue(ns, "zOrder") != null) {
                order = Integer.valueOf(parser.getAttributeValue(ns, "zOrder"));
            }

            String title = parser.getAttributeValue(ns, "title");
            // src is always resolved: baseUrl "docs/" with src "guide.pdf" gives "docs/guide.pdf".
            String target = baseUrl + parser.getAttributeValue(ns, "src");
            boolean isIcon = parser.getAttributeValue(ns, "icon").equalsIgnoreCase("true");
            boolean isInteractive = false;

            if(parser.getAttributeValue(ns, "interactive") != null) {
                isInteractive = parser.getAttributeValue(ns, "interactive").equalsIgnoreCase("true");
            }

            Frame frame = null;

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();

                if (name.equalsIgnoreCase("frame")) {
                    frame = readFrame(parser);
                } else {
                    skipElement(parser);
                }
            }

            parser.require(XmlPullParser.END_TAG, ns, "attachedDocument");

            AnchorVO attachmentVO = new AnchorVO(uid, id, order, title, isIcon, isInteractive);
            attachmentVO.target = target;
            attachmentVO.frameVO = frame;

            attachment = attachmentVO;
        } catch (XmlPullParserException e) {
            log("Read Image Exception " + e.toString());
        } catch (IOException io) {
            log("Read Image Exception " + io.toString());
        }

        return attachment;
    }

    /**
     * Gathers pagelink children, spelled in lower case as require expects, into one rows entry;
     * returns null when there are none.
     */
    protected ArrayList<ParsedElement> readPageLinks(XmlPullParser parser) {
        ArrayList<ParsedElement> elements = null;

        try {
            parser.require(XmlPullParser.START_TAG, ns, "pagelinks");

            while(parser.next() != XmlPullParser.END_TAG) {
                if(parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                if(parser.getName().equalsIgnoreCase("pagelink")) {
                    if(elements == null) {
                        elements = new ArrayList<ParsedElement>();
                    }
                    elements.add(readPageLink(parser));
                } else {
                    skipElement(parser);
                }
            }

            parser.require(XmlPullParser.END_TAG, ns, "pagelinks");
            return elements;
        } catch(XmlPullParserException e) {
            log("Read Images Exception " + e.toString());
        } catch(IOException io) {
            log("Read Images Exception " + io.toString());
        }

        return null;
    }

    /**
     * Besides uid, id and icon, value is a required integer, stored in index. target is stored in
     * label as given, without baseUrl.
     */
    protected ItemVO readPageLink(XmlPullParser parser) {
        ItemVO pageLink = null;

        try {
            parser.require(XmlPullParser.START_TAG, ns, "pagelink");

            int uid = Integer.valueOf(parser.getAttributeValue(ns, "uid"));
            int id = Integer.valueOf(parser.getAttributeValue(ns, "id"));
            int order = 0;

            if(parser.getAttributeValue(ns, "zOrder") != null) {
                order = Integer.valueOf(parser.getAttributeValue(ns, "zOrder"));
            }

            int value = Integer.valueOf(parser.getAttributeValue(ns, "value"));
            String title = parser.getAttributeValue(ns, "title");
            String target = parser.getAttributeValue(ns, "target");
            boolean isIcon = parser.getAttributeValue(ns, "icon").equalsIgnoreCase("true");
            boolean isInteractive = false;

            if(parser.getAttributeValue(ns, "interactive") != null) {
                isInteractive = parser.getAttributeValue(ns, "interactive").equalsIgnoreCase("true");
            }

            Frame frame = null;

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();

                if (name.equalsIgnoreCase("frame")) {
                    frame = readFrame(parser);
                } else {
                    skipElement(parser);
                }
            }

            parser.require(XmlPullParser.END_TAG, ns, "pagelink");

            ItemVO pageLinkVO = new ItemVO(uid, id, order, title, isIcon, isInteractive);
            pageLinkVO.index = value;
            pageLinkVO.label = target;
            pageLinkVO.frameVO = frame;

            pageLink = pageLinkVO;
        } catch (XmlPullParserException e) {
            log("Read Image Exception " + e.toString());
        } catch (IOException io) {
            log("Read Image Exception " + io.toString());
        }

        return pageLink;
    }

    /**
     * Gathers hyperlink children into one rows entry; returns null when there are none.
     */
    protected ArrayList<ParsedElement> readHyperLinks(XmlPullParser parser) {
        ArrayList<ParsedElement> elements = null;

        try {
            parser.require(XmlPullParser.START_TAG, ns, "hyperlinks");

            while(parser.next() != XmlPullParser.END_TAG) {
                if(parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                if(parser.getName().equalsIgnoreCase("hyperlink")) {
                    if(elements == null) {
                        elements = new ArrayList<ParsedElement>();
                    }
                    elements.add(readHyperLink(parser));
                } else {
                    skipElement(parser);
                }
            }

            parser.require(XmlPullParser.END_TAG, ns, "hyperlinks");
            return elements;
        } catch(XmlPullParserException e) {
            log("Read Images Exception " + e.toString());
        } catch(IOException io) {
            log("Read Images Exception " + io.toString());
        }

        return null;
    }

    /**
     * url and target are taken exactly as written and never prefixed with baseUrl. The model is
     * built only after the end tag is confirmed, so an XML or I/O error returns null.
     */
    protected HyperLinkVO readHyperLink(XmlPullParser parser) {
        HyperLinkVO hyperLinkVO = null;

        try {
            parser.require(XmlPullParser.START_TAG, ns, "hyperlink");

            int uid = Integer.valueOf(parser.getAttributeValue(ns, "uid"));
            int id = Integer.valueOf(parser.getAttributeValue(ns, "id"));
            int order = 0;

            if(parser.getAttributeValue(ns, "zOrder") != null) {
                order = Integer.valueOf(parser.getAttributeValue(ns, "zOrder"));
            }

            String title = parser.getAttributeValue(ns, "title");
            String url = parser.getAttributeValue(ns, "url");
            String target = parser.getAttributeValue(ns, "target");
            boolean isIcon = parser.getAttributeValue(ns, "icon").equalsIgnoreCase("true");
            boolean isInteractive = false;

            if(parser.getAttributeValue(ns, "interactive") != null) {
                isInteractive = parser.getAttributeValue(ns, "interactive").equalsIgnoreCase("true");
            }

            Frame frame = null;

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();

                if (name.equalsIgnoreCase("frame")) {
                    frame = readFrame(parser);
                } else {
                    skipElement(parser);
                }
            }

            parser.require(XmlPullParser.END_TAG, ns, "hyperlink");

            hyperLinkVO = new HyperLinkVO(uid, id, order, title, isIcon, isInteractive);
            hyperLinkVO.url = url;
            hyperLinkVO.target = target;
            hyperLinkVO.frameVO = frame;
        } catch (XmlPullParserException e) {
            log("Read Image Exception " + e.toString());
        } catch (IOException io) {
            log("Read Image Exception " + io.toString());
        }

        return hyperLinkVO;
    }

    // Skips the current element together with all of its nested children
    private void skipElement(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            // Callers must be positioned on a START_TAG, because the depth count below starts from
            // that tag.
            throw new IllegalStateException();
        }
        // depth counts open elements from the current one. For <a><b/><c>t</c></a> it goes 1, 2 at
        // <b>, 1 at </b>, 2 at <c>, 1 at </c> and 0 at </a>, while text is ignored. The method
        // stops on </a>, so the caller's next() moves past it.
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
