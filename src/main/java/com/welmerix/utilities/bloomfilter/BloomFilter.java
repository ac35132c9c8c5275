package com.welmerix.utilities.bloomfilter;

import com.welmerix.utilities.hash.IHashFunction;
import com.welmerix.utilities.hash.JenkinsHash;
import com.welmerix.utilities.mph.Serializable;
import com.welmerix.utilities.mph.Size;
import com.welmerix.utilities.phf.bitwisestorage.BitVector;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Random;

/**
 * 
 * Bloom filter backed by a bit vector and a set of Jenkins hash functions
 * 
 */
public class BloomFilter implements Serializable {

  // bit vector for storing elements in bit form
  private BitVector bitVector;

  // number of bits for each element
  private double bitsPerElement;

  // number of hash function
  private int numberOfHashes;

  // entries that the bloom filter is expected to have
  private int expectedNumberOfElement;

  // Number of entries in the bloom filter
  private int numberOfElements;

  // size of pre allocated BitVector
  private int bitVectorSize;

  // hash functions for BloomFilters
  private IHashFunction[] hashFunction;

  /**
   * Creates an uninitialised Bloom filter, to be filled by deSerialize.
   */
  public BloomFilter() {
  }

  /**
   * Creates an empty Bloom filter. The total length of the Bloom filter will be
   * ceil(bitsPerElement*expectedNumberOfEntries) bits.
   * 
   * @param bitsPerElement
   *          : Number of bits for each element
   * @param numberOfHashes
   *          The number of hash function to consult,
   * @param expectedNumberOfEntries
   *          : number of an expected number of expected entries.
   */
  public BloomFilter(double bitsPerElement, int numberOfHashes,
      int expectedNumberOfEntries) {
    this.bitsPerElement = bitsPerElement;
    this.numberOfHashes = numberOfHashes;
    this.expectedNumberOfElement = expectedNumberOfEntries;

    // A zero expected count gives a zero-size vector, and the modulo in getHashes then throws
    // ArithmeticException.
    bitVectorSize = (int) Math.ceil(bitsPerElement * expectedNumberOfEntries);
    bitVector = new BitVector(bitVectorSize);

    hashFunction = new JenkinsHash[numberOfHashes];
    Random rand = new Random();
    for (int i = 0; i < numberOfHashes; i++) {
      // Seeds are random per instance, so two filters built with the same arguments set different
      // bits for the same element.
      long seed = System.currentTimeMillis() * rand.nextLong();
      hashFunction[i] = new JenkinsHash(seed);
    }
  }

  /**
   * Constructor Initialise the bloom filter for the false-positive probability
   * p, and the number of expected elements to be added.
   * 
   * @param falsePositiveProbability
   *          is the desired false positive probability
   * @param expectedNumberOfElements
   *          is the expected number of elements in the Bloom filter.
   */
  public BloomFilter(double falsePositiveProbability,
      int expectedNumberOfElements) {
    // Example: p = 0.01 gives k = ceil(6.64) = 7 and 7 / ln 2 ≈ 10.099 bits per element, so 1000
    // entries take ceil(10098.9) = 10099 bits.
    this(Math.ceil(-(Math.log(falsePositiveProbability) / Math.log(2)))
        / Math.log(2), // c = k / ln(2)
        (int) Math.ceil(-(Math.log(falsePositiveProbability) / Math.log(2))), // k = ceil(-log_2(false prob.))
        expectedNumberOfElements);
  }

  /**
   * Computes one bit position per hash function for the given data, each
   * reduced modulo the bit vector size.
   * 
   * @param bytes
   *          is the data used to generate the hash values.
   */
  public int[] getHashes(byte[] bytes) {
    int[] hash = new int[numberOfHashes];
    for (int i = 0; i < numberOfHashes; i++) {
      // Uses element 2 of each hash result, one position per hash function.
      hash[i] = (int) (hashFunction[i].getHash(bytes)[2] % bitVectorSize);
    }
    return hash;
  }

  /**
   * Adds an element to the Bloom filter. The data contained in the byte array
   * is used to generate hash values, that are then reduced according to the
   * size of the bit vector.
   * 
   * @param element
   *          is the data used to update the filter.
   */
  public void add(String element) {
    // getBytes uses the platform default charset, so the same string can give different bytes
    // where the default differs.
    add(element.getBytes());
  }

  public void add(Object element) {
    // Hashes the toString() form, so objects with equal string forms hit the same bits.
    add(element.toString().getBytes());
  }

  /**
   * Synchronized so concurrent adds to one filter run one at a time, including the count
   * increment.
   */
  public synchronized void add(final byte[] element) {
    int hashes[] = getHashes(element);

    for (final int hash : hashes) {
      bitVector.setBit(hash, true);
    }
    // Counts calls, not distinct elements: adding the same element twice raises the count by two.
    numberOfElements++;
  }

  /**
   * Adds a collection of elements to the Bloom filter, using the string form
   * of each element.
   * 
   * @param c
   *          is the collection of data used to update the filter.
   */
  public void addAll(final Collection<? extends Object> c) {
    for (final Object element : c) {
      add(element);
    }
  }

  /**
   * Checks whether an element is likely to have been encountered previously.
   * Returns false if any of its bits is unset, true otherwise.
   * 
   * @param element
   *          is the element being tested.
   * @return true if the element has previously been encountered.
   */
  public boolean contains(final Object element) {
    return contains(element.toString().getBytes());
  }

  public boolean contains(String element) {
    return contains(element.getBytes());
  }

  public boolean contains(final byte[] element) {
    int[] hashes = getHashes(element);

    for (final int hash : hashes) {
      // One unset bit proves the element was never added; all bits set only means it probably was.
      if (bitVector.getBit(hash) == false) {
        return false;
      }
    }
    return true;
  }

  /**
   * Checks whether each element of a collection is likely to have been
   * encountered previously. For a definitive answer, however, one should still
   * consult the actual data store.
   * 
   * @param c
   *          is the collection being tested.
   * @return for each element, true if it has previously been encountered.
   */
  public boolean[] containsAll(final Collection<? extends Object> c) {
    boolean[] hit = new boolean[c.size()];

    int i = 0;
    for (final Object element : c) {
      // hit[i] follows the collection's iteration order; an empty collection gives an empty array.
      hit[i++] = contains(element);
    }

    return hit;
  }

  /**
   * Calculate the probability that for which the filter will give an erroneous
   * ’true’ result.
   * 
   * @return the probability that the filter return gives an erroneous ’true’
   *         result.
   */
  public double expectedFalsePositiveProbability() {
    // Uses the add count, so repeated adds of one element raise the estimate although they set no
    // new bits.
    return getFalsePositiveProbability(numberOfElements);
  }

  /**
   * Calculate the probability that for which the filter will give an erroneous
   * ’true’ result.
   * 
   * @param numberOfElements
   *          is the number of entries in the filter
   * @return the probability that the filter return gives an erroneous ’true’
   *         result.
   */
  public double getFalsePositiveProbability(double numberOfElements) {
    // (1 - e^(-k * n / m)) ^ k
    return Math.pow(
        (1 - Math.exp(-numberOfHashes * numberOfElements / bitVectorSize)),
        numberOfHashes);

  }

  public BitVector getBitVector() {
    return bitVector;
  }

  public double getBitsPerEntry() {
    return bitsPerElement;
  }

  public int getNumberOfHashes() {
    return numberOfHashes;
  }

  public int getExpectedNumberOfEntries() {
    return expectedNumberOfElement;
  }

  public int getNumberOfEntries() {
    return numberOfElements;
  }

  public int getBitVectorSize() {
    return bitVectorSize;
  }

  public IHashFunction[] getJenkinsHash() {
    return hashFunction;
  }

  /* 
   * Gets no of bytes of the current object 
   */
  public int ObjectSizeInBytes() {
    int size = 0;
    // BitsetSize
    size += bitVector.ObjectSizeInBytes();

    // HashFunctionSize
    for (int i = 0; i < hashFunction.length; i++) {
      size += hashFunction[i].ObjectSizeInBytes();
    }

    // Additional basic data types
    size = size + Size.sizeof(bitsPerElement) + Size.sizeof(numberOfHashes)
        + Size.sizeof(expectedNumberOfElement) + Size.sizeof(numberOfElements)
        + Size.sizeof(bitVectorSize);
    return size;
  }

  /* 
   * Serializes current object and returns byte buffer
   */
  public byte[] serialize() {
    // The buffer length comes from ObjectSizeInBytes, so every field serialize writes must be
    // counted there or the put throws BufferOverflowException.
    byte[] objBuffer = new byte[ObjectSizeInBytes()];
    ByteBuffer bytebuffer = ByteBuffer.wrap(objBuffer);

    serialize(bytebuffer);

    return objBuffer;
  }

  /* 
  * Seriazlize each field in bytebuffer
  */
  public void serialize(ByteBuffer bytebuffer) {

    // Layout: bitVectorSize, bit vector, hash count, each hash function, expected count, element
    // count, bitsPerElement; deSerialize reads in exactly this order.
    bytebuffer.putInt(bitVectorSize);

    // BitVector Serialization
    bitVector.serialize(bytebuffer);

    // HashFunctions Array Serialization
    bytebuffer.putInt(numberOfHashes);
    for (int i = 0; i < numberOfHashes; i++) {
      hashFunction[i].serialize(bytebuffer);
    }

    bytebuffer.putInt(expectedNumberOfElement);

    // Serializing numberOfElements
    bytebuffer.putInt(numberOfElements);

    // Serializing bitsPerElements
    bytebuffer.putDouble(bitsPerElement);

  }

  /* 
   * Deserializes bytebuffer and gets value for each field
   */
  public void deSerialize(ByteBuffer bytebuffer) {

    // Desrializing bitVectorSize
    bitVectorSize = bytebuffer.getInt();
    // Desrializing Bitvector
    bitVector = new BitVector();
    bitVector.deSerialize(bytebuffer);

    // Deserializing Hash function
    numberOfHashes = bytebuffer.getInt();
    // Restores the written hash functions instead of drawing new random seeds, so bit positions
    // match the filter that was serialized.
    hashFunction = new JenkinsHash[numberOfHashes];
    for (int i = 0; i < numberOfHashes; i++) {
      hashFunction[i] = new JenkinsHash();
      hashFunction[i].deSerialize(bytebuffer);
    }

    // Deserializing expectedNumberOfElement
    expectedNumberOfElement = bytebuffer.getInt();

    // Deserializing numberOfElements
    numberOfElements = bytebuffer.getInt();

    // Deserializing bitsPerElements
    bitsPerElement = bytebuffer.getDouble();

  }

  /* 
   * Deserializes byte buffer and gets value for each field
   */
  public void deSerialize(byte[] objBuffer) {
    ByteBuffer bytebuffer = ByteBuffer.wrap(objBuffer);
    deSerialize(bytebuffer);
  }

  /* 
   * Deserializes byte buffer at given offset and gets value for each field
   */
  public void deSerialize(byte[] objBuffer, int offset, int length) {
    // Reading starts at offset; reading past offset + length throws BufferUnderflowException.
    ByteBuffer bytebuffer = ByteBuffer.wrap(objBuffer, offset, length);
    deSerialize(bytebuffer);
  }

}
