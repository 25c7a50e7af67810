/*
 * Maps each record state to the action class run in that state, and per run mode builds the chain
 * from each state to the next. Worker threads take a record's state, load the class named by
 * getActionForState, call its static performAction, then move the record on with getNextState.
 * loadStateDiagram must run before any getNextState call, because the diagram starts empty. The
 * two tables are separate, so the diagram decides which of the registered actions a record
 * actually reaches.
 */
package com.portal.gel;

import java.util.Hashtable;

public class GELStateActionAssoc
{
	public static final int PARSE_AND_LOAD = 1;
	public static final int PARSE_ONLY     = 2;
	public static final int LOAD_ONLY      = 3;

	Hashtable stateActionTable;
	Hashtable stateDiagram;
	String initState;
	String finalState;

	private static final String INITIAL_STATE   = "CREATE";
	private static final String PRE_FINAL_STATE = "CLOSECONTEXT";
	private static final String FINAL_STATE     = "END";
	/**
	 * Prefix that turns each short action name into a fully qualified class name for
	 * Class.forName.
	 */
	private static String packageName = "com.portal.gel.";

	/**
	 * CREATEBATCHOBJ and UPDATEBATCHOBJ both name the same action class. END has no action entry,
	 * so it must never be passed to getActionForState.
	 */
	GELStateActionAssoc()
	{
		// Init State Action Table
		stateActionTable = new Hashtable();
		// Populate the state action table for parse & load state diagram
		stateActionTable.put( INITIAL_STATE,
			new String( packageName + "GELActionParseContents" ) );
		stateActionTable.put( "PARSECONTENTS",
			new String( packageName + "GELActionCreateObjectId" ) );
		stateActionTable.put( "CACHE",
			new String( packageName + "GELActionWriteIntermediateFile" ) );
		stateActionTable.put( "FILTER",
			new String( packageName + "GELActionFilter" ) );
		stateActionTable.put( "LOADEVENTS",
			new String( packageName + "GELActionLoadEvents" ) );
		stateActionTable.put( PRE_FINAL_STATE,
			new String( packageName + "GELActionCloseContext" ) );
		stateActionTable.put( "CREATEBATCHOBJ",
			new String( packageName + "GELActionUpdateEventBatchObj" ) );
		stateActionTable.put( "UPDATEBATCHOBJ",
			new String( packageName + "GELActionUpdateEventBatchObj" ) );

		// Init State Diagram
		stateDiagram = new Hashtable();
 	}

	/**
	 * Adds entries without clearing earlier ones, so a second call with another mode merges both
	 * chains.
	 */
	public void loadStateDiagram( int mode, boolean filterFlag )
	{
		switch( mode )
		{
			// Chain: CREATE, PARSECONTENTS, CACHE, then FILTER if filterFlag, then LOADEVENTS,
			// UPDATEBATCHOBJ, CLOSECONTEXT, END.
			case PARSE_AND_LOAD:
 				stateDiagram.put( INITIAL_STATE,
					new String( "PARSECONTENTS" ) );	
 				stateDiagram.put( "PARSECONTENTS",
					new String( "CACHE" ) );	
				if( filterFlag )
				{
					GELContext.logError( GELContext.DEBUG,
						"FilterFlag is :" + filterFlag );
 					stateDiagram.put( "CACHE",
						new String( "FILTER" ) );	
 					stateDiagram.put( "FILTER",
						new String( "LOADEVENTS" ) );	
				}
				else
				{
 					stateDiagram.put( "CACHE",
						new String( "LOADEVENTS" ) );	
				}
 					stateDiagram.put( "LOADEVENTS",
					new String( "UPDATEBATCHOBJ" ) );	
 					stateDiagram.put( "UPDATEBATCHOBJ",
					new String( "CLOSECONTEXT" ) );	
 					stateDiagram.put( "CLOSECONTEXT",
					new String( "END" ) );	
				break;

			// Chain: CREATE, PARSECONTENTS, CACHE, CLOSECONTEXT, END. No load or batch update
			// states are reached.
			case PARSE_ONLY:
 				stateDiagram.put( INITIAL_STATE,
					new String( "PARSECONTENTS" ) );	
 				stateDiagram.put( "PARSECONTENTS",
					new String( "CACHE" ) );	
 				stateDiagram.put( "CACHE",
					new String( "CLOSECONTEXT" ) );	
 				stateDiagram.put( "CLOSECONTEXT",
					new String( "END" ) );	
				break;

			case LOAD_ONLY:
				// CREATE points straight to FILTER or LOADEVENTS here. A record still in CREATE
				// still runs the CREATE action from stateActionTable before it moves on.
				if( filterFlag )
				{
 					stateDiagram.put( INITIAL_STATE,
						new String( "FILTER" ) );	
 					stateDiagram.put( "FILTER",
						new String( "LOADEVENTS" ) );	
				}
				else
				{
 					stateDiagram.put( INITIAL_STATE,
						new String( "LOADEVENTS" ) );	
				}
 					stateDiagram.put( "LOADEVENTS",
					new String( "UPDATEBATCHOBJ" ) );	
 					stateDiagram.put( "UPDATEBATCHOBJ",
					new String( "CLOSECONTEXT" ) );	
 					stateDiagram.put( "CLOSECONTEXT",
					new String( "END" ) );	
				break;

			// An unknown mode leaves the diagram empty, so a later getNextState call fails.
			default:
				GELContext.logError( this, GELContext.ERROR,
					"Unknown run mode:" + mode );
				break;
		}

	}
	public String getActionForState( String stateName )
	{
		// The action is the full java class name to be invoked
		return( stateActionTable.get( stateName ).toString() );
	}
	public String getNextState( String stateName )
	{
		// Same rule: a state missing from the loaded diagram throws NullPointerException.
		return( stateDiagram.get( stateName ).toString() );
	}
	public static String getInitState()
	{
		return( INITIAL_STATE );
	}
	public static String getFinalState()
	{
		return( FINAL_STATE );
	}
	public static String getPreFinalState()
	{
		return( PRE_FINAL_STATE );
	}
	public static boolean isInitState( String stateName )
	{
		// Throws NullPointerException if stateName is null; the other is* checks behave the same
		// way.
		return( stateName.equals( INITIAL_STATE ) );
	}
	public static boolean isPreFinalState( String stateName )
	{
		return( stateName.equals( PRE_FINAL_STATE ) );
	}
	public static boolean isFinalState( String stateName )
	{
		return( stateName.equals( FINAL_STATE ) );
	}
}
