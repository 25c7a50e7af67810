// Stand-in for the billing server client library's field FldTemplateName: a StrField, number 59.
package com.portal.pcm.fields;

import com.portal.pcm.StrField;

public class FldTemplateName extends StrField
{
	private static final FldTemplateName inst = new FldTemplateName();

	private FldTemplateName()
	{
		super(59, 5);
	}

	public static FldTemplateName getInst()
	{
		return inst;
	}
}
