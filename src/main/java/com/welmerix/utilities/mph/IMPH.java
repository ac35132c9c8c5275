/*
 * Map contract: fill with insert, build with compress, query with lookUp, and save or restore as
 * hex or bytes.
 */
package com.welmerix.utilities.mph;

import java.nio.ByteBuffer;

public interface IMPH extends java.io.Serializable {

	public void insert(String key, String value);
	public void compress();
	public String lookUp(String key);
	
	public void fromHexString(String hexString);
	public String toHexString();
	public void fromByteBuffer(ByteBuffer buffer);
	public ByteBuffer toByteBuffer();

}
