// Stand-in for the billing server client library's field FldHeaderInfo: a ArrayField, number 13.
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldHeaderInfo extends ArrayField
{
	private static final FldHeaderInfo inst = new FldHeaderInfo();

	private FldHeaderInfo()
	{
		super(13, 9);
	}

	public static FldHeaderInfo getInst()
	{
		return inst;
	}
}
