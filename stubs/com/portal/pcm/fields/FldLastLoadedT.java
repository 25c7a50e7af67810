// Stand-in for the billing server client library's field FldLastLoadedT: a TStampField, number 32.
package com.portal.pcm.fields;

import com.portal.pcm.TStampField;

public class FldLastLoadedT extends TStampField
{
	private static final FldLastLoadedT inst = new FldLastLoadedT();

	private FldLastLoadedT()
	{
		super(32, 8);
	}

	public static FldLastLoadedT getInst()
	{
		return inst;
	}
}
