package com.portal.gel;

import com.ibm.xml.parser.Parser;
import com.ibm.xml.parsers.SAXParser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * This class reads GEL events from the specified
 * XML file and writes them to the specified queue.
 */
public class GELXmlHandler implements DocumentHandler
{
	/** String buffering the entire GEL event string */
	private StringBuffer eventDataStr = new StringBuffer();
	/** GEL Event Record No */
	private int recordId;
	/** GEL Event user POID */
	private String userPoid;
	/** GEL Event service POID */
	private String svcPoid;
	/** Max number of GEL events to be read from an input XML file (0 reads all) */
	private int numRecords;
	/** Number of GEL event records already read from the file */
	private int numLastRecordRead;
	/** Total number of GEL events in an input XML file */
	private int totNumRecordsInFile = 0;
	/** GEL Event Record Object queue */
	private GELEventRecordObjectQueue objQ;
	/** Boolean to decide whether to skip a set of characters in an XML file */
	private boolean foundRecord = false;

	/**
	 * Class constructor
	 */
	GELXmlHandler() {}

	/**
	 * Reads an input XML file, stores GEL events present in that file
	 * in a queue, and returns the new file ptr to the last GEL event
	 * read from that file, or 0 when all records in the file have been read.
	 */
	public int readRecordsFromXmlFile( int numRecords, 
			int numLastRecordRead, String fileName,
			GELEventRecordObjectQueue objQ) throws GELException
	{
		try {
			this.objQ = objQ;
			this.numRecords = numRecords;
			this.numLastRecordRead = numLastRecordRead;
			// The handler keeps state between calls, so the per-file total starts again at zero
			// for each file.
			totNumRecordsInFile = 0;
			
			// Setup SAX XML parser and start reading the XML file
			SAXParser saxp = new SAXParser();
			saxp.setDocumentHandler(this);
			FileReader fileReader = new FileReader(fileName);
			BufferedReader bufferReader = new BufferedReader(fileReader);
			saxp.parse(new InputSource(bufferReader));
			bufferReader.close();

			objQ.clean();

			// Records are placed by record_no, so the count of read records plus the offset
			// reaching the file total means the file is used up. Example: offset 5, limit 5, 12
			// records gives 10; a later call with offset 10 takes records 11 and 12, and 10 + 2 ==
			// 12 returns 0.
			if (numLastRecordRead + objQ.size() == totNumRecordsInFile)
				return 0;

			return numLastRecordRead + objQ.size();
		} catch (IOException ioe) {
			throw new GELException(ioe.toString(), GELException.FILE_NOT_FOUND_ERROR);
		} catch (SAXException saxe) {
			throw new GELException(saxe.toString(), GELException.OTHER_ERROR);
		}
	}

	/**
	 * Reads the set of characters from an XML file.
	 */
	public void characters(char[] ch, int start, int length)
	{
		// Text outside a record element, such as whitespace between records, is dropped.
		if (foundRecord == false)
			return;
		eventDataStr.append(new String(ch, start, length));
	}

	/**
	 * Reads GEL record No and GEL event user and service POIDs
	 * from an XML file.
	 */
	public void startElement(String name, AttributeList atts)
	{
		if (name.equals("record")) {
			// Every record must carry a numeric record_no; otherwise parseInt throws an unchecked
			// NumberFormatException that these catch blocks do not turn into a GELException.
			recordId = Integer.parseInt(atts.getValue("record_no"));
			userPoid = atts.getValue("user_id");
			svcPoid = atts.getValue("svc_id");
			// Every record is counted, even ones outside the requested window, because the return
			// value compares against the whole file.
			totNumRecordsInFile++;
			foundRecord = true;
		}
	}

	/**
	 * Reads a GEL event from an XML file and writes it to a GEL queue.
	 */
	public void endElement(String name)
	{
		if (name.equals("record") == false)
			return;
		// && binds tighter than ||, so a limit of 0 takes every record. Otherwise only record_no
		// values in (numLastRecordRead, numLastRecordRead + numRecords] are kept.
		if (numRecords == 0 || (recordId > numLastRecordRead) && 
		  (recordId <= numLastRecordRead + numRecords)) {
			GELEventRecordObject obj = new GELEventRecordObject();
			obj.objId = userPoid;
			obj.svcId = svcPoid;
			obj.eventRecordData = eventDataStr.toString();
			obj.priority = recordId;
			obj.id = recordId;
			obj.setState(GELStateActionAssoc.getInitState());
			// The slot comes from record_no, not document order. Example: offset 5 and record 6 go
			// to slot 0, and the queue must hold at least 1 slot.
			objQ.ensureQueueCapacity(recordId - numLastRecordRead);
			objQ.setElementAt(obj, recordId - numLastRecordRead - 1);
			objQ.totNumObjs++;
			GELContext.logError(GELContext.DEBUG, obj.eventRecordData);
		}
		// This reset runs for skipped records too, so the next record's text never includes text
		// from an earlier one.
		foundRecord = false;
		eventDataStr.delete(0, eventDataStr.length());
	}

	public void ignorableWhitespace(char[] ch, int start, int length) {}

	public void processingInstruction(String target, String data) {}

	public void setDocumentLocator(Locator locator) {}

	public void startDocument() {}

	public void endDocument() {}

	/**
	 * Initializes parse error file
	 */
	public static void writeParseErrFileXmlHeader(PrintWriter fp)
		throws IOException
	{
		String header = new String(
		  "<?xml version=\"1.0\" standalone=\"yes\"?> \n " +
		  "<!DOCTYPE parse_error_file [ \n\t " +
		  "<!ELEMENT parse_error_file ANY> \n\t " +
		  "<!ELEMENT record (#PCDATA)> \n\t \t " +
		  "<!ATTLIST record record_no CDATA #REQUIRED> \n" +
		  "]> \n" );
		header += "<parse_error_file>";
		fp.println(header);
		// Flushing puts the header on disk before any records are appended to this file.
		fp.flush();
	}

	/**
	 * Closes parse error file
	 */
	public static void writeParseErrFileXmlFooter(PrintWriter fp)
		throws IOException
	{
		String footer = new String("</parse_error_file>");
		fp.println(footer);
		fp.flush();
	}

	/**
	 * Initializes cache file
	 */
	public static void writeCacheFileXmlHeader(PrintWriter fp)
		throws IOException
	{
		String header = new String(
		  "<?xml version=\"1.0\" standalone=\"yes\"?> \n " +
		  "<!DOCTYPE cachefile [ \n\t " +
		  "<!ELEMENT cachefile ANY> \n\t " +
		  "<!ELEMENT record (#PCDATA)> \n\t \t " +
		  "<!ATTLIST record user_id CDATA #REQUIRED> \n\t \t " +
		  "<!ATTLIST record svc_id CDATA #REQUIRED> \n\t \t " +
		  "<!ATTLIST record record_no CDATA #REQUIRED> \n\t \t " +
		  "<!ATTLIST record error_code CDATA #REQUIRED> \n" +
		  "]> \n" );
		header += "<cachefile>";
		fp.println(header);
		fp.flush();
	}

	/**
	 * Closes cache file
	 */
	public static void writeCacheFileXmlFooter(PrintWriter fp)
		throws IOException
	{
		String footer = new String("</cachefile>");
		fp.println(footer);
		fp.flush();
	}

	/**
	 * Initializes success events file
	 */
	public static void writeSuccFileXmlHeader(PrintWriter fp)
		throws IOException
	{
		String header = new String(
		  "<?xml version=\"1.0\" standalone=\"yes\"?> \n " +
		  "<!DOCTYPE success_records [ \n\t " +
		  "<!ELEMENT success_records ANY> \n\t " +
		  "<!ELEMENT record (#PCDATA)> \n\t \t " +
		  "<!ATTLIST record record_no CDATA #REQUIRED> \n" +
		  "]> \n" );
		header += "<success_records>";
		fp.println(header);
		fp.flush();
	}

	/**
	 * Closes success events file
	 */
	public static void writeSuccFileXmlFooter(PrintWriter fp)
		throws IOException
	{
		String footer = new String("</success_records>");
		fp.println(footer);
		fp.flush();
	}

	/**
	 * Initializes error file
	 */
	public static void writeErrFileXmlHeader(PrintWriter fp)
		throws IOException
	{
		String header = new String(
		  "<?xml version=\"1.0\" standalone=\"yes\"?> \n " +
		  "<!DOCTYPE error_records [ \n\t " +
		  "<!ELEMENT error_records ANY> \n\t " +
		  "<!ELEMENT record (#PCDATA)> \n\t \t " +
		  "<!ATTLIST record record_no CDATA #REQUIRED> \n\t \t " +
		  "<!ATTLIST record error_code CDATA #REQUIRED> \n" +
		  "]> \n" );
		header += "<error_records>";
		fp.println(header);
		fp.flush();
	}

	/**
	 * Closes error file
	 */
	public static void writeErrFileXmlFooter(PrintWriter fp)
		throws IOException
	{
		String footer = new String("</error_records>");
		fp.println(footer);
		fp.flush();
	}

	/**
	 * Initializes filter log file
	 */
	public static void writeFilterFileXmlHeader(PrintWriter fp)
		throws IOException
	{
		String header = new String(
		  "<?xml version=\"1.0\" standalone=\"yes\"?> \n " +
		  "<!DOCTYPE filtered_records [ \n\t " +
		  "<!ELEMENT filtered_records ANY> \n\t " +
		  "<!ELEMENT record (#PCDATA)> \n\t \t " +
		  "<!ATTLIST record record_no CDATA #REQUIRED> \n\t \t " +
		  "<!ATTLIST record filter CDATA #REQUIRED> \n\t \t " +
		  "<!ATTLIST record discard CDATA #REQUIRED> \n" +
		  "]> \n" );
		header += "<filtered_records>";
		fp.println(header);
		fp.flush();
	}

	/**
	 * Closes filter log file
	 */
	public static void writeFilterFileXmlFooter(PrintWriter fp)
		throws IOException
	{
		String footer = new String("</filtered_records>");
		fp.println(footer);
		fp.flush();
	}

	/**
	 * Reads success and error log files and stores GEL event Nos
	 * from these files into the specified GEL range lists.
	 */
	public static void readSuccErrFiles(String succFileName,
		String errFileName, GELRangeList succRangeList,
		GELRangeList errRangeList)
	{
		readResultsFile(succFileName, succRangeList);
		readResultsFile(errFileName, errRangeList);
	}

	/**
	 * Reads a results log file and stores the GEL event Nos
	 * from it into the specified GEL range list. A missing file is ignored.
	 */
	private static void readResultsFile(String fileName,
		GELRangeList rangeList)
	{
		FileInputStream in = null;
		Element element;
		Document doc;
		NodeList nl;
		Parser p;
		int i, recNo;

		try {
			in = new FileInputStream(fileName);
			p = new Parser(fileName);
		} catch (FileNotFoundException e) {
			return;
		}

		doc = p.readStream(in);
		element = doc.getDocumentElement();
		// A document with no root element adds nothing.
		if (element == null)
			return;
		
		nl = element.getElementsByTagName(new String("record"));
		for (i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			NamedNodeMap attrs = node.getAttributes();
			// Each record in a results file is expected to carry a record_no attribute with an
			// integer value.
			Node n = attrs.getNamedItem("record_no");
			recNo = Integer.parseInt(n.getNodeValue());
			rangeList.addToRangeList(recNo);
		}
	}

	/**
	 * Test driver reading records from a sample cache file.
	 */
	public static void main(String[] args)
	{
		try {
			GELXmlHandler handler = new GELXmlHandler();
			GELEventRecordObjectQueue objQ =
			  new GELEventRecordObjectQueue();
			// An offset of 5 and a limit of 5 select records 6 to 10 of the sample file.
			handler.readRecordsFromXmlFile(5, 5,
			  "c:/temp/webservertest0_cache.xml", objQ);
			Enumeration enm = objQ.elements();
			while (enm.hasMoreElements()) {
				GELEventRecordObject obj =
				  (GELEventRecordObject)enm.nextElement();
				System.out.println(obj.eventRecordData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
