// Stand-in for the billing server client library's field FldInputFileName: a StrField, number 55.
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldInputFileName extends StrField
{
	private static final FldInputFileName inst = new FldInputFileName();

	private FldInputFileName()
	{
		super(55, 5);
	}

	public static FldInputFileName getInst()
	{
		return inst;
	}
}
