package com.portal.gel;

import com.portal.pcm.EBufException;
import com.portal.pcm.PortalContext;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

//-----------------------------------------------------------------------
// Master Process
public class GELMasterProcess 
{
	String eventLogFileName = null;
	String cmdLineUsage = "Usage: uel -t <templatename> [-v] [-m <parse | load>] [-test] file";
	String templateName = null;
	String mode = null;
	boolean testFlag = false;
	boolean verboseMode = false;
	GELContext ctx = null;   

	private static final String LERR_FILE_EXTN   = "_lerr.xml";
	private static final String LSUCC_FILE_EXTN  = "_lsucc.xml";
	private static final String CACHE_FILE_EXTN  = "_cache.xml";
	private static final String FILTER_FILE_EXTN = "_filtered.xml";
	private static final String PROPERTIES_FILE_NAME = "Infranet.properties";
	private static final String FORWARD_SLASH = "/";

	//-----------------------------------------------------------
	// Constructor
	GELMasterProcess( String args[] )
	{
		// All setup runs here and ends by starting the workers. A GELException ends the process
		// with its own error code; any other Throwable ends it with 110.
		try 
		{
			// Read command-line arguments
			parseCmdLineArgs( args );

			// Create a global context.
			ctx = new GELContext();

			// Read the property file.
			readProperties( ctx );

			// Init Error Log.
			ctx.initErrorLog();

			//Load, parse, and resolve the template
			GELTemplate template = new GELTemplate( templateName );
			ctx.template = template;
			ctx.templateName = templateName;
			ctx.runMode = mode;
			ctx.runInTest = testFlag;
			GELContext.verboseMode = verboseMode;
			GELContext.logError( "UEL Main", GELContext.MESSAGE, ctx.toString() );

			// Init State/Action Association Table/Handler
			// Load state diagram based on run mode.
			boolean filterFlag = false;
			if( ctx.template.hasFilter() )
			{
			    filterFlag = true;
			}
			// Only "load" and "parse" are matched. The default "parse_load" and any unrecognized
			// mode select PARSE_AND_LOAD.
			if( mode.equals( GELContext.MODE_LOAD ) )
			{
				ctx.stateActionAssocTable.loadStateDiagram( GELStateActionAssoc.LOAD_ONLY, filterFlag );
			}
			else if( mode.equals( GELContext.MODE_PARSE ) )
			{
				ctx.stateActionAssocTable.loadStateDiagram( GELStateActionAssoc.PARSE_ONLY, filterFlag );
			}
			else
			{
				 ctx.stateActionAssocTable.loadStateDiagram( GELStateActionAssoc.PARSE_AND_LOAD, filterFlag );
			}

			// If the template has header or trailer, then perform the header & trailer check,
			// if not in 'load' mode.
			if( !mode.equals( GELContext.MODE_LOAD ) && 
		           ( ctx.template.hasHeader() || ctx.template.hasTrailer() ))
			{
				// The header/trailer check is skipped in load mode. A failed check exits with code
				// -1.
				if( ctx.fileParser.doFileCheck( ctx ) )
				{
					GELContext.logError( "GELMain", GELContext.DEBUG, "File check based on Header/Trailer: Passed." );
				}
				else
				{
					throw new GELException( "Header/Trailer Check failed", GELException.FILE_CHECK_ERROR );
				}
			}
			else
			{
				// Set the total number of records in ctx.
				ctx.fileParser.setTotalNumRecords( ctx );
			}

			// Get the Batch object.
			try
			{
				// Create a Portal Context.
				PortalContext portalContext = new PortalContext();
				// Connect to CM.
				portalContext.connect();

				// An EBufException from connecting or from fetching the batch object exits with
				// code -100.
				GELActionClassUtil.getBatchObj( ctx, portalContext );
			}
			catch( EBufException ebx )
			{
				throw new GELException( ebx.toString(), GELException.BAD_INF_CONNECTION );
			}

			// Create the Event Record Object Queue.
			ctx.eventRecordObjQ = new GELEventRecordObjectQueue( ctx.stateActionAssocTable );
		
			// Parse/Extract records from EVENT LOG file
			ctx.fileParser.readRecords( ctx );
		            
			// Put Enumeration object into the Global Context Object.
		            ctx.objEnum = ctx.eventRecordObjQ.elements();

			// Read the success/error files. The mpls application takes a new window of usage
			// records each run, numbered from 1 again, so none of them is in those files.
			if( !"mpls".equals( ctx.appName ) )
			{
		            GELXmlHandler.readSuccErrFiles( ctx.loadSuccFileName, ctx.loadErrFileName,
					ctx.successRecordList, ctx.errorRecordList );
			}

			// Recover the status of records in the queue.
		            ctx.eventRecordObjQ.setSuccErrStatus( ctx.successRecordList, ctx.errorRecordList );

			// Init Succ/Error/Filtered Filter Writer. They are not needed for run mode 'parse only',
			// which would empty what earlier runs wrote there.
			if( !mode.equals( GELContext.MODE_PARSE ) )
			{
				ctx.initSuccErrFilterWriter();
			}

			// Create Cache File.  Cache File is not needed for run mode 'load only'
			if( !mode.equals( GELContext.MODE_LOAD ) )
			{
				ctx.initCacheWriter();
			}

			int numObjsInSuccList = ctx.successRecordList.getCount();

			// When the success-file count equals the record total and duplicate checking is on,
			// only a message is written. The workers are still launched below.
			if( (ctx.totNumObjects == numObjsInSuccList) && ctx.dupcheck)
			{
				ctx.outputDuplicateFileMessage( ctx.eventLogFileName );
			} 

			// Create a ThreadGroup.
			ThreadGroup gelThreadGroup = new ThreadGroup( "GELThreadPool" );
		            
			// Launch Worker Threads.
			for( int i = 1; i <= ctx.totNumThreads; i++ )
			{
				// Threads are named "Thread 1" to "Thread n", and readProperties guarantees n is
				// at least 1.
				new GELWorkerThread( ctx, gelThreadGroup, "Thread " + i ).start();
			}
		}
		catch( GELException gx )
		{
			GELContext.logError( this, GELContext.ERROR, gx.toString() );
			System.out.println( gx.toString() );
			GELContext.logError( this, GELContext.ERROR, "Exiting with error code:" + gx.getErrorCode() );
			System.exit( gx.getErrorCode() );
		}
		catch( Throwable tx )
		{
			GELContext.logError( this, GELContext.ERROR, tx.toString() );
			System.out.println( tx.toString() );
			GELContext.logError( this, GELContext.ERROR, "Exiting with error code:110" );
			System.exit( GELException.OTHER_ERROR );
		}
	}
	//-----------------------------------------------------------
	// Command-Line Arguments Parser
	private void parseCmdLineArgs( String args[] ) throws GELException
	{
		String usage = "Commandline Argument Error \n" + cmdLineUsage;
		if( args.length < 3 )
		{
			throw new GELException( usage, GELException.COMMAND_LINE_ARG_ERROR );
		}
		eventLogFileName = args[args.length-1];
		for( int i = 0; i < args.length - 1; i++ )
		{
			if( args[i].equals( "-t" ) )
			{
				// A "-t" or "-m" placed just before the file takes the file name as its value.
				templateName = args[i+1];
				i++;
				continue;
			}
			else if( args[i].equals( "-m" ) )
			{
				mode = args[i+1];
				i++;
				continue;
			}
			else if( args[i].equals( "-test" ) )
			{
				testFlag = true;
			}
			else if( args[i].equals( "-v" ) )
			{
				verboseMode = true;
			}
		}
		if( eventLogFileName == null || templateName == null )
		{
			throw new GELException( usage, GELException.COMMAND_LINE_ARG_ERROR );
		}
		// Without -m, the mode defaults to "parse_load".
		if( mode == null )
		{
			mode = GELContext.MODE_PARSE_LOAD;
		}
	}
	//-----------------------------------------------------------
	// Property file Reader
	private void readProperties( GELContext ctx ) throws GELException
	{
		try
		{
			Properties props = new Properties();
			// Infranet.properties is read from the current working directory. If it cannot be
			// read, the process exits with code 11.
			try ( FileInputStream in = new FileInputStream( PROPERTIES_FILE_NAME ) )
			{
				props.load( in );
			}
			ctx.setProperties( props );

			// Get and set the application name.
			ctx.appName = props.getProperty("infranet.uel.application" );
			// A missing numeric or location key raises a runtime exception rather than a
			// GELException, so the process exits with 110.
			ctx.totNumThreads = Integer.parseInt( props.getProperty( "infranet.uel.max_threads" ) );
			ctx.eventLogFileName = props.getProperty( "infranet.uel.event_log_file_location" ).trim();
			// Each location gets a trailing slash before the name is appended, e.g. "/data/logs"
			// and "ev.dat" give "/data/logs/ev.dat".
			if( !ctx.eventLogFileName.endsWith( FORWARD_SLASH ) )
			{
				ctx.eventLogFileName += FORWARD_SLASH;
			}
			ctx.eventLogFileName += eventLogFileName;

			ctx.cacheFileName = props.getProperty( "infranet.uel.cache_file_location" ).trim();
			if( !ctx.cacheFileName.endsWith( FORWARD_SLASH ) )
			{
				ctx.cacheFileName += FORWARD_SLASH;
			}
			// Derived files use the bare command-line name, e.g. "/cache/" gives
			// "/cache/ev.dat_cache.xml", not a name built from the full log path.
			ctx.cacheFileName += eventLogFileName + CACHE_FILE_EXTN;

			ctx.loadErrFileName = props.getProperty( "infranet.uel.load_error_file_location" ).trim();
			if( !ctx.loadErrFileName.endsWith( FORWARD_SLASH ) )
			{
				ctx.loadErrFileName += FORWARD_SLASH;
			}
			ctx.loadErrFileName  += eventLogFileName + LERR_FILE_EXTN;

			ctx.loadSuccFileName = props.getProperty( "infranet.uel.load_success_file_location" ).trim();
			if( !ctx.loadSuccFileName.endsWith( FORWARD_SLASH ) )
			{
				ctx.loadSuccFileName += FORWARD_SLASH;
			}
			ctx.loadSuccFileName += eventLogFileName + LSUCC_FILE_EXTN;

			// Unlike the location keys, this value is not trimmed and may be null.
			ctx.errorFileName = props.getProperty( "infranet.log.file" );
			
			ctx.filterFileName = props.getProperty( "infranet.uel.filter_log_file_location" ).trim();
			if( !ctx.filterFileName.endsWith( FORWARD_SLASH ) )
			{
				ctx.filterFileName += FORWARD_SLASH;
			}
			ctx.filterFileName += eventLogFileName + FILTER_FILE_EXTN;

			ctx.maxNumErrors = Integer.parseInt( props.getProperty( "infranet.uel.max_load_errors" ) );

			// Only the exact value "no" changes loadOnParseErrors. A missing key throws
			// NullPointerException.
			if( props.getProperty( "infranet.uel.load_on_parse_errors" ).equals( "no" ) )
			{
				ctx.loadOnParseErrors = false;
			}

			ctx.datePattern = props.getProperty( "infranet.uel.date_pattern" );
			
			ctx.qSize = Integer.parseInt( props.getProperty( "infranet.uel.queue_size" ) );

			String lang    = props.getProperty("infranet.uel.event_log_file_lang_code");
			String country = props.getProperty("infranet.uel.event_log_file_country_code");
			String variant = props.getProperty("infranet.uel.event_log_file_variant_code");
			
			// The Locale constructor throws NullPointerException if any of the three codes is
			// missing.
			ctx.locale = new Locale( lang, country, variant );
			
			ctx.encoding = props.getProperty("infranet.uel.event_log_file_encoding");
			
			// Boolean.valueOf gives true only for "true" in any letter case. A missing key gives
			// false.
			ctx.lenient = Boolean.valueOf(props.getProperty("infranet.uel.lenient")).booleanValue();
			
			ctx.dupcheck = Boolean.valueOf(props.getProperty( "infranet.uel.duplicate_check" )).booleanValue();

			// This must stay after the derived names above, because they need the bare file name.
			eventLogFileName = ctx.eventLogFileName;

			// This is checked only after every other property is read, so errors in other
			// properties are reported first.
			if( ctx.totNumThreads <= 0 )
			{
				throw new GELException( "Error in specifying the Total Number of Threads in Infranet.Properties", GELException.CONFIG_ERROR );
			}
		}
		catch( IOException iox )
		{
			throw new GELException( iox.toString(), GELException.FILE_NOT_FOUND_ERROR );
		}
	}

}  // class GELMasterProcess
//-----------------------------------------------------------------------
