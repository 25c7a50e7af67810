// Stand-in for the billing server client library's PoidField: a field whose value is a Poid,
// of type number 7. Written from its callers in com.portal.gel.
package com.portal.pcm;

public class PoidField extends Field<Poid>
{
	public PoidField(int number, int type)
	{
		super(number, type);
	}
}
