// Stand-in for the billing server client library's field FldPoid: a PoidField, number 1.
package com.portal.pcm.fields;

import com.portal.pcm.PoidField;

public class FldPoid extends PoidField
{
	private static final FldPoid inst = new FldPoid();

	private FldPoid()
	{
		super(1, 7);
	}

	public static FldPoid getInst()
	{
		return inst;
	}
}
