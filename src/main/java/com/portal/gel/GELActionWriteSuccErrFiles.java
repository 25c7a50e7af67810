/*
 * Writes a record to the success or error file according to its load status. A failed write adds
 * to the total error count, but unlike the cache-file writer it does not set the exit code.
 */
package com.portal.gel;

public class GELActionWriteSuccErrFiles 
{
	/*
	This classifies the object into the success file/error file.
	*/
    public synchronized static void performAction(GELContext context, GELEventRecordObject response)
    {
    	try
    	{
    		switch(response.loadStatus)
    		{
    		    case GELEventRecordObject.LOADSUCCESS:
    				context.println(context.succWriter,response.toSuccXMLString());
    				break;
    			case GELEventRecordObject.LOADERROR:
    				context.println(context.errWriter,response.toErrXMLString());
    				break;
    			// Any status other than LOADSUCCESS or LOADERROR, such as FILTERED or TOBELOADED,
    			// is logged here and written to neither file.
    			default:
    				GELContext.logError("GELActionWriteSuccErrFiles", GELContext.ERROR,
    					"Unknown object load status for Object:"+response.priority);
    		}
		}
    	catch (GELException ex)
    	{
            context.incrCtr(GELContext.TOTAL_FAIL_CTR);
			GELContext.logError("GELActionWriteSuccErrFiles", 
				GELContext.ERROR, "For Object: "+
				response.priority+
				" "+ex.toString());
		}
	}
}
