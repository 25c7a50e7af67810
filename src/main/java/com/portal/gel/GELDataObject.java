/*
 * Builds a tree of named nodes that serves both as a parsed record holding string values and as a
 * mapping that says how those values become a Portal FList. addChild, insertChildAt and addParent
 * link nodes in both directions, and lookups find children by name, by id or by slot. The
 * three-argument toFlist walks a mapping tree and reads each value from this record through the
 * private getValue. getValue prefers an override, then a positional child decoded by data type,
 * then a named child, then the mapping's default. toFlist converts that value according to the
 * mapping node's valType, recursing for sub-structures and arrays. State and the write flag are
 * guarded by locks shared by every instance.
 */
package com.portal.gel;

import com.portal.pcm.ArrayField;
import com.portal.pcm.BinStrField;
import com.portal.pcm.DecimalField;
import com.portal.pcm.EnumField;
import com.portal.pcm.FList;
import com.portal.pcm.Field;
import com.portal.pcm.IntField;
import com.portal.pcm.StrField;
import com.portal.pcm.SubStructField;
import com.portal.pcm.TStampField;
import com.portal.pcm.UIntField;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
* Universal Event Loader Framework
*/

public class GELDataObject {

  //--- "from" is current dataobject, "to" is name given for the object in the mapping

  // From Fields
  public String name;             // Name of the object
  /**
   * In a mapping node, the numeric field id passed to the field constructors in toFlist; while it
   * stays UNDEFINED the node is skipped.
   */
  public int   nameId;            // Name ID of the field
  /**
   * In a mapping node, the record child slot to read from, with UNDEFINED meaning lookup by name;
   * for ArrayField nodes it is also the element index passed to setElement.
   */
  public long id;                 // From Position
  public String value;            // From Value
  /**
   * Typed values written by the setValue overloads and read back by the matching getters; getValue
   * and toFlist read only the string value.
   */
  private int intValue;
  private float floatValue;
  private long longValue;
  private double doubleValue;
  /**
   * When non-null, getValue(mapObject) returns this and never reads the record.
   */
  private String overrideValue;
  
  // Mapping Fields
  private String defaultValue;    // Default Value
  /**
   * Localized pattern for TStampField values; "s" and "S" select epoch seconds and epoch
   * milliseconds instead of a parse.
   */
  private String datePattern;     // Date Pattern
  /**
   * One of ASCII, EBCDIC or BCDINT; it picks how a positional value is decoded in getValue and
   * starts as ASCII.
   */
  private int dataType;           // Data Type
  
  // To Fields
  public String unit;
  /**
   * Name of the field class, such as "StrField" or "IntField", that picks the conversion branch in
   * both toFlist methods; an unmatched name is skipped.
   */
  public String valType;
  /**
   * Only printed by toString in this class.
   */
  public int typeId;

  /**
   * Starts as "CREATE" and is read and written only under stateLock.
   */
  private String state;
  /**
   * May hold null slots after insertChildAt, so every lookup here checks for null.
   */
  public Vector children;
  public Vector parents;

  /**
   * Read and written under writeLockObj; no method of this class consults it.
   */
  private boolean writeLock = false;

  /**
   * Marks an unset id or nameId.
   */
  private static final int UNDEFINED = -1;
  /**
   * Values for dataType.
   */
  public static final int ASCII     = 1;
  public static final int EBCDIC     = 2;
  public static final int BCDINT     = 3;

  /**
   * Static, so a single lock of each kind is shared by every instance and all threads touching any
   * object's state or write flag contend on it.
   */
  private static Object stateLock = new Object();
  private static Object writeLockObj = new Object();

  //-------------------------------- Methods -----------------------------------

  GELDataObject() {
    state = "CREATE";
    id     = UNDEFINED;    // From Postion
    dataType = ASCII;
    nameId = UNDEFINED;
    children = new Vector();
    parents = new Vector();
  }

  /**
   * Appends on both sides so the link stays two-way; adding the same child twice records it twice
   * in both lists.
   */
  public void addChild (GELDataObject child) {
    children.addElement(child);
    child.parents.addElement(this);
  }

  public void insertChildAt(GELDataObject child, int pos) {

    // For example, with 2 children and pos 4, slots 2, 3 and 4 are appended as null and slot 4 is
    // then set, leaving 2 and 3 empty.
    int count = this.getChildCount();

    // pad with empty slots up to the requested position
    if (pos >= count) {
      for (int i = count; i <= pos; ++i) {
        children.addElement(null);
      }
    }
    // When pos is below the count, the existing slot is overwritten and the replaced child still
    // lists this node in its parents; a negative pos makes Vector throw
    // ArrayIndexOutOfBoundsException.
    children.setElementAt(child, pos);

    child.parents.addElement(this);
  }

  /**
   * Mirror of addChild, appending on both sides.
   */
  public void addParent (GELDataObject parent) {
    parents.addElement(parent);
    parent.children.addElement(this);
  }

  /**
   * Linear scan that returns the first child whose name matches, or null. Slots left empty by
   * insertChildAt are passed over.
   */
  public GELDataObject getChild(String name) {

    GELDataObject childObject = null;
    Enumeration childEnum = children.elements();
    while(childEnum.hasMoreElements()) {
      childObject = (GELDataObject) childEnum.nextElement();
      if (childObject != null && childObject.name.equals(name)) {
        return childObject;
      }
    }

    return null;
  }

  public int getChildCount() {
    return children.size();
  }

  public int getParentCount() {
    return parents.size();
  }

  public Enumeration getChildEnum() {
    return children.elements();
  }

  public Enumeration getParentEnum() {
    return parents.elements();
  }

  /**
   * Returns the value of the first child with this name, or null when there is none.
   */
  public java.lang.String getValue(java.lang.String field) {

    String value = null;
    GELDataObject object = getField(field);
    if (object != null) {
      value = object.value;
    }
    return value;
  }

  /**
   * Returns the value in slot pos, or null when pos is out of range or the slot is empty.
   */
  public java.lang.String getValue(int pos) {

    String value = null;
    GELDataObject object = getFieldAt(pos);
    if (object != null) {
      value = object.value;
    }
    return value;
  }

  public int getIntValue(){
    return this.intValue;
  }

  public float getFloatValue(){
    return this.floatValue;
  }

  public double getDoubleValue(){
    return this.doubleValue;
  }

  public long getLongValue(){
    return this.longValue;
  }

  public String getStringValue(){
    return this.value;
  }
  
  /**
   * Each overload stores only into its own typed field; only the String overload changes value,
   * which the lookups and toFlist read.
   */
  public void setValue(int value){
    this.intValue = value;
  }

  public void setValue(float value){
    this.floatValue = value;
  }
 
  public void setValue(long value){
    this.longValue = value;
  }
  
  public void setValue(double value){
    this.doubleValue = value;
  }

  public void setValue(String value){
    this.value = value;
  }

  public void setName(String name){
    this.name = name;
  }

  public GELDataObject getField(String name) {
    return getChild(name);
  }

  /**
   * Matches against each child's id, not its slot.
   */
  public GELDataObject getField(long id) {
    return getChild(id);
  }

  public GELDataObject getFieldAt(int pos) {
    return getChildAt(pos);
  }  

  public GELDataObject getChildAt(int pos) {

    // Out-of-range positions give null instead of a Vector exception.
    if (pos < 0 || pos >= children.size())
      return null;

    return (GELDataObject) children.elementAt(pos);
  }

  /**
   * Returns the first non-null child whose id equals the argument, or null.
   */
  public GELDataObject getChild(long id) {

    GELDataObject childObject = null;
    Enumeration childEnum = children.elements();
    while(childEnum.hasMoreElements()) {
      childObject = (GELDataObject) childEnum.nextElement();
      if (childObject != null && childObject.id == id) {
        return childObject;
      }
    }

    return null;
  }
  
  public String toString() {
	  return ("Name: " + name +
	           "Name Id: " + nameId +
	           " Id: " + id +
	           " Value: " + value +
	           "valTypeId: " + typeId +
	           " Unit: " + unit +
	           " valType: " + valType +
	           " State: " + state + 
	           " No. of children: " + children.size() + 
	           " No. of parents: " + parents.size());
  }

  /**
   * Maps each child by its name to a PCM field through Field.fromPINName with the
   * "com.portal.pcm.fields." prefix, handling StrField and BinStrField only; BinStrField gets the
   * value's bytes in the platform default charset.
   */
  public FList toFlist() throws GELException {

      FList fList = new FList ();
      if (children.size() == 0) {
          return fList;
      }

      Enumeration childEnum = children.elements();
      GELDataObject childObj;
      try {
          while (childEnum.hasMoreElements()) {
              childObj = (GELDataObject) childEnum.nextElement ();

              // Children without a name or valType contribute nothing.
              if (childObj.name != null &&
              childObj.valType != null) {
                  if (childObj.valType.equals ("StrField")) {
                      fList.set ((StrField) Field.fromPINName("com.portal.pcm.fields." + childObj.name),
                      childObj.value);
                  }
                  else if (childObj.valType.equals ("BinStrField")) {
                      fList.set ((BinStrField) Field.fromPINName("com.portal.pcm.fields." + childObj.name),
                      childObj.value.getBytes());
                  }
              }
          }
      }catch (Exception e) {
          // Any failure, including an unknown field name, is wrapped with only its text kept.
          throw new GELException("Error in GELDataObject:"+e);
      }

      return fList;
  }  
  
/**
 * genericObj is the mapping tree, while values are always read from this object through
 * getValue(mapObject). Slots left empty by elem_num, mapping children with nameId still
 * UNDEFINED, a null valType or an unknown valType are skipped. A null value sets the field with
 * no value, and any exception aborts the whole conversion.
 */
public FList toFlist(GELDataObject genericObj, SimpleDateFormat inputFormat, NumberFormat numericFormat)
            throws GELException {

        FList value = new FList();

        if (genericObj == null) {
            return value;
        }

        Vector _children = genericObj.children;

        if (_children.size() == 0) {
           return value;
        }

        Enumeration childEnum = _children.elements();
        GELDataObject mapObject = null;
        
        while (childEnum.hasMoreElements()) {
            mapObject = (GELDataObject) childEnum.nextElement();

            try {
                if (mapObject == null || mapObject.nameId == UNDEFINED  ||
                mapObject.valType == null) {
                    continue;
                }
                if (mapObject.valType.equals ("StrField")) {
                    value.setField (new StrField (mapObject.nameId, 5), 
                                    getValue (mapObject));
                }
                else if (mapObject.valType.equals ("IntField")) {
                    String temp = getValue (mapObject);
                    if (temp != null) {
                        // The value is trimmed first, so " 42 " becomes 42; non-numeric text
                        // throws NumberFormatException, which aborts the whole conversion.
                        value.setField (new IntField (mapObject.nameId, 1),
                                        new Integer(temp.trim()));
                    }
                    else {
                        value.set (new IntField (mapObject.nameId, 1));
                    }
                }
                else if (mapObject.valType.equals ("EnumField")) {
                    String temp = getValue (mapObject);
                    if (temp != null) {
                        value.setField (new EnumField (mapObject.nameId, 3),
                                        new Integer(temp.trim()));
                    }
                    else {
                        value.set (new EnumField (mapObject.nameId, 3));
                    }
                }
                else if (mapObject.valType.equals ("SubStructField")) {
                    // The recursion keeps reading from this same record, so nested mapping nodes
                    // still address this record's slots or names.
                    value.setField (new SubStructField (mapObject.nameId, 10),
                                    toFlist (mapObject,
                                    inputFormat, numericFormat));
                }
                else if (mapObject.valType.equals ("ArrayField")) {
                    // The mapping node's id is used as the array element index, cast to int, and
                    // the element's contents come from a recursive call on its own children.
                    value.setElement (new ArrayField (mapObject.nameId, 9),
                                      (int) mapObject.id,
                                      toFlist (mapObject,
                                      inputFormat, numericFormat));
                }
                else if (mapObject.valType.equals ("TStampField")) {
                    String temp = getValue (mapObject);
                    if(temp != null) {
                        String inputMappingFormat = mapObject.getDatePattern();
                        SimpleDateFormat fieldFormat = inputFormat;
                        if(inputMappingFormat != null) {
                            // A field's own pattern applies to this field alone: it is applied to
                            // a copy of the thread's shared formatter.
                            fieldFormat = (SimpleDateFormat) inputFormat.clone();
                            fieldFormat.applyLocalizedPattern(inputMappingFormat);
                        }
						else {
							// Without a field pattern, the shared formatter's localized pattern
							// decides whether the epoch branches apply.
							inputMappingFormat = inputFormat.toLocalizedPattern();
						}
						// "s": epoch seconds, "S": epoch milliseconds
						if(inputMappingFormat.equals("s")) {
							// For example, "60" becomes a Date of 60000 ms; the value is trimmed
							// and must parse as a long.
							value.setField(new UIntField(mapObject.nameId, 8), new Date(Long.parseLong(temp.trim())*1000L));
						}
						else if(inputMappingFormat.equals("S"))	{
							value.setField(new UIntField(mapObject.nameId, 8), new Date(Long.parseLong(temp.trim())));
						}
						else{
							// Unlike the numeric branches this parse does not trim the text, and a
							// ParseException aborts the conversion.
							value.setField(new TStampField(mapObject.nameId, 8), fieldFormat.parse(temp));
						}
                    }
                    else {
                        value.set (new TStampField (mapObject.nameId, 8));
					}
                }
				else if(mapObject.valType.equals("DecimalField")) {
                    String temp = getValue(mapObject);
                    if(temp != null) {
						String decVal = temp.trim();
                        // BigDecimal keeps the written scale, so "1.50" stays at scale 2.
                        value.setField(new DecimalField (mapObject.nameId, 14), new BigDecimal(decVal));
					}
                    else {
                        value.set(new DecimalField(mapObject.nameId, 14));
					}
                }
            }
            catch (Exception e) {
                // Only the exception's text survives in the new message; it is not chained as a
                // cause.
                throw new GELException("GELDataObject::Error In Object to Flist Mapping" + e);
            }
        }

        return value;
    }
    
    /**
     * An empty string counts as a found value; only null falls through to the default.
     */
    private String getValue(GELDataObject mapObject) {
        String fldValue = null;
        if(mapObject.getOverrideValue() != null) {
            fldValue = mapObject.getOverrideValue();
        }
        
        else if(mapObject.id != UNDEFINED) {
        	if(mapObject.getDataType() ==  EBCDIC) {
        		// A positional value is decoded through GELActionClassUtil according to the
        		// mapping node's dataType before use.
        		fldValue = GELActionClassUtil.toStrFromEBCDIC(getValue((int) mapObject.id));
        	}
        	else if(mapObject.getDataType() ==  BCDINT) {
        		fldValue = GELActionClassUtil.toIntStrFromBCD(getValue((int) mapObject.id));
        	}
        	else {
        		fldValue = getValue((int) mapObject.id);
        	}
        }
        else {
            // Used only when the mapping node has no override and no slot id.
            fldValue = getValue (mapObject.name);
        }

        if(fldValue == null) { 
            // Applies whichever lookup returned null, so a default also covers an empty slot or a
            // missing name.
            fldValue = mapObject.getDefaultValue();
        }
      
        return fldValue;
    }

	public void setOverrideValue(String value){
		this.overrideValue = value;
	}
    
    public String getOverrideValue(){
		return this.overrideValue;
    }
	
	public void setDefaultValue(String value){
		this.defaultValue = value;
    }
    
    public String getDefaultValue(){
		return this.defaultValue;
    }
    
    public void setDatePattern(String value){
		this.datePattern = value;
    }
    
    public String getDatePattern(){
		return this.datePattern;
    }
	
    public void setDataType(int value){
		this.dataType = value;
    }

    public int getDataType(){
		return this.dataType;
    }
    
    public void setState(String value){
		// Locks on the class-wide stateLock, not on this object.
		synchronized (stateLock) {
			this.state = value;
		}
    }
    
    public String getState(){
      synchronized (stateLock) {
        return this.state;
      }
    }
    
    public void setWriteLock(boolean value){
      // Locks on the class-wide writeLockObj, not on this object.
      synchronized (writeLockObj) {
        this.writeLock = value;
      }
    }
    
    public boolean getWriteLock(){
      synchronized (writeLockObj) {
        return this.writeLock;
      }
    }
}
