// Stand-in for the billing server client library's ByteBuffer: the bytes of a buffer field.
// Written from its callers in com.portal.gel.
package com.portal.pcm;

import java.io.Serializable;

public class ByteBuffer implements Serializable
{
	private final byte[] bytes;

	public ByteBuffer(byte[] bytes)
	{
		this.bytes = bytes;
	}

	public byte[] getBytes()
	{
		return bytes;
	}

	public String toString()
	{
		return "[" + bytes.length + " bytes]";
	}
}
