// Stand-in for the billing server client library's field FldValue: a StrField, number 61.
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldValue extends StrField
{
	private static final FldValue inst = new FldValue();

	private FldValue()
	{
		super(61, 5);
	}

	public static FldValue getInst()
	{
		return inst;
	}
}
