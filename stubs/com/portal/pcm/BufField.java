// Stand-in for the billing server client library's BufField: a field whose value is a ByteBuffer,
// of type number 6. Written from its callers in com.portal.gel.
package com.portal.pcm;

public class BufField extends Field<ByteBuffer>
{
	public BufField(int number, int type)
	{
		super(number, type);
	}
}
