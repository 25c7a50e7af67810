// Stand-in for the billing server client library's field FldGelTemplate: a BufField, number 70.
package com.portal.pcm.fields;

import com.portal.pcm.BufField;

public class FldGelTemplate extends BufField
{
	private static final FldGelTemplate inst = new FldGelTemplate();

	private FldGelTemplate()
	{
		super(70, 6);
	}

	public static FldGelTemplate getInst()
	{
		return inst;
	}
}
