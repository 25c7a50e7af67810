// Stand-in for the billing server client library's field FldResults: a ArrayField, number 11.
package com.portal.pcm.fields;

import com.portal.pcm.ArrayField;

public class FldResults extends ArrayField
{
	private static final FldResults inst = new FldResults();

	private FldResults()
	{
		super(11, 9);
	}

	public static FldResults getInst()
	{
		return inst;
	}
}
