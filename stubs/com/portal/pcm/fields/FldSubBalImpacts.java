// Stand-in for the billing server client library's field FldSubBalImpacts: a ArrayField, number 16.
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldSubBalImpacts extends ArrayField
{
	private static final FldSubBalImpacts inst = new FldSubBalImpacts();

	private FldSubBalImpacts()
	{
		super(16, 9);
	}

	public static FldSubBalImpacts getInst()
	{
		return inst;
	}
}
