// Stand-in for the billing server client library's field FldNumTotalRecords: a IntField, number 46.
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public class FldNumTotalRecords extends IntField
{
	private static final FldNumTotalRecords inst = new FldNumTotalRecords();

	private FldNumTotalRecords()
	{
		super(46, 1);
	}

	public static FldNumTotalRecords getInst()
	{
		return inst;
	}
}
