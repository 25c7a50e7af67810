// Stand-in for the usage service that reads network devices, which is not to be had here: it
// makes one usage record for each whole hour from start up to end, of the hour's start in epoch
// seconds, the resource id and the usage units, joined by the field delimiter.
package com.portal.mpls;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MPLSGetUsage
{
	public String[] getUsage(Date start, Date end, Integer resourceId, Integer usageUnits,
		String fieldDelimiter, String recordDelimiter)
	{
		List<String> records = new ArrayList<String>();
		for (long t = start.getTime(); t + 3600000L <= end.getTime(); t += 3600000L)
			records.add(t / 1000 + fieldDelimiter + resourceId + fieldDelimiter + usageUnits);
		return records.toArray(new String[0]);
	}
}
