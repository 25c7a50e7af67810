// Stand-in for the billing server client library's UIntField, of type number 8: the code sets
// a timestamp through it. Written from its callers in com.portal.gel.
package com.portal.pcm;

public class UIntField extends Field<Object>
{
	public UIntField(int number, int type)
	{
		super(number, type);
	}
}
