// Stand-in for the billing server client library's field FldAccountObj: a PoidField, number 2.
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public class FldAccountObj extends PoidField
{
	private static final FldAccountObj inst = new FldAccountObj();

	private FldAccountObj()
	{
		super(2, 7);
	}

	public static FldAccountObj getInst()
	{
		return inst;
	}
}
