// Stand-in for the billing server client library's ArrayField: a field whose value is a SparseArray,
// of type number 9. Written from its callers in com.portal.gel.
package com.portal.pcm;

public class ArrayField extends Field<SparseArray>
{
	public ArrayField(int number, int type)
	{
		super(number, type);
	}
}
