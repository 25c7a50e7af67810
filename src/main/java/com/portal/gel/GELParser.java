package com.portal.gel;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.fields.FldEndT;
import com.portal.pcm.fields.FldStartT;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Parses event log files into GELEventRecordObject records following a GELTemplate, one batch per
 * call. Reader, tokenizer, skipped-line count and header/trailer survive between calls, so an
 * instance follows one file at a time.
 */
public class GELParser
{
	private static final String EMPTY_STRING = "";

	public GELEventRecordObject header;
	public GELEventRecordObject trailer;

	private boolean isEOF;

	/**
	 * Lines already skipped before template.startLine on the current reader.
	 */
	private int numRecSkipped = 0;
	/**
	 * Records read from the top of the file, header and discarded ones included; reset with
	 * numRecSkipped. The first of them is the header.
	 */
	private int numRecRead = 0;
	private int numRecCount;

	private StreamTokenizer fileStreamTokenizer;
	private BufferedReader inputBufFileReader;

	GELParser()
	{
		isEOF = false;
	}
	/**
	 * Splits eventRecordData into child fields by template.fileFormatType: 1 fixed width, 2
	 * delimited, 3 attribute/value. Any other value leaves the record untouched.
	 */
	public static void parseEventRecord(GELEventRecordObject eventRecord,
			GELTemplate template) throws GELException
	{
		if (template.fileFormatType == GELTemplate.FIXED_WIDTH)
			parseFixedWidthFields(eventRecord,template);
		else if (template.fileFormatType == GELTemplate.DELIMITED)
		{
			parseDelimitedFields(eventRecord,template);
			// For delimited formats the record type is a field value, so it can only be read after
			// parsing. Fixed width reads it first because the field layout depends on the type.
			if( template.hasRecType() )
				eventRecord.recordType = eventRecord.getValue(
					template.RecTypeLocatorPosition);
			else
				eventRecord.recordType = GELTemplate.DEFAULT_RECORD_TYPE;
		}
		else if (template.fileFormatType == GELTemplate.ATTR_VAL)
		{
			parseAttrValFields(eventRecord,template);
			// The record type is the value of the attribute the locator names.
			if( template.hasRecType() )
				eventRecord.recordType = eventRecord.getValue(
					template.RecTypeLocatorName);
			else
				eventRecord.recordType = GELTemplate.DEFAULT_RECORD_TYPE;
		}
	}
	/**
	 * With "=" as separator and "," as field delimiter, "a=1,b=2" splits into "a", "1,b" and "2".
	 * Each middle token holds a value and, after the field delimiter, the next attribute name.
	 */
	private static void parseAttrValFields(GELEventRecordObject eventRecord,
			GELTemplate template) throws GELException
	{
		String valDelim = template.attrValSeparator;
		String fieldDelim = template.fieldDelimiters;
		String strValDelim = template.stringValDelims;

		StringTokenizer stringTokenizer = new StringTokenizer(
			eventRecord.eventRecordData,valDelim,false);

		String attrName = stringTokenizer.nextToken();
		String attrVal;

		while (stringTokenizer.hasMoreElements())
		{
			attrVal = stringTokenizer.nextToken();
			if (strValDelim != null)
			{
				// peek ahead for a string delimiter to see whether the
				// value is a quoted string

				if (template.trimWhiteSpace)
					attrVal = attrVal.trim();
				StringTokenizer delimStringTokenizer = new StringTokenizer(
					attrVal,strValDelim,true);

				String validChar = delimStringTokenizer.nextToken();
				// A value starting with a string delimiter is a quoted literal: the token "x,y",b
				// gives x,y as the value and b as the next name. A missing closing delimiter
				// raises error code 1.
				if (strValDelim.indexOf(validChar) != -1)
				{
					// now we should get the closing string delimiter; an open literal has none
					attrVal = delimStringTokenizer.hasMoreTokens() ?
						delimStringTokenizer.nextToken() : EMPTY_STRING;
					if (delimStringTokenizer.hasMoreTokens() &&
						strValDelim.indexOf(delimStringTokenizer.nextToken()) != -1)
					{
						createFieldInRecord(template, eventRecord, attrName,
							attrVal);
						if (delimStringTokenizer.hasMoreTokens())
						{
							// the remainder holds the next attribute name
							StringTokenizer attrNameTokenizer = new StringTokenizer(
								delimStringTokenizer.nextToken(),fieldDelim,
								false);		
							if (attrNameTokenizer.hasMoreTokens())
								attrName = attrNameTokenizer.nextToken();
						}
					}
					else
					{
						eventRecord.loadStatus = GELEventRecordObject.PARSEERROR;
						throw new GELException( "Matching string delimiter not found."
								, GELException.FIELD_PARSE_ERROR );
					}
				}
				else
				{
					StringTokenizer attrTokenizer = new StringTokenizer(
						validChar,fieldDelim);
					createFieldInRecord(template, eventRecord, attrName, 
						attrTokenizer.nextToken());
					if (attrTokenizer.hasMoreTokens())
						attrName = attrTokenizer.nextToken();
				}
			}
			else
			{
				StringTokenizer attrTokenizer = new StringTokenizer(attrVal,
					fieldDelim,false);
				createFieldInRecord(template, eventRecord, attrName,
					attrTokenizer.nextToken());
				if (attrTokenizer.hasMoreTokens())
					attrName = attrTokenizer.nextToken();
			}	
		}

	}
	private static void parseFixedWidthFields(GELEventRecordObject eventRecord,
		GELTemplate template) throws GELException
	{
		String substringV;
		try {
		// The type is worked out only when the caller has not set it. Locator positions are
		// 0-based and inclusive, so start 0 and end 1 take the first two characters.
		if (eventRecord.recordType == null)
		{
			if( template.hasRecType() )
			{
				int startPos = template.RecTypeLocatorStart;
				int endPos = template.RecTypeLocatorEnd;
				eventRecord.recordType = eventRecord.eventRecordData.substring(startPos, endPos + 1);
			}
			else
				eventRecord.recordType = GELTemplate.DEFAULT_RECORD_TYPE;
		}

		// get the fields
		Enumeration enumeration =
			template.getFieldDefinitionInfo(eventRecord.recordType).getFieldDefinitions();
		while (enumeration.hasMoreElements())
		{
			GELFieldObject fieldObject = (GELFieldObject)enumeration.nextElement();
			int startPos = fieldObject.getStartPos();
			int endPos= fieldObject.getEndPos();

			// Field positions are 0-based and inclusive. A record shorter than the field gives the
			// remaining characters, and one ending before the field start gives an empty value.
			try {
				substringV = eventRecord.eventRecordData.substring(startPos,endPos+1);
			}catch(IndexOutOfBoundsException e) {
				try {
					// record is shorter than the field, take what is left
					substringV = eventRecord.eventRecordData.substring(startPos);	
				} catch(IndexOutOfBoundsException e2) {
					substringV = EMPTY_STRING;
				}
			}
			
			createFieldInRecord(template, eventRecord, substringV);
		}
		} catch (IndexOutOfBoundsException ex) {
			eventRecord.loadStatus = GELEventRecordObject.PARSEERROR;
			throw new GELException(ex.toString(),GELException.FIELD_PARSE_ERROR);
		}
	}
	/**
		Parsing delimited fields. E.g.,
		10T10T10T10T | 10111001T 10111001T 10111001T 10111001T

		This method will handle literal string and field delimiters. However,
		it can only process single delimiters. That is, you will not be able
		to parse several literal strings or fields delimiters contiguously
		without adding spacing or other padding. Only one type of field
		delimiter is allowed.
	*/
	private static void parseDelimitedFields(
		GELEventRecordObject eventRecord, GELTemplate template)
		throws GELException
	{
		String stringValueMarkers = template.stringValDelims;
		String fieldDelim = template.fieldDelimiters;

		if (stringValueMarkers == null)
		{
			parseNonLiterals(eventRecord,template,eventRecord.eventRecordData);
			return;
		}

		StringTokenizer st = new StringTokenizer(eventRecord.eventRecordData,
			stringValueMarkers,true);
		boolean processingLiteral = false;
		boolean previousTokenWasDelim = false;
		boolean previousTokenWasLiteral = false;
		boolean literalDelimSeen = false;

		while (st.hasMoreTokens())
		{
			String token = st.nextToken();

			// Two string delimiters in a row form an empty literal "".
			if (previousTokenWasDelim)
			{
				previousTokenWasLiteral = true;
				literalDelimSeen = true;
			}
			else
				previousTokenWasLiteral = false;

			previousTokenWasDelim = stringValueMarkers.indexOf(token) != -1;
			// Each string delimiter flips processingLiteral, so text between an opening and its
			// closing delimiter is taken whole. a,"b,c",d gives a, b,c and d.
			processingLiteral ^= previousTokenWasDelim;

			if (previousTokenWasDelim)
			{
				// two string delimiters in a row form an empty literal
				if (previousTokenWasLiteral)
					createFieldInRecord(template,eventRecord,EMPTY_STRING);
			}
			else if (processingLiteral)
				createFieldInRecord(template,eventRecord,token);
			else if (!token.equals(fieldDelim))
			{	// The edge case here is |""||
				// After a literal, the next chunk starts with the delimiter that ended it.
				// Splitting on field delimiters first stops that delimiter from producing an empty
				// field.
				if (literalDelimSeen)
				{
					StringTokenizer fieldTokenizer = new StringTokenizer(token,fieldDelim);
					while (fieldTokenizer.hasMoreTokens())
					{
						parseNonLiterals(eventRecord,template,fieldTokenizer.nextToken());
					}
				}
				else
					parseNonLiterals(eventRecord,template,token);
			}
		}

		// An odd number of string delimiters leaves a literal open; the record gets loadStatus 3
		// and error code 1.
		if (processingLiteral)
		{
			eventRecord.loadStatus = GELEventRecordObject.PARSEERROR;

			throw new GELException(
				"Matching literal string delimiter not found for record:"+
				eventRecord.priority,GELException.FIELD_PARSE_ERROR);
		}
	}
	private static void parseNonLiterals(GELEventRecordObject eventRecord,
										 GELTemplate template, String str)
	{
		// Without consecDelims every delimiter separates fields, so a,,b gives a, "" and b. A
		// leading delimiter adds an empty first field; a single trailing one adds none.
		if (!template.consecDelims)
		{
			StringTokenizer st = new StringTokenizer(str,
				template.fieldDelimiters,true);

			boolean previousTokenWasDelim = false;
			boolean tokenIsDelim;
			boolean firstTokenDetected = true;
			while (st.hasMoreElements())
			{
				String token = st.nextToken();

				tokenIsDelim = template.fieldDelimiters.indexOf(token) != -1;
				if (firstTokenDetected == true)
				{
					// a leading delimiter means the first field is empty
					if (tokenIsDelim)
						createFieldInRecord(template,eventRecord,EMPTY_STRING);
					firstTokenDetected = false;
				}
				if (!tokenIsDelim)
					createFieldInRecord(template,eventRecord,token);
				else if (previousTokenWasDelim)
					createFieldInRecord(template,eventRecord,EMPTY_STRING);

				previousTokenWasDelim = tokenIsDelim;
			}
		}
		else 
		{
			// With consecDelims a run of delimiters counts as one and empty fields are dropped, so
			// a,,b gives a and b.
			StringTokenizer st = new StringTokenizer(str,
				template.fieldDelimiters,false);
			while (st.hasMoreElements())
			{
				String token = st.nextToken();
				createFieldInRecord(template,eventRecord,token);
			}
		}
	}
	/**
	 * Unnamed fields get an empty name and are told apart by their order under the parent.
	 */
	private static void createFieldInRecord(GELTemplate template,
		GELDataObject recordObject,String fieldValue)
	{
		createFieldInRecord(template, recordObject, EMPTY_STRING, fieldValue);
	}
	private static void createFieldInRecord( GELTemplate template
		, GELDataObject recordObject, String fieldName, String fieldValue)
	{
		// Trimming happens before the missing-field test, so a padded indicator still matches. A
		// match becomes null and skips the padding step.
		if (template.trimWhiteSpace)
			fieldValue = fieldValue.trim();
		if (fieldValue.equals(template.missingFieldInd))
			fieldValue = null;
		// Padding is only stripped for fixed-width records, using the first character of
		// paddingChar.
		if (template.fileFormatType == GELTemplate.FIXED_WIDTH &&
			(template.paddingChar != null) && fieldValue != null)
		{
			char paddingChar = template.paddingChar.charAt(0);
			// Justification 0 cuts at the first pad, so "AB**" with '*' gives "AB", and a pad
			// inside the value also cuts it. Justification 1 keeps what follows the last pad, so
			// "**12" gives "12".
			if (template.justification == GELTemplate.LEFT_JUSTIFIED)
			{
				if (fieldValue.indexOf(paddingChar) != -1)
					fieldValue = fieldValue.substring(0,fieldValue.indexOf(paddingChar));
			}
			else if (template.justification == GELTemplate.RIGHT_JUSTIFIED)
				fieldValue = fieldValue.substring(fieldValue.lastIndexOf(paddingChar)+1);
			else
			{
				// Otherwise leading pads are dropped and the value is cut at the next pad, so
				// "**AB**" gives "AB".
				char[] fieldValueChar = fieldValue.toCharArray();

				int i = 0;
				for (; i < fieldValue.length() &&
					fieldValueChar[i] == paddingChar; i++);
				fieldValue = fieldValue.substring(i);
				if (fieldValue.indexOf(paddingChar) != -1)
					fieldValue = fieldValue.substring(0,fieldValue.indexOf(paddingChar));
			}
		}
		GELDataObject recordField = new GELDataObject();
		recordField.name = fieldName;
		recordField.value = fieldValue;
		recordField.addParent(recordObject);
	}

	/**
	Reads the next batch of records (context.qSize, 0 means all) into the
	context's event record queue.
	*/
	public void readRecords(GELContext context) throws GELException
	{
		try
		{
			// Run mode "load" reads back from the XML cache file. Otherwise a null appName reads
			// the event log, and "mpls" calls the usage service. A zero count from the cache or
			// mpls marks end of data.
			if (context.runMode.equals(GELContext.MODE_LOAD) )
			{
				context.numLastRecordRead = context.xmlHandler.readRecordsFromXmlFile(
					context.qSize,context.numLastRecordRead,
					context.cacheFileName,context.eventRecordObjQ);

                if (context.numLastRecordRead == 0) {
					isEOF = true;
                }
			}
			else if (context.appName == null)
			{
				// The stream is opened once and kept in the context, so later batches continue
				// from the same position. A character reader with context.encoding is built only
				// for fileType 1; fileType 2 reads raw bytes.
				if (context.inputFileStream == null)
				{
					context.inputFileStream = new FileInputStream(context.eventLogFileName);
					if ( context.template.fileType == GELTemplate.ASCII )
					{
						InputStreamReader isr = new InputStreamReader(context.inputFileStream,context.encoding);
						inputBufFileReader = new BufferedReader(isr);
					}
				}
		
				// A batch that queues no record (the header alone, or discarded records only) is
				// followed by the next one until the end of the file.
				do
				{
					if ( context.template.fileType == GELTemplate.ASCII )
						context.numLastRecordRead = readRecordsFromFile(context.qSize,
							context.numLastRecordRead, inputBufFileReader, 
							context.template, context.eventRecordObjQ);
					else if ( context.template.fileType == GELTemplate.BINARY )
						context.numLastRecordRead = readRecordsFromBinaryFile(context.qSize,
							context.numLastRecordRead, context.inputFileStream, context.template, context.eventRecordObjQ);
				} while ( context.template.fileType != 0 && context.eventRecordObjQ.isEmpty() && !isEOF );
			}
			else if (context.appName.equals("mpls"))
			{
				context.numLastRecordRead = readRecordsFromMPLSDB(context);

                if(context.numLastRecordRead==0) {
					isEOF=true;
                }
			}

			// isEOF stays set until doFileCheck or setTotalNumRecords resets it, so every later
			// call also reports the last batch.
			if ( isEOF )
				context.setLastBatch(true);

		}
		catch (IOException ex)
		{
			// I/O failures surface as error code 11.
			throw new GELException(ex.toString(),GELException.FILE_NOT_FOUND_ERROR );
		}
	}
	private int readRecordsFromFile(int numRecords, int totNumRecords,
			BufferedReader inputFileReader, GELTemplate template,
			GELEventRecordObjectQueue queue) throws IOException
	{
		//
		// moves pointer down to start line takes into account records that 
		// are already parsed
		//
		for (int i = numRecSkipped + 1;i < template.startLine;i++) 
		{
			inputFileReader.readLine();
			numRecSkipped++;
		}

		int retVal = 0;
		if (template.fileFormatType==GELTemplate.DELIMITED ||
			template.fileFormatType==GELTemplate.ATTR_VAL)
		{
			retVal= readDelimitedRecords(numRecords, totNumRecords, 
					inputFileReader, template, queue);
		}
		else if (template.fileFormatType==GELTemplate.FIXED_WIDTH)
		{
			if (template.recordDelimiters!=null)
				retVal=readDelimitedRecords(numRecords, totNumRecords, 
					inputFileReader, template, queue);
			else
				retVal=readFixedWidthRecords(numRecords, totNumRecords, 
					inputFileReader, template, queue);
		}
		return( retVal );
	}

	/**
	Reads up to numRecords records from inputFileReader and queues them
	based on the template. Records that start with the discard prefix are
	skipped. The StreamTokenizer is created only once and reused on later
	calls, so reading continues where the previous call left off.

	@param numRecords The number of records to read from the file. A
		numRecords value of 0 means read the entire file.
	@return the updated total number of queued records.
	*/
	private int readDelimitedRecords(int numRecords, int totNumRecords,
			BufferedReader inputFileReader, GELTemplate template,
			GELEventRecordObjectQueue queue) throws IOException
	{
		StreamTokenizer st = null;

		if (fileStreamTokenizer != null)
			st = fileStreamTokenizer;
		else
		{
			// Create the tokenizer
			st = new StreamTokenizer(inputFileReader);
			// resetSyntax plus wordChars(0,255) makes every character part of a word. Only the
			// characters made whitespace below split records, and quotes, digits and slashes get
			// no special treatment.
			st.resetSyntax();
			st.wordChars(0,255);

			if (template.recordDelimiters.equals(GELTemplate.NEW_LINE) ||
				template.recordDelimiters.equals(GELTemplate.EMPTY_LINE))
			{
				// Using the first and last character of LINESEP covers both "\r\n" and a single
				// "\n". With eolIsSignificant these come back as TT_EOL tokens.
				char re0 = GELContext.LINESEP.charAt(0);
				char re1 = GELContext.LINESEP.charAt(GELContext.LINESEP.length()-1);
				st.whitespaceChars(re0,re0);
				st.whitespaceChars(re1,re1);
			}
			else
			{
				// Only the first character of a custom record delimiter is used; newlines then
				// stay inside the record text.
				char record_end_char = template.recordDelimiters.charAt(0); //char
				st.whitespaceChars(record_end_char,record_end_char);
			}

			if (template.commentChar != null && template.commentChar.length() > 0)
			{
				char commentChar = template.commentChar.charAt(0);
				// Text from the comment character to the end of the line is skipped.
				st.commentChar(commentChar);
			}

			fileStreamTokenizer = st;
		}

		String sval = EMPTY_STRING; // string buffer

		//
		// recCnt = current record being read from the file
		// maxRecCnt = record count at which this batch stops
		//
		int recCnt = totNumRecords; 
		int maxRecCnt = totNumRecords + numRecords;

		//
		// keep reading records until either 
		//   1. there is no more data in the file
		//   2. current record count of records being processed is incremented to 
		//      the current record count + number of records desired
		//
		st.eolIsSignificant(true);
		// The tokenizer is cached in fileStreamTokenizer, so reading resumes where the previous
		// batch stopped.
		st.nextToken();
		while ((recCnt < maxRecCnt || numRecords == 0) &&
				st.ttype!=StreamTokenizer.TT_EOF)
		{
			if (st.ttype != StreamTokenizer.TT_EOL)
			{
				// if the records span multiple lines
				if (template.recordDelimiters.equals(GELTemplate.EMPTY_LINE))
				{
					String token = st.sval;
					while (st.ttype != StreamTokenizer.TT_EOL &&
						st.ttype != StreamTokenizer.TT_EOF)
					{
						sval += token;
						st.nextToken();
						token = st.sval;
						if (st.ttype == StreamTokenizer.TT_EOL)
						{
							sval += GELContext.LINESEP;
							st.nextToken();
							token = st.sval;
						}
					}
					if ( GELContext.isDebug() )
						GELContext.logError(this,GELContext.DEBUG,
							"Record read from file:"+sval+"|");
					totNumRecords = processRecord( queue, template, totNumRecords,
						numRecRead++, sval );
					sval = EMPTY_STRING;
					recCnt++;
				}
				else
				{
					sval = st.sval;
					if ( GELContext.isDebug() )
						GELContext.logError(this,GELContext.DEBUG,
							"Record read from file:"+sval+"|");
					totNumRecords = processRecord( queue, template, totNumRecords,
						numRecRead++, sval );
					recCnt++;
				}
			}
			st.nextToken();
		}
		// Peeking one token detects end of file even when the batch filled up exactly at the last
		// record. A token that is not EOF is pushed back, so the next call's first nextToken
		// returns it.
		st.nextToken();
		if (st.ttype != StreamTokenizer.TT_EOF)
			st.pushBack();

		// At end of file the last record read is the trailer. It is taken out of the queue and the
		// count, and only the first trailer seen is kept.
		if (st.ttype == StreamTokenizer.TT_EOF)
		{
			// Set the Trailer Record
			if (template.hasTrailer())
			{
				GELContext.logError(this,GELContext.DEBUG,"Trailer Record:"+sval);
				if (trailer == null)
				{
					trailer = new GELEventRecordObject();
					trailer.eventRecordData = sval;
					trailer.recordType = GELTemplate.DEFAULT_TRAILER_TYPE;
				}
				if ( queue != null )
					queue.deleteObjectAt(queue.size() - 1);
				totNumRecords--;
			}

			isEOF = true;
		}

		return( totNumRecords );
	}
	/**
	 * Queues one raw record and returns the updated count. Records starting with discardPrefix are
	 * neither queued nor counted, so ids stay contiguous.
	 */
	private int processRecord( GELEventRecordObjectQueue queue, GELTemplate template,
		int totNumRecs, int currentRecInBuffer, String recordData )
	{
		// Do not process the records that start with
		// the discardPrefix.
		if ( (template.discardPrefix == null) || 
			 !recordData.startsWith(template.discardPrefix) )
		{
			// If Header is specified use it, see if
			// we are processing the first line in the file
			GELEventRecordObject gelEventRecordObject = new GELEventRecordObject();
			gelEventRecordObject.eventRecordData = recordData;
			// priority is the 1-based position among queued records and id the 0-based one. With 4
			// records already queued, the next gets id 4 and priority 5.
			gelEventRecordObject.priority = totNumRecs + 1;
			gelEventRecordObject.id =totNumRecs;

			// Only the first record read from the top of the file can become the header. The
			// header is neither queued nor counted, and an existing header is never replaced.
			if (template.hasHeader() && currentRecInBuffer == 0)
			{
				if( header == null )
				{
					header = gelEventRecordObject;
					header.recordType = GELTemplate.DEFAULT_HEADER_TYPE;
					GELContext.logError(this, GELContext.DEBUG,
							"Header Record:" + recordData);
				}
			}
			else
			{
				if ( queue != null )
					queue.addObject(gelEventRecordObject);
				totNumRecs++;
			}
		}
		return totNumRecs;
	}

	private int readFixedWidthRecords(int numRecords, int totNumRecords, 
			BufferedReader inputFileReader, GELTemplate template,
			GELEventRecordObjectQueue queue) throws IOException
	{
		int i = 0;
		String discardPrefix = template.discardPrefix;
		int numRecsProcessed = 0;
		int recLength = template.recordLength; // -1 means invalid
		String sval = null;

		// Three layouts are handled: a length field inside each record, one fixed recordLength, or
		// a type field whose per-type length comes from the template.
		if (template.RecLengthLocatorStart != -1) //var length read.
		{
			i = 0;
			int temp = 0;
			int locatorStart = template.RecLengthLocatorStart;
			int locatorEnd = template.RecLengthLocatorEnd;

			char[] charsBeforeLocator = 
				new char[locatorStart - 1];
			char[] locatorChars = 
				new char[locatorEnd-locatorStart+1];
			String recordStr = EMPTY_STRING;

			while (i <= numRecords || numRecords ==0)
			{
				// The locator read tells the end of the file: what comes before it may be empty.
				inputFileReader.mark(charsBeforeLocator.length + locatorChars.length);
				inputFileReader.read(charsBeforeLocator,0,
					charsBeforeLocator.length);
				temp = inputFileReader.read(locatorChars,0,
					locatorChars.length);
				if (temp==-1) 
				{
					// Set the Trailer Record
					if (template.hasTrailer())
					{
						GELContext.logError(this, GELContext.DEBUG,
							"Trailer Record:" + sval);
						if (trailer == null)
						{
							trailer = new GELEventRecordObject();
							trailer.eventRecordData = sval;
							trailer.recordType = GELTemplate.DEFAULT_TRAILER_TYPE;
						}
						if ( queue != null )
							queue.deleteObjectAt(queue.size()-1);
						totNumRecords--;
					}
			
					isEOF = true;
					break;
				}
				// A full batch peeks one record to tell the end of the file; a record found is put
				// back for the next batch.
				if (numRecords > 0 && i == numRecords)
				{
					inputFileReader.reset();
					break;
				}

				recordStr = String.valueOf(charsBeforeLocator);
				recordStr += String.valueOf(locatorChars);
				//get record length: start and end are 1-based
				int recordLength = Integer.parseInt(
					recordStr.substring(locatorStart - 1,
					locatorEnd));

				// The rest of the record is read after the characters already consumed for the
				// length field. A short file yields a shorter record rather than an error; a
				// negative remainder fails in readRecordChars.
				recordStr += readRecordChars(inputFileReader,
					recordLength-locatorEnd);

				sval = recordStr;

				GELContext.logError(this, GELContext.DEBUG,
					"Record read from file:" + sval + "|");
				totNumRecords = processRecord( queue, template, totNumRecords,
					numRecRead++, sval );
				i++;
			}
		}
		else if (recLength != -1)
		{
			char[] currentRecord = new char[recLength];
			int temp = 0;

			while ((i < numRecords || numRecords ==0) && 
				((temp = inputFileReader.read(currentRecord,0,recLength)) != -1))
			{
				// Only what was read belongs to the record: a short last read is a short record.
				sval = String.valueOf(currentRecord,0,temp);
				GELContext.logError(this, GELContext.DEBUG,
					"Record read from file:" + sval + "|");
				totNumRecords = processRecord( queue, template, totNumRecords,
					numRecRead++, sval );
				i++;
			}
			// Peeking one record tells the end of the file; a record found is put back for the
			// next batch.
			inputFileReader.mark(recLength);
			temp = inputFileReader.read(currentRecord,0,recLength);
			if (temp==-1)
			{
				// Set the Trailer Record
				if (template.hasTrailer())
				{
					GELContext.logError(this, GELContext.DEBUG,
						"Trailer Record:" + sval);
					if (trailer == null)
					{
						trailer = new GELEventRecordObject();
						trailer.eventRecordData = sval;
						trailer.recordType = GELTemplate.DEFAULT_TRAILER_TYPE;
					}
					if ( queue != null )
						queue.deleteObjectAt(queue.size()-1);
					totNumRecords--;
				}
				isEOF = true;
			}
			else
				inputFileReader.reset();
		}
		else //variable length reading with record type locator specified
		{
			i = 0;
			int temp = 0;
			int locatorStart = template.RecTypeLocatorStart;
			int locatorEnd = template.RecTypeLocatorEnd;

			// start and end are 0-based: start characters come before the type.
			char[] charsBeforeLocator =
				new char[locatorStart];
			char[] locatorChars = 
				new char[locatorEnd-locatorStart+1];
			String recordStr = EMPTY_STRING;

			while (i <= numRecords || numRecords == 0)
			{
				// The locator read tells the end of the file: what comes before it may be empty.
				inputFileReader.mark(charsBeforeLocator.length + locatorChars.length);
				inputFileReader.read(charsBeforeLocator,0,
					charsBeforeLocator.length);
				temp = inputFileReader.read(locatorChars,0,locatorChars.length);
				if (temp == -1)
				{
					//	Set the Trailer Record
					if (template.hasTrailer())
					{
						GELContext.logError(this,GELContext.DEBUG,
							"Trailer Record:" + sval);
						if (trailer == null)
						{
							trailer = new GELEventRecordObject();
							trailer.eventRecordData = sval;
							trailer.recordType = GELTemplate.DEFAULT_TRAILER_TYPE;
						}
						if ( queue != null )
							queue.deleteObjectAt(queue.size() - 1);
						totNumRecords--;
					}
					isEOF = true;
					break;
				}
				// A full batch peeks one record to tell the end of the file; a record found is put
				// back for the next batch.
				if (numRecords > 0 && i == numRecords)
				{
					inputFileReader.reset();
					break;
				}

				recordStr = String.valueOf(charsBeforeLocator);
				recordStr+=String.valueOf(locatorChars);

				String typeStr = recordStr.substring(locatorStart,
						locatorEnd+1);
				// The very first record of the file is measured with the length registered for
				// "header" instead of the type read from it.
				if ((numRecRead == 0) && template.hasHeader())
					typeStr = GELTemplate.DEFAULT_HEADER_TYPE;
				int recordLength = template.getRecLength(typeStr);
				recordStr += readRecordChars(inputFileReader,
					recordLength-locatorEnd-1);

				sval = recordStr;

				GELContext.logError(this, GELContext.DEBUG,
					"Record read from file:" + sval + "|");
				totNumRecords = processRecord( queue, template, totNumRecords,
					numRecRead++, sval );
				i++;
			}
		}
		return( totNumRecords );
	}
	/**
	 * do header and trailer file checks
	 *
	 */
	public boolean doFileCheck(GELContext context) 
			throws GELException
	{
		try
		{
			// Reads the whole file once with no queue, only to count data records and capture
			// header and trailer. The count resets tokenizer, EOF flag, last-batch flag and
			// skipped-line count so the real parse starts at the top.
			numRecCount = countRecords(context);

			context.totNumObjects = numRecCount;
	
			if (context.template.hasHeader())
				parseEventRecord(header, context.template);
			if (context.template.hasTrailer())
				parseEventRecord(trailer, context.template);
		
			boolean check=true;
			if ( context.template.hasChecks() )
			{
				Enumeration enumeration = context.template.getPreparseChecks().elements();
				while (enumeration.hasMoreElements())
				{
					GELCheckObject checkObject = (GELCheckObject)enumeration.nextElement();
					// recType 0 checks the header and 1 the trailer; others are ignored. Once a
					// check fails, later ones are not evaluated.
					if (checkObject.getRecType() == GELCheckObject.HEADER_CHECK)
					{
						GELContext.logError(this,GELContext.DEBUG,
							"Performing header check...");
						check = check && doFileHeaderTrailerCheck(checkObject,header);
					}
					else if (checkObject.getRecType() == GELCheckObject.TRAILER_CHECK)
					{
						GELContext.logError(this,GELContext.DEBUG,
							"Performing trailer check...");
						check = check && doFileHeaderTrailerCheck(checkObject,trailer);
					}
				}
			}

			return check;
		}
		catch (IOException ex)
		{
			throw new GELException(ex.toString(),GELException.FILE_NOT_FOUND_ERROR );
		}
	}
	/**
	 * Reads the whole file with no queue, as readRecords reads it, and returns the count of data
	 * records. The parser is then reset, so the real parse starts at the top.
	 */
	private int countRecords(GELContext context) throws IOException
	{
		FileInputStream countStream = new FileInputStream(context.eventLogFileName);
		inputBufFileReader = new BufferedReader(new InputStreamReader(countStream));
		int recordCount;
		if ( context.template.fileType == GELTemplate.BINARY )
			recordCount = readRecordsFromBinaryFile(0, 0, countStream, context.template, null);
		else
			recordCount = readRecordsFromFile(0, 0, inputBufFileReader, context.template, null);

		//reset parser for real parsing!!!
		fileStreamTokenizer = null;
		isEOF =false;
		context.setLastBatch(false);
		numRecSkipped = 0;
		numRecRead = 0;

		inputBufFileReader.close();

		return recordCount;
	}
	public void setTotalNumRecords(GELContext context) throws GELException
	{
		try
		{
			// Same counting pass as doFileCheck, without the checks. I/O errors use code 110.
			int recordCount = countRecords(context);

			context.totNumObjects = recordCount;
		}
		catch (IOException ex)
		{
			throw new GELException(ex.toString(), 
				GELException.OTHER_ERROR );
		}
	}
	private boolean doFileHeaderTrailerCheck(GELCheckObject check, 
			GELEventRecordObject recordObject) throws GELException
	{
		try
		{
			// Only count() is checked: the field at getFldPos must equal the data record count,
			// which excludes header, trailer and discarded records. Other expressions pass, and a
			// non-numeric field fails with code -1.
			if (!check.getExpr().equals("count()"))
				return true;

			String numItemsInRec = recordObject.getValue(check.getFldPos());
			if (numRecCount != Integer.parseInt(numItemsInRec))
			{
				return false;
			}
			return true;
		}
		catch (NumberFormatException nfex)
		{
			throw new GELException(nfex.toString(),
				GELException.FILE_CHECK_ERROR );
		}
	}

	/**
	Reads usage records through com.portal.mpls.MPLSGetUsage for the time
	interval configured in the infranet.mpls properties.
	*/
	private int readRecordsFromMPLSDB(GELContext context)
			throws GELException
	{
		Method meth = null;
		int minutesPerHour = 60;
		int secondsPerMinute = 60;
		int msPerSecond = 1000;
		String resourceNumber = "1000109"; /*resource number*/
		String usageSvcClassName = "com.portal.mpls.MPLSGetUsage";
		String getUsageMethodName = "getUsage";

		try
		{
			// Get Properties from Properties File
			Properties props = context.getProperties();
			String retrieveSince = props.getProperty("infranet.mpls.retrieve_since");
			int time_interval = Integer.parseInt(props.getProperty("infranet.mpls.time_interval"));
			int resourceId = Integer.parseInt(props.getProperty("infranet.mpls.resource_number",
											resourceNumber));
			int usageUnits = Integer.parseInt(props.getProperty("infranet.mpls.usage_units"));
			FList inObj = context.getBatchObj();

			// The window opens at the stored end time, while the stored start time is only
			// compared. So each call continues where the previous batch's window ended, and both
			// times are written back at the end of the call.
			Date dateStart = inObj.get(FldEndT.getInst());
			Date dateEnd = inObj.get(FldStartT.getInst());

			// When both stored times still equal the load date, no earlier window exists. The
			// start then comes from infranet.mpls.retrieve_since, parsed strictly with the
			// context's date pattern and locale.
			if( context.loadDate.equals(dateStart) && context.loadDate.equals(dateEnd) ) {
				SimpleDateFormat dfStart = new SimpleDateFormat(context.datePattern, context.locale);
					dfStart.setLenient(false);
					dateStart = dfStart.parse(retrieveSince);
			}
			// time_interval is in hours. The long cast keeps the product from overflowing int: 2
			// gives 2*60*60*1000 = 7,200,000 ms, while int arithmetic would wrap past about 596
			// hours.
			dateEnd = new Date(dateStart.getTime() + (long)time_interval*minutesPerHour*secondsPerMinute*
											msPerSecond);

			GELContext.logError(GELContext.DEBUG,"DateStart: " + dateStart);
			GELContext.logError(GELContext.DEBUG,"DateEnd: " + dateEnd);

			Object usageObj = (Class.forName(usageSvcClassName)).newInstance();
			Object[] paramObjects = new Object[6];
			paramObjects[0] = dateStart;
			paramObjects[1] = dateEnd;
			paramObjects[2] = new Integer(resourceId);
			paramObjects[3] = new Integer(usageUnits);
			paramObjects[4] = context.template.fieldDelimiters;
			paramObjects[5] = context.template.recordDelimiters;

			// Only the name is matched, so the first public getUsage found is invoked whatever its
			// parameters. paramObjects must match that method's signature in order.
			meth = getMethod(usageSvcClassName, getUsageMethodName);
			String[] usageArr = (String[])meth.invoke(usageObj, paramObjects);	

			for( int i=0; i<usageArr.length; i++ ) {
				GELContext.logError(GELContext.DEBUG,"in GELPARSER Record : " + usageArr[i]);
				if (usageArr[i] != null) {
					// Each usage line is processed with its array index as both count and
					// position, so index 0 can become the header when the template has one. Null
					// entries are skipped.
					processRecord(context.eventRecordObjQ,
											   context.template,
											   i, i, usageArr[i]);
				}
			}			
			inObj.set(FldStartT.getInst(), dateStart);
			inObj.set(FldEndT.getInst(), dateEnd);
			context.setBatchObj(inObj);
		}
		catch (EBufException ex)
		{
			GELContext.logError(this,GELContext.ERROR,ex.toString());
			throw new GELException(ex.toString());
		}
		catch (ParseException ex)
		{
			GELContext.logError(this,GELContext.ERROR,ex.toString());
			throw new GELException(ex.toString());
		}
		catch (NumberFormatException ex)
		{
			GELContext.logError(this,GELContext.ERROR,ex.toString());
			throw new GELException( "NumberFormatException: " + ex);
		}
		catch (ClassNotFoundException ex)
		{
			GELContext.logError(this,GELContext.ERROR,ex.toString());
			throw new GELException(ex.toString(), GELException.OTHER_ERROR);
		}
		catch (NoSuchMethodException ex)
		{
			GELContext.logError(this,GELContext.ERROR,ex.toString());
			throw new GELException(ex.toString(), GELException.OTHER_ERROR);
		}
		catch (InstantiationException ex)
		{
			GELContext.logError(this,GELContext.ERROR,ex.toString());
			throw new GELException(ex.toString(), GELException.OTHER_ERROR);
		}
		catch (SecurityException ex)
		{
			GELContext.logError(this,GELContext.ERROR,ex.toString());
			throw new GELException(ex.toString(), GELException.OTHER_ERROR);
		}
		catch (IllegalAccessException ex)
		{
			GELContext.logError(this,GELContext.ERROR,ex.toString());
			throw new GELException(ex.toString(), GELException.OTHER_ERROR);
		}
		catch (IllegalArgumentException ex)
		{
			GELContext.logError(this,GELContext.ERROR,ex.toString());
			throw new GELException(ex.toString(), GELException.OTHER_ERROR);
		}
		catch (InvocationTargetException ex)
		{
			GELContext.logError(this,GELContext.ERROR,
				ex.toString() + " TargetException: " + ex.getTargetException().toString()
								+ GELContext.LINESEP
								+ "Stack Trace: " + GELActionClassUtil.getStackTrace(ex));
			// An Error thrown inside getUsage ends the whole process with exit code 110 instead of
			// returning.
			if( ex.getTargetException() instanceof Error ) {
				System.out.println("Exiting because of " + ex.getTargetException().toString());
				GELContext.logError(this,GELContext.ERROR,
					"Exiting with error code:110");
				System.exit(GELException.OTHER_ERROR);
			}
			// A usage service that fails ends the run with an error, not as a run with no usage.
			throw new GELException(ex.getTargetException().toString(), GELException.OTHER_ERROR);
		}
		// A read that succeeds returns 0. readRecords treats 0 as end of data, so mpls mode marks
		// each batch as the last one.
		return( 0 );
	}
	private Method getMethod(String className, String methodName)
		throws ClassNotFoundException, NoSuchMethodException
	{
		// Public methods only, inherited ones included; the first name match wins.
		Class myClass = Class.forName(className);
		Method[] methods = myClass.getMethods();

		for( int i=0; i<methods.length;i++ ) {
			if( methods[i].getName().equals(methodName) ) {
				return methods[i];
			}
		}

		throw new NoSuchMethodException( methodName );
	}
	/**
	 * Reads numRecords records from the binary file passed in, or all the
	 * records if numRecords == 0. Each record is kept as a hex string.
	 *
	 */
	private int readRecordsFromBinaryFile(int numRecords, 
				int totNumRecords, FileInputStream inputFile, 
				GELTemplate template, GELEventRecordObjectQueue queue) 
				throws IOException
	{
		int i = 0;
		int recLength = template.recordLength;
		String sval = null;

		if (template.RecLengthLocatorStart != -1) //var length read.
		{
			i = 0;
			// Binary positions count hex digits, two per byte, written 1-based as the text reader
			// reads them. A locator at digits 5..8 gives bytes 3..4, so two bytes are read before
			// it and two for it.
			int locatorStart = template.RecLengthLocatorStart - 1;
			int locatorEnd = template.RecLengthLocatorEnd - 1;
			int locatorStartByte = locatorStart/2 + 1;
			int locatorEndByte = locatorEnd/2 + 1;

			byte[] bytesBeforeLocator = new byte[locatorStartByte-1];
			byte[] locatorBytes = new byte[locatorEndByte-locatorStartByte+1];
			String recordStr = null;
			String hexPart = null;

			while (i <= numRecords || (numRecords ==0))
			{
				// The locator read tells the end of the file: what comes before it may be empty.
				long recStart = inputFile.getChannel().position();
				inputFile.read(bytesBeforeLocator);
				if (inputFile.read(locatorBytes) == -1) 
				{
					// Set the Trailer Record
					if (template.hasTrailer())
					{
						GELContext.logError(this,GELContext.DEBUG,"Trailer Record:"+sval);
						if (trailer == null)
						{
							trailer = new GELEventRecordObject();
							trailer.eventRecordData = sval;
							trailer.recordType = GELTemplate.DEFAULT_TRAILER_TYPE;
						}
						if ( queue != null )
							queue.deleteObjectAt(queue.size()-1);
						totNumRecords--;
					}
					isEOF = true;
					return( totNumRecords );
				}
				// A full batch peeks one record to tell the end of the file; a record found is put
				// back for the next batch.
				if (numRecords > 0 && i == numRecords)
				{
					inputFile.getChannel().position(recStart);
					break;
				}

				recordStr = byteArrToHexStr(bytesBeforeLocator);

				hexPart = byteArrToHexStr(locatorBytes);
				recordStr+=hexPart;
				//get record length
				int recordLength = Integer.parseInt(recordStr.substring(locatorStart,
						locatorEnd+1));
				// recordLength is also in hex digits and is halved to bytes, minus the bytes
				// already read.
				byte[] bytCurrentRecord = readRecordBytes(inputFile,
						recordLength/2-locatorEndByte);

				hexPart = byteArrToHexStr(bytCurrentRecord);
				recordStr += hexPart;

				sval = recordStr;
				GELContext.logError(this,GELContext.DEBUG,"Record read from file:"+sval+"|");
				totNumRecords = processRecord(queue, template, totNumRecords,numRecRead++,sval);
				i++;
			}
			return( totNumRecords );
		}
		else if (recLength != -1)
		{
			// A recLength of 7 gives a 4-byte buffer, which is 8 hex digits per record.
			byte[] bytCurrentRecord = new byte[(recLength+1)/2];// two hex digits per byte, rounded up
			int temp = 0;

			while ((i < numRecords ||  numRecords == 0) && 
				((temp = inputFile.read(bytCurrentRecord)) != -1))
			{
				// Only what was read belongs to the record: a short last read is a short record.
				sval = byteArrToHexStr(bytCurrentRecord).substring(0,2*temp);
				GELContext.logError(this,GELContext.DEBUG,"Record read from file:"+sval+"|");
				totNumRecords = processRecord(queue, template, totNumRecords,numRecRead++,sval);
				i++;
			}
			temp = inputFile.read(bytCurrentRecord);
			if (temp==-1)
			{
				// Set the Trailer Record
				if (template.hasTrailer())
				{
					GELContext.logError(this,GELContext.DEBUG,"Trailer Record:"+sval);
					if (trailer == null)
					{
						trailer = new GELEventRecordObject();
						trailer.eventRecordData = sval;
						trailer.recordType = GELTemplate.DEFAULT_TRAILER_TYPE;
					}
					if ( queue != null )
						queue.deleteObjectAt(queue.size()-1);
					totNumRecords--;
				}
				isEOF = true;
			}
			else // a record found by peeking is put back for the next batch
				inputFile.getChannel().position(inputFile.getChannel().position() - temp);
			return( totNumRecords );
		}
		else //variable length reading with record type locator (not loc length).
		{
			i = 0;
			int locatorStart = template.RecTypeLocatorStart;
			int locatorEnd = template.RecTypeLocatorEnd;
			int locatorStartByte = locatorStart/2 + 1;
			int locatorEndByte = locatorEnd/2 + 1;

			byte[] bytesBeforeLocator = new byte[locatorStartByte-1];
			byte[] locatorBytes = new byte[locatorEndByte-locatorStartByte+1];
			String recordStr = null;
			String hexPart = null;

			while (i <= numRecords || (numRecords == 0))
			{
				// The locator read tells the end of the file: what comes before it may be empty.
				long recStart = inputFile.getChannel().position();
				inputFile.read(bytesBeforeLocator);
				if (inputFile.read(locatorBytes) == -1)
				{
					// Set the Trailer Record
					if (template.hasTrailer())
					{
						GELContext.logError(this,GELContext.DEBUG,"Trailer Record:"+sval);
						if (trailer == null)
						{
							trailer = new GELEventRecordObject();
							trailer.eventRecordData = sval;
							trailer.recordType = GELTemplate.DEFAULT_TRAILER_TYPE;
						}
						if ( queue != null )
							queue.deleteObjectAt(queue.size()-1);
						totNumRecords--;
					}
					isEOF = true;
					break;
				}
				// A full batch peeks one record to tell the end of the file; a record found is put
				// back for the next batch.
				if (numRecords > 0 && i == numRecords)
				{
					inputFile.getChannel().position(recStart);
					break;
				}

				recordStr = byteArrToHexStr(bytesBeforeLocator);
				hexPart = byteArrToHexStr(locatorBytes);
				recordStr+=hexPart;
				String typeStr = recordStr.substring(
						locatorStart,locatorEnd+1);
				if ((numRecRead == 0) && template.hasHeader())
					typeStr = GELTemplate.DEFAULT_HEADER_TYPE;
				int recordLength = template.getRecLength(typeStr);
				byte[] bytCurrentRecord = readRecordBytes(inputFile,
					recordLength/2-locatorEndByte);
				hexPart = byteArrToHexStr(bytCurrentRecord);
				recordStr += hexPart;

				sval = recordStr;
				GELContext.logError(this,GELContext.DEBUG,"Record read from file:"+sval+"|");
				totNumRecords = processRecord(queue, template, totNumRecords,numRecRead++,sval);
				i++;
			}
			return( totNumRecords );
		}
	}
	/**
	 * Each byte becomes two lowercase hex digits. Masking with 0xff turns negative bytes into
	 * 0..255, so -1 gives "ff" and 10 gives "0a".
	 */
	private String byteArrToHexStr(byte[] rawData)
	{
		StringBuffer sb = new StringBuffer();

		for (int i=0; i<rawData.length; i++)
		{		
			String hexDigits = Integer.toHexString(rawData[i] & 0xff);
			if (hexDigits.length() == 1) {
				sb.append('0');
			}
			sb.append(hexDigits);
		}
		return sb.toString();
	}
	/**
	 * Loops because read may return fewer characters than asked. It stops early at end of file and
	 * returns what was read. A count of 0 gives "", a negative count fails, and the buffer is
	 * capped at 8192.
	 */
	private static String readRecordChars(BufferedReader in, int count)
		throws IOException
	{
		if (count < 0)
			throw new IOException("Invalid record length: " + count);
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[Math.min(count, 8192)];
		while (count > 0)
		{
			int n = in.read(buf, 0, Math.min(count, buf.length));
			if (n == -1)
				break;
			sb.append(buf, 0, n);
			count -= n;
		}
		return sb.toString();
	}
	/**
	 * Same contract as readRecordChars, for bytes.
	 */
	private static byte[] readRecordBytes(FileInputStream in, int count)
		throws IOException
	{
		if (count < 0)
			throw new IOException("Invalid record length: " + count);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[Math.min(count, 8192)];
		while (count > 0)
		{
			int n = in.read(buf, 0, Math.min(count, buf.length));
			if (n == -1)
				break;
			out.write(buf, 0, n);
			count -= n;
		}
		return out.toByteArray();
	}
	public static void main(String[] args)
	{
		try
		{
			GELTemplate template = new GELTemplate("template");

			GELContext context = new GELContext();
			context.template = template;
			// Runs as a sample driver: "parse_load" with no appName takes the event-log file path
			// of readRecords.
			context.runMode=GELContext.MODE_PARSE_LOAD;
			context.eventLogFileName = "z:/event_importer/sample_data/webservertest0.txt";
			context.eventRecordObjQ = new GELEventRecordObjectQueue();

			context.fileParser.readRecords( context );
		}
		catch (Exception ex)
		{
			System.out.println(ex.toString());
			ex.printStackTrace();
		}
	}
}
