// Stand-in for the billing server client library's field FldSessionStats: a ArrayField, number 12.
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldSessionStats extends ArrayField
{
	private static final FldSessionStats inst = new FldSessionStats();

	private FldSessionStats()
	{
		super(12, 9);
	}

	public static FldSessionStats getInst()
	{
		return inst;
	}
}
