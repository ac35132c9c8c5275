/*
 * Turns the displacement vector into a compact variable-length code. frequencyCalculator() counts
 * each distinct displacement, ranks the values by falling frequency, and gives codes one bit
 * longer at each power-of-two boundary in rank. compress() writes every bucket's code back to
 * back, marks where each code starts in a parallel vector, and stores the values in rank order.
 * CompressedHashFunction can then turn a code length and code value back into a displacement.
 */
package com.welmerix.utilities.mph;

import com.welmerix.utilities.phf.bitwisestorage.VariableBitPatternVector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class Compressor
{
    private Displacement subject;
    private VariableBitPatternVector     symbolIndex;
    private VariableBitPatternVector     compressed;
    private long[]                 symbolTable;
    private ArrayList<Frequency>   freqDistribution;
    
    //Creates a new compressor object based on the displacement vector provided to it.  
    public Compressor(Displacement d)
    {
            subject = d;
    }
    
    /*
     * Encodes every displacement value with the code given by
     * frequencyCalculator() and builds the compressed hash function.
     */
    public CompressedHashFunction compress()
    {
            HashMap<Long,Pair> symbols = frequencyCalculator();

            int bitSize = getCompressedSize(symbols);
            // Both vectors get exactly the total code length; symbolIndex holds a 1 at each code's
            // first bit, so the gap between consecutive 1s gives a code's length when decoding.
            symbolIndex = new VariableBitPatternVector(bitSize);
            compressed = new VariableBitPatternVector(bitSize);
            Pair p;
            symbolTable = new long[freqDistribution.size()];
            int pos = 0;
            for(int i=0;i<subject.displacements.length;i++)
            {
                    p = symbols.get(subject.displacements[i]);
                    symbolIndex.setBit(pos, true);
                    compressed.setBitPattern(pos, p.value, p.size);
                    pos+=p.size;
            } 
            
            // Removing from the front reads freqDistribution in rank order, so the table position
            // sigma[size-1]+value matches the code given to that value; the list is empty
            // afterwards.
            for(int i=0;i<symbolTable.length;i++)
                        symbolTable[i] = freqDistribution.remove(0).val;
            CompressedHashFunction comp = new CompressedHashFunction(symbolTable, symbolIndex,compressed);
            return comp;
    }
    
    /**
     * A value used by k buckets adds its code length k times.
     */
    public int getCompressedSize(HashMap<Long,Pair> symbols)
    {
            int size = 0;
            Pair p;
            for(int i=0;i<subject.displacements.length;i++)
            {
                            p = symbols.get(subject.displacements[i]);
                            size += p.size;
            }
            return size;
    }
    
    
    
    /**
     * Function to return the displacement value vs code HashMap, where more
     * frequent values get shorter codes.
     * 
     * @return map from each value present in the displacement vector \n
     *         to its code
     */
    
    public HashMap<Long,Pair> frequencyCalculator()
    {
       	 	//sort the array
            long temp[] = new long[subject.displacements.length];
            for(int i=0;i<subject.displacements.length;i++)
                    temp[i]=subject.displacements[i];
                    Arrays.sort(temp);
                    freqDistribution = new ArrayList<Frequency>();
                    // Counts runs in the sorted copy; sorted [3,3,5] yields (3,2) then (5,1). An
                    // empty displacement vector makes temp[0] throw
                    // ArrayIndexOutOfBoundsException.
                    long current = temp[0];
                    int freq=1;
                   	for(int i=1;i<temp.length;i++)
                    {
                        if(current!=temp[i])
	                    {
                            Frequency f = new Frequency(current,freq);
                            freqDistribution.add(f);
                            freq = 0;
                            current = temp[i];
                        }
                        freq++;
              	 	}
                    Frequency f = new Frequency(current,freq);
                    freqDistribution.add(f);
                    // Collections.sort is stable, so equally frequent values keep ascending order.
                    Collections.sort(freqDistribution,new FreqComparator());
                    HashMap<Long, Pair> symbols = new HashMap<Long,Pair>();
                    // Hands out codes in blocks: the first 2 ranks get 1-bit codes 0 and 1, the
                    // next 4 get 2-bit codes 0 to 3, the next 8 get 3-bit codes. With 5 distinct
                    // values, ranks 3 to 5 get 2-bit codes 0, 1 and 2.
                    int size=1;
                    int i=0;
                    int limit=2;
                    while(i<freqDistribution.size())
                    {
                            for(int val=0;val<limit;val++)
                            {
                                    f = freqDistribution.get(i);
                                    symbols.put(f.val, new Pair(size,val));
                                    i++;
                                    if(i>=freqDistribution.size())
                                            break;
                            }
                            size++;
                            limit*=2;
                    }
                    return symbols;
    }
    
    private class Frequency
    {
            long val;
            int freq;
            public Frequency(long val, int freq)
            {
                    this.val = val;
                    this.freq = freq;
            }
    }
    
    private class FreqComparator implements Comparator<Frequency>
    {
            public int compare(Frequency arg0, Frequency arg1)
            {
                // Reversed operands give descending counts.
                return arg1.freq-arg0.freq;
            }
    }
   
    /**
     * Stores bit length and its particular value.
     * 
     *
     */
    public class Pair
    {
        	int size;
            int value;
            public Pair(int size,int value)
            {
                    this.size = size;
                    this.value= value;
            }
    }
    
    /**
     * Returns ceil(log2(number)) for positive input. For 5, two shifts reach 1 so log is 2, and 5
     * is not a power of two, giving 3. For 8, three shifts give 3 with no increment.
     */
    public static int getLog(int number)
    {
        int copy=number;
        int log=0;
        while((copy = copy>>>1)>0)
                log++;
        if((number & (-number))!=number) // check if number is a power of 2
                log++;
        return log;
    }
    
}
