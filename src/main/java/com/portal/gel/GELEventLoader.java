/*
 * Turns one parsed record into an FList through its mapping tree and submits it to a Portal
 * context opcode chosen by the caller. loadEvent converts the record and, for the usage opcode,
 * fills account references and cached balance-group references into the balance impact arrays. It
 * then dispatches to loadUsageEvent, loadSessionEvent or loadCustomEvent, each of which stamps
 * account, service and session references and the program name before calling ctx.opcode. Mapping
 * failures of type GELException become LOAD_FORMAT_ERROR and EBufException failures become
 * LOAD_OPCODE_ERROR. The balance-group cache is a static table keyed by the service poid string
 * and kept for the life of the class.
 */
package com.portal.gel;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.fields.FldAccountObj;
import com.portal.pcm.fields.FldBalGrpObj;
import com.portal.pcm.fields.FldBalImpacts;
import com.portal.pcm.fields.FldEndT;
import com.portal.pcm.fields.FldEvent;
import com.portal.pcm.fields.FldLogin;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldObjType;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldProgramName;
import com.portal.pcm.fields.FldServiceObj;
import com.portal.pcm.fields.FldSessionObj;
import com.portal.pcm.fields.FldStartT;
import com.portal.pcm.fields.FldSubBalImpacts;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
* Universal Event Loader Framework
*/

public class GELEventLoader {

  /**
   * USAGEEVENT and SESSIONEVENT are compared with the caller's opcode in loadEvent and passed to
   * ctx.opcode; NO_FLAG is the flag for the balance-group lookup.
   */
  public static final int USAGEEVENT = 163;
  public static final int SESSIONEVENT = 161;
  public static final int CALC_ONLY_FLAG = 128;
  public static final int NO_FLAG = 0;
  
  /**
   * Created lazily on first use; entries are never removed here, so a looked-up balance group is
   * reused for every later record of that service.
   */
  private static Hashtable balGrpCache;

  /**
   * Package-private; every method is static, so no instance is needed.
   */
  GELEventLoader(){
    super();
  }

  /*
   * Maps the record to an flist and loads it with the given opcode.
   */  
  public static void loadEvent(PortalContext ctx,
                               GELEventRecordObject recordObj,
                               GELDataObject mappingObj,
                               Poid serviceId,
                               Poid accountId,
                               Poid sessionId,
                               int opcode,
                               String objType,
                               int flag,
                               SimpleDateFormat inputFormat,
                               NumberFormat numericFormat)
                               throws GELException {
    
    FList inputFlist;
    GELContext.logError (GELContext.MESSAGE, "Loading Event Using opcode:" + opcode);

    try {
      // Only the message text of the mapping error is kept, now tagged LOAD_FORMAT_ERROR.
      inputFlist = recordObj.toFlist(mappingObj, inputFormat, numericFormat);
    }catch (GELException e) {
		String msg = e.toString();
		throw new GELException(msg, GELException.LOAD_FORMAT_ERROR);
    }
    
    try {
      switch(opcode) {
        case USAGEEVENT:
        {
          // Usage records carry their event data in the FldEvent substructure produced by the
          // mapping.
          FList eventFlist = inputFlist.get(FldEvent.getInst());
          
          if(eventFlist.hasField(FldBalImpacts.getInst())) {
            Enumeration bal_enum = eventFlist.get(FldBalImpacts.getInst()).getValueEnumerator();
            
            while(bal_enum.hasMoreElements()) {
              FList balImpact = (FList)bal_enum.nextElement();
              // Every balance impact element gets the caller's account, replacing any mapped
              // value.
              balImpact.set(FldAccountObj.getInst(), accountId);
            }
          }
          
          if(eventFlist.hasField(FldSubBalImpacts.getInst())) {
            Enumeration bal_enum = eventFlist.get(FldSubBalImpacts.getInst()).getValueEnumerator();
            
            while(bal_enum.hasMoreElements()) {
              FList subBalImpact = (FList)bal_enum.nextElement();
              
              // The balance group is read from the service, so it is cached under the service:
              // the services of one account may belong to different balance groups.
              String tempServicePoid = serviceId.toString();
              
              if(balGrpCache == null) {
                balGrpCache = new Hashtable();
              }
              
              // balance group is read once per service and cached
              if(!balGrpCache.containsKey(tempServicePoid)) {
                // The lookup sends the service poid and a /balance_group poid with id -1 in the
                // current database, then takes FldBalGrpObj from the reply.
                Poid balPoid = new Poid(ctx.getCurrentDB(), -1, "/balance_group");
                FList balFlist = new FList();
                balFlist.set(FldPoid.getInst(), serviceId);
                balFlist.set(FldBalGrpObj.getInst(), balPoid);
                Poid balId = ctx.opcode(4, NO_FLAG, balFlist).get(FldBalGrpObj.getInst());
                // Only the first sub-balance impact of an uncached service triggers the opcode;
                // later elements and later records read the cache.
                balGrpCache.put(tempServicePoid, balId);
                subBalImpact.set(FldBalGrpObj.getInst(), balId);
              }
              else {
                Poid balId = (Poid)balGrpCache.get(tempServicePoid);
                subBalImpact.set(FldBalGrpObj.getInst(), balId);
              }
            }
          }
          
          // Receives the flist with the impact references already filled in.
          loadUsageEvent(ctx, serviceId, accountId, sessionId, objType, inputFlist, flag);
        }
        break;

        case SESSIONEVENT:
          loadSessionEvent(ctx, serviceId, accountId, sessionId, objType, inputFlist, flag);
        break;

        default:
          // Any other opcode is passed straight through to loadCustomEvent.
          loadCustomEvent(ctx, serviceId, accountId, sessionId, objType, inputFlist, opcode, flag);
      };
    }
    catch (EBufException e) {
      String msg = e.toString();
      throw new GELException(msg, GELException.LOAD_OPCODE_ERROR);
    }
  }

  /**
   * Uses the account poid as FldPoid and writes objType into FldObjType; the reply is only logged
   * in debug mode.
   */
  public static void loadSessionEvent(PortalContext ctx,
                                      Poid serviceId,
                                      Poid accountId,
                                      Poid sessionId,
                                      String objType,
                                      FList inputFlist,
                                      int flag)
                                      throws EBufException {

    inputFlist.setField(FldPoid.getInst(), accountId);
    inputFlist.setField(FldServiceObj.getInst(), serviceId);
    inputFlist.setField(FldSessionObj.getInst(), sessionId);
    inputFlist.setField(FldProgramName.getInst(),"Universal Event Loader");
    inputFlist.setField(FldObjType.getInst(),objType);

    if(GELContext.isDebug()) {
        GELContext.logError(GELContext.DEBUG, inputFlist.toString());
    }
    FList tmpFlist = ctx.opcode(SESSIONEVENT, flag, inputFlist);
    if(GELContext.isDebug()) {
      GELContext.logError(GELContext.DEBUG, tmpFlist.toString());
    }
  }

  public static void loadCustomEvent(PortalContext ctx,
                                     Poid serviceId,
                                     Poid accountId,
                                     Poid sessionId,
                                     String objType,
                                     FList inputFlist,
                                     int opcode,
                                     int flag)
                                     throws EBufException {
    // A new poid of type objType with id -1 in the account's database.
    Poid eventPoid = new Poid(accountId.getDb(), -1, objType);
    // Only this opcode value takes the account poid as FldPoid; every other opcode gets the new
    // event poid.
    if(opcode == 151) {
      inputFlist.setField(FldPoid.getInst(), accountId);
    }
	else {
      inputFlist.setField(FldPoid.getInst(), eventPoid);
	}
    inputFlist.setField(FldAccountObj.getInst(), accountId);
    inputFlist.setField(FldServiceObj.getInst(), serviceId);
    inputFlist.setField(FldSessionObj.getInst(), sessionId);
    inputFlist.setField(FldProgramName.getInst(),"Universal Event Loader");
    if(GELContext.isDebug()) {
        GELContext.logError(GELContext.DEBUG, "Event opcode input flist:"+ inputFlist.toString());
    }
    FList tmpFlist = ctx.opcode(opcode, flag, inputFlist);
    if(GELContext.isDebug()) {
        GELContext.logError(GELContext.DEBUG, "Event opcode output flist:" + tmpFlist.toString());
    }
  }
  
  /**
   * Sets the new event poid both at top level and inside the event, creating the event flist if
   * the mapping gave none, and always overwrites the name and program name.
   */
  public static void loadUsageEvent(PortalContext ctx,
                                    Poid serviceId,
                                    Poid accountId,
                                    Poid sessionId,
                                    String objType,
                                    FList inputFlist,
                                    int flag)
                                    throws EBufException {

    Poid eventPoid = new Poid(accountId.getDb(), -1, objType);
    
    inputFlist.setField(FldPoid.getInst(), eventPoid);
    
    FList eventFlist;
    if(inputFlist.hasField(FldEvent.getInst())) {
      eventFlist = inputFlist.get(FldEvent.getInst());
    }
    
    else {
      eventFlist = new FList();
    }
      eventFlist.setField(FldAccountObj.getInst(), accountId);
      eventFlist.setField(FldServiceObj.getInst(), serviceId);
      eventFlist.setField(FldSessionObj.getInst(), sessionId);
      eventFlist.setField(FldPoid.getInst(), eventPoid);
      
    // Start and end times fall back to the current time only when missing; a mapping that supplies
    // just a start time gets the current time as its end.
    if(!eventFlist.hasField(FldStartT.getInst())) {
      eventFlist.setField(FldStartT.getInst(), new Date());
    }
    
    if(!eventFlist.hasField(FldEndT.getInst())) {
      eventFlist.setField(FldEndT.getInst(), new Date());
    }
    
    eventFlist.setField(FldName.getInst(),"Generic");
    eventFlist.setField(FldProgramName.getInst(),"Universal Event Loader");
    // Needed when the event flist was created here; otherwise it re-sets the same substructure.
    inputFlist.setField(FldEvent.getInst(),eventFlist);
    
    if(GELContext.isDebug()) {
       GELContext.logError(GELContext.DEBUG, "Event Opcode Input Flist:"+inputFlist.toString());
    }
    // The reply is only logged in debug mode and is not returned.
    FList tmpFlist = ctx.opcode(USAGEEVENT, flag, inputFlist);
    
    if(GELContext.isDebug()) {
       GELContext.logError(GELContext.DEBUG, "Event Opcode Output Flist:"+tmpFlist.toString());
    }
    
  }
  
  /**
   * Searches by login with an id -1 poid of poidType and returns FldAccountObj from the reply.
   */
  private static Poid getAccountObject(PortalContext ctx,
                                       String poidType,
                                       String login)
                                       throws EBufException {
        Poid actPoid = null;
        FList inFlist = new FList();
        Poid searchPoid = new Poid(ctx.getCurrentDB(), -1, poidType);
        inFlist.set ( FldPoid.getInst(), searchPoid);
        inFlist.set(FldLogin.getInst(), login);
        inFlist = ctx.opcode(159, inFlist);
        actPoid = (Poid)inFlist.get(FldAccountObj.getInst());
        return actPoid;
  }

  /**
   * Same search as getAccountObject, but returns the matched object's own FldPoid.
   */
  private static Poid getServiceObject(PortalContext ctx,
                                       String poidType,
                                       String login)
                                       throws EBufException {
        Poid srvPoid = null;
        FList inFlist = new FList();
        Poid searchPoid = new Poid(ctx.getCurrentDB(), -1, poidType);
        inFlist.set ( FldPoid.getInst(), searchPoid);
        inFlist.set(FldLogin.getInst(), login);
        inFlist = ctx.opcode(159, inFlist);
        srvPoid = (Poid)inFlist.get(FldPoid.getInst());
        return srvPoid;
  }
}
