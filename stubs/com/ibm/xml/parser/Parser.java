// Stand-in for the XML parser library's Parser: reads a document, without validating it, into a
// TXDocument through Xerces's DOM parser. On an error it prints it with the parser's name to
// standard error and returns a document with no root element.
package com.ibm.xml.parser;

import java.io.InputStream;
import java.io.Reader;

import org.apache.xerces.parsers.DOMParser;
import org.xml.sax.InputSource;

public class Parser
{
	private final String name;

	public Parser(String name)
	{
		this.name = name;
	}

	public TXDocument readStream(InputStream in)
	{
		return read(new InputSource(in));
	}

	public TXDocument readStream(Reader in)
	{
		return read(new InputSource(in));
	}

	private TXDocument read(InputSource source)
	{
		try {
			DOMParser parser = new DOMParser();
			parser.setProperty("http://apache.org/xml/properties/dom/document-class-name",
				TXDocument.class.getName());
			parser.parse(source);
			return (TXDocument) parser.getDocument();
		} catch (Exception e) {
			System.err.println(name + ": " + e);
			return new TXDocument();
		}
	}
}
