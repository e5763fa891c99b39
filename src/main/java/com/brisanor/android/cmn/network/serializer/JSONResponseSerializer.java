/*
 * Turns a response string into a JSONObject, accepting either a JSON object or a top-level JSON
 * array, and returns it as the serialized response.
 */
package com.brisanor.android.cmn.network.serializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONResponseSerializer implements NetworkRequestResponseSerializer
{
	protected JSONObject responseJSON;
	
	@Override
    public void processResponse( String response ) throws Exception
    {
	    try
	    {
	    	responseJSON = new JSONObject( response );
	    } 
	    catch ( JSONException e )
	    {
	    	// A top-level array such as [1,2] becomes {"Results":[1,2]}. Text that is neither an
	    	// object nor an array makes the JSONArray constructor throw, and processResponse
	    	// passes that on.
	    	responseJSON = new JSONObject( );
	    	responseJSON.put( "Results", new JSONArray( response ) );
	    }
    }
	
	@Override
    public Object getSerializedResponse( )
    {
	    return responseJSON;
    }
}
