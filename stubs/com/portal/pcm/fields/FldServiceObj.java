// Stand-in for the billing server client library's field FldServiceObj: a PoidField, number 3.
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public class FldServiceObj extends PoidField
{
	private static final FldServiceObj inst = new FldServiceObj();

	private FldServiceObj()
	{
		super(3, 7);
	}

	public static FldServiceObj getInst()
	{
		return inst;
	}
}
