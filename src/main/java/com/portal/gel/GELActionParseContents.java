/*
 * Parses one record's fields against the template. On failure it marks the context as having parse
 * errors, which GELActionLoadEvents later checks, and it records the error code on the record and
 * as the run's exit code.
 */
package com.portal.gel;

public class GELActionParseContents
{
    public final static String PERR_WRITER_KEY = "parse_error_writer";

    public static void performAction(GELContext context,GELEventRecordObject response)
    {
    	try
    	{
			GELParser.parseEventRecord(response,context.template);
			GELContext.logError(GELContext.MESSAGE,
				"Parsed "+response.children.size()+ " fields in record: "+response.priority);
    	}
    	catch(GELException e)
    	{
    		// A GELException leaves loadStatus unchanged, while any other exception below also
    		// sets PARSEERROR.
    		context.setParseError();
    		response.setErrorCode(e.getErrorCode());
            context.setExitCode(e.getErrorCode());
			GELContext.logError(GELContext.MESSAGE,
				"Parsed "+response.children.size()+ " fields in record: "+response.priority
				);
    	}
    	catch(Exception e)
    	{
			context.setParseError();
			response.loadStatus = GELEventRecordObject.PARSEERROR;
			response.setErrorCode(GELException.OTHER_ERROR);
            context.setExitCode(GELException.OTHER_ERROR);
            GELContext.logError("GELActionParseContents",
            	GELContext.ERROR,
				"Object: "+
				response.priority+
				e.toString()+GELContext.LINESEP
				+"Stack Trace: "+GELActionClassUtil.getStackTrace(e));
    	}
    }
}
