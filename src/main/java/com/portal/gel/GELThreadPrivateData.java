package com.portal.gel;

import java.util.Hashtable;

//-----------------------------------------------------------------------
// GELThreadPrivateData: Object to hold data particular to a Thread
// This class inherits itself from the Hashtable Class
public class GELThreadPrivateData extends Hashtable
{
	/**
	 * Keys of a worker's entries, stored in gelCtx.genericData under that worker's Thread.
	 */
	public static final String DATE_FORMAT_KEY = "dateFormat";
	public static final String NUMBER_FORMAT_KEY = "numberFormat";
	public static final String PORTAL_CONTEXT_KEY = "portalContext";
}
//-----------------------------------------------------------------------
