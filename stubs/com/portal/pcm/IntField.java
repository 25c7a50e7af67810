// Stand-in for the billing server client library's IntField: a field whose value is a Integer,
// of type number 1. Written from its callers in com.portal.gel.
package com.portal.pcm;

public class IntField extends Field<Integer>
{
	public IntField(int number, int type)
	{
		super(number, type);
	}
}
