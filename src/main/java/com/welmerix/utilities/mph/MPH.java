/*
 * Builds a minimal perfect hash from inserted key-value pairs and answers lookups with the stored
 * string value. compress hashes keys into buckets, finds and compresses a displacement per bucket,
 * then records each key's slot in a bit-packed table of value ids and adds every key to a Bloom
 * filter. lookUp repeats the same slot formula and maps the id back to a string. deSerialize
 * restores only the fields lookUp needs and leaves ud and hp as they were.
 */
package com.welmerix.utilities.mph;

import com.welmerix.utilities.bloomfilter.BloomFilter;
import com.welmerix.utilities.hash.JenkinsHash;
import com.welmerix.utilities.phf.bitwisestorage.BitVector;
import com.welmerix.utilities.phf.bitwisestorage.FixedBitPatternVector;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.TreeMap;

public class MPH implements IMPH, Serializable {

	private UncompressedData ud;
	private HashParameters hp;
	// Compressor
	
	private CompressedHashFunction chf;
	
	//LookupTable
	private FixedBitPatternVector lookupTable;

	//Bloom Filter
	private BloomFilter	filter;
	
	//Id to String 
	private String idToValue[];
		
	//Serialization
	private long hashSeed;
	private int numBins;
	private int numBuckets;

	private static final long serialVersionUID = -3354711674361867907L;


	public MPH() {
		ud = new UncompressedData();		
		// Uses the float-only constructor, which keeps 1.0F as given and sets keys per bucket to
		// the default of 4.
		hp = new HashParameters(1.0F);
	}

	public MPH(HashParameters hp) {
		ud = new UncompressedData();		
		this.hp = hp;
	}
	
	public void insert(String key, String value) {
		ud.insert(key, value);
	}

	public void compress() {

		if (ud == null || hp == null)
			throw new RuntimeException(
					" there is no data/no hashparameters, ud/hp is null");

		// The displacement search is deterministic for one bucket list, so a list it cannot place
		// is given up for one hashed with a new seed.
		BucketComputer bc = new BucketComputer(ud, hp);
		Displacement dt = null;
		while (dt == null) {
			BucketList bl = bc.solve();
			Displacer dr = new Displacer(bl, hp);
			dt = dr.displace();
		}
		Compressor cr = new Compressor(dt);
		chf = cr.compress(); 
		
		// Each slot holds a value id in getLog(uniqueValues) bits, so the table needs bits times
		// numBins bits.
		int bits = Compressor.getLog(ud.uniqueValues());		
		lookupTable = new FixedBitPatternVector(bits*dt.numBins, bits);
		
		filter = new BloomFilter(0.01, dt.numBins);
		
		hashSeed = dt.seed;
		numBins = dt.numBins;
		numBuckets = dt.numBuckets;
		
		fillLookupTable();
	}

	public String lookUp(String key) {
		
		// A key the filter rejects was never added, so null comes back without hashing; keys it
		// passes still go through the table.
		if (!filter.contains(key)) {
			return null;
		}

		JenkinsHash jh = new JenkinsHash(hashSeed);
		long[] hash = jh.getHash(key);
		
		int bucketId = (int) (hash[0] % numBuckets);
		long d = chf.getDisplacement(bucketId);
		if (d == -2)
			return null;
		
		// The displacement packs two numbers as d1 * numBins + d2: with numBins 10 and d 23, d1 is
		// 2, d2 is 3, and pos is (hash[1] + 2 * hash[2] + 3) % 10.
		int d1 = (int) (d / numBins);
		int d2 = (int) (d % numBins);	
		int pos = (int)((hash[1] + (hash[2] * d1) + d2) % numBins);
		
		int id = (int) lookupTable.getIndex(pos);
		
		if(id == -1)
			return null;
		return idToValue[id];
	}

	@Override
	public void fromHexString(String hexString) {
		deSerialize(BitVector.hexToByteArray(hexString));
	}

	@Override
	public String toHexString() {
		return BitVector.toHexString(serialize());
	}

	@Override
	public void fromByteBuffer(ByteBuffer buffer) {
		deSerialize(buffer);
	}

	@Override
	public ByteBuffer toByteBuffer() {
		return ByteBuffer.wrap(serialize());
	}
	
	private void fillLookupTable() {
		TreeMap<String, Integer> valueToId = new TreeMap<String, Integer>();		
		Iterator<KeyValue> it = ud.iterator();
		JenkinsHash jh = new JenkinsHash(hashSeed);
		int currentId = 0;
		
		while(it.hasNext()){
			KeyValue pair = it.next();
			
			// Ids follow first-seen order while pairs are visited by key then value, so the first
			// value met gets 0.
			if(!valueToId.containsKey(pair.value)){
				valueToId.put(pair.value, currentId);
				currentId++;
			}

			long[] hash = jh.getHash(pair.key);
			int bucketId = (int) (hash[0] % numBuckets);

			long d = chf.getDisplacement(bucketId);
			
			int d1 = (int) (d / numBins);
			int d2 = (int) (d % numBins);	

			// Must match the formula in lookUp exactly, or lookups read another slot's id.
			int pos = (int)((hash[1] + (hash[2] * d1) + d2) % numBins);
			
			lookupTable.setIndex(pos, valueToId.get(pair.value));
			
			filter.add(pair.key);			
		}
		
		// Inverts valueToId so idToValue[id] gives the string for that id.
		idToValue = new String[valueToId.size()];
		Iterator<String> itn = valueToId.keySet().iterator();
		while(itn.hasNext()){
			String value = itn.next();
			int val = valueToId.get(value);
			idToValue[val] = value;
		}
		
	}

	@Override
	public int ObjectSizeInBytes() {
		int size = chf.ObjectSizeInBytes() + lookupTable.ObjectSizeInBytes() + filter.ObjectSizeInBytes();
		size += Size.sizeof(idToValue.length);
		for (int i = 0; i < idToValue.length; i++) {
			size += Size.sizeof(idToValue[i].length()) + idToValue[i].getBytes().length;
		}
		size += Size.sizeof(hashSeed) + Size.sizeof(numBins) + Size.sizeof(numBuckets);
		return size;
	}

	@Override
	public byte[] serialize() {		
		// The array is exactly ObjectSizeInBytes long, so a field written but not counted there
		// overflows the buffer.
		byte[] objBuffer = new byte[ObjectSizeInBytes()];	
		ByteBuffer bytebuffer = ByteBuffer.wrap(objBuffer);
		serialize(bytebuffer);
		return objBuffer;
	}

	@Override
	public void serialize(ByteBuffer bytebuffer) {
		
		chf.serialize(bytebuffer);
		lookupTable.serialize(bytebuffer);
		filter.serialize(bytebuffer);
				
		bytebuffer.putInt(idToValue.length);
		for (int i = 0; i < idToValue.length; i++) {
			bytebuffer.putInt(idToValue[i].getBytes().length);
			bytebuffer.put(idToValue[i].getBytes());
		}
	
		bytebuffer.putLong(hashSeed);
		bytebuffer.putInt(numBins);
		bytebuffer.putInt(numBuckets);
		
	}

	@Override
	public void deSerialize(ByteBuffer bytebuffer) {
		
		chf = new CompressedHashFunction();
		chf.deSerialize(bytebuffer);
		
		lookupTable = new FixedBitPatternVector();
		lookupTable.deSerialize(bytebuffer);
		
		filter = new BloomFilter();
		filter.deSerialize(bytebuffer);
				
		idToValue = new String[readLength(bytebuffer, Size.sizeof(int.class))];
		
		for (int i = 0; i < idToValue.length; i++) {
			byte[] buf = new byte[readLength(bytebuffer, 1)];
			bytebuffer.get(buf);
			// Decoded with the platform default charset, the same one getBytes used in serialize.
			idToValue[i] = new String(buf);
		}
		
		hashSeed = bytebuffer.getLong();
		numBins = bytebuffer.getInt();
		numBuckets = bytebuffer.getInt();
		
	}

	private static int readLength(ByteBuffer bytebuffer, int unitSize) {
		int length = bytebuffer.getInt();
		// A count needs 4 bytes per entry and a string 1 per byte, so with 10 bytes left a count
		// above 2 throws before any array is allocated.
		if (length < 0 || length > bytebuffer.remaining() / unitSize)
			throw new BufferUnderflowException();
		return length;
	}

	@Override
	public void deSerialize(byte[] objBuffer, int offset, int length) {
		ByteBuffer bytebuffer = ByteBuffer.wrap(objBuffer, offset, length);
		deSerialize(bytebuffer);		
	}

	@Override
	public void deSerialize(byte[] objBuffer) {
		ByteBuffer bytebuffer = ByteBuffer.wrap(objBuffer);
		deSerialize(bytebuffer);	
	}
}
