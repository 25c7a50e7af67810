package com.portal.gel;

/**
 * A run of consecutive ints, from minValue to maxValue inclusive, kept in a GELRangeList.
 */
public class GELRange
{
	private int minValue;
	private int maxValue;

	// A new range holds the one value value..value.
	GELRange( int value )
	{
		minValue = value;
		maxValue = value;
	}

	public int getMinValue()
	{
		return minValue;
	}

	public int getMaxValue()
	{
		return maxValue;
	}

	public void setMaxValue( int value )
	{
		maxValue = value;
	}
}
