/*
 * ObjectSizeInBytes gives the byte count serialize writes; the deSerialize variants read that
 * layout back.
 */
package com.welmerix.utilities.mph;

import java.nio.ByteBuffer;

public interface Serializable {	
	
	public int ObjectSizeInBytes();
	public byte[] serialize();
	public void serialize(ByteBuffer byteBuffer);
	public void deSerialize(ByteBuffer byteBuffer);
	public void deSerialize(byte[] objBuffer, int offset, int length);
	public void deSerialize(byte[] objBuffer);
	
}
