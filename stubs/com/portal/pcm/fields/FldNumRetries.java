// Stand-in for the billing server client library's field FldNumRetries: a IntField, number 44.
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public class FldNumRetries extends IntField
{
	private static final FldNumRetries inst = new FldNumRetries();

	private FldNumRetries()
	{
		super(44, 1);
	}

	public static FldNumRetries getInst()
	{
		return inst;
	}
}
