// Stand-in for the billing server client library's field FldBalImpacts: a ArrayField, number 15.
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldBalImpacts extends ArrayField
{
	private static final FldBalImpacts inst = new FldBalImpacts();

	private FldBalImpacts()
	{
		super(15, 9);
	}

	public static FldBalImpacts getInst()
	{
		return inst;
	}
}
