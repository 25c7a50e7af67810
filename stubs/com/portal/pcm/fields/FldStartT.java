// Stand-in for the billing server client library's field FldStartT: a TStampField, number 30.
package com.portal.pcm.fields;

import com.portal.pcm.TStampField;

public class FldStartT extends TStampField
{
	private static final FldStartT inst = new FldStartT();

	private FldStartT()
	{
		super(30, 8);
	}

	public static FldStartT getInst()
	{
		return inst;
	}
}
