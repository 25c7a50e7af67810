// Stand-in for the billing server client library's field FldGelTemplateInfo: a SubStructField, number 21.
package com.portal.pcm.fields;

import com.portal.pcm.SubStructField;

public class FldGelTemplateInfo extends SubStructField
{
	private static final FldGelTemplateInfo inst = new FldGelTemplateInfo();

	private FldGelTemplateInfo()
	{
		super(21, 10);
	}

	public static FldGelTemplateInfo getInst()
	{
		return inst;
	}
}
