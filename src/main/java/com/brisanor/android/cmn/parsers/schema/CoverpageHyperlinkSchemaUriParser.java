/*
 * Classifies coverpage links as CoverpageHyperlinkSchema.Type values and packs the result into a
 * Bundle. initialize must run before matching, because it registers the four path patterns with
 * the static UriMatcher. matchSchemaByUrl loads the link into the static currentSchema, rebuilds
 * it as a URI on BASE_URI with any id moved into an /id/ path segment, and matches that URI.
 * matchAndBundleSchemaByUrl then reads the id back from currentSchema, so the bundle depends on
 * the schema set by the match just before it.
 */
package com.brisanor.android.cmn.parsers.schema;

import android.content.UriMatcher;
import android.net.Uri;
import android.os.Bundle;

public class CoverpageHyperlinkSchemaUriParser
{
	public static final String EXTRA_SCHEMA_BUNDLE = "extra_schema_bundle";
	public static final String EXTRA_SCHEMA_IDENTIFIER = "extra_schema_identifier";
	public static final String EXTRA_SCHEMA_URL = "extra_schema_url";
	public static final String EXTRA_SCHEMA_PUBLICATION_ID = "extra_schema_publication_id";
	public static final String EXTRA_SCHEMA_SUBSCRIPTION_ID = "extra_schema_subscription_id";

	private static final Uri BASE_URI = Uri.parse("coverpage://");
	private static final UriMatcher uriMatcher = new UriMatcher(
	    UriMatcher.NO_MATCH);

	private static CoverpageHyperlinkSchema currentSchema;

	public static void initialize()
	{
		// The match code for each pattern is the Type ordinal, so matchType can turn it back into
		// a Type with Type.valueOf.
		uriMatcher.addURI("", "users/promptLogin",
		    CoverpageHyperlinkSchema.Type.PROMPT_LOGIN.ordinal());
		uriMatcher.addURI("", "subscriptions/show",
		    CoverpageHyperlinkSchema.Type.SUBSCRIPTIONS_SHOW.ordinal());
		uriMatcher.addURI("", "subscriptions/purchase/id/*",
		    CoverpageHyperlinkSchema.Type.SUBSCRIPTIONS_PURCHASE.ordinal());
		uriMatcher.addURI("", "publications/purchase/id/*",
		    CoverpageHyperlinkSchema.Type.PUBLICATIONS_PURCHASE.ordinal());
	}

	public static Bundle matchAndBundleSchemaByUrl(String urlString)
	{
		CoverpageHyperlinkSchema.Type type = matchSchemaByUrl(urlString);
		// An unmatched link gives null instead of a Bundle.
		if(type == CoverpageHyperlinkSchema.Type.NONE) return null;
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_SCHEMA_URL, urlString);
		bundle.putInt(EXTRA_SCHEMA_IDENTIFIER, type.ordinal());
		switch (type)
		{
			case NONE:
			case SUBSCRIPTIONS_SHOW:
			case PROMPT_LOGIN:
				break;
			case PUBLICATIONS_PURCHASE:
				// Reads the id from currentSchema, which matchSchemaByUrl filled with this same
				// URL just above.
				bundle.putString(EXTRA_SCHEMA_PUBLICATION_ID, currentSchema.getStringParameter(CoverpageHyperlinkSchema.Parameter.ID));
				break;
			case SUBSCRIPTIONS_PURCHASE:
				bundle.putString(EXTRA_SCHEMA_SUBSCRIPTION_ID, currentSchema.getStringParameter(CoverpageHyperlinkSchema.Parameter.ID));
				break;
		}
		return bundle;
	}

	public static CoverpageHyperlinkSchema.Type matchSchemaByUrl(
	    String urlString)
	{
		// A single instance is created on first use and reused for later links.
		if(currentSchema == null)
		{
			currentSchema = new CoverpageHyperlinkSchema(urlString, "coverpage://", "");
		}
		else
		{
			currentSchema.reinitialize(urlString, "coverpage://", "");
		}
		Uri uri = currentSchema.hasParameter(CoverpageHyperlinkSchema.Parameter.ID)
				? Uri.withAppendedPath(BASE_URI, currentSchema.getStringParameter(CoverpageHyperlinkSchema.Parameter.URL) + "/id/" + currentSchema.getStringParameter(CoverpageHyperlinkSchema.Parameter.ID))
		    : Uri.withAppendedPath(BASE_URI, currentSchema.getStringParameter(CoverpageHyperlinkSchema.Parameter.URL));
		return matchType(uri);
	}

	private static CoverpageHyperlinkSchema.Type matchType(Uri uri) {
		// UriMatcher returns NO_MATCH, which is -1, when nothing matches, and Type.valueOf maps
		// that to NONE.
		return CoverpageHyperlinkSchema.Type.valueOf(uriMatcher.match(uri));
	}
}
