package com.portal.gel;

/**
 * Main class in GEL application
 */
public class Gel
{
	public static void main(String[] args)
	{
		// Constructing GELMasterProcess with the raw arguments is the entire entry point.
		new GELMasterProcess(args);
	}
}
