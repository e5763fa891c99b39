/*
 * Keeps the raw response text unchanged and returns it as the serialized response.
 */
package com.brisanor.android.cmn.network.serializer;

public class StringResponseSerializer implements NetworkRequestResponseSerializer
{
	String responseText;
	
	@Override
    public void processResponse( String response ) throws Exception
    {
		responseText = response;
    }
	
	@Override
    public Object getSerializedResponse( )
    {
	    // Null until processResponse has been called.
	    return responseText;
    }
}
