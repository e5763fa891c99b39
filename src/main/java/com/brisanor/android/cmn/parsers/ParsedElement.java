/*
 * Common type for parsed results, each able to supply a Frame.
 */
package com.brisanor.android.cmn.parsers;

import com.brisanor.android.cmn.models.publication.Frame;

public interface ParsedElement
{
	Frame getFrameVO( );
}
