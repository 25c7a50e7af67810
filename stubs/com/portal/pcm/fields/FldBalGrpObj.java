// Stand-in for the billing server client library's field FldBalGrpObj: a PoidField, number 5.
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public class FldBalGrpObj extends PoidField
{
	private static final FldBalGrpObj inst = new FldBalGrpObj();

	private FldBalGrpObj()
	{
		super(5, 7);
	}

	public static FldBalGrpObj getInst()
	{
		return inst;
	}
}
