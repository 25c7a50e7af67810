// Stand-in for the billing server client library's field FldName: a StrField, number 51.
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldName extends StrField
{
	private static final FldName inst = new FldName();

	private FldName()
	{
		super(51, 5);
	}

	public static FldName getInst()
	{
		return inst;
	}
}
