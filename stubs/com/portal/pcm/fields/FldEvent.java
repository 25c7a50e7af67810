// Stand-in for the billing server client library's field FldEvent: a SubStructField, number 22.
package com.portal.pcm.fields;

import com.portal.pcm.SubStructField;

public class FldEvent extends SubStructField
{
	private static final FldEvent inst = new FldEvent();

	private FldEvent()
	{
		super(22, 10);
	}

	public static FldEvent getInst()
	{
		return inst;
	}
}
