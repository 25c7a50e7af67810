package com.portal.gel;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Invoked when the GELLifecycleAction type of name 'FILTER' is encountered in a GEL Template file.
 * 
 */
public class GELActionFilter
{
	/**
	 * Applies filters. Errors are logged, not thrown.
	 * 
	 * @param ctx
	 *            the load context will contain information regarding the
	 *            template being used and the number of filters, filter names,
	 *            and filter expressions
	 * @param eventObj
	 *            the event record object the filters are applied to
	 */
	public static void performAction(GELContext ctx, GELEventRecordObject eventObj)
	{
		try {
			Vector filters = (Vector) ctx.template.getFilterInfo(eventObj.recordType);
			// With no filters for this record type, the record passes unchanged.
			if (filters == null) {
				return;
			}
			Enumeration enumer = filters.elements();
			// Every filter runs in order, even after a discard, so each one logs a record it matches.
			while (enumer.hasMoreElements()) {
				GELFilterObject fltr = (GELFilterObject) enumer.nextElement();
				if (GELFilter.evaluate(eventObj, fltr.getExpr())) {
					if (fltr.getDiscardFlag()) {
						GELContext.logError(
							GELContext.DEBUG,
							"Obj:" + eventObj.priority + " discarded.");
						// counted once however many filters discard the record
						if (eventObj.loadStatus != GELEventRecordObject.FILTERED)
							ctx.incrCtr(GELContext.FILTER_CTR);
						eventObj.loadStatus = GELEventRecordObject.FILTERED;
					}
					// Logging depends only on the log flag, so matched records are logged whether
					// or not they are discarded.
					if (fltr.getLogFlag()) {
						try {
							ctx.println(
								ctx.filterWriter,
								eventObj.toFilterXMLString(
									fltr.getName(),
									fltr.getDiscardFlag()));
						} catch (GELException e) {
							// A failed log write is reported, and the loop continues with the next
							// filter.
							GELContext.logError(
								"GELActionFilter",
								GELContext.ERROR,
								"Could not write to filter log file. Object:" + eventObj.priority);
						}
					}
				}
			}
		} catch (Exception e) {
			GELContext.logError(
				"GELActionFilter",
				GELContext.ERROR,
				"Error while applying filter to object:"
					+ eventObj.priority
					+ GELContext.LINESEP
					+ "Stack Trace: "
					+ GELActionClassUtil.getStackTrace(e));
		}
	}
}
