// Stand-in for the billing server client library's BinStrField: a field whose value is a byte[],
// of type number 12. Written from its callers in com.portal.gel.
package com.portal.pcm;

public class BinStrField extends Field<byte[]>
{
	public BinStrField(int number, int type)
	{
		super(number, type);
	}
}
