package com.portal.gel;

import com.portal.pcm.DefaultLog;
import com.portal.pcm.FList;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

/**
 * Run-wide state shared by all worker threads. The lock objects are static, so every GELContext
 * instance shares the same locks.
 */
public class GELContext
{
	// Log levels, matching those of DefaultLog.
    public static int DEBUG    =  8;
    public static int MESSAGE  = 32;
    public static int ERROR    =  2;
    
    
    // The line separator for the particular environment
    public static String LINESEP = System.getProperty("line.separator");

    //the program name.
    public static final String PROGRAM_NAME = "Universal Event Loader";

	// The default ID used when nothing is known
	public final static String NULL_ID = "NULL_ID";

	public static final String MODE_PARSE      = "parse";
	public static final String MODE_LOAD       = "load";
	public static final String MODE_PARSE_LOAD = "parse_load";
	
	//counters.
	public static final int SUCC_CTR = 0;
	/**
	 * Counter ids accepted by incrCtr. Any other value is ignored.
	 */
	public static final int FAIL_CTR = 1;
	public static final int FILTER_CTR = 2; 
	/**
	 * Increments totNumErrors, which GELActionLoadEvents compares with maxNumErrors before each
	 * load.
	 */
	public static final int TOTAL_FAIL_CTR = 3; 
	
	//constants used in queries.
	public static final int ALL_RECORDS = 0;
	
	//-------------------------------------------------------------------------
	// Context specific data members
	//-------------------------------------------------------------------------

	public  String   name;						// The name of the GEL run
	public  Date     loadDate;					// The date at which the run started executing

	public  GELEventRecordObjectQueue eventRecordObjQ;		// Reference to the Priority Queue for intermediate file data handling

	// Reference to the list of successfully loaded object ranges 
	public  GELRangeList    successRecordList;

	// Reference to the list of unsuccessfully loaded object ranges 
	public  GELRangeList    errorRecordList;

	// Current state information for objects in the GEL
	public Enumeration     objEnum;

	public GELStateActionAssoc stateActionAssocTable;

	public Hashtable           threadIdAssocTable;

	public Hashtable              userInfoCache;

    public Hashtable              genericData;

	// Total number of threads to run on
	public int                 totNumThreads;
	
	public int totNumObjects = 0;
	public int numSuccObjects = 0;
	public int numFilteredObjects = 0;
	public int numErroredObjects = 0;
	public int numProcessedObjs = 0;
	
	public String templateName = null;
	public String runMode = null;
	public boolean runInTest = false;
	
	public static boolean verboseMode = false;

	public GELTemplate template;


	//file names.
	public String errorFileName;
	public String eventLogFileName;
	public String cacheFileName;
	public String loadSuccFileName;
	public String loadErrFileName;
	public String filterFileName;
	
	//file writers for intermediate output.
	public PrintWriter cacheWriter;
	public PrintWriter succWriter;
	public PrintWriter errWriter;
	public PrintWriter filterWriter;
	public PrintWriter dupCheckWriter;

	public int maxNumErrors;
	/**
	 * Changed only through incrCtr(TOTAL_FAIL_CTR) in the shown code.
	 */
	public int totNumErrors = 0;


	public String datePattern;
	public Locale locale;
	public String encoding;
	public boolean lenient = false;
	
	public boolean dupcheck = false;
	public final static String loadDupFilename = "DuplicateFiles.txt";
	
	
	//for input file read, parse etc.
	int qSize = 0;
	FileInputStream inputFileStream;
	int numLastRecordRead = 0;
	GELXmlHandler xmlHandler;
	GELParser fileParser;
	
	/**
	 * True by default, so parse errors block loading only when this is switched off.
	 */
	boolean loadOnParseErrors = true;
	
	String appName;
	/* Batch object*/
	FList batchObj;

	
	//is privately set and retrieved.
	private boolean isLastBatch = false;
	private Properties props;


	private boolean isOpen;
	private boolean parseErrors = false;
	/**
	 * Zero means no error yet. See setExitCode.
	 */
	private int exitCode = 0;


	/**
	 * A single writerLock covers every output file, so writes to different files never run at the
	 * same time.
	 */
	private static Object logLock = new Object();
    private static Object writerLock = new Object();
    private static Object incrLock = new Object();
    private static Object parseErrLock = new Object();
  	private static Object exitCodeLock = new Object();
  	private static Object lastBatchLock = new Object();
	private static Object batchObjLock = new Object();
	
	//-------------------------------------------------------------------------
	// Methods
	//-------------------------------------------------------------------------

	// Create and initialize a new GELContext object
	GELContext()
	{
		// open() comes first, so isOpen is true from construction until close().
		open();
		name                = "Default Context";
		loadDate            = new Date();
		stateActionAssocTable  = new GELStateActionAssoc();

		threadIdAssocTable     = new Hashtable();

		userInfoCache          = new Hashtable();
		
		genericData			    = new Hashtable();

		successRecordList      = new GELRangeList(); 
		errorRecordList        = new GELRangeList();


		xmlHandler = new GELXmlHandler();
		fileParser = new GELParser();
	}
	
	//-------------------------------------------------------------------------
	// Methods for log file operations
	//-------------------------------------------------------------------------
	
	public void initErrorLog()
	{
		DefaultLog.setPath(errorFileName);
		DefaultLog.setName("of UEL: ");
		DefaultLog.log(MESSAGE,"Initialized GEL Context");
	}

	public static void logError(Object classId, int mask, String inError)
	{
		synchronized (logLock) {
		 	if (verboseMode)
				System.out.println(inError);
			// DefaultLog always gets a tab prefix. The console copy in this variant does not.
			DefaultLog.log(classId, mask, "\t"+inError);
		}
    }
	
	public static void logError(int mask, String inError)
	{
		synchronized (logLock) {
		 	if (verboseMode)
				System.out.println("\t"+inError);
			DefaultLog.log(mask, "\t"+inError);
		}
      
    }
    
	public static boolean isDebug() {
		return DefaultLog.doLog(DEBUG);
	}
	
	
	public void initCacheWriter()
		throws GELException
	{
		try
		{
			// The cache file is truncated, not appended, and its XML header is written at once.
			cacheWriter = new PrintWriter(new FileWriter(cacheFileName));
			GELXmlHandler.writeCacheFileXmlHeader(cacheWriter);
		}
		catch(IOException e)
		{
			throw new GELException(e.toString(),GELException.DISK_SPACE_ERROR);
		}
	}
	
	public void initSuccErrFilterWriter()
		throws GELException
	{
		try
		{
			// All three files are truncated. If a later one fails to open, the writers already
			// opened stay assigned, and -3 is thrown.
			errWriter = new PrintWriter(new FileWriter(loadErrFileName));

			succWriter = new PrintWriter(new FileWriter(loadSuccFileName));

			filterWriter = new PrintWriter(new FileWriter(filterFileName));

			//write headers
			GELXmlHandler.writeSuccFileXmlHeader(succWriter);
			GELXmlHandler.writeErrFileXmlHeader(errWriter);
			GELXmlHandler.writeFilterFileXmlHeader(filterWriter);
		}
		catch (IOException e)
		{
			throw new GELException(e.toString(), GELException.DISK_SPACE_ERROR);
		}
	}
	
	
	public void outputDuplicateFileMessage(String message)
	throws GELException
	{
		try
		{
			// Opens the shared duplicate file in append mode in the working directory on the
			// first call. Each entry is the message, a tab, then the run start date.
			if (dupCheckWriter == null)
				dupCheckWriter = new PrintWriter(new FileWriter(GELContext.loadDupFilename,true));
			dupCheckWriter.append(message);
			dupCheckWriter.append("\t");
			dupCheckWriter.append(loadDate.toString());
			dupCheckWriter.append(GELContext.LINESEP);
		}
		catch(IOException e)
		{
			throw new GELException(e.toString(),GELException.DISK_SPACE_ERROR);
		}
	}

	// Returns a summary of the run settings.
	public String toString()
	{

		return  "Name: "+          name            		+LINESEP+
				"Run On: "+        loadDate.toString()	+LINESEP
				+ "Template: "+     templateName    		+LINESEP
				+ "EventLogFileName: "+  eventLogFileName 	+LINESEP
				+ "CacheFileName: "+   cacheFileName  	+LINESEP 
				+ "loadSuccFileName: "+    loadSuccFileName 	+LINESEP 
				+ "loadErrFileName: "+ loadErrFileName 		+LINESEP 
	    		+ "Total Number of Threads: "+     totNumThreads  +LINESEP 
	    		+ "GEL Run Mode: "+ runMode 
	    		+LINESEP
				+ "Is Being Run In Test Mode: "+    runInTest;

	}


	//-------------------------------------------------------------------------
	// Methods for thread-safe writing data to the file
	//-------------------------------------------------------------------------

	public void println(PrintWriter writer, String s) throws GELException
	{
		// Flushing each line makes checkError reflect this write. PrintWriter does not throw
		// IOException, so checkError is the only sign that writing failed.
		synchronized(writerLock)
		{
			writer.println(s);
			writer.flush();
			if(writer.checkError())
			{
				throw new GELException("Error in writing file. data: "+s);
			}
		}
	}
	
	//---------------------------------------------------------------------
	public void incrCtr(int val)
	{
		// One lock guards all four counters, so concurrent increments are not lost.
		synchronized(incrLock)
		{
			switch(val)
			{
				case SUCC_CTR:
					numSuccObjects++;
					break;
				case FAIL_CTR:
					numErroredObjects++;
					break;
				case FILTER_CTR:
					numFilteredObjects++;
					break;
				case TOTAL_FAIL_CTR:
					totNumErrors ++;
					break;
				default:
					break;
			}
		}
	}
	

	//--------------------------------------------------------------------------
	public void close()
	{
		// Writers are null until their init method runs. close does not take writerLock, so all
		// writes must finish first.
		if (cacheWriter != null)
			cacheWriter.close();
		if (succWriter != null)
			succWriter.close();
		if (errWriter != null)
			errWriter.close();
		if (filterWriter != null)
			filterWriter.close();
		if (dupCheckWriter != null)
			dupCheckWriter.close();
		isOpen=false;
	}
	
	public void open()
	{
		isOpen=true;
	}
	
	public boolean isOpen()
	{
		return isOpen;
	}

	public void setParseError()
	{
		synchronized (parseErrLock)
		{
			parseErrors = true;
		}
	}

	public boolean anyParseErrors()
	{
		boolean ret;
		synchronized (parseErrLock)
		{
			ret = parseErrors;
		}
		return ret;
	}
	
	public void setExitCode(int code)
	{
		// The first nonzero code wins. For example, setExitCode(4) followed by setExitCode(110)
		// leaves 4.
		synchronized (exitCodeLock)
		{
			/*set the exitcode only once -
			whenever an error is encountered
			set the exitcode only if it isn't
			already set. 
			*/
			if(exitCode == 0){
				exitCode = code;
			}
		}
	}
	
	public int getExitCode()
	{
		synchronized (exitCodeLock){
			return exitCode;
		}
	}
	
	public void setLastBatch(boolean val)
	{
		synchronized (lastBatchLock)
		{
			isLastBatch = val;
		}
	}

	public boolean isLastBatch()
	{
		synchronized (lastBatchLock)
		{
			return isLastBatch;
		}
	}
   
   public void setProperties(Properties prop){
   	props = prop;
   }
   
   public Properties getProperties(){
   	return props;
   }
   
	public void setBatchObj(FList obj)
	{
		// Guarded by its own lock so that threads reading the batch object see the latest one set.
		synchronized (batchObjLock)
		{
			batchObj = obj;
		}
	}
	
	public FList getBatchObj()
	{
		synchronized (batchObjLock)
		{
			return batchObj;
		}
	}
}
