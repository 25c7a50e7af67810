package com.portal.gel;

/**
 * The GELCheckObject stores information about a "check" and
 * its parameters in a template.
 */
class GELCheckObject extends GELDataObject
{
	/**
	 * checkType and checkRecType start at -1, meaning unset, and their getters return -1 until a
	 * setter succeeds.
	 */
	private int    checkType   = -1;
	private int	   checkRecType= -1;
	private String checkExpr;
	private int    checkFldPos;
	
	// Check types and record types
	static final int PRE_PARSE         = 0;
	/**
	 * Check types and record types share the values 0 and 1, so a value alone does not say which
	 * kind it is.
	 */
	static final int POST_PARSE        = 1;

	static final int HEADER_CHECK      = 0;
	static final int TRAILER_CHECK     = 1;
	
	GELCheckObject()
	{
	}

	GELCheckObject(String inName, String inValue)
	{
		// Initialize the object
		this();
		
		// Store the information
		name  = new String(inName);
		// name and value are the inherited fields, and getName returns the name.
		value = new String(inValue);
	}

	// The setType() method is used to store the type of check.
	void setType(int inType) throws IllegalArgumentException {
	  	if((inType == PRE_PARSE) || (inType == POST_PARSE))
	    	checkType = inType;
		else
			throw new IllegalArgumentException(Integer.toString(inType));
	}

	void setType(String inType) throws IllegalArgumentException {
		// null leaves the current type unchanged, while unknown text throws. Case and surrounding
		// spaces are ignored, so " Pre-Parse " gives PRE_PARSE.
		if(inType != null) {
			String checkArg = inType.toLowerCase().trim();

			if(checkArg.equals("pre-parse"))
			   checkType = PRE_PARSE;
		    else if(checkArg.equals("post-parse"))
		    	checkType = POST_PARSE;
		    else
				throw new IllegalArgumentException(checkArg);
		}
	}

	void setRecType(int inType) throws IllegalArgumentException {
	  	if((inType == HEADER_CHECK) || (inType == TRAILER_CHECK))
	    	checkRecType = inType;
		else
			throw new IllegalArgumentException(Integer.toString(inType));
	}

	void setRecType(String inType) throws IllegalArgumentException {
		// Same rules as setType(String): null is ignored, and "header" and "trailer" match
		// regardless of case and surrounding spaces.
		if(inType != null) {
			String checkArg = inType.toLowerCase().trim();

			if(checkArg.equals("header"))
			   checkRecType = HEADER_CHECK;
		    else if(checkArg.equals("trailer"))
		    	checkRecType = TRAILER_CHECK;
		    else
				throw new IllegalArgumentException(checkArg);
		}
	}

	// Store the expression that we have to check for
	void setExpr(String inName) {
		// null keeps the previous expression.
		if(inName != null)
			checkExpr = new String(inName);
	}

	// Store the field position that will be used to carry out the check
	void setFldPos(int inPos) throws IllegalArgumentException {
		// Zero is a valid position and is also the value before any call. Negative positions
		// throw.
		if(inPos >= 0)
			checkFldPos = inPos;
		else
			throw new IllegalArgumentException(Integer.toString(inPos));
	}

	String getName() { return name; }
	int    getType() { return checkType; }
	int    getRecType() { return checkRecType; }
	String getExpr() { return checkExpr; }
	int    getFldPos() { return checkFldPos; }
}
