// Stand-in for the billing server client library's Poid: an object's database number, id and
// type. Its text is "db type id", which valueOf reads back; text that is no poid gives the null
// poid. Written from its callers in com.portal.gel.
package com.portal.pcm;

import java.io.Serializable;
import java.util.Objects;

public class Poid implements Serializable
{
	private final long db;
	private final long id;
	private final String type;

	public Poid(long db, long id, String type)
	{
		this.db = db;
		this.id = id;
		this.type = type;
	}

	public long getDb()
	{
		return db;
	}

	public long getId()
	{
		return id;
	}

	public String getType()
	{
		return type;
	}

	public boolean isNull()
	{
		return type == null;
	}

	public static Poid valueOf(String text)
	{
		try {
			String[] parts = text.trim().split(" ");
			return new Poid(Long.parseLong(parts[0]), Long.parseLong(parts[2]), parts[1]);
		} catch (RuntimeException e) {
			return new Poid(0, 0, null);
		}
	}

	public String toString()
	{
		return db + " " + type + " " + id;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof Poid))
			return false;
		Poid p = (Poid) o;
		return p.db == db && p.id == id && Objects.equals(p.type, type);
	}

	public int hashCode()
	{
		return Objects.hash(db, id, type);
	}
}
