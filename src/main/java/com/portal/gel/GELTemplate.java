/*
 * Loads a named GEL template from the database, parses its XML and keeps the file-level parsing
 * settings plus metadata for each record, which other classes look up by record type. The
 * constructor sets "not set" markers, then getTemplateInfoFromDB runs a search through
 * PortalContext and passes the template text to getTemplateInfo. That method reads the
 * document-wide tags into fields and walks the record elements; getRecordInfo fills one
 * GELRecordMetaData per record, stored in recordMetaData under its record type. The per-type
 * getters read that map, so an unknown type makes them throw NullPointerException. Checks collect
 * in static lists shared by every instance.
 */
package com.portal.gel;

import com.ibm.xml.parser.Parser;
import com.ibm.xml.parser.TXDocument;
import com.portal.pcm.ByteBuffer;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldGelTemplate;
import com.portal.pcm.fields.FldGelTemplateInfo;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldTemplate;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The GELTemplate wraps a template XML document used by GEL.
 */
public class GELTemplate
{
	/**
	 * Separates the record name from the field position in a reference string such as "header:3";
	 * getReferenceField splits on the same character.
	 */
	static final String FIELD_REF_DELIM 	= ":";
	/**
	 * A field_delimiter whose text is exactly this word is replaced by GELContext.LINESEP.
	 */
	static final String NEW_LINE 			= "newline";
	static final String EMPTY_LINE			= "emptyline";
	
	/**
	 * Values for fileType, taken from the file_type tag ("text" or "binary", any case); any other
	 * text leaves fileType at 0.
	 */
	static final int ASCII 	= 1;
	static final int BINARY = 2;
	
	/**
	 * Values for fileFormatType, taken from file_format; unrecognised text leaves it at 0, so none
	 * of the format-specific settings are read.
	 */
	static final int FIXED_WIDTH = 1;
	static final int DELIMITED   = 2;
	static final int ATTR_VAL	 = 3;

	/**
	 * Values for justification, which is set only for fixed-width templates.
	 */
	static final int LEFT_JUSTIFIED  = 0;
	static final int RIGHT_JUSTIFIED = 1;
	static final int CENTER_JUSTIFIED = 2;
    /**
     * Marks record lengths and opcode numbers that the template did not give.
     */
    static final int UNDEFINED = -1;
		
	//default value for events and mapping info
	static final String DEFAULT_RECORD_TYPE = "data";
	//default record type when header and trailer present
	static final String DEFAULT_HEADER_TYPE = "header";
	static final String DEFAULT_TRAILER_TYPE = "trailer";
	
	/**
	 * getTemplateInfo rejects any template whose version tag text is not exactly this string.
	 */
	private static final String VERSION = "6.1";
	String		templateName;
	/**
	 * Read from the required start_line tag; a non-numeric value throws NumberFormatException out
	 * of the constructor.
	 */
	int			startLine;
	
	int fileFormatType;
	int fileType;
	String commentChar;
	String escapeChar;
	String groupRecordsBy;
	
	/**
	 * Stays -1 unless the format is fixed width and a record_length tag exists.
	 */
	int recordLength;						// valid only for fixed width
	String	recordDelimiters;
	String	discardPrefix;
	
	//used for attribute-value
   	String 	RecTypeLocatorName;
   	/**
   	 * Field index of the record type for delimited files; -1 means no locator, which makes
   	 * hasRecType false.
   	 */
   	int		RecTypeLocatorPosition;	// valid only for delimited
   	/**
   	 * Stored zero-based: start="1" end="3" in the template gives 0 and 2.
   	 */
   	int 	RecTypeLocatorStart,	// valid only for fixed width
   			RecTypeLocatorEnd;
   	
   	//valid only for fixed width
   	String	RecLengthLocatorName;
   	/**
   	 * Unlike the type locator, these are stored exactly as the template gives them, without
   	 * subtracting one.
   	 */
   	int 	RecLengthLocatorStart,
   			RecLengthLocatorEnd;

	/**
	 * Remains null when the template has no ignore_record_type tag.
	 */
	Vector ignoreRecordTypes; 		// vector of String
		
  	/**
  	 * Cleared only by a trim_white_space tag reading "false".
  	 */
  	boolean	trimWhiteSpace = true;
	// valid only for fixed width
	String	paddingChar;			// (default none)	
	int		justification;		// left(default), right or center	

	// valid only for delimited and attribute-value
	String	fieldDelimiters;
	/**
	 * Cleared only by a consecutive_delimiters_is_one tag reading "false".
	 */
	boolean consecDelims = true;
	String stringValDelims;
	/**
	 * An absent tag gives "", the text "none" gives null, and any other text is kept as the
	 * indicator.
	 */
	String missingFieldInd;			// valid only for delimited and fixed width
	String attrValSeparator;		// valid only for attribute-value
	
	//Map rec type to meta data
	HashMap recordMetaData;
	
	//references to pre and post checks
	private static Vector preparseChecks;
	private static Vector postparseChecks;
	/**
	 * Static map from a referenced field's value to that field, created on first
	 * addReferenceField.
	 */
	private static Hashtable referenceFields;
	
	/**
	 * Set while records are parsed: header and trailer by getRecordInfo, filter by
	 * getRecFilterInfo.
	 */
	private boolean hasHeader, hasTrailer, hasFilter;

	
	/**
	 * The -1 values below are the "absent" markers tested by hasRecType; the database read and
	 * parse all happen inside this constructor.
	 */
	GELTemplate(String templateName) 
		throws GELException
    {
    	super();
    	this.templateName = templateName;
   		hasHeader 	= false;
   		hasTrailer 	= false;
		hasFilter	= false;	
	   				
   		recordLength	  		= -1;
   		RecTypeLocatorStart		= -1; 
   		RecTypeLocatorEnd 		= -1;
    	RecTypeLocatorPosition	= -1;
    	RecLengthLocatorStart 	= -1; 
   		RecLengthLocatorEnd 	= -1;
                
		recordMetaData = new HashMap();
                
		// Needs recordMetaData to exist already, because record parsing puts entries into it.
		getTemplateInfoFromDB(templateName);
    }
		
	/**
	 * Looks up the template object by name, takes the XML bytes stored in it and hands the text to
	 * getTemplateInfoFromXmlStr.
	 */
	private void getTemplateInfoFromDB(String templateName)
	throws GELException
	{
		try {
			// Retrieve the template object from the database
			GELContext.logError( GELContext.MESSAGE, "Retrieving template " +
			                     "object from Infranet..." );
			PortalContext           ctx     = new PortalContext();
			FList                   result  = null;
			ctx.connect();
        
			FList srch = new FList();
                 
			// A search poid with id -1 in the connection's current database.
			Poid poid_search = new Poid( ctx.getCurrentDB(), -1, "/search" );

			srch.set(FldPoid.getInst(), poid_search);
			srch.set(FldFlags.getInst(), 0x100);
			// The search compares F1, the name given in args element 1, against the stored
			// objects.
			srch.set(FldTemplate.getInst(),
				"select X from /config/gel/template where F1 = V1 ");

			FList arg = new FList();
			arg.set(FldName.getInst(), templateName );
			srch.setElement(FldArgs.getInst(), 1, arg);
            
			// Asks for a results array so the matched object's fields come back in the reply.
			srch.setElement(FldResults.getInst(), 5, null);
			// 7 is the search opcode
			result = ctx.opcode(7, 0, srch);
            
			// A reply without results means no object matched the name.
			if ( !(result.hasField(FldResults.getInst()))) {
                throw new GELException("Specified template not found in " +
                                       "Infranet Database", GELException.TEMPLATE_ERROR );
			}
                
			// Only the first matching object is used.
			FList results   = result.getElement( FldResults.getInst(), 0 );
			FList templateInfo = results.get(FldGelTemplateInfo.getInst());
			ByteBuffer temp = (ByteBuffer)templateInfo.get(FldGelTemplate.getInst());
                
			// The bytes are decoded with the platform default charset.
			String templateString = new String( temp.getBytes() );
			
			getTemplateInfoFromXmlStr( templateString );
                
			} catch(EBufException e) {
				// Only EBufException is mapped to BAD_INF_CONNECTION here; the GELException for a
				// missing template passes straight through.
				GELContext.logError(this, GELContext.ERROR, e.toString());
				throw new GELException(e.toString(), GELException.BAD_INF_CONNECTION);
			}
		}
	
	/**
	 * Same as the database path, but the XML comes from a local file; parsing goes through the
	 * shared getTemplateInfo.
	 */
	private void getTemplateInfoFromFile(String fileName)
		throws IOException, GELException
	{
		FileInputStream inStream = new FileInputStream(fileName);
		Parser parser = new Parser(fileName);
        TXDocument doc = parser.readStream(inStream);
		getTemplateInfo(doc);
	}
	
	private void getTemplateInfoFromXmlStr(String templateString)
		throws GELException
	{
		// Wraps the template text so the parser can read it as a stream.
		StringReader strReader = new StringReader( templateString );
		Parser parser = new Parser("dummy");
		TXDocument doc = parser.readStream( strReader );
		getTemplateInfo(doc);
	}	
	 
	//throws GELException if version is not 6.1
	private void getTemplateInfo(TXDocument doc)
		throws GELException
	{
		// Tags are found with getElementsByTagName, which searches all descendants, so a tag name
		// used again inside records matches its first occurrence in document order.
		Element rootNode = doc.getDocumentElement();
		
		Node	   currNode;
		
		// The isTagDefined test comes first so that a missing version tag cannot reach getTagValue
		// and throw NullPointerException.
		if (!isTagDefined(rootNode, "version") || 
			!getTagValue(rootNode, "version").equals(VERSION)) {
		    throw new GELException("Specified template is not version " + VERSION);
		}
		// Replaces the name passed to the constructor with the name tag, which must be present.
		templateName = getTagValue(rootNode, "name");
		
		startLine = Integer.parseInt(getTagValue(rootNode, "start_line"));
		String tmpVal = getTagValue(rootNode, "file_type");
		if (tmpVal.equalsIgnoreCase("text")) 
			fileType = ASCII;
		else if (tmpVal.equalsIgnoreCase("binary"))
			fileType = BINARY;
		tmpVal = getTagValue(rootNode, "file_format");
		if (tmpVal.equalsIgnoreCase("fixed-width"))
			fileFormatType = FIXED_WIDTH;
		else if (tmpVal.equalsIgnoreCase("delimited"))
			fileFormatType = DELIMITED;
		else if (tmpVal.equalsIgnoreCase("Attribute-Value"))
			fileFormatType = ATTR_VAL;

		commentChar = getOptTagValue(rootNode, "comment_line_prefix");
		if (fileFormatType == DELIMITED || fileFormatType == ATTR_VAL)
			escapeChar = getOptTagValue(rootNode, "escape_character");

		// Both the loading_controls tag and its group_by attribute are required; if either is
		// missing this throws NullPointerException.
		groupRecordsBy = getAttrValue(rootNode, "loading_controls", "group_by");
		
		// The condition covers only the next statement; record_delimiter and discard_prefix below
		// are read for every file format.
		if ((fileFormatType == FIXED_WIDTH)  && isTagDefined(rootNode, "record_length" ))
			recordLength = Integer.parseInt(getOptTagValue(rootNode, "record_length"));
			recordDelimiters = getOptTagValue(rootNode, "record_delimiter");
			discardPrefix = getOptTagValue(rootNode, "discard_prefix");

		if (fileFormatType == DELIMITED || fileFormatType == FIXED_WIDTH) {
			missingFieldInd = getOptTagValue(rootNode, "missing_field_indicator");
			// Absent means no indicator text is expected.
			if (missingFieldInd == null) {
				missingFieldInd = "";
			} else if (missingFieldInd.equals("none")) {
				missingFieldInd = null;
			}
		}
		
		// Only the first record_type_locator element is used.
		if (isTagDefined(rootNode, "record_type_locator")) {
			NamedNodeMap recTypeLocatorNodeMap = rootNode.getElementsByTagName( 
				"record_type_locator").item(0).getAttributes();
			RecTypeLocatorName = getOptAttrValue(recTypeLocatorNodeMap, "name"); 

			if ( fileFormatType == DELIMITED ) {
				RecTypeLocatorPosition = Integer.parseInt(
					getOptAttrValue(recTypeLocatorNodeMap, "position" ));
			} 
			if ( fileFormatType == FIXED_WIDTH ) {
				// Subtracting one turns the template's start and end into zero-based positions.
				RecTypeLocatorStart = Integer.parseInt(getOptAttrValue(recTypeLocatorNodeMap, "start" ))-1; 
				RecTypeLocatorEnd   = Integer.parseInt(
					getOptAttrValue(recTypeLocatorNodeMap, "end" ))-1;
			}
		}
		if (( fileFormatType == FIXED_WIDTH ) && isTagDefined(rootNode, "record_length_locator")) {
			NamedNodeMap recLengthLocatorNodeMap = rootNode.getElementsByTagName( 
				"record_length_locator").item(0).getAttributes();
			// Unlike the type locator, all three attributes are required here.
			RecLengthLocatorName  = getAttrValue(recLengthLocatorNodeMap, "name");
			RecLengthLocatorStart = Integer.parseInt(getAttrValue(recLengthLocatorNodeMap, "start"));
			RecLengthLocatorEnd   = Integer.parseInt(getAttrValue(recLengthLocatorNodeMap, "end"));
		}
		if(isTagDefined(rootNode, "ignore_record_type")) {
			NodeList ignorableTypes = rootNode.getElementsByTagName("ignore_record_type");
			// Walks from the first ignore_record_type element across its following siblings, so
			// every element sibling adds its first child's text, whatever its tag name.
			currNode = ignorableTypes.item(0);
			while( currNode!=null ) {
				if ( currNode.getNodeType() != Node.ELEMENT_NODE ) {
					currNode = currNode.getNextSibling();
					continue; // not an element, try next element
				}
				if(ignoreRecordTypes==null)
					ignoreRecordTypes = new Vector(ignorableTypes.item(0).getChildNodes().getLength());
				ignoreRecordTypes.addElement(currNode.getFirstChild().getNodeValue());
				currNode = currNode.getNextSibling();
			}
		}

		// Only "false", in any case, turns trimming off; any other value, or none, keeps the
		// default of true.
		if ( "false".equalsIgnoreCase(getOptTagValue(rootNode, "trim_white_space")))
			trimWhiteSpace = false;
		if (fileFormatType == FIXED_WIDTH) {
			paddingChar   = getOptTagValue(rootNode, "padding_char");

			// Left is the default; justification text that is not left, right or center also
			// leaves it at left.
			justification = LEFT_JUSTIFIED;
			String justStr = getOptTagValue(rootNode, "justification");
			if (justStr != null) {
				if ( justStr.equalsIgnoreCase("left") )
					justification = LEFT_JUSTIFIED;
				else if ( justStr.equalsIgnoreCase("right") )
					justification = RIGHT_JUSTIFIED;
				else if ( justStr.equalsIgnoreCase("center") )
					justification = CENTER_JUSTIFIED;
			}
		}
		if (fileFormatType == DELIMITED || fileFormatType == ATTR_VAL) {
			// Required for delimited and attribute-value formats; a missing tag throws
			// NullPointerException.
			fieldDelimiters = getTagValue(rootNode, "field_delimiter");
			if (fieldDelimiters.equals( NEW_LINE ))	{
				fieldDelimiters = GELContext.LINESEP;
			}
			String consec = getOptTagValue(rootNode, "consecutive_delimiters_is_one");
			if ("false".equalsIgnoreCase(consec)) {
					consecDelims = false;
			}
			stringValDelims = getOptTagValue(rootNode, "literal_indicator");
		}
		if ( fileFormatType == ATTR_VAL ) {
			// The separator tag is required for attribute-value files.
			attrValSeparator = getTagValue(rootNode, "attribute_value_separator");
		}
		
		//deal with records
		currNode = rootNode.getElementsByTagName("record").item(0);
		// Starts at the first record element and walks its siblings; a later record with the same
		// type replaces the earlier entry in recordMetaData.
		while ( currNode != null )
		{
			if ( currNode.getNodeType() != Node.ELEMENT_NODE )
			{ 				
				currNode = currNode.getNextSibling();
				continue; // not an element, try next element
			}
			
			GELRecordMetaData gelRecordMetaData = new GELRecordMetaData();
			getRecordInfo(currNode, gelRecordMetaData);

			// A trailer whose template gives a type is put in the map twice: under that type by
			// getRecordInfo, and here under "trailer".
			recordMetaData.put(gelRecordMetaData.recType, gelRecordMetaData);
			currNode = currNode.getNextSibling();
		}
	}
	
	boolean hasHeader() 
	{ 
		return hasHeader; 
	}
	boolean hasTrailer() 
	{  
		return hasTrailer; 
	}
	boolean hasFilter() 
	{  
		return hasFilter; 
	}

	/**
	 * Fixed width needs both locator bounds, delimited a position, and attribute-value a locator
	 * name; any other format always gives false.
	 */
	boolean hasRecType()
	{
		if ( fileFormatType == FIXED_WIDTH ) {
			if ( RecTypeLocatorStart != -1 && RecTypeLocatorEnd != -1 ) {
				return true;
			}
		} else if (fileFormatType == DELIMITED ) {
			if ( RecTypeLocatorPosition != -1 ) {
				return true;
			}
		} else if (fileFormatType == ATTR_VAL ) {
			if ( RecTypeLocatorName != null ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each getter looks the type up in recordMetaData; an unknown type makes get return null, so
	 * the getter throws NullPointerException, which getReferenceField relies on.
	 */
	GELFieldObject getFieldDefinitionInfo(String recType) {
		return ((GELRecordMetaData) recordMetaData.get(recType)).recFieldDefinitionInfo;
	}

	GELDataObject getUserMappingInfo(String recType) {
		return ((GELRecordMetaData) recordMetaData.get(recType)).recUserMappingInfo;
	}
	
	GELDataObject getEventMappingInfo(String recType) {
		return ((GELRecordMetaData) recordMetaData.get(recType)).recEventMappingInfo;
	}

	GELCheckObject getCheckInfo(String recType) {
		return ((GELRecordMetaData) recordMetaData.get(recType)).recCheckInfo;
	}

	Vector getFilterInfo(String recType) {
		return ((GELRecordMetaData) recordMetaData.get(recType)).recFilterInfo;
	}

	String getRecName(String recType) {
		return ((GELRecordMetaData) recordMetaData.get(recType)).recName;
	}

	String getEventClass(String recType) {
		return ((GELRecordMetaData) recordMetaData.get(recType)).recEventClass;
	}

	String getServiceClass(String recType) {
		return ((GELRecordMetaData) recordMetaData.get(recType)).recServiceClass;
	}

	String getEventOpcodeName(String recType) {
		return ((GELRecordMetaData) recordMetaData.get(recType)).recEventOpcodeName;
	}

	String getUserInfoOpcodeName(String recType) {
		return ((GELRecordMetaData) recordMetaData.get(recType)).recUserInfoOpcodeName;
	}

	int getRecLength(String recType) {
		return ((GELRecordMetaData) recordMetaData.get(recType)).recLength;
	}

	int getEventOpcodeNumber(String recType) {
		return ((GELRecordMetaData) recordMetaData.get(recType)).recEventOpcodeNumber;
	}

	int getUserInfoOpcodeNumber(String recType) {
		return ((GELRecordMetaData) recordMetaData.get(recType)).recUserInfoOpcodeNumber;
	}
	
	/**
	 * The name attribute is lowercased but type is kept as written; without attributes both stay
	 * "data". Only data records read event and opcode attributes.
	 */
	void getRecordInfo(Node recNode, GELRecordMetaData gelRecord) {
		int childIdx = 0;
		NamedNodeMap nodeMap = recNode.getAttributes();
	   	boolean 	 isDataRecord = true;
	   	
		Node item;
		if((item = nodeMap.getNamedItem("name"))!= null)
			gelRecord.recName = item.getNodeValue().toLowerCase();
		if((item = nodeMap.getNamedItem("type"))!= null)
			gelRecord.recType = item.getNodeValue();
		// Record metadata starts with name "data", so a record without a name attribute is treated
		// as a data record.
		if(gelRecord.recName.equals(DEFAULT_HEADER_TYPE)) {
			hasHeader = true;
			isDataRecord = false;
			// A header is always stored under "header", whatever type the template gives it.
			gelRecord.recType = gelRecord.recName;
		} else if(gelRecord.recName.equals(DEFAULT_TRAILER_TYPE)) {
			hasTrailer = true;
			isDataRecord = false;
			// The type-locator readers know the trailer only by its type, so its length is found
			// under the type the template gives it too.
			if(nodeMap.getNamedItem("type") != null)
				recordMetaData.put(gelRecord.recType, gelRecord);
			gelRecord.recType = gelRecord.recName;
		}
		if((item = nodeMap.getNamedItem("record_length"))!=null)
			gelRecord.recLength = Integer.parseInt(item.getNodeValue());
		// Header and trailer records ignore the event, service and opcode attributes.
		if( isDataRecord ) { //a data record
			if((item = nodeMap.getNamedItem("event_class")) != null)
				gelRecord.recEventClass = item.getNodeValue();
			if((item = nodeMap.getNamedItem("service_class"))!=null)
				gelRecord.recServiceClass = item.getNodeValue();
			if((item = nodeMap.getNamedItem("event_opcode_name"))!= null)
				gelRecord.recEventOpcodeName = item.getNodeValue();
			if((item = nodeMap.getNamedItem("event_opcode_num"))!= null)
				gelRecord.recEventOpcodeNumber = Integer.parseInt(item.getNodeValue());
			if((item = nodeMap.getNamedItem("user_info_opcode_name"))!= null)
				gelRecord.recUserInfoOpcodeName = item.getNodeValue();
			if((item = nodeMap.getNamedItem("user_info_opcode_num"))!= null)
				gelRecord.recUserInfoOpcodeNumber = Integer.parseInt(item.getNodeValue());
		}
		Node childNode = recNode.getFirstChild();
		while( childNode != null )
		{
			if ( childNode.getNodeType() != Node.ELEMENT_NODE )
			{ 				
				childNode = childNode.getNextSibling();
				continue; // not an element, try next element
			}
			if (childNode.getNodeName().equals("field_definitions")) {
				gelRecord.recFieldDefinitionInfo = getRecFieldInfo(childNode, gelRecord, isDataRecord);
			} else if (childNode.getNodeName().equals("user_mapping_info")) {
				gelRecord.recUserMappingInfo = getFlistMappingTree(childNode);
			} else if (childNode.getNodeName().equals("event_mapping_info")) {
				gelRecord.recEventMappingInfo = getFlistMappingTree(childNode);
			} else if (childNode.getNodeName().equals("filters")) {
				gelRecord.recFilterInfo = getRecFilterInfo(childNode, gelRecord, isDataRecord);
			} else if (childNode.getNodeName().equals("checks")) {
				gelRecord.recCheckInfo = getRecCheckInfo(childNode, gelRecord);
				//keep track of type 0 vs type 1 checks
				if(gelRecord.recCheckInfo!=null && gelRecord.recCheckInfo.getChildCount()>0) {
					for( childIdx=0; childIdx<gelRecord.recCheckInfo.children.size(); childIdx++ ) {
					    addCheck((GELCheckObject)gelRecord.recCheckInfo.children.elementAt(childIdx));
					} 
				}
			}
			childNode = childNode.getNextSibling();
		}
	}

	//get event or user mapping directives...
	public GELDataObject getFlistMappingTree(Node root) {
		GELDataObject dataObject = new GELDataObject();
		NamedNodeMap nodeMap = root.getAttributes();
		Node item;
		if (root.getNodeName().equals("field") && nodeMap.getLength() > 0) 
		{
			dataObject.name = getOptAttrValue(nodeMap, "name");
			// These three attributes are required on a field element; a missing one throws
			// NullPointerException.
			dataObject.nameId = Integer.parseInt(getAttrValue(nodeMap, "inf_field_num"));
			dataObject.valType = getAttrValue(nodeMap, "inf_data_type");
			dataObject.typeId = Integer.parseInt(getAttrValue(nodeMap, "inf_data_type_num"));
			dataObject.setOverrideValue(getOptAttrValue(nodeMap, "override_value"));
			dataObject.setDefaultValue(getOptAttrValue(nodeMap, "default_value"));
			dataObject.setDatePattern(getOptAttrValue(nodeMap, "date_format_string"));
			String dataType = getOptAttrValue(nodeMap, "data_type");
			if (dataType != null) {
				// Any data_type other than these three leaves the object's own default.
				if (dataType.equals("ascii")) {
					dataObject.setDataType(GELDataObject.ASCII);
				} else if (dataType.equals("ebcdic_str")) {
					dataObject.setDataType(GELDataObject.EBCDIC);
				} else if (dataType.equals("bcdint")) {
					dataObject.setDataType(GELDataObject.BCDINT);
				}
			}
			if ((item = nodeMap.getNamedItem("position")) != null) 
				dataObject.id=Long.parseLong(item.getNodeValue());
			// When both position and elem_position are present, elem_position wins because it is
			// read last.
			if ((item = nodeMap.getNamedItem("elem_position")) != null) 
				dataObject.id=Long.parseLong(item.getNodeValue());
		}
		if( root.hasChildNodes() ) {
			Vector children = getElementNodes(root.getChildNodes());
			int idx=0;
			dataObject.children.ensureCapacity(children.size());
			for( idx=0; idx<children.size(); idx++ ) {
				// A child goes to the index in its elem_num attribute, or else to its order among
				// the element children: the third element child without elem_num goes to index 2.
				int elemNum = idx;
				Node child = (Node)children.elementAt(idx);
				if((item = child.getAttributes().getNamedItem("elem_num")) != null)
					elemNum = Integer.parseInt(item.getNodeValue());
				dataObject.insertChildAt(getFlistMappingTree(child), elemNum);
			}
		}
		return dataObject;
	}

	/**
	 * Returns null when field_definitions has no element children; otherwise each field is placed
	 * at its position.
	 */
	GELFieldObject getRecFieldInfo(Node root, GELRecordMetaData gelRecord, boolean isDataRecord) {
		GELFieldObject fields = null;
		Vector fieldNodes = getElementNodes(root.getChildNodes());
		Node item;
		if( fieldNodes.size() == 0 ) return null;
		fields = new GELFieldObject("fields","fields");
	 
		// Only fixed-width and delimited templates read a position, so in attribute-value
		// templates every field is inserted at index 0.
		int position = 0;
		
		for ( int j = 0; j < fieldNodes.size(); j++ ) {
			GELFieldObject field = new GELFieldObject();
			NamedNodeMap attrs = ((Node)fieldNodes.elementAt(j)).getAttributes();
			if( (item = attrs.getNamedItem("name")) != null )
			   	field.setName( item.getNodeValue().toLowerCase() );

			if( fileFormatType == FIXED_WIDTH || fileFormatType == DELIMITED ) {	
				// A field without a position attribute throws NullPointerException in these
				// formats.
				position = Integer.parseInt(attrs.getNamedItem("position").getNodeValue());
			}
			if( fileFormatType == FIXED_WIDTH ) {
				if ((item = attrs.getNamedItem("start")) != null)
					field.setStartPos(Integer.parseInt((item.getNodeValue())));

				if ((item = attrs.getNamedItem("end")) != null)
					field.setEndPos(Integer.parseInt((item.getNodeValue())));
			} 
			fields.insertChildAt(field, position);
		}
		return fields;
	}
	
	/**
	 * Returns null for an empty checks element; otherwise each check is tagged with the record's
	 * lowercased name, not its type.
	 */
	GELCheckObject getRecCheckInfo(Node root, GELRecordMetaData gelRecord)
	{
		GELCheckObject checks = null;
		Vector checkNodes = getElementNodes(root.getChildNodes());
		Node item;
		if( checkNodes.size() == 0 ) return null;
		checks = new GELCheckObject("checks","checks");
		checks.children.ensureCapacity(checkNodes.size());
		for ( int j = 0; j < checkNodes.size(); j++ ) {
			GELCheckObject check = new GELCheckObject();
			NamedNodeMap attrs = ((Node)checkNodes.elementAt(j)).getAttributes();
			// The same four lookups run once per attribute, with the same result as running them
			// once; an element with no attributes gets none set.
			for ( int i = 0; i < attrs.getLength(); i++ ) {
				if ( (item = attrs.getNamedItem("name"))!=null )
					check.setName(item.getNodeValue());
				if ( (item = attrs.getNamedItem("type"))!=null )
					check.setType(item.getNodeValue().trim());
				if( (item = attrs.getNamedItem("expr"))!=null )
					check.setExpr(item.getNodeValue());
				if( (item = attrs.getNamedItem("field_pos"))!=null )
					check.setFldPos(Integer.parseInt(item.getNodeValue()));
			}
			check.setRecType(gelRecord.recName);
			checks.addChild(check);
		}
		return checks;
	}

	/**
	 * Returns an empty Vector, leaving hasFilter unchanged, when there are no filter elements;
	 * otherwise returns every filter and sets hasFilter.
	 */
	Vector getRecFilterInfo(Node root, GELRecordMetaData gelRecord, boolean isDataRecord) 
	{
		Vector filters = null;
		Vector filterNodes = getElementNodes(root.getChildNodes());
		Node item, filterNode, childNode;
		if(filterNodes.size() == 0) {
			return new Vector();
		}
		filters = new Vector();	
		
		for ( int j = 0; j < filterNodes.size(); j++ ) {
			GELFilterObject filter = new GELFilterObject();
			filterNode = (Node)filterNodes.elementAt(j);
			NamedNodeMap attrs = filterNode.getAttributes();
			if ( (item = attrs.getNamedItem("name")) != null ) {
					filter.setName( item.getNodeValue() );
			}
			if ( (item = attrs.getNamedItem("log")) != null ) {
					filter.setLogFlag( item.getNodeValue() );
			}
			if ( (item = attrs.getNamedItem("discard")) != null ) {
					filter.setDiscardFlag( item.getNodeValue() );
			}		
			if( filterNode.hasChildNodes() ) {
				Vector children = getElementNodes(filterNode.getChildNodes());
				boolean foundRegExp = false;
				for( int i=0; i<children.size(); i++ ) {
					childNode = (Node)children.elementAt(i);
					// Only the first regexp child is used; the removal touches only the local copy
					// of the child list, and the loop stops right after.
					if ( childNode.getNodeName().equals("regexp")) {
						filter.setExpr( childNode.getFirstChild().getNodeValue() );
						children.removeElement(childNode);
						foundRegExp = true;
					}
					if( foundRegExp==true ) break;
				}
			}
			filters.addElement(filter);
		}
		hasFilter = true;
		return filters;
	}

		
  	/**
  	 * Resolves "record:position" to a field definition. "Header:3" becomes "header" and 3, then
  	 * getFieldDefinitionInfo("header").getField(3). Spaces beside the colon make parseInt fail,
  	 * and tokens after the second are ignored.
  	 */
  	GELFieldObject getReferenceField( String referenceString, 
									  boolean isDataRecord	)
		throws GELException
	{
		if ( isDataRecord ) {
		    throw new GELException( "Cannot reference fields other than from " +
				 					"the header or trailer." );
		}
		GELFieldObject ref = null;
		String refStr = referenceString.trim();
		refStr = refStr.toLowerCase();
		StringTokenizer  st = new StringTokenizer(refStr,":");
        String recStr;
        String posStr;
        int pos;
		try {
            recStr = st.nextToken();
            posStr = st.nextToken();
		} catch (NoSuchElementException e) {
			throw new GELException("Badly formed reference definition: "
								   + referenceString);
		}
		try {
			pos = Integer.parseInt(posStr, 10);
		} catch (NumberFormatException e) {
			throw new GELException("Badly formed reference definition: "
								   + referenceString);
		}
		// Ensure that recStr is the correct case else hashmap lookups fail
		String type = recStr.toLowerCase();
		try {
			// An unknown record type makes the getter throw NullPointerException, which is turned
			// into a clearer GELException.
			ref = getFieldDefinitionInfo( type );
		} catch (NullPointerException e) {
			throw new GELException( "'" + type + "': Record " +
									"definition not found." );
		}
		try {
			// A record with no field_definitions gives a null ref, and that too ends up as "Field
			// definition not found".
			ref = (GELFieldObject)ref.getField( pos );
		} catch (NullPointerException e) {
			throw new GELException( "'" + type + ":" + pos + "': Field " +
									"definition not found." );
		}
		return ref;
	}

	/**
	 * Stores the field that refField refers to, keyed by that field's value; a null argument does
	 * nothing.
	 */
	private void addReferenceField(GELFieldObject refField)	
	{
		if ( refField == null )
			return;
		synchronized (refField) {
			if (referenceFields == null)
				referenceFields = new Hashtable();
			refField = refField.getReference();
			String key = refField.value;
			referenceFields.put(key, refField);
		}			
	}

	GELFieldObject getReferenceField(String key)	
	{
		// Until addReferenceField has run the table is null, and this throws NullPointerException.
		return (GELFieldObject)referenceFields.get(key);
	}
	
	private void addCheck(GELCheckObject check)	
	{
		// A null check is ignored. Pre-parse checks go to the preparse list and post-parse checks go
		// to the postparse list, each list created on first use.
		if (check == null)
			return;
		synchronized (check) {
			// A check whose type is neither PRE_PARSE nor POST_PARSE goes into neither list.
			if (check.getType() == GELCheckObject.PRE_PARSE) {
				if (preparseChecks == null)
					preparseChecks = new Vector(0, 1);
				preparseChecks.addElement(check);
			} else if (check.getType() == GELCheckObject.POST_PARSE) {
				if (postparseChecks == null)
					postparseChecks = new Vector(0, 1);
				postparseChecks.addElement(check);
			}
		}
	}
	
	/**
	 * Both getters return null if no check of that kind was ever added.
	 */
	Vector getPreparseChecks() {return preparseChecks;} 
	
	Vector getPostparseChecks() {return postparseChecks;}
	
	/**
	 * True when either static list has at least one check, whichever template added it.
	 */
	boolean hasChecks() {
		if((preparseChecks!=null && preparseChecks.size()>0) ||
			(postparseChecks!=null && postparseChecks.size()>0)) {
			return true;
		}
		return false;
	}

	/**
	 * Per-record settings. Both name and type default to "data", and the lengths and opcode
	 * numbers to UNDEFINED.
	 */
	private class GELRecordMetaData
	{
		String   recName;
		String 	 recType = DEFAULT_RECORD_TYPE;
		int		 recLength;
		String   recEventClass;
		String   recServiceClass;
		String   recEventOpcodeName;
		int      recEventOpcodeNumber;
		String   recUserInfoOpcodeName;
		int      recUserInfoOpcodeNumber;
		GELFieldObject recFieldDefinitionInfo;
		GELDataObject recUserMappingInfo;
		GELDataObject recEventMappingInfo;
		GELCheckObject recCheckInfo;
		Vector recFilterInfo;

		GELRecordMetaData() {
			recName = DEFAULT_RECORD_TYPE;
			recLength = UNDEFINED;
			recEventClass = null;
			recServiceClass = null;
			recEventOpcodeName = null;
			recEventOpcodeNumber = UNDEFINED;
			recUserInfoOpcodeName = null;
			recUserInfoOpcodeNumber = UNDEFINED;
			recFieldDefinitionInfo = null;
			recUserMappingInfo = null;
			recEventMappingInfo = null;
			recCheckInfo = null;
			recFilterInfo = null;
		}

		/**
		 * Fills in whichever of type or name is missing or left as "data" from the other: type
		 * null with name "CDR" gives type "CDR"; type "X" with name null gives name "X". Both
		 * values are trimmed.
		 */
		GELRecordMetaData(String type, String name) {
			this();
			String def = DEFAULT_RECORD_TYPE;
			String newType;
			String newName;
			if( type!=null )
				newType = type.trim();
			else
				newType = new String(def);
			if( name!=null )
				newName = name.trim();
			else
				newName = new String(def);

			//set unspecified to default values
			if( newType.equals(def) && !newName.equals(def) ) {
				newType = new String(newName);
			} else if( !newType.equals(def) && newName.equals(def) ) {
				newName = new String(newType);
			}
			this.recType = new String(newType);
			this.recName = new String(newName);
		}

		/**
		 * Uses the one string for both type and name.
		 */
		GELRecordMetaData(String recType) {
			this();
			this.recType = new String(recType);
			this.recName = new String(recType);
		}
	}
	
	//Utility functions
	
	//return only immediate children nodes having node type of element 
	private Vector getElementNodes(NodeList nodes)
	{
		// Keeps document order; the caller gets its own Vector, so removing items from it does not
		// change the DOM.
		Vector ret_nodes = new Vector();
		for ( int i = 0; i < nodes.getLength(); i++ ) {
			if ( nodes.item(i).getNodeType() == Node.ELEMENT_NODE ) {
				ret_nodes.addElement(nodes.item(i));
			}
		}
		return ret_nodes; 
	}

	private boolean isTagDefined(Element root, String tag ) 
	{
		// Searches all descendants of root, not just its direct children.
		NodeList nl = root.getElementsByTagName(tag);
		if ( nl.getLength() == 0 ) return false;
		return true;
	}

	/**
	 * Throw exception when value is not present
	 */
	private String getTagValue(Element root, String tag ) 
	{
		// The exception is NullPointerException, from a missing tag or an empty element; only the
		// first child node's text is returned.
		return root.getElementsByTagName( tag ).item(0).getFirstChild().getNodeValue();
	}

	/**
	 * Return null when value is not present 
	 */
	private String getOptTagValue(Element root, String tag ) {
		// Also returns null when the tag is present but empty.
		NodeList nl = root.getElementsByTagName(tag);
		if ( nl.getLength() > 0 ) {
			Node firstChild = nl.item(0).getFirstChild();
			if ( firstChild != null ) 
				return firstChild.getNodeValue();
		}
		return null;
	}
	
	private String getAttrValue(Element root, String tag, String attr ) 
	{
		// Uses the first matching tag; a missing tag or attribute throws NullPointerException.
		return root.getElementsByTagName( tag ).item(0).getAttributes().getNamedItem( attr ).getNodeValue();
	}

	private String getAttrValue(NamedNodeMap nnm, String attr ) {
		return nnm.getNamedItem( attr ).getNodeValue();
	}

	/**
	 * Return null when value is not present
	 */
	private String getOptAttrValue(NamedNodeMap nnm, String attr) {
		String value = null;
		if (nnm.getNamedItem(attr) != null) {
			value = nnm.getNamedItem(attr).getNodeValue();
		}
		return value;
	}

	/**
	 * Loads the template named "testemplate", which needs a reachable database, and prints any
	 * failure.
	 */
	public static void main(String[] args)
	{
		try {
			GELTemplate templ = new GELTemplate("testemplate" );
		} catch( Exception e ) {
			e.printStackTrace();
			System.out.println( e.toString() );
		}
	}
}
