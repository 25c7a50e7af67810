// Stand-in for the billing server client library's field FldNumFailed: a IntField, number 42.
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public class FldNumFailed extends IntField
{
	private static final FldNumFailed inst = new FldNumFailed();

	private FldNumFailed()
	{
		super(42, 1);
	}

	public static FldNumFailed getInst()
	{
		return inst;
	}
}
