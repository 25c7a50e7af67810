// Stand-in for the billing server client library's field FldTrailerInfo: a ArrayField, number 14.
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldTrailerInfo extends ArrayField
{
	private static final FldTrailerInfo inst = new FldTrailerInfo();

	private FldTrailerInfo()
	{
		super(14, 9);
	}

	public static FldTrailerInfo getInst()
	{
		return inst;
	}
}
