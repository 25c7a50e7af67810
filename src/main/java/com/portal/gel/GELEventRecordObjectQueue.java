package com.portal.gel;

import java.util.Enumeration;
import java.util.Vector;

/**

Class GELEventRecordObjectQueue<br><br>

This is an internal (invisible) Class that is used to maintain the state of a queue of
 GELEventRecordObjects, that are being loaded via GEL. The two main operations performed on this
 class are <i><b>getNextObject</b></i>, that returns a GELEventRecordObject to a GELWorkerThread
 object that requested one, and <i><b>incrCtr</b></i>, that increments the counter of processed
 objects and moves the queue to its next state once all objects have been processed.
 */

public class GELEventRecordObjectQueue extends Vector{


    /**
     * Leaves stateTable and the state fields unset; only the GELStateActionAssoc constructor
     * prepares the queue for getNextObject and incrCtr.
     */
    GELEventRecordObjectQueue(){
        super();
    }
        

    GELEventRecordObjectQueue(int initialCapacity){
        super(initialCapacity);
    }

    /**
     * Starts at the table's initial state and looks up its successor now, so incrCtr can advance
     * without another lookup.
     */
    GELEventRecordObjectQueue(GELStateActionAssoc stateTable){
        this.stateTable = stateTable;
        currentState = stateTable.getInitState();
        nextState = stateTable.getNextState(currentState);
        finalState = stateTable.getFinalState();
    }

    /**
     * Linear scan that matches objectId against each object's priority field and returns the first
     * match, or null if none matches.
     */
    public GELEventRecordObject getObject(int objectId){
        Enumeration objEnum = this.elements();
        while (objEnum.hasMoreElements()){
            GELEventRecordObject obj = (GELEventRecordObject)objEnum.nextElement();
            if (obj.priority == objectId){
                return obj;
            }
        }
        return null;
    }


    
    /**
     * Hands the calling thread the next object whose state equals the queue's current state and is
     * not write-locked. Returns null when the queue is empty or already in its final state.
     * Scanning starts at thread.objLoc, so a thread never revisits earlier slots in the same pass.
     */
    public synchronized GELEventRecordObject getNextObject(GELContext gCtx,
                                                           GELWorkerThread thread)
        throws GELException{
        if (currentState.equals(finalState)){
            return null;
        }
        if (size() <= 0) return null;
        
        while (!currentState.equals(finalState) && size() > 0){
            for (int i=thread.objLoc; i < size(); i++){
                GELEventRecordObject currentObj = (GELEventRecordObject)elementAt(i);
                // The state check and setting the write lock happen under the object's monitor, so
                // no two threads can claim the same object.
                synchronized(currentObj){
                    if ((currentObj.getState().equals(currentState))
                        && (!currentObj.getWriteLock())){
                        // With grouping on, each objId is bound to one thread through
                        // threadIdAssocTable. A thread already bound to an id skips unbound ids,
                        // and a bound id goes only to the thread named in the table.
                        if (!gCtx.template.groupRecordsBy.trim().equals("none")){
                            if (gCtx.threadIdAssocTable.get(currentObj.objId) == null){
                                if (!thread.threadId.equals(GELContext.NULL_ID)){
                                    // This GELWorkerThread is already handling another
                                    // GELEventRecordObject. So, skip.
                                    continue;
                                }
                            } else {
                                String currentThreadName = (String)(gCtx.threadIdAssocTable.
                                                                    get(currentObj.objId));
                                if (!currentThreadName.equals(thread.getName())){
                                    // Some other GELWorkerThread is already handling this
                                    // GELEventRecordObject in this queue.
                                    // So, skip it.
                                    continue;
                                }
                            }
                            
                        }                                                
                        // Binds an unbound id to this thread, even when grouping is "none".
                        if (gCtx.threadIdAssocTable.get(currentObj.objId) == null){
                            thread.threadId = currentObj.objId;
                            gCtx.threadIdAssocTable.put(new String(currentObj.objId),thread.getName());
                        }
                        // Resume point for the next call: the slot after the one just handed out.
                        thread.objLoc = i + 1;
                        currentObj.setWriteLock(true);
                        return currentObj;
                    }
                }
            }
            // Reached when a full scan finds nothing for this thread. objLoc and threadId are
            // cleared so the next pass starts at 0 and may take any group.
            try{
                // There are no GELEventRecordObject objects left to be handled by this
                // GELWorkerThread in this Queue. Hence wait until at least one of the
                // GELWorkerThreads can handle a GELEventRecordObject in this Queue.
                thread.objLoc = 0;
                thread.threadId = GELContext.NULL_ID;
                if ((gCtx.totNumThreads > 1) && (size() > 0)){
                    // Keeps one thread out of wait. For example, with totNumThreads = 4 the first
                    // three threads wait, and the fourth keeps rescanning so the queue can still
                    // advance. wait() releases the queue monitor so incrCtr can run and notifyAll.
                    if (waitNumThreads < (gCtx.totNumThreads -1)){
                        // At least one other thread is still processing the
                        // current state. Hence wait, but make sure
                        // one thread stays active so that the queue
                        // can enter either the next state or the final state.
                        waitNumThreads++;
                        gCtx.logError(this,gCtx.MESSAGE,thread.name + " in wait mode...");
                        gCtx.logError(this,gCtx.DEBUG,"Total Number of threads in wait:" + waitNumThreads);                        
                        wait();
                    }
                } 
            }catch (InterruptedException e){
                // An interrupt is only logged; the loop rescans.
                gCtx.logError(this,gCtx.ERROR,e.toString());
            }
        }
        // Reached once the queue hits its final state or is emptied while looping.
        return null;
    }


    public GELEventRecordObject getObjectAt(int pos){
        return (GELEventRecordObject)elementAt(pos);
    }
    
    public void addObject(GELEventRecordObject thisObj){
        addElement(thisObj);
        totNumObjs++;
    }

    public void deleteObject(GELEventRecordObject thisObj){
        removeElement(thisObj);
        totNumObjs--;
    }
    

    public void deleteObjectAt(int pos){
        removeElementAt(pos);
        totNumObjs--;
    }


    /**
     * Removes null slots. The i-- rechecks the element shifted into position i, so [a,null,null,b]
     * becomes [a,b]. totNumObjs is not changed.
     */
    public void clean(){
        for (int i=0; i<size(); i++){
            if (elementAt(i) == null){
                removeElementAt(i);
                i--;
            }
        }
    }
    
    /**
     * Pads with nulls so positions below numObject exist. The padding does not count toward
     * totNumObjs.
     */
    public void ensureQueueCapacity(int numObject){
        if (size() < numObject){
            for (int i=size();i<numObject; i++){
                addElement(null);
            }
        }
    }


    /**
     * Counts one processed object. When the count reaches totNumObjs, the queue either loads the
     * next batch or moves to the next state. Every call ends by waking waiting threads.
     */
    public synchronized void incrCtr(GELWorkerThread thread)
        throws GELException{
        numProcessedObjs++;

        if (GELContext.isDebug()){
            GELContext.logError(this,GELContext.DEBUG,
                                "No. of processed objects: " + numProcessedObjs +
                                " of total " +
                                totNumObjs + " objects");
        }

        // A new batch is read only when the next state is the pre-final one and more batches
        // remain. In that case the queue restarts at the initial state instead of advancing.
        if ((numProcessedObjs == totNumObjs) &&
            (GELStateActionAssoc.isPreFinalState(nextState)) &&
            (!thread.gelCtx.isLastBatch())){
            // The old batch is cleared before readRecords, so totNumObjs = size() below counts
            // only what the new read left here.
            this.removeAllElements();
            thread.gelCtx.genericData.remove(this.key);
            GELContext.logError(GELContext.DEBUG,"Reading next batch of objects...");
            // This will generate the next batch.
            thread.gelCtx.fileParser.readRecords(thread.gelCtx);
            // Load statuses are marked on the new batch before any thread can fetch it for the
            // restarted state.
            this.setSuccErrStatus(thread.gelCtx.successRecordList,
                                  thread.gelCtx.errorRecordList);
            currentState = stateTable.getInitState();
            nextState = stateTable.getNextState(currentState);
            thread.objLoc = 0;
            numProcessedObjs = 0;
            totNumObjs = size();
            
            // Since there is a new set of GELEventRecordObject objects in this Queue, reset
            // the object locations for each of the GELWorkerThread objects. This will
            // basically put the current location of each GELWorkerThread object to 0.
            resetObjLocForAll(thread);
            
        } else if (numProcessedObjs == totNumObjs){
            // All objects have been processed for the state. Now go
            // to the next state.
            
            GELContext.logError(this,GELContext.DEBUG,"Object Queue state is being set from " + 
                                currentState +
                                " to " + nextState);
            
            thread.objLoc = 0;
            numProcessedObjs = 0;
            totNumObjs = size();
            currentState = nextState;

            // Since all GELEventRecordObject objects in this queue have been processed for
            // this state, all GELWorkerThread objects processing this Queue
            // can restart from the beginning. So, all the 'current location'
            // pointers are put to 0.

            resetObjLocForAll(thread);
            
            // nextState stops advancing once the final state is reached, so the table is never
            // asked for the final state's successor.
            if (!currentState.equals(finalState)){
                nextState = stateTable.getNextState(nextState);
            }
        }

        if (GELContext.isDebug()){
            GELContext.logError(this,GELContext.DEBUG,thread.name + " notifying waiting threads...");
        }
        // The wait count is cleared before notifyAll, so the woken threads can wait again up to
        // the limit.
        waitNumThreads = 0;
        notifyAll();
           
        return;                                           
    }


    /**
     * Thread.activeCount is only an estimate, so enumerate may leave trailing slots null; they are
     * skipped.
     */
    private void resetObjLocForAll(GELWorkerThread thread){
        GELWorkerThread[] threads =
                new GELWorkerThread[GELWorkerThread.activeCount()];

        GELWorkerThread.enumerate(threads);
        
        for (int i=0; i < threads.length; i++){
            if (threads[i] == null) continue;
            threads[i].objLoc = 0;
        }
    }
        

    /**
     * Ranges are inclusive. Ids in success ranges get loadStatus 1 and ids in error ranges get 2.
     * Errors are applied last, so an id in both ends as 2. Ids with no object are skipped, and
     * each id costs a full getObject scan.
     */
    public void setSuccErrStatus(GELRangeList successRecordList,
                                 GELRangeList errorRecordList){
        Enumeration succEnum = successRecordList.elements();
        Enumeration errEnum = errorRecordList.elements();
        while (succEnum.hasMoreElements()){
            GELRange range = (GELRange)succEnum.nextElement();
            int i = range.getMinValue();
            int max = range.getMaxValue();
            for (;i <= max; i++){
                GELEventRecordObject eventRecordObj = getObject(i);
                if (eventRecordObj != null){
                    eventRecordObj.loadStatus = GELEventRecordObject.LOADSUCCESS;
                }
            }
        }
        while (errEnum.hasMoreElements()){
            GELRange range = (GELRange)errEnum.nextElement();
            int i = range.getMinValue();
            int max = range.getMaxValue();
            for (;i <= max; i++){
                GELEventRecordObject eventRecordObj = getObject(i);
                if (eventRecordObj != null){
                    eventRecordObj.loadStatus = GELEventRecordObject.LOADERROR;
                }
            }
        }
    }


    // Tot. number of objects in this queue.
    public int totNumObjs = 0;

    // Tot. number of objects in this queue that have gone thru one state.
    public int numProcessedObjs = 0;
    
    // This is the current State
    public String currentState;

    // This is the state succeeding this currentState.
    public String nextState;

    // This is the finalState.
    public String finalState;

    // This is the table that indicates what state to change into for all possible
    // states.
    public GELStateActionAssoc stateTable;

    // This is the number of threads of current iteration that are waiting
    // for another thread to enter the next state or final state.
    private int waitNumThreads = 0;

    private int totNumErrors = 0;

    // Key of the batch entry in the context's generic data; removed when the
    // next batch is read.
    public static String key = "UPDATEBATCHOBJ";    
}
