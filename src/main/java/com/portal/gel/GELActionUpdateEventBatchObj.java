/*
 * Updates the batch object through GELActionClassUtil at most once per record state, or once under
 * a default key when no record is given. Because the method is synchronized on the class, two
 * threads cannot both pass the key check for the same key.
 */
package com.portal.gel;

import com.portal.pcm.EBufException;
import com.portal.pcm.PortalContext;

public class GELActionUpdateEventBatchObj 
{
    public static final String DEFAULT_UPDATE_KEY = "default_update_key";

    public synchronized static void performAction(GELContext context, GELEventRecordObject response)
    {
    	try
    	{
            String updateKey;
            if(response == null) updateKey = DEFAULT_UPDATE_KEY;
            else                 updateKey = response.getState(); 
            
            // The batch object is updated only once per key.
            Object updateObj = context.genericData.get(updateKey);
            if(updateObj != null) return;

			PortalContext pcmContext = GELActionClassUtil.getPortalContext(context);
			GELActionClassUtil.updateBatchObj(context,pcmContext);

            // The marker is stored only after the update succeeds, so if an EBufException is
            // thrown, a later call with the same key tries the update again.
            context.genericData.put(updateKey, new Object());
		}
    	catch (EBufException ebex){
			GELContext.logError("GELActionUpdateEventBatchObj",
			GELContext.ERROR,
			ebex.toString()+GELContext.LINESEP
			+"Stack Trace: "+GELActionClassUtil.getStackTrace(ebex));
        }
	}
}
