/*
 * Loads one parsed record into the Portal database through GELEventLoader, or skips it, depending
 * on the record's load status, and logs the outcome to the success or error file. Before loading,
 * it rejects the record if parse errors were seen and loading on parse errors is off, or if the
 * running error total is over the limit. Records marked LOADERROR or TOBELOADED are loaded,
 * records already LOADSUCCESS are only copied to the success file again, and FILTERED records are
 * only logged. When a record fails, it is marked LOADERROR, the failure counters and exit code are
 * updated, and its error line is written; if that write fails, the process exits.
 */
package com.portal.gel;

import com.portal.pcm.EBufException;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

public class GELActionLoadEvents 
{

	public static void performAction(GELContext context, GELEventRecordObject response)
    {
    	try
    	{
			// The parse-error flag is set by GELActionParseContents, so once any record fails to
			// parse, later records are refused here unless loadOnParseErrors is true.
			if ((!context.loadOnParseErrors) && (context.anyParseErrors()) )
			{
				throw new GELException("Record rejected due to previous parse errors.", GELException.PREV_PARSE_ERROR);
			}
			// The test is strictly greater, so with maxNumErrors 5 records start being refused
			// only when totNumErrors reaches 6.
			if (context.totNumErrors > context.maxNumErrors)
				throw new GELException("Record rejected due to too many load errors", GELException.TOO_MANY_LOAD_ERRORS); 
			PortalContext pcmContext;
			try {
				// Connection failures are rethrown as GELException so the catch below records
				// BAD_INF_CONNECTION as the record's error code.
				pcmContext = GELActionClassUtil.getPortalContext(context);
			} catch (EBufException e) {
				throw new GELException(e.toString(), GELException.BAD_INF_CONNECTION);
			}
			
			int flags = GELEventLoader.NO_FLAG;
			if (context.runInTest)
			{
				// Test mode changes only the flag passed to the loader; the status, counters and
				// success output below are the same.
				flags = GELEventLoader.CALC_ONLY_FLAG;
			}
           		// Taken from the shared genericData table and passed unchanged to every loadEvent
           		// call.
           		Poid batchObjPoid = ((Poid)context.genericData.get(GELActionClassUtil.BATCH_OBJ_POID_KEY));
			
			// LOADERROR records are attempted again along with those not yet loaded.
			if (response.loadStatus == GELEventRecordObject.LOADERROR || response.loadStatus == GELEventRecordObject.TOBELOADED)
			{/*load events into db*/
				GELContext.logError(GELContext.MESSAGE,
					"Loading Object:"+response.priority);
				
				SimpleDateFormat dateFormat = GELActionClassUtil.getDateFormat(context);
				
				NumberFormat numberFormat = GELActionClassUtil.getNumberFormat(context);
				
				Poid loginPoid = Poid.valueOf(response.objId);
				Poid servicePoid = Poid.valueOf(response.svcId);
				// Only the account poid is checked; a null service poid goes to the loader as is.
				if (loginPoid.isNull())
				{
					throw new GELException("Account does not exist",GELException.ACCT_OPCODE_ERROR);
				}
				
				// All three lookups key on the record type, so the template must define that type
				// for the event class, opcode and field mapping to be found.
				String type = context.template.getEventClass(response.recordType);
				int opcode = context.template.getEventOpcodeNumber(response.recordType);
				GELDataObject event_mapping_info = context.template.getEventMappingInfo(response.recordType);
				
				GELContext.logError(GELContext.MESSAGE, "Loading Events with opcode:"+opcode);
				GELEventLoader.loadEvent(pcmContext,response,event_mapping_info,servicePoid,loginPoid,
					batchObjPoid,opcode,type,flags,dateFormat,numberFormat);
				// The status is set before the success line is written, so a failed write is
				// caught below and the record is not counted as failed.
				response.loadStatus = GELEventRecordObject.LOADSUCCESS;
				context.incrCtr(GELContext.SUCC_CTR);
				context.println(context.succWriter,response.toSuccXMLString());
				String successKey = GELActionClassUtil.LOAD_SUCCESS_KEY;
				int successCount = 0;
				// The threads share the count, so each reads and raises it alone.
				synchronized (context.genericData) {
					Integer currentSuccessCount = (Integer)context.genericData.get(successKey);
					if(currentSuccessCount != null){
						successCount = currentSuccessCount.intValue();
					}
					// With no entry yet, the count starts at 0 and 1 is stored; the next success
					// stores 2.
					context.genericData.put(successKey, new Integer(++successCount)); 
				}
			}
    	    else if(response.loadStatus == GELEventRecordObject.LOADSUCCESS){
				GELContext.logError(GELContext.DEBUG,
					"GELActionLoadEvents:: Object:"+
					response.priority+
					" already loaded. Ignoring...");
				// An already-loaded record is written to the success file again but not counted.
				context.println(context.succWriter,response.toSuccXMLString());
    	    }
    	    else if (response.loadStatus == GELEventRecordObject.FILTERED)
    	    {//don't do anything.
				GELContext.logError(GELContext.DEBUG,
					"GELActionLoadEvents:: Object:"+
					response.priority+
					" filtered out. Ignoring...");
    	    }
		}
         catch(Exception e){
         	// This covers a success-file write that fails after a fresh load, and also the same
         	// failure for a record that arrived already loaded; in both cases no failure is
         	// counted.
         	if(response.loadStatus == GELEventRecordObject.LOADSUCCESS){
	        	GELContext.logError("GELActionLoadEvents",GELContext.ERROR,
 					"GELActionLoadEvents:: Object:"+
					response.priority+
					" already loaded but could not write in Success file.");
				return;
         	}
            if(e instanceof GELException){
                GELContext.logError("GELActionLoadEvents",
                	GELContext.ERROR,
					"Error in GELActionLoadEvents:: Object:"+
					response.priority+ 
					" " + e.toString());
                
                response.setErrorCode(((GELException)e).getErrorCode());
                // setExitCode keeps only the first nonzero code it is given, so later failures do
                // not change the run's exit code.
                context.setExitCode(((GELException)e).getErrorCode());
            }
            else    
            {
                GELContext.logError("GELActionLoadEvents",
                	GELContext.ERROR,
					"Error in GELActionLoadEvents:: Object:"+
					response.priority+ 
					" " + e.toString()+GELContext.LINESEP
					+"Stack Trace: "+GELActionClassUtil.getStackTrace(e));
	         	response.setErrorCode(GELException.OTHER_ERROR);
                context.setExitCode(GELException.OTHER_ERROR);
            }
        	// The two rejections at the top also arrive here, so they count as failures too.
        	response.loadStatus = GELEventRecordObject.LOADERROR;
 			context.incrCtr(GELContext.FAIL_CTR);
			try
			{
				context.println(context.errWriter,response.toErrXMLString());
			}
			catch(GELException ex)
			{
				GELContext.logError("GELActionLoadEvents",
					GELContext.ERROR,
					"GELActionLoadEvents:: Object:"+
					response.priority+
					" had an error but could not write in error file.");
				GELContext.logError("GELActionLoadEvents ", GELContext.ERROR,
					"Exiting with error code:" + -3);
				// This ends the whole process, so the total failure count below is not raised for
				// this record.
				System.exit(GELException.DISK_SPACE_ERROR);
			}
	        // Feeds totNumErrors, which is compared with maxNumErrors at the top.
	        context.incrCtr(GELContext.TOTAL_FAIL_CTR);
         }
    }
}
