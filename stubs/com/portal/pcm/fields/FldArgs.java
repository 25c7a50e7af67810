// Stand-in for the billing server client library's field FldArgs: a ArrayField, number 10.
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldArgs extends ArrayField
{
	private static final FldArgs inst = new FldArgs();

	private FldArgs()
	{
		super(10, 9);
	}

	public static FldArgs getInst()
	{
		return inst;
	}
}
