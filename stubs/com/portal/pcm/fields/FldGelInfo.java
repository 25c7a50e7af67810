// Stand-in for the billing server client library's field FldGelInfo: a SubStructField, number 20.
package com.portal.pcm.fields;

import com.portal.pcm.SubStructField;

public class FldGelInfo extends SubStructField
{
	private static final FldGelInfo inst = new FldGelInfo();

	private FldGelInfo()
	{
		super(20, 10);
	}

	public static FldGelInfo getInst()
	{
		return inst;
	}
}
