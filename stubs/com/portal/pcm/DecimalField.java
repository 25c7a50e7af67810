// Stand-in for the billing server client library's DecimalField: a field whose value is a java.math.BigDecimal,
// of type number 14. Written from its callers in com.portal.gel.
package com.portal.pcm;

public class DecimalField extends Field<java.math.BigDecimal>
{
	public DecimalField(int number, int type)
	{
		super(number, type);
	}
}
