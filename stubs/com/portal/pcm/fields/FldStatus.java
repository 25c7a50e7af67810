// Stand-in for the billing server client library's field FldStatus: a IntField, number 41.
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public class FldStatus extends IntField
{
	private static final FldStatus inst = new FldStatus();

	private FldStatus()
	{
		super(41, 1);
	}

	public static FldStatus getInst()
	{
		return inst;
	}
}
