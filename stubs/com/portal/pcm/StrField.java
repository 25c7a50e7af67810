// Stand-in for the billing server client library's StrField: a field whose value is a String,
// of type number 5. Written from its callers in com.portal.gel.
package com.portal.pcm;

public class StrField extends Field<String>
{
	public StrField(int number, int type)
	{
		super(number, type);
	}
}
