// Stand-in for the billing server client library's field FldFieldName: a StrField, number 60.
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldFieldName extends StrField
{
	private static final FldFieldName inst = new FldFieldName();

	private FldFieldName()
	{
		super(60, 5);
	}

	public static FldFieldName getInst()
	{
		return inst;
	}
}
