// Stand-in for the billing server client library's SubStructField: a field whose value is a FList,
// of type number 10. Written from its callers in com.portal.gel.
package com.portal.pcm;

public class SubStructField extends Field<FList>
{
	public SubStructField(int number, int type)
	{
		super(number, type);
	}
}
