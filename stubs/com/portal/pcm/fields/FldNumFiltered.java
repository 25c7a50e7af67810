// Stand-in for the billing server client library's field FldNumFiltered: a IntField, number 43.
package com.portal.pcm.fields;

import com.portal.pcm.IntField;

public class FldNumFiltered extends IntField
{
	private static final FldNumFiltered inst = new FldNumFiltered();

	private FldNumFiltered()
	{
		super(43, 1);
	}

	public static FldNumFiltered getInst()
	{
		return inst;
	}
}
