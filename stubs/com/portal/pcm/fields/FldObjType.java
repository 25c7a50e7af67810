// Stand-in for the billing server client library's field FldObjType: a StrField, number 54.
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldObjType extends StrField
{
	private static final FldObjType inst = new FldObjType();

	private FldObjType()
	{
		super(54, 5);
	}

	public static FldObjType getInst()
	{
		return inst;
	}
}
