package com.welmerix.utilities.phf.bitwisestorage;

import com.welmerix.utilities.mph.Size;

import java.nio.ByteBuffer;

/**
 * FixedBitPatternVector is an extension of {@link VariableBitPatternVector} that reads and writes values
 * using a fixed bit pattern size. </br>
 * 
 */
public class FixedBitPatternVector extends VariableBitPatternVector {
    
	/**
	 * This is the width of every stored value in bits. The no-arg constructor leaves it at 0 until
	 * deSerialize sets it.
	 */
	private int bitPatternSize;
	
	/**
	 * default constructor 
	 */
	public FixedBitPatternVector() {
		
	}
	
	/**
	 * Parameterized constructor accepting hex values and bitPatternSize
	 * @param hexString
	 * @param bitPatternSize
	 */
	public FixedBitPatternVector(String hexString, int bitPatternSize) {
		super(hexString);
		this.bitPatternSize = bitPatternSize;
	}
	
	/**
	 * Parameterized constructor accepting size in bits and bitPatternSize
	 * @param sizeInBits
	 * @param bitPatternSize
	 */
	public FixedBitPatternVector(int sizeInBits, int bitPatternSize) {
		super(sizeInBits);
		this.bitPatternSize = bitPatternSize;
	}

	/**
	 * Returns the long value present at bit position
	 * @param position
	 * @return
	 * @throws BitVectorException, if there in an attempt to read a value which spans more than the size of the bitvector
	 */
	public long getBitPattern(int position) throws BitVectorException {
		return super.getBitPattern(position,bitPatternSize);
	}
	
	/**
	 * Uses the fixed width rather than the value's own width, so each value must fit: writing 5 in
	 * a 2-bit pattern throws.
	 */
	@Override
	public void setBitPattern(int position, long value) throws BitVectorException, VariableBitPatternVectorException {
		super.setBitPattern(position, value, bitPatternSize);
	}
	
	public void setIndex(int index, long value) throws BitVectorException, VariableBitPatternVectorException {
		// The start is the slot index times the width: index 3 with width 5 starts at bit 15.
		super.setBitPattern(index*bitPatternSize, value, bitPatternSize);
	}
	
	public long getIndex(int index) throws BitVectorException, VariableBitPatternVectorException {
		return super.getBitPattern(index*bitPatternSize, bitPatternSize);
	}
	
	public long getLast() throws BitVectorException, VariableBitPatternVectorException {
		// This is the last whole slot: 20 bits with width 6 give 3 slots, the last at bit 12, and
		// bits 18 and 19 stay unused.
		return getIndex(getSizeInBits() / bitPatternSize - 1);
	}
	
	public void setLast(long value) throws BitVectorException, VariableBitPatternVectorException {
		setIndex(getSizeInBits() / bitPatternSize - 1, value);
	}
	
	public int size() {
		// A width of 0 makes this and getLast throw ArithmeticException.
		return getSizeInBits() / bitPatternSize;
	}
	
	public int getBitPatternSize() {
		return bitPatternSize;
	}
	
	@Override
	public int ObjectSizeInBytes() {
		return Size.sizeof(bitPatternSize) + super.ObjectSizeInBytes();
	}
	
	@Override
	public byte[] serialize() {
    	byte[] objBuffer = new byte[ObjectSizeInBytes()];
    	ByteBuffer bytebuffer = ByteBuffer.wrap(objBuffer);
    	serialize(bytebuffer);
    	return objBuffer;
    }
	
	@Override
	public void serialize(ByteBuffer bytebuffer) {
    	// The width is appended after the parent fields. deSerialize reads it from the same place,
    	// and ObjectSizeInBytes counts it.
    	super.serialize(bytebuffer);
    	bytebuffer.putInt(bitPatternSize);
    }
	
	@Override
	public void deSerialize(ByteBuffer bytebuffer) {
		super.deSerialize(bytebuffer);
		bitPatternSize = bytebuffer.getInt();
	}
	
	@Override
	public void deSerialize(byte[] objBuffer, int offset, int length) {
    	ByteBuffer bytebuffer = ByteBuffer.wrap(objBuffer,offset,length);
    	deSerialize(bytebuffer);
    }

    @Override
    public void deSerialize(byte[] objBuffer) {
    	ByteBuffer bytebuffer = ByteBuffer.wrap(objBuffer);
    	deSerialize(bytebuffer);
    }
}
