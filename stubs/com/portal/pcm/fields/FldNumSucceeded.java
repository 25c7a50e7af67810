// Stand-in for the billing server client library's field FldNumSucceeded: a IntField, number 45.
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public class FldNumSucceeded extends IntField
{
	private static final FldNumSucceeded inst = new FldNumSucceeded();

	private FldNumSucceeded()
	{
		super(45, 1);
	}

	public static FldNumSucceeded getInst()
	{
		return inst;
	}
}
