package com.portal.gel;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.fields.FldAccountObj;
import com.portal.pcm.fields.FldPoid;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

/**
* Invoked when the GELLifecycleAction type of name 'CREATE_OBJECT_ID' is encountered in a GEL Template file.
*
*/
public class GELActionCreateObjectId
{
	/**
	 * Performs the create ID action. Gets the User info corresponding to the input data. If an account exists for
	 * this data, the account and service poids are set in the event record object. If the lookup fails, the error
	 * code is set on the event record and the context; this does not abort the current load session.
	 * @param ctx The GELContext object that contains information about the current load session.
	 * @param eventObj The GELEventRecordObject to perform the create ID action on.
	 */
	public static void performAction(GELContext ctx, GELEventRecordObject eventObj)
	{
		FList acctOutFlist = null;
		FList acctInFlist = null;
		PortalContext pcmCtx = null;
		try {
			SimpleDateFormat datefmtr = GELActionClassUtil.getDateFormat(ctx);
			NumberFormat numfmtr = GELActionClassUtil.getNumberFormat(ctx);
			try {
				// Failures map to codes: mapping errors become 2, connection errors -100, lookup
				// opcode errors 100, and anything else 110. Each code is stored on both the record
				// and the context exit code, and the load continues.
				acctInFlist =
					eventObj.toFlist(
						ctx.template.getUserMappingInfo(eventObj.recordType),
						datefmtr,
						numfmtr);
			} catch (GELException ge) {
				throw new GELException(ge.toString(), GELException.ACCT_FORMAT_ERROR);
			}
			try {
				pcmCtx = GELActionClassUtil.getPortalContext(ctx);
			} catch (EBufException e) {
				throw new GELException(e.toString(), GELException.BAD_INF_CONNECTION);
			}
			String serviceClass = ctx.template.getServiceClass(eventObj.recordType);
			// The service poid is set before the cache key is taken, so the service class is part
			// of the key.
			Poid searchPoid = new Poid(pcmCtx.getCurrentDB(), -1, serviceClass);
			acctInFlist.set(FldPoid.getInst(), searchPoid);
			GELUserInfoObject userInfo = null;
			Poid acctPoid = null;
			Poid svcPoid = null;
			String acctInFlistStr = acctInFlist.toString();
			// The cache key is the full string form of the lookup input, so records with identical
			// mapped fields share one lookup.
			userInfo = (GELUserInfoObject) ctx.userInfoCache.get(acctInFlistStr);
			if (userInfo == null) //not found in cache
			{
				GELContext.logError(GELContext.MESSAGE, "Searching for account...");
				GELContext.logError(
					GELContext.DEBUG,
					"Input flist for getting Account:"
						+ GELContext.LINESEP
						+ acctInFlist.toString());
				int opcode = ctx.template.getUserInfoOpcodeNumber(eventObj.recordType);
				try {
					acctOutFlist = pcmCtx.opcode(opcode, acctInFlist);
					GELContext.logError(
						GELContext.DEBUG,
						"Output flist for getting account:"
							+ GELContext.LINESEP
							+ acctOutFlist.toString());
					acctPoid = acctOutFlist.get(FldAccountObj.getInst());
					svcPoid = acctOutFlist.get(FldPoid.getInst());
				} catch (EBufException e) {
					throw new GELException(e.toString(), GELException.ACCT_OPCODE_ERROR);
				}
				// The result is cached even when the output holds no account poid, so later
				// records with the same input also end without objId.
				userInfo = new GELUserInfoObject(acctPoid, svcPoid);
				ctx.userInfoCache.put(acctInFlistStr, userInfo); // place it in the cache
			} else {
				acctPoid = userInfo.getAccountPoid();
				svcPoid = userInfo.getServicePoid();
			}
			// When no account poid is found, objId and svcId stay as they were and no error code
			// is set.
			if (acctPoid != null) {
				if(ctx.template.groupRecordsBy.trim().equals("account_id")) {
					// Rebuilds the poid from db, id and type only before it becomes the record's
					// objId string.
					acctPoid = new Poid(acctPoid.getDb(),acctPoid.getId(),acctPoid.getType());
				}
				String acctStr = acctPoid.toString();
				String svcStr = svcPoid.toString();
				GELContext.logError(
					GELContext.DEBUG,
					"Setting " + acctStr + " for obj:" + eventObj.priority);
				eventObj.objId = acctStr;
				eventObj.svcId = svcStr;
			}
		} catch (GELException runE) {
			eventObj.setErrorCode(runE.getErrorCode());
			ctx.setExitCode(runE.getErrorCode());
			GELContext.logError(
				"GELActionCreateObjectId",
				GELContext.ERROR,
				"Could not find the specified account for record: "
					+ eventObj.priority
					+ " "
					+ runE.toString());
		} catch (Exception genE) {
			eventObj.setErrorCode(GELException.OTHER_ERROR);
			ctx.setExitCode(GELException.OTHER_ERROR);
			GELContext.logError(
				"GELActionCreateObjectId",
				GELContext.ERROR,
				"Could not find the specified account for record: "
					+ eventObj.priority
					+ " "
					+ genE.toString()
					+ GELContext.LINESEP
					+ "Stack Trace: "
					+ GELActionClassUtil.getStackTrace(genE));
		}
	}
}
