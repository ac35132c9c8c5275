package com.welmerix.utilities.phf.bitwisestorage;

import com.welmerix.utilities.mph.Serializable;
import com.welmerix.utilities.mph.Size;

import java.nio.ByteBuffer;

/**
 * BitVector implements a fixed-size vector of bits which can be read from and dumped to a hex-string<br>
 * 
 */
public class BitVector implements Serializable{
    /**
     * Bit positions run most significant first: position 0 is bit 0x80 of buffer[0], and position
     * 9 is bit 0x40 of buffer[1].
     */
    private byte[] buffer;
    private boolean allocated;
    private int     sizeInBits;
    private int     sizeInBytes;
    
    private static byte[] readMask;
    
    //Formulate a read mask: readMask[i] has only the bit for position i (most significant first) set
    static {
    	// The mask is built by shifting left from 0x01. readMask[0] is (byte)0x80, which the cast
    	// stores as -128.
    	readMask = new byte[8];
    	readMask[7] = 0x01;
    	for(int i=6;i>=0;i--) {
    		readMask[i] = (byte)(readMask[i+1] << 1);
    	}
    }

    /**
     * create empty BitVector
     */
    public BitVector() {
    }
    
    /**
     * create BitVector from HexString passed
     * @param hexString
     * @throws BitVectorException, if hexstring is badly formatted
     */
    public BitVector(String hexString) {
        fromHexString(hexString);
    }
    
    /**
     * Creates a bitvector of sizeInBits bits all set to 0
     * @param sizeInBits
     */
    public BitVector(int sizeInBits) {
        // Rounds up to whole bytes: 20 bits need 2 + 1 = 3 bytes.
        int bytesRequired = (sizeInBits)/8 + ((sizeInBits %8 > 0)?1:0);
        buffer = new byte[bytesRequired];
        for (int i=0;i< buffer.length;i++) {
            buffer[i] = 0;
        }
        allocated = true;
        this.sizeInBits  = sizeInBits;
        sizeInBytes = bytesRequired;
    }
    
    /**
     * Returns a boolean value corresponding to bit at position
     * @param position
     * @return
     * @throws BitVectorException, whenever an attempt is made to read bit from an unallocated bitvector or at a position larger than the
     * size of the BitVector
     */
    public boolean getBit(int position) throws BitVectorException {
        if (!allocated) {
            throw new BitVectorException("BitVector has not been allocated");
        }
        // Spare bits past sizeInBits are rejected even though the last byte holds them.
        if (position >= sizeInBits) {
            throw new BitVectorException("Attempt to access bit in position "+position+" in BitVector of "+sizeInBits+" ");
        }
        int posByte = position/8;
        int posBit  = position%8;
        return ((buffer[posByte] & readMask[posBit] ) != 0);
    }
    
    /**
     * Sets the bit with value bit at position
     * @param position
     * @param bit. True is the bit is to be set. Else reset
     */
    public void setBit(int position, boolean bit) throws BitVectorException{
        if (!allocated) {
            throw new BitVectorException("BitVector has not been allocated");
        }
        if (position >= sizeInBits) {
            throw new BitVectorException("Attempt to access bit in position "+position+" in BitVector of "+sizeInBits+" ");
        }
        int val = bit? 1:0;
        int posByte = position/8;
        int posBit  = position%8;
        byte oldByte = buffer[posByte];
        // In its low byte, 0xFF7F >> posBit has a 0 at the target bit and 1s elsewhere: posBit 3
        // gives 0x1FEF, whose low byte 0xEF clears 0x10. The & 0x00FF drops the sign extension of
        // oldByte.
        oldByte = (byte) (((0xFF7F>>posBit) & oldByte)&0x00FF);
        // The shift 8 - (posBit + 1) places the bit at the same most-significant-first position
        // that readMask uses.
        byte newByte = (byte) ((val << (8-(posBit+1))) | oldByte);
        buffer[posByte] = newByte;
    }
    
    /**
     * returns the underlying byte array.
     * @return
     * @throws BitVectorException
     */
    public byte[] getBytes() throws BitVectorException{
        if (!allocated) {
            throw new BitVectorException("BitVector has not been allocated");
        }
        // The live array is returned, so writes through it change this vector.
        return buffer;
    }
    /**
     * Returns the size of bitvector in bits
     * @return
     */
    public int getSizeInBits() {
        return sizeInBits;
    }
    
    /**
     * Returns the size of bitvector in bytes
     * @return
     */
    public int getSizeInBytes() {
        return sizeInBytes;
    }
    
    /**
     * Returns whether this bitvector is allocated
     * @return
     */
    public boolean isAllocated() {
    	return allocated;
    }
    
    /**
     * Returns the bitvector in hex string format, throws exception if the bitvector is not allocated or intialized
     * @return
     * @throws BitVectorException
     */
    public String toHexString() throws BitVectorException {
        if (!allocated) {
            throw new BitVectorException("BitVector has not been allocated");
        }
        return toHexString(buffer);
    }
    
    /**
     * Initializes the bit vector with passed hex string. 
     * @param hexString. The input hex string is assumed to be of even length. Otherwise an exception will be 
     * thrown
     * @throws BitVectorException, when the hexstring is of odd length
     */
    public void fromHexString(String hexString) throws BitVectorException{
        if ((hexString.length() %2) == 1) {
            throw new BitVectorException("HexString is badly formatted. It should contain even number of hex-digits");
        }
        buffer = hexToByteArray(hexString);
        allocated = true;
        sizeInBytes = buffer.length;
        // The size always becomes whole bytes, replacing any earlier size: "0f30" gives 16 bits.
        sizeInBits = sizeInBytes * 8;
    }
    
    public static byte[] hexToByteArray(String hexString) {
    	if ((hexString.length() %2) == 1) {
            throw new BitVectorException("HexString is badly formatted. It should contain even number of hex-digits");
        }
    	byte[] buffer = new byte[hexString.length()/2];
    	  for (int i=0;i<hexString.length()/2;i++) {
              String temp = hexString.substring(i*2, (i*2)+2);
              // Integer.parseInt rejects non-hex pairs with NumberFormatException. "ff" gives 255,
              // which is stored as -1.
              buffer[i] = (byte) (Integer.parseInt(temp, 16)&0x00FF);
          }
    	  return buffer;
    }
    
    /**
     * Converts the byte array passed to HexString
     * @param buffer
     * @return
     */
    public static String toHexString(byte[] buffer) {
        StringBuilder strbuf = new StringBuilder(buffer.length*2);
        for (int i = 0; i < buffer.length; i++) { 
            // Values below 0x10 are padded so every byte takes two digits: 10 gives "0a".
            if ((buffer[i] & 0xff) < 0x10)    { 
                strbuf.append("0"); 
            } 
            strbuf.append(Long.toString(buffer[i] & 0xff, 16)); 
        } 
        return strbuf.toString(); 
    }
    
    public int ObjectSizeInBytes() {
    	// This must match what serialize writes (a flag byte, two ints, then the buffer), or the
    	// wrapped array is too small or has slack.
    	return Size.sizeof(allocated) + Size.sizeof(sizeInBytes) + Size.sizeof(sizeInBits) + (allocated?buffer.length:0);
    }
    
    public byte[] serialize() {
    	byte[] objBuffer = new byte[ObjectSizeInBytes()];
    	ByteBuffer bytebuffer = ByteBuffer.wrap(objBuffer);
    	serialize(bytebuffer);
    	return objBuffer;
    }
    
    public void serialize(ByteBuffer bytebuffer) {
    	// This order is the wire format. deSerialize reads it back the same way, and subclasses
    	// append their fields after the buffer.
    	bytebuffer.put((byte)(allocated?1:0));
    	bytebuffer.putInt(sizeInBytes);
    	bytebuffer.putInt(sizeInBits);
    	// An unallocated vector has no buffer, and ObjectSizeInBytes counts none.
    	if(allocated)
    		bytebuffer.put(buffer);
    }
    
    public void deSerialize(ByteBuffer bytebuffer) {
    	// Any flag byte other than 1 reads as unallocated, and the buffer is still read.
    	if(bytebuffer.get() == 1)
    		allocated = true;
    	else
    		allocated = false;
    	sizeInBytes = bytebuffer.getInt();
    	sizeInBits = bytebuffer.getInt();
    	buffer = new byte[sizeInBytes];
    	bytebuffer.get(buffer);
    }
    
    public void deSerialize(byte[] objBuffer, int offset, int length) {
    	// Reading starts at offset, and the buffer's limit is offset + length.
    	ByteBuffer bytebuffer = ByteBuffer.wrap(objBuffer,offset,length);
    	deSerialize(bytebuffer);
    }

    public void deSerialize(byte[] objBuffer) {
    	ByteBuffer bytebuffer = ByteBuffer.wrap(objBuffer);
    	deSerialize(bytebuffer);
    }
    
    public String dumpBinary(int start, int end)
    {
    	String binString = "";
    	// start is inclusive and end exclusive. Each bit goes through getBit's bounds check.
    	for(int k=start;k<end;k++)
    	{
    		if(getBit(k))
    		{
    			binString += "1";
    		}
    		else
    		{
    			binString += "0"; 
    		}
    	}
    	return binString;
    }
}
