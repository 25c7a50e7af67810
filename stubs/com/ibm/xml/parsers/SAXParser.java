// Stand-in for the XML parser library's SAX parser: Xerces's own, a SAX1 parser already
// (setDocumentHandler, parse(InputSource)).
package com.ibm.xml.parsers;

public class SAXParser extends org.apache.xerces.parsers.SAXParser
{
}
