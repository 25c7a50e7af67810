/*
 * Records integer values as a Vector of GELRange runs, extending a run when a value lands just
 * past its end, and totals how many values the runs cover; the master process compares that total
 * with the record count to spot a fully loaded file.
 */
package com.portal.gel;

import java.util.Enumeration;
import java.util.Vector;

public class GELRangeList extends Vector
{
	GELRangeList()
	{
	}

	public void addToRangeList( int value )
	{

		Enumeration listElements = this.elements();
		while( listElements.hasMoreElements() )
		{
			GELRange range = (GELRange)listElements.nextElement();
			// A run ending at value - 1 takes the value, and only the element right after it in
			// the Vector is checked for a merge. For example, [1-1],[3-3] plus 2 becomes [1-3].
			if( range.getMaxValue() == value - 1 )
			{
				range.setMaxValue( value );

				if( listElements.hasMoreElements() )
				{
					GELRange nextRange = (GELRange)listElements.nextElement();
					if( nextRange.getMinValue() == value + 1 )
					{
						range.setMaxValue( nextRange.getMaxValue() );
						this.removeElement( nextRange );
						return;
					}
				}
				return;
			}
		}
		// No run ends at value - 1, so the value is appended as its own range, even if some run
		// starts at value + 1.
		this.addElement( new GELRange( value ) );
	}

	public int getCount()
	{
		int count = 0;
		int numOfElements = this.size();
		Enumeration listElements = this.elements();
		for( int i = 0; i < numOfElements; i++ )
		{
			GELRange range = (GELRange)listElements.nextElement();
			// Each run counts max - min + 1, so [1-5],[7-7] gives 6.
			count += range.getMaxValue() - range.getMinValue() + 1;
		}
		return count;
	}

	public static void main( String x[] )
	{
		GELRangeList rangeList = new GELRangeList();
		// Adding 1, 3, 2, 5, 7, 9, 4 ends as [1-5],[7-7],[9-9], so Size=3.
		rangeList.addToRangeList( 1 );
		rangeList.addToRangeList( 3 );
		rangeList.addToRangeList( 2 );
		rangeList.addToRangeList( 5 );
		rangeList.addToRangeList( 7 );
		rangeList.addToRangeList( 9 );
		rangeList.addToRangeList( 4 );
		System.out.println( "Size=" + rangeList.size() );

		Enumeration e = rangeList.elements();
		for( int i = 0; i < rangeList.size(); i++ )
		{
			GELRange rng = (GELRange)e.nextElement();
			System.out.println( rng.getMinValue() );
			System.out.println( rng.getMaxValue() );
		}
	}
}
