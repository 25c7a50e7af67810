// Stand-in for the billing server client library's field FldSuccessFileName: a StrField, number 56.
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldSuccessFileName extends StrField
{
	private static final FldSuccessFileName inst = new FldSuccessFileName();

	private FldSuccessFileName()
	{
		super(56, 5);
	}

	public static FldSuccessFileName getInst()
	{
		return inst;
	}
}
