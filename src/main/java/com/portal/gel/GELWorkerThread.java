package com.portal.gel;

import java.lang.reflect.InvocationTargetException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

//-----------------------------------------------------------------------
// Worker Thread: For processing
public class GELWorkerThread extends Thread
{
	GELContext gelCtx;
	int objLoc = 0;
	String threadId = GELContext.NULL_ID;
	ThreadGroup threadGroup;
	String name;

    	public GELWorkerThread( GELContext gelCtx, ThreadGroup thrdGrp, String name ) 
	{
		super( thrdGrp, name );
		this.name = name;
		this.gelCtx = gelCtx;
		this.threadGroup = thrdGrp;
    	}
	//---------------------------------------------------------------
	// RUN METHOD
    	public void run() 
	{
		// Get the references to the QUEUE.
		GELEventRecordObjectQueue eventRecordObjQ = gelCtx.eventRecordObjQ;

		// Each worker builds its own SimpleDateFormat and NumberFormat, because these classes are
		// not thread-safe. They are registered under this thread while the gelCtx lock is held.
		synchronized( gelCtx )
		{
			// Initialize Data Format and Number Format Objects
			// Thread specific data objects in a hash table
			SimpleDateFormat dateFormat =
				new SimpleDateFormat( gelCtx.datePattern, gelCtx.locale );

			// Specifies if the date format parser needs to be
			// strict or lenient
			dateFormat.setLenient( gelCtx.lenient );

			// Load Data Format and Numbert format to the thread specific
			// storage table one time to be shared by the various
			// action methods.
			GELThreadPrivateData tObj = new GELThreadPrivateData();
			tObj.put( GELThreadPrivateData.DATE_FORMAT_KEY, dateFormat );
			tObj.put( GELThreadPrivateData.NUMBER_FORMAT_KEY, 
				NumberFormat.getInstance( gelCtx.locale ) );

			// Initialize the Hashtable with thread specific data.
			gelCtx.genericData.put( Thread.currentThread(), tObj );
		}

		GELContext.logError( this, GELContext.MESSAGE, "Started running..." );

		// These arrays are reused for every record. getMethod matches the runtime classes exactly,
		// so performAction must be public static and declared with exactly those parameter types.
		Object actionArgs[] = new Object[2];
		Class actionArgTypes[] = new Class[2];
		try
		{
			// Get the size of the queue
			int queueSize = eventRecordObjQ.size();
	            
			// If there are elements in Queue, then process records.
        
			if( queueSize != 0 )
			{
				// An empty queue skips this loop, and the else branch runs the batch update and
				// close actions directly with a null record.
				GELEventRecordObject currentObject = null;

				// Get the Event Record Object from the queue
				while( (currentObject = eventRecordObjQ.getNextObject( gelCtx, this )) != null )
				{
					// Get the action for the current object state.
					// The action is the full java class name.
					String action = gelCtx.stateActionAssocTable.getActionForState(
						currentObject.getState() );

					// Start invoking the performAction method of the action
					try
					{
						// Load the Objects
						actionArgs[0] = gelCtx;
						actionArgs[1] = currentObject;
	
						// Load the classes: Global Context and recordObject classes
						actionArgTypes[0] = gelCtx.getClass();
						actionArgTypes[1] = currentObject.getClass();

						if( GELContext.isDebug() )
							GELContext.logError( this, GELContext.DEBUG,
								name + " invoking action " + action  );

						// Invoke static method performAction() of the action class
						Class.forName( action ).getMethod(
							"performAction", actionArgTypes ).invoke( null, actionArgs );

						if( GELContext.isDebug() )
							GELContext.logError( this, GELContext.DEBUG,
								name + " completed action " + action  );

						//Set exit code on GELContext from GELEventRecordObject.
						gelCtx.setExitCode(currentObject.getErrorCode());
					}
					catch( ClassNotFoundException ce )
					{
						// Reflection failures are only logged, and the record still moves to its
						// next state below. setExitCode is skipped for that record.
						GELContext.logError( this, GELContext.ERROR, ce.toString() );
					}
					catch( NoSuchMethodException nsme )
					{
						GELContext.logError( this, GELContext.ERROR, nsme.toString() );
					}
					catch( SecurityException se )
					{
						GELContext.logError( this, GELContext.ERROR, se.toString() );
					}
					catch( IllegalAccessException iae )
					{
						GELContext.logError( this, GELContext.ERROR, iae.toString() );
					}
					catch( IllegalArgumentException iare )
					{
						GELContext.logError( this, GELContext.ERROR, iare.toString() );
					}
					catch( InvocationTargetException ite )
					{
						GELContext.logError( this, GELContext.ERROR, ite.toString() +
							" TargetException: " +
							ite.getTargetException().toString() + GELContext.LINESEP +
							"Stack Trace: " + GELActionClassUtil.getStackTrace( ite ) );

						// An Error thrown inside the action ends the process with 110. Other
						// exceptions are logged, and the record advances as usual.
						if( ite.getTargetException() instanceof Error )
						{
							System.out.println( "Exiting because of " +
								ite.getTargetException().toString() );
							GELContext.logError( this, GELContext.ERROR,
								"Exiting with error code:110" );
							System.exit( GELException.OTHER_ERROR );
						}
					}

					// Get a lock on the current record
					synchronized( currentObject )
					{
						// Set the new state and reset the write lock
						currentObject.setState( 
							gelCtx.stateActionAssocTable.getNextState( 
								currentObject.getState() ) );

						// Remove the lock
						currentObject.setWriteLock( false );
					}

					// Increment the read count
					eventRecordObjQ.incrCtr( this );

				}	// while loop	            
				// A last batch that queues no record ends the loop before the close step.
				GELActionCloseContext.performAction( gelCtx, null );
			}
			else
			{
				// Do the post-processing steps.
				// Update the Batch Object and Close the Context
				GELActionUpdateEventBatchObj.performAction( gelCtx, null );
				GELActionCloseContext.performAction( gelCtx, null );
			}

			GELContext.logError( this, GELContext.MESSAGE,
				"Exiting with error code:" + gelCtx.getExitCode() );
			// System.exit ends the whole JVM, so the first worker to leave the loop also stops
			// every other worker.
			System.exit( gelCtx.getExitCode() );

		}
		catch( Exception ex )
		{
			// Exits with the last exit code set by any worker. A Throwable that is not an
			// Exception exits with 110 instead.
			GELContext.logError( this, GELContext.ERROR, ex.toString() );
			GELContext.logError( this, GELContext.ERROR,
				"Exiting with error code:" + gelCtx.getExitCode() );
			System.exit( gelCtx.getExitCode() );
		}
		catch( Throwable tx )
		{
			GELContext.logError( this, GELContext.ERROR, tx.toString() );
			GELContext.logError( this, GELContext.ERROR,
				"Exiting with error code:110" );
			System.exit( GELException.OTHER_ERROR );
		}
	}
}
//-----------------------------------------------------------------------
