// Stand-in for the billing server client library's EnumField: a field whose value is a Integer,
// of type number 3. Written from its callers in com.portal.gel.
package com.portal.pcm;

public class EnumField extends Field<Integer>
{
	public EnumField(int number, int type)
	{
		super(number, type);
	}
}
