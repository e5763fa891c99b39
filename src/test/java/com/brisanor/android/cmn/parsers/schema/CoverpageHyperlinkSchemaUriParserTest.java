/*
 * Checks that the coverpage link parser turns a known link into a bundle holding the schema's
 * ordinal and its id, and an unknown link into null.
 */
package com.brisanor.android.cmn.parsers.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoverpageHyperlinkSchemaUriParserTest
{
	@BeforeClass
	public static void initialize()
	{
		// Runs once before any test, since matching depends on what initialize sets up.
		CoverpageHyperlinkSchemaUriParser.initialize();
	}

	@Test
	public void purchaseLinkCarriesThePublicationId()
	{
		Bundle bundle = CoverpageHyperlinkSchemaUriParser.matchAndBundleSchemaByUrl("coverpage://publications/purchase?id=42");
		assertEquals(CoverpageHyperlinkSchema.Type.PUBLICATIONS_PURCHASE.ordinal(), bundle.getInt(CoverpageHyperlinkSchemaUriParser.EXTRA_SCHEMA_IDENTIFIER));
		// The id comes back as the string "42", not as a number.
		assertEquals("42", bundle.getString(CoverpageHyperlinkSchemaUriParser.EXTRA_SCHEMA_PUBLICATION_ID));
		// matchSchemaByUrl gives the Type itself rather than a bundle.
		assertEquals(CoverpageHyperlinkSchema.Type.SUBSCRIPTIONS_SHOW, CoverpageHyperlinkSchemaUriParser.matchSchemaByUrl("coverpage://subscriptions/show"));
	}

	@Test
	public void unknownLinkGivesNoBundle()
	{
		assertNull(CoverpageHyperlinkSchemaUriParser.matchAndBundleSchemaByUrl("coverpage://publications/unknown"));
	}
}
