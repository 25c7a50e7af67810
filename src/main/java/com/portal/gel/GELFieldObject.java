/*
 * Describes the layout of one named field: its value, an optional reference to another field, a
 * justification code and a start and end position. The setters check their input and throw
 * IllegalArgumentException on bad values. The field's child definitions come from the inherited
 * child enumeration.
 */
package com.portal.gel;

import java.util.Enumeration;

class GELFieldObject extends GELDataObject{



    GELFieldObject(){

	super();

    }



    /**
     * Copies both strings, so a null name or value fails here with a NullPointerException.
     */
    GELFieldObject(String fieldName,String fieldValue){

	this();

	this.name = new String(fieldName);

	value = new String(fieldValue);

    }



    /**
     * A null argument is ignored, so an earlier reference is kept rather than cleared.
     */
    void setReference(GELFieldObject reference){

	if (reference != null){

	    fieldReference = reference;

	}

    }



    /**
     * The text is trimmed and lowercased first, so " Left " maps to LEFT. Null leaves the current
     * code unchanged. Any other word throws, carrying the normalized text.
     */
    void setJustification(String justification) throws IllegalArgumentException{

	if (justification != null){

	    justification = justification.trim().toLowerCase();

	    if (justification.equals("left")){

		fieldJustification = LEFT;

	    } else if (justification.equals("center")){

		fieldJustification = CENTERED;

	    } else if (justification.equals("right")){

		fieldJustification = RIGHT;

	    } else throw new IllegalArgumentException(justification);

	}	    

    }



    /**
     * Only the three codes LEFT, CENTERED and RIGHT are accepted; any other number throws with
     * that number as the message.
     */
    void setJustification(int justification)

	throws IllegalArgumentException{

	if ((justification == LEFT) || (justification == CENTERED) || (justification == RIGHT)){	    	fieldJustification = justification;	} else throw new IllegalArgumentException(Integer.toString(justification));

    }



    /**
     * Positions arrive one-based and are stored zero-based, so setStartPos(1) stores 0. Zero or a
     * negative value throws.
     */
    void setStartPos(int startPos)

	throws IllegalArgumentException{

	if (startPos > 0){

	    fieldStartPos = startPos - 1;

	} else throw new IllegalArgumentException(Integer.toString(startPos));

    }



    void setEndPos(int endPos) 

	throws IllegalArgumentException{

	if (endPos > 0){

	    fieldEndPos = endPos - 1;

	} else throw new IllegalArgumentException(Integer.toString(endPos));

    }





    String getName(){

	return name;

    }



    GELFieldObject getReference(){

	return fieldReference;

    }



    int getJustification(){

	return fieldJustification;

    }

    

    String getJustificationStr(){

	if (fieldJustification == LEFT){

	    return new String("left");

	} else if (fieldJustification == CENTERED){

	    return new String("centered");

	} else if (fieldJustification == RIGHT){

	    return new String("right");

	} else return "";

    }

	

    int getStartPos(){

	return fieldStartPos;

    }



    int getEndPos(){

	return fieldEndPos;

    }

    

    Enumeration getFieldDefinitions(){

	return this.getChildEnum();

    }

    

    static final int LEFT = 0;

    static final int RIGHT = 1;

    static final int CENTERED = 2;



    static final int DEFTYPE = 0;

    static final int BCD_INT = 1;

    static final int BIN_INT = 2;

    static final int EBCDIC_STR = 3;

    static final int POID = 4;

    

    private int fieldJustification;



    private GELFieldObject fieldReference;



    private int fieldStartPos;



    private int fieldEndPos;



}
