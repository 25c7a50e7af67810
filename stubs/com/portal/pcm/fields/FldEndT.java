// Stand-in for the billing server client library's field FldEndT: a TStampField, number 31.
package com.portal.pcm.fields;

import com.portal.pcm.TStampField;

public class FldEndT extends TStampField
{
	private static final FldEndT inst = new FldEndT();

	private FldEndT()
	{
		super(31, 8);
	}

	public static FldEndT getInst()
	{
		return inst;
	}
}
