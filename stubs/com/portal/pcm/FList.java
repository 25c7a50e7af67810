// Stand-in for the billing server client library's FList: the fields of one object or opcode
// input, in the order they were first set. Array fields hold a SparseArray of element FLists,
// substruct fields an FList. Written from its callers in com.portal.gel.
package com.portal.pcm;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class FList implements Serializable
{
	private static final String[] TYPE_NAMES = { "", "INT", "", "ENUM", "", "STR", "BUF", "POID",
		"TSTAMP", "ARRAY", "SUBSTRUCT", "", "BINSTR", "", "DECIMAL" };

	// Keyed by field, so by field number; the value is null for a field set with no value.
	final Map<Field, Object> fields = new LinkedHashMap<Field, Object>();

	public <T> void set(Field<T> field, T value) throws EBufException
	{
		setField(field, value);
	}

	public void set(Field field) throws EBufException
	{
		setField(field, null);
	}

	public void setField(Field field, Object value) throws EBufException
	{
		if (field == null)
			throw new EBufException("No such field");
		fields.put(field, value);
	}

	public <T> T get(Field<T> field) throws EBufException
	{
		return (T) getField(field);
	}

	public Object getField(Field field) throws EBufException
	{
		if (field == null)
			throw new EBufException("No such field");
		return fields.get(field);
	}

	public boolean hasField(Field field)
	{
		return fields.containsKey(field);
	}

	public void setElement(ArrayField field, int index, FList element) throws EBufException
	{
		SparseArray elements = get(field);
		if (elements == null)
			setField(field, elements = new SparseArray());
		elements.put(index, element);
	}

	public FList getElement(ArrayField field, int index) throws EBufException
	{
		SparseArray elements = get(field);
		return elements == null ? null : elements.get(index);
	}

	// One field a line: name or number, type and value; elements and substructs indented.
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		append(sb, "");
		return sb.toString();
	}

	private void append(StringBuilder sb, String indent)
	{
		for (Map.Entry<Field, Object> e : fields.entrySet()) {
			Field field = e.getKey();
			Object value = e.getValue();
			String head = indent + field + " " + TYPE_NAMES[field.getType() % TYPE_NAMES.length];
			if (value instanceof SparseArray) {
				for (Map.Entry<Integer, FList> el : ((SparseArray) value).entrySet()) {
					sb.append(head).append(" [").append(el.getKey()).append("]\n");
					if (el.getValue() != null)
						el.getValue().append(sb, indent + "\t");
				}
			} else if (value instanceof FList) {
				sb.append(head).append("\n");
				((FList) value).append(sb, indent + "\t");
			} else {
				String text = value instanceof byte[] ? new String((byte[]) value) : String.valueOf(value);
				sb.append(head).append(" ").append(text).append("\n");
			}
		}
	}
}
