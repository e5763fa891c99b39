/*
 * Finds a publication's XML descriptor in a bundle directory and parses it into a ContentBlock,
 * returning null if anything fails.
 */
package com.brisanor.android.cmn.managers;

import com.brisanor.android.cmn.models.publication.ContentBlock;
import com.brisanor.android.cmn.parsers.PublicationXmlParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class PublicationLoader {

    public static ContentBlock load(String publicationBundlePath) {
        ContentBlock publication = null;

        try {
            // The path is joined without a separator, so it must end with one: "/a/b/" gives
            // "/a/b/publication.cpgx", which is tried before "publication.xml".
            File publicationXmlFile = new File(publicationBundlePath + "publication.cpgx");
            if (!publicationXmlFile.exists()) {
                publicationXmlFile = new File(publicationBundlePath + "publication.xml");
            }

            InputStream publicationXml = null;
            if (publicationXmlFile.exists())
                publicationXml = new FileInputStream(publicationXmlFile);

            // When neither file exists, the parser gets a null stream. Every exception is
            // swallowed, and null is returned.
            publication = (ContentBlock)new PublicationXmlParser(publicationBundlePath).parse(publicationXml);
            if (publicationXml != null) {
                publicationXml.close();
            }
        } catch (Exception e) {}

        return publication;
    }
}
