// Stand-in for the billing server client library's field FldFlags: a IntField, number 40.
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public class FldFlags extends IntField
{
	private static final FldFlags inst = new FldFlags();

	private FldFlags()
	{
		super(40, 1);
	}

	public static FldFlags getInst()
	{
		return inst;
	}
}
