// Stand-in for the billing server client library's Field: a field number and a type number.
// Fields are equal when their numbers are. Written from its callers in com.portal.gel.
package com.portal.pcm;

import java.io.Serializable;

public abstract class Field<T> implements Serializable
{
	private final int number;
	private final int type;

	protected Field(int number, int type)
	{
		this.number = number;
		this.type = type;
	}

	public int getType()
	{
		return type;
	}

	// The field whose class has this full name, through its getInst(); null when there is none.
	public static Field fromPINName(String name)
	{
		try {
			return (Field) Class.forName(name).getMethod("getInst").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}

	public boolean equals(Object o)
	{
		return (o instanceof Field) && ((Field) o).number == number;
	}

	public int hashCode()
	{
		return number;
	}

	// A field class of com.portal.pcm.fields is named by its class, any other by its number.
	public String toString()
	{
		String name = getClass().getSimpleName();
		return name.startsWith("Fld") ? name : "#" + number;
	}
}
