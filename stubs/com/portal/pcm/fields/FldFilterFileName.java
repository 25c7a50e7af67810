// Stand-in for the billing server client library's field FldFilterFileName: a StrField, number 58.
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldFilterFileName extends StrField
{
	private static final FldFilterFileName inst = new FldFilterFileName();

	private FldFilterFileName()
	{
		super(58, 5);
	}

	public static FldFilterFileName getInst()
	{
		return inst;
	}
}
