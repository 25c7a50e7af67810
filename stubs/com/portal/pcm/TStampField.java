// Stand-in for the billing server client library's TStampField: a field whose value is a java.util.Date,
// of type number 8. Written from its callers in com.portal.gel.
package com.portal.pcm;

public class TStampField extends Field<java.util.Date>
{
	public TStampField(int number, int type)
	{
		super(number, type);
	}
}
