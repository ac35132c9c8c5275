package com.welmerix.utilities.mph;

import com.welmerix.utilities.phf.bitwisestorage.VariableBitPatternVector;

import java.nio.ByteBuffer;

/**
 * Class to hold the compressed displacement vector.
 * 
 */
public class CompressedHashFunction implements Serializable
{
    // stores the symbols in sorted order, for computation of displacement value 
    // from compressed vector.   
    private long[] symbolTable;
    
    // index's of the starting point of each compressed d_i value in
    // the compressed d_vector.
    private VariableBitPatternVector symbolIndex;
    
    // stores all compressed d_i values in sequence of its index.
    private VariableBitPatternVector compressedDisplacement;
    
    // Class to compute select value for symbolIndex
    private BitVectorSelect bvs;
    
    // prefix sums of 2^i, used to map a code of a given bit length and value
    // to its symbol: symbol = symbolTable[sigma[size-1]+val]
    private static int sigma[] = new int[26];
    
    
    
    
    

   /**
    * sigma[k] is the number of codes shorter than k+1 bits, since 2^j codes have length j:
    * 0,2,6,14,...
    */
   static
   {
        sigma[0] = 0;
        for(int i=1;i<sigma.length;i++)
            sigma[i] = (int)Math.pow(2, i) + sigma[i-1];
   }



   public CompressedHashFunction(){}
    
   public CompressedHashFunction(long[] symbolTable,VariableBitPatternVector symbolIndex,VariableBitPatternVector compressedDisplacement)
   {
        this.symbolTable = symbolTable;
        this.symbolIndex = symbolIndex;
        this.compressedDisplacement = compressedDisplacement;
        this.bvs = new BitVectorSelect(symbolIndex);
   }
   
   
   // get d value for a given bucketid
   public long getDisplacement(int bucketId)
   {
        
        // symbolIndex has a 1 at the first bit of each code, so the bucketId-th 1 starts this code
        // and the next 1, or the vector end, ends it; e.g. starts 0,1,3 give bucket 1 size 2 and
        // symbol symbolTable[2+val].
        int pos = bvs.select(bucketId);
        
        if(pos==-1) return -1;
        int nextPos = bvs.select(bucketId+1);
        if(nextPos==-1) nextPos = symbolIndex.getSizeInBits();

        int size = nextPos-pos;

        int val = (int)compressedDisplacement.getBitPattern(pos,size);
        long symbol = symbolTable[sigma[size-1]+val];
        return symbol;
   }

   
   public int ObjectSizeInBytes()
   {
           // Must sum what serialize writes: the int count, the longs, then both vectors;
           // symbolTable[0] requires a non-empty table.
           return Size.sizeof(symbolTable.length) + Size.sizeof( symbolTable[0])*symbolTable.length + symbolIndex.ObjectSizeInBytes() + compressedDisplacement.ObjectSizeInBytes();
   }
   
   public byte[] serialize()
   {
           byte[] objBuffer = new byte[ObjectSizeInBytes()];
           ByteBuffer bytebuffer = ByteBuffer.wrap(objBuffer);
           serialize(bytebuffer);
           return objBuffer;
   }
   
   public void serialize(ByteBuffer bytebuffer)
   {
           bytebuffer.putInt(symbolTable.length);
           for(int i=0;i<symbolTable.length;i++)
                   bytebuffer.putLong(symbolTable[i]);
           
           symbolIndex.serialize(bytebuffer);
           compressedDisplacement.serialize(bytebuffer);
   }

   /**
    * Reads in the order serialize writes; the select index is not stored, so it is rebuilt from
    * symbolIndex.
    */
   public void deSerialize(ByteBuffer bytebuffer)
   {
           symbolTable = new long[bytebuffer.getInt()];
           for(int i=0;i<symbolTable.length;i++)
                   symbolTable[i] = bytebuffer.getLong();

           symbolIndex = new VariableBitPatternVector();
           symbolIndex.deSerialize(bytebuffer);
           compressedDisplacement = new VariableBitPatternVector();
           compressedDisplacement.deSerialize(bytebuffer);
           bvs = new BitVectorSelect(symbolIndex);
   }

   public void deSerialize(byte[] objBuffer, int offset, int length)
   {
           ByteBuffer bytebuffer = ByteBuffer.wrap(objBuffer,offset,length);
           deSerialize(bytebuffer);
   }

   public void deSerialize(byte[] objBuffer)
   {
           ByteBuffer bytebuffer = ByteBuffer.wrap(objBuffer);
           deSerialize(bytebuffer);
   }


   
}
