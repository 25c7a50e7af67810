// Stand-in for the billing server client library's field FldSessionObj: a PoidField, number 4.
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public class FldSessionObj extends PoidField
{
	private static final FldSessionObj inst = new FldSessionObj();

	private FldSessionObj()
	{
		super(4, 7);
	}

	public static FldSessionObj getInst()
	{
		return inst;
	}
}
