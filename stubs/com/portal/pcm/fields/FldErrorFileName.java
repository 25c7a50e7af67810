// Stand-in for the billing server client library's field FldErrorFileName: a StrField, number 57.
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldErrorFileName extends StrField
{
	private static final FldErrorFileName inst = new FldErrorFileName();

	private FldErrorFileName()
	{
		super(57, 5);
	}

	public static FldErrorFileName getInst()
	{
		return inst;
	}
}
