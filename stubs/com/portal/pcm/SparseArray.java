// Stand-in for the billing server client library's SparseArray: the elements of an array field,
// by index. Written from its callers in com.portal.gel.
package com.portal.pcm;

import java.util.Collections;
import java.util.Enumeration;
import java.util.TreeMap;

public class SparseArray extends TreeMap<Integer, FList>
{
	public Enumeration getValueEnumerator()
	{
		return Collections.enumeration(values());
	}
}
