/*
 * Estimates which items make up at least a support fraction of a weighted stream by lossy counting
 * over buckets. Items are tallied in the current bucket until addWeightedObject sees it fill. Then
 * bucket counts merge into the candidate list, candidates flagged for deletion are dropped, other
 * bucket items above 2*currentBucket+1 become candidates, and the bucket is emptied. Queries keep
 * candidates passing (support - error) times the stream size, but before any bucket has filled
 * they return the bucket counts unfiltered.
 */
package com.welmerix.dmr.sampler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class NaiveLossyCounter<T> implements HHIdentifier<T>{

	private double support;
	private double error;
	private int currentBucket = 1;
	private Bucket<T> bucket;
	private long streamSize;
	private boolean isOneBucketFull;
	private List<LCDataStruct<T>> potentials;

	public NaiveLossyCounter(){
		this(0.0001);
	}

	public NaiveLossyCounter(double support){
		this(support, support/10);
	}

	public NaiveLossyCounter(double support, double error){
		this.support = support;
		this.error = error;
		// With error 0.25 the Bucket is built with 1 + 4 = 5.
		this.bucket = new Bucket<T>(1 + (int) (1/this.error));
		this.streamSize = 0;
		this.potentials = new ArrayList<LCDataStruct<T>>();
		this.isOneBucketFull = false;
	}
	
	public int getHeavyHitterThreshold(){
		// streamSize sums weights, so support 0.5, error 0.25 and a weight total of 100 give a
		// cutoff of 25.
		return (int)((support - error)*streamSize);
	}
	
	public long getStreamSize(){
		return streamSize;
	}

	public void add(T o) {
		addWeightedObject(o, 1);
	}
	
	public synchronized void addWeightedObject(T o, long weight){
		this.streamSize += weight;
		boolean bucketFull = this.bucket.addElement(o, weight);
		if(bucketFull){
			isOneBucketFull = true;
			HashMap<T,Long> map = this.bucket.getMap();
			ListIterator<LCDataStruct<T>> it = potentials.listIterator();
			while(it.hasNext()){
				LCDataStruct<T> lcd = it.next();
				T name = lcd.getName();
				Long freq;
				// Removing matched items leaves the map holding only items that are not yet
				// candidates for the loop below.
				if((freq = map.remove(name)) != null){
					lcd.addFreq(freq.intValue());
				}
				if(lcd.shouldBeDeleted(currentBucket)){
					it.remove();
				}
			}
			Iterator<T> ito = map.keySet().iterator();
			// In bucket 3 a new item needs a bucket count above 7 to become a candidate.
			int comp = 2*currentBucket + 1;
			while(ito.hasNext()){
				T name = ito.next();
				long frequency = map.get(name);
				if(frequency > comp){
					LCDataStruct<T> lcd = new LCDataStruct<T>(name,frequency, currentBucket - 1);
					potentials.add(lcd);
				}
			}
			this.bucket.emptyBucket();
			currentBucket++;
		}
	}

	public Map<T,Long> getHeavyHitters(){
		int cutOff = getHeavyHitterThreshold();
		Map<T,Long> heavyHitters = new HashMap<T,Long>();
		if(isOneBucketFull){
			Iterator<LCDataStruct<T>> it = potentials.iterator();
			while(it.hasNext()){
				LCDataStruct<T> lcd = it.next();
				if(lcd.isHeavyHitter(cutOff))
					heavyHitters.put(lcd.getName(),lcd.getFreq());
			}
		}
		else{
			heavyHitters = this.bucket.getMap();
		}
		return heavyHitters;
	}
	
	@SuppressWarnings("unchecked")
	public T[] getHeavyHittersOnly(T[] array){
		int cutOff = getHeavyHitterThreshold();
		// The early break relies on this sort putting candidates that pass the cutoff ahead of
		// those that fail.
		Collections.sort(potentials, new LCDataStruct.FreqComparator());
		Iterator<LCDataStruct<T>> it = potentials.iterator();
		List<T> heavyHitters = new ArrayList<T>();
		while(it.hasNext()){
			LCDataStruct<T> lcd = it.next();
			if(lcd.isHeavyHitter(cutOff))
				heavyHitters.add(lcd.getName());
			else
				break;
		}
		return heavyHitters.toArray(array);
	}
	
	@SuppressWarnings("unchecked")
	public long[] getWeightsOnly(){
		int cutOff = getHeavyHitterThreshold();
		Collections.sort(potentials, new LCDataStruct.FreqComparator());
		Iterator<LCDataStruct<T>> it = potentials.iterator();
		List<Long> heavyHitters = new ArrayList<Long>();
		while(it.hasNext()){
			LCDataStruct<T> lcd = it.next();
			if(lcd.isHeavyHitter(cutOff))
				heavyHitters.add(lcd.getFreq());
			else
				break;
		}
		// Copied to a primitive array, in the same sorted order as getHeavyHittersOnly produces.
		long[] weights = new long[heavyHitters.size()];
		Iterator<Long> itl = heavyHitters.iterator();
		for(int i = 0; i < weights.length; i++)
			weights[i] = itl.next();
		return weights;
	}

	public double getSupport(){
		return support;
	}
}
