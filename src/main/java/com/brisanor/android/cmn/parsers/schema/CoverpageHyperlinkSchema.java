/*
 * Splits a link into a path part and an id. The prefix is replaced, the text is split at "?", the
 * part before it is the URL and the id is taken from the part after it. reinitialize lets one
 * instance be reused for successive links.
 */
package com.brisanor.android.cmn.parsers.schema;

import java.util.regex.Pattern;

public class CoverpageHyperlinkSchema
{
	private String link;
	private String prefix;
	private String replacement;

	public enum Parameter
	{
		URL, ID
	}

	public enum Type
	{
		NONE, PUBLICATIONS_PURCHASE, SUBSCRIPTIONS_PURCHASE, SUBSCRIPTIONS_SHOW, PROMPT_LOGIN;

		/**
		 * Looks a constant up by ordinal; any value with no match, negative ones included, returns
		 * NONE.
		 */
		public static Type valueOf(int ordinal)
		{
			for (Type t : Type.values())
			{
				if(t.ordinal() == ordinal)
				{
					return t;
				}
			}
			return NONE;
		}
	}

	public CoverpageHyperlinkSchema(String schema, String prefix, String replacement)
	{
		this.link = schema;
		this.prefix = prefix;
		this.replacement = replacement;
	}

	public void reinitialize(String schema, String prefix, String replacement)
	{
		this.link = schema;
		this.prefix = prefix;
		this.replacement = replacement;
	}

	public boolean hasParameter(Parameter parameter)
	{
		if(link == null) return false;
		switch (parameter)
		{
			case URL:
				return true;
			case ID:
				// ID counts as present whenever "id" occurs anywhere in the link.
				return link.contains("id");
		}
		return false;
	}

	public String getStringParameter(Parameter parameter)
	{
		if(link == null) return null;
		String[] parts = link.replace(prefix, replacement).trim().split(Pattern.quote("?"));
		switch (parameter)
		{
			case URL:
				return parts[0].trim();
			case ID:
				return (parts.length > 1 && hasParameter(Parameter.ID)) ? parts[1].replace("id=", "").trim() : "";
		}
		return "";
	}
}
