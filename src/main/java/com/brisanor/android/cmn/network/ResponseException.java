/*
 * Exception that carries a status code and an optional payload object alongside its detail
 * message.
 */
package com.brisanor.android.cmn.network;

public class ResponseException extends Exception
{
	private int statusCode;
	
	private Object payload = null;
	
	public ResponseException( int statusCode, String detailMessage, Object payload )
	{
	    super( detailMessage );
	    this.statusCode = statusCode;
	    this.payload = payload;
    }
}
