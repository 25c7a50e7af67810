/*
 * Adds per-record load bookkeeping to the data-object tree: priority, object and service ids, the
 * raw record text, a load status and an error code. Each renderer builds a <record> element for
 * the cache, error, success or filter output, with the priority as record_no and text escaped
 * through convertToXMLString.
 */
package com.portal.gel;

/**
* Universal Event Loader Framework
*/

public class GELEventRecordObject extends GELDataObject {

    /**
     * Load status codes; a new record starts as TOBELOADED.
     */
    public static final int TOBELOADED = 0;
    public static final int LOADSUCCESS = 1;
    public static final int LOADERROR = 2;
    public static final int PARSEERROR = 3;
    public static final int FILTERED = 4;
    /**
     * Placeholder for objId and svcId until they are set; it is written literally into the cache
     * XML.
     */
    public static final String NULL_ID = "NULL_ID";

    /**
     * Matched one character at a time. Because "&" is in the table, escaping is single-pass and an
     * existing "&lt;" becomes "&amp;lt;".
     */
    private final static String[][] XML_ENTITY_NAME = { { "<", "&lt;" },
                                                  {
                                                             ">", "&gt;" },
                                                           { "&", "&amp;" },
                                                           { "\"", "&quot;" },
                                                           { "'", "&apos;" } };
    /**
     * Written as record_no in every XML output.
     */
    int priority;
    String objId;
    String svcId;
    /**
     * Raw record body; null renders as an empty element body.
     */
    String eventRecordData;
    int loadStatus;
    String recordType;

    /**
     * Written as the error_code attribute in the cache and error outputs.
     */
    private int errorCode;

		//-------------------------------- Methods -----------------------------------

    GELEventRecordObject() {
        super();
        priority = 0;
        objId    = NULL_ID;
        svcId    = NULL_ID;
        eventRecordData = null;
        loadStatus = TOBELOADED;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
	
	 /**
	  * Every attribute value and the record body are escaped. Priority is written as record_no,
	  * and an objId of a<b becomes a&lt;b.
	  */
	 public String toCacheXMLString() {
    String buff = null;
    buff = "\n<record";
    buff += " user_id" + " = \"";
    buff += convertToXMLString(objId);
    buff += "\"";

    buff += " svc_id" + " = \"";
    buff += convertToXMLString(svcId);
    buff += "\"";

    buff += " record_no" + " = \"";
    buff += new Integer(priority).toString();
    buff += "\"";

    buff += " error_code=";
    buff += "\""+errorCode+"\"";

    buff += ">";

    buff += convertToXMLString(eventRecordData);
    buff += "\n</record>";

    return buff;
   }
	
    /**
     * Same shape as the cache output but without user_id and svc_id.
     */
    public String toErrXMLString() {
        String buff = null;
        buff = "\n<record";
        buff += " record_no" + " = \"";
        buff += new Integer(priority).toString();
        buff += "\"";

		    buff += " error_code=";
		    buff += "\""+errorCode+"\"";

        buff += ">";

        buff += convertToXMLString(eventRecordData);
        buff += "\n</record>";

       return buff;
    }

    /**
     * Carries only the record number, with no body.
     */
    public String toSuccXMLString() {
        String buff = null;
        buff = "\n<record";
        buff += " record_no" + " = \"";
        buff += new Integer(priority).toString();
        buff += "\"";
        buff += ">";
        buff += "\n</record>";
        return buff;
    }

    /**
     * The filter name is escaped; discard is written as "true" or "false".
     */
    public String toFilterXMLString(String filter, boolean discard) {
        String buff = null;
        buff = "\n<record";
        buff += " record_no" + " = \"";
        buff += new Integer(priority).toString();
        buff += "\"";
        buff += " filter"+ " = \"";
        buff += convertToXMLString(filter);
        buff += "\"";
        buff += " discard"+ " = \"";
        buff += discard;
        buff += "\"";
        buff += ">";
        buff += convertToXMLString(eventRecordData);
        buff += "\n</record>";

        return buff;
    }

    // escapes XML special characters; null becomes an empty string
    private String convertToXMLString(String record) {
        int len = 0;
        if(record == null) return "";

        // Works per char, so each half of a surrogate pair is copied unchanged.
        len = record.length();
        StringBuffer xmlRec = new StringBuffer();
        for(int pos=0; pos<len; pos++) {
            String posStr = String.valueOf(record.charAt(pos));
            int xmlpos;
            for(xmlpos=0; xmlpos<XML_ENTITY_NAME.length; xmlpos++) {
                if(posStr.equals(XML_ENTITY_NAME[xmlpos][0])) {
                    xmlRec.append(XML_ENTITY_NAME[xmlpos][1]);
                    break;
                }
            }
            // Reaching the table length means no entity matched, so the character is copied
            // unchanged. For example, "a&b" becomes "a&amp;b".
            if(xmlpos == XML_ENTITY_NAME.length) xmlRec.append(posStr);
        }
        return xmlRec.toString();
    }
}
