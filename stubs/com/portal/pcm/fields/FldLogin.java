// Stand-in for the billing server client library's field FldLogin: a StrField, number 52.
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldLogin extends StrField
{
	private static final FldLogin inst = new FldLogin();

	private FldLogin()
	{
		super(52, 5);
	}

	public static FldLogin getInst()
	{
		return inst;
	}
}
