/*
 * Holds one named filter: its expression text and two flags that say whether matching records are
 * logged and whether they are discarded. Both flags start false.
 */
package com.portal.gel;

class GELFilterObject{

    GELFilterObject(){
    }

    GELFilterObject(String name){
	this.name = new String(name);
    }


    void setLogFlag(boolean logFlag){
	filterLog = logFlag;
    }
	

    /**
     * Accepts "yes" or "no" in any case with surrounding spaces. Null leaves the flag unchanged,
     * and any other word throws.
     */
    void setLogFlag(String logFlag)
	throws IllegalArgumentException{
	if (logFlag != null){
	    logFlag = logFlag.trim().toLowerCase();
	    if (logFlag.equals("yes")){
		// Default is "no";
		filterLog = true;
	    } else if (logFlag.equals("no")){
		filterLog = false;
	    } else throw new IllegalArgumentException(logFlag);
	}
    }
	

    void setDiscardFlag(boolean discardFlag){
	filterDiscard = discardFlag;
    }


    void setDiscardFlag(String discardFlag)
	throws IllegalArgumentException{
	if (discardFlag != null){
	    discardFlag = discardFlag.trim().toLowerCase();
	    if (discardFlag.equals("yes")){
		// Default is "no".
		filterDiscard = true;
	    } else if (discardFlag.equals("no")){
		filterDiscard = false;
	    } else throw new IllegalArgumentException(discardFlag); 
	}
    }

    void setName(String name){
	this.name = name;
    }

    String getName(){
	return name;
    }

    /**
     * A null expression is ignored, so the earlier expression stays in place.
     */
    void setExpr(String filterExpr){
	if (filterExpr != null){
	    this.filterExpr = new String(filterExpr);
	}
    }


    boolean getLogFlag(){
	return filterLog;
    }


    boolean getDiscardFlag(){
	return filterDiscard;
    }


    String getExpr(){
	return filterExpr;
    }


    private String name;

    private boolean filterLog;

    private boolean filterDiscard;

    private String filterExpr;

    static final boolean NO = false;

    static final boolean YES = true;

    
}
