// Stand-in for the billing server client library's field FldTemplate: a StrField, number 50.
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldTemplate extends StrField
{
	private static final FldTemplate inst = new FldTemplate();

	private FldTemplate()
	{
		super(50, 5);
	}

	public static FldTemplate getInst()
	{
		return inst;
	}
}
