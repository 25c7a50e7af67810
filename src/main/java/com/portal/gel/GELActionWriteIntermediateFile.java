/*
 * Appends a record's cache-format XML to the cache file. A write failure adds to the run's total
 * error count and sets the exit code, and the exception does not propagate to the caller.
 */
package com.portal.gel;

public class GELActionWriteIntermediateFile 
{
	/*
	Write the record data into the cache file.
	*/
    public synchronized static void performAction(GELContext context, GELEventRecordObject response)
    {
    	try
    	{
			context.println(context.cacheWriter,response.toCacheXMLString());
		}					
   		catch (GELException e)
   		{
   			// Failed writes to the cache file are counted in totNumErrors, so they add to the
   			// maxNumErrors limit that GELActionLoadEvents checks.
   			context.incrCtr(GELContext.TOTAL_FAIL_CTR);
   			context.setExitCode(GELException.DISK_SPACE_ERROR);
          	GELContext.logError("GELActionWriteIntermediateFile", GELContext.ERROR,
	         	"Error while writing data into cache file for Object:"+response.priority+ " " + e.toString());
        }
        catch (Exception e)
        {
			context.incrCtr(GELContext.TOTAL_FAIL_CTR);
            context.setExitCode(GELException.OTHER_ERROR);
			// The message calls toCacheXMLString again, so if that call was the one that threw, it
			// can throw again here.
			GELContext.logError("GELActionWriteIntermediateFile", GELContext.ERROR,
				"Error while writing data into cache file for Object:"+
				response.priority+
				" data: "+
				response.toCacheXMLString()+
				GELContext.LINESEP
				+"Stack Trace: "+GELActionClassUtil.getStackTrace(e));
		}
    }
}
