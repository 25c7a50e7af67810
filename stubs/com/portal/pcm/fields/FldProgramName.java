// Stand-in for the billing server client library's field FldProgramName: a StrField, number 53.
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldProgramName extends StrField
{
	private static final FldProgramName inst = new FldProgramName();

	private FldProgramName()
	{
		super(53, 5);
	}

	public static FldProgramName getInst()
	{
		return inst;
	}
}
