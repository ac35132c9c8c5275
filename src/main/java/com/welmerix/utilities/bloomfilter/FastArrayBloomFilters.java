package com.welmerix.utilities.bloomfilter;

import com.welmerix.utilities.hash.IHashFunction;
import com.welmerix.utilities.hash.JenkinsHash;
import com.welmerix.utilities.phf.bitwisestorage.BitVector;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A map-like data structure for storing (String, String) pairs. A bit vector
 * is allocated for each category (the first string) and the second string is
 * hashed into that bit vector. Lookup checks each bit vector in turn, starting
 * with the category expected to hold the most entries.
 */
public class FastArrayBloomFilters {
  private BitVector[] bitVector;
  // number of bits for each element
  private double[] bitsPerElement;
  // number of hash function
  private int numHashes;
  // entries that the bloom filter is expected to have
  private int[] expectedNumberOfElement;
  // Number of entries in the bloom filter
  private int[] numberOfElements;
  // bit mask (size - 1) of each pre allocated BitVector
  private long[] bitVectorSizeMask;
  // hash functions for BloomFilters
  private IHashFunction[] hashFunction;
  private Map<String, Integer> categoryToFilterId;
  private String[] filterIdToCategory;

  public FastArrayBloomFilters(Map<String, Integer> catDistribution,
      double falsePosProb) {
    int size = catDistribution.size();
    TreeMap<Integer, String> sorted = new TreeMap<Integer, String>();

    Iterator<String> it = catDistribution.keySet().iterator();

    /* init all data structures */
    init(size);

    while (it.hasNext()) {
      String cat = it.next();
      int entries = catDistribution.get(cat);

      // Equal counts would collide as TreeMap keys, so a later category is bumped to the next free
      // count; two categories of 500 become keys 500 and 501.
      while (true) {
        // check if entries mapping exists
        if (!sorted.containsKey(entries)) {
          // if doesn't exist put that entry
          sorted.put(entries, cat);
          break;
        } else {
          entries++;
        }
      }
    }

    Iterator<Integer> itn = sorted.keySet().iterator();
    // TreeMap iterates counts in ascending order, so the smallest count lands at the highest id
    // and the largest at id 0.
    for (int i = size - 1; i >= 0; i--) {
      int numEntries = itn.next();

      // Example: falsePosProb 0.01 over 4 categories gives 0.0025 per filter, 9 hashes and 12.98
      // bits per element.
      setBloomFilter(i, falsePosProb / size, numEntries);
      categoryToFilterId.put(sorted.get(numEntries), i);
      filterIdToCategory[i] = sorted.get(numEntries);
    }

    // Derived from the same per-filter probability as the bit sizing, and it must be set before
    // setHashFunctions. An empty map makes the probability infinite and the hash array length
    // negative, so construction fails.
    numHashes = (int) Math.ceil(-(Math.log(falsePosProb / size) / Math.log(2)));
    setHashFunctions();
  }

  /**
   * Adds an element to the bit vector of the given category.
   * 
   * @param catName
   * @param element
   */
  public void put(String catName, String element) {
    int filterId = categoryToFilterId.get(catName);
    put(filterId, element.getBytes());
  }

  public synchronized void put(int filterId, final byte[] element) {
    long[] hashes = getHashes(element);

    for (final long hash : hashes) {
      // Masking with 2^k - 1 keeps pos within [0, mask], even for negative hashes.
      int pos = (int) (hash & bitVectorSizeMask[filterId]);
      bitVector[filterId].setBit(pos, true);
    }
    numberOfElements[filterId]++;
  }

  /**
   * Finds the category of element and returns it
   * 
   * @param element
   */
  public String getCategory(String element) {
    return contains(element.getBytes());
  }

  public String contains(final byte[] element) {
    // caculates all hashes for the element and stores them in array
    long[] hashes = getHashes(element);

    // Tests id 0 first, so the category with the largest expected count wins among matches;
    // returns null when none matches.
    for (int i = 0; i < bitVector.length; i++) {
      boolean found = true;
      // checks whether the element is present in the bitvector or not
      for (final long hash : hashes) {
        int pos = (int) (hash & bitVectorSizeMask[i]);
        if (bitVector[i].getBit(pos) == false) {
          found = false;
          break;
        }
      }
      // returns the category of the first bloom filter that contains the element
      if (found) {
        return filterIdToCategory[i];
      }
    }
    return null;
  }

  /**
   * Raw hashes are reduced per filter later, so one computation serves every filter.
   */
  public long[] getHashes(byte[] bytes) {
    long[] hash = new long[numHashes];
    for (int i = 0; i < numHashes; i++) {
      hash[i] = hashFunction[i].getHash(bytes)[2];
    }
    return hash;
  }

  /**
   * 
   * @param expectedNumberOfEntries
   * @param bitsPerElement
   */
  private void setBloomFilter(int id, int expectedNumberOfEntries,
      double bitsPerElement) {
    this.bitsPerElement[id] = bitsPerElement;
    this.expectedNumberOfElement[id] = expectedNumberOfEntries;

    int requiredBits = (int) Math.ceil(bitsPerElement * expectedNumberOfEntries);
    // finds the smallest number with all 1's in bits that is not less
    // than temp
    bitVectorSizeMask[id] = 1;
    // Example: temp 12985 grows the mask to 16383, giving a 16384-bit vector; temp 0 leaves mask 1
    // and two bits.
    while (bitVectorSizeMask[id] < requiredBits) {
      bitVectorSizeMask[id] = (bitVectorSizeMask[id] << 1) + 1;
    }

    this.bitVector[id] = new BitVector((int) bitVectorSizeMask[id] + 1);
  }

  /**
   * 
   * @param falsePositiveProbability
   * @param expectedNumberOfElements
   */
  private void setBloomFilter(int id, double falsePositiveProbability,
      int expectedNumberOfElements) {
    double bpm = Math.ceil(-(Math.log(falsePositiveProbability) / Math.log(2)))
        / Math.log(2);
    setBloomFilter(id, expectedNumberOfElements, bpm);
  }

  /**
   * set hash function
   */
  private void setHashFunctions() {
    hashFunction = new JenkinsHash[numHashes];
    // Fixed seeds give identical hash functions for the same numHashes across instances and runs.
    SeedFactory factory = new SeedFactory(numHashes);
    for (int i = 0; i < numHashes; i++) {
      long seed = factory.getNextSeed();
      hashFunction[i] = new JenkinsHash(seed);
    }
  }

  /**
   * initializes all data structures
   * 
   * @param size
   */
  private void init(int size) {
    this.bitVector = new BitVector[size];
    this.bitsPerElement = new double[size];
    this.expectedNumberOfElement = new int[size];
    this.numberOfElements = new int[size];
    this.bitVectorSizeMask = new long[size];
    this.categoryToFilterId = new HashMap<String, Integer>();
    this.filterIdToCategory = new String[size];
  }
}
