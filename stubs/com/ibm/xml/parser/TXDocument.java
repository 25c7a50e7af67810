// Stand-in for the XML parser library's TXDocument: a DOM document, built by Xerces's own.
package com.ibm.xml.parser;

import org.apache.xerces.dom.DocumentImpl;

public class TXDocument extends DocumentImpl
{
}
