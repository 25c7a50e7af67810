// Stand-in for the billing server client library's error: what a failed call on the connection
// manager, or on an FList, throws. Written from its callers in com.portal.gel.
package com.portal.pcm;

public class EBufException extends Exception
{
	public EBufException(String message)
	{
		super(message);
	}
}
