package com.welmerix.dmr.sampler;

import java.util.HashMap;

public class TopK{

	private Sketch minCount;
	private MinHeap heap;
	private double epsilon;
	private double delta;
	private int kValue;

	public TopK(int k, double epsilon, double delta){
		minCount = new Sketch(epsilon, delta);
		// The heap keeps at most k elements, the ones with the largest estimates.
		heap = new MinHeap(k);
		this.epsilon = epsilon;
		this.delta = delta;
		this.kValue = k;
	}

	public void addElement(String element){
		addWeightedObject(element, 1);
	}
	
	/**
	 * Synchronized so that the sketch and the heap are updated as one step.
	 */
	public synchronized void addWeightedObject(String element, long weight){
		Long count = minCount.addElementAndGetWeight(element, weight);
		heap.addElement(element, count);
	}

	/**
	 * Synchronized with addWeightedObject, so the heap is not read while it is being reordered.
	 */
	public synchronized HashMap<String, Long> getHeavyHitters(){
		HashMap<String , Long> hitters = new HashMap<String , Long>();
		// The loop starts at 1 because MinHeap never uses slot 0.
		for(int i = 1; i < heap.heap.length; i++){
			// slots stay empty until k distinct elements have been seen
			if(heap.heap[i] != null)
				hitters.put(heap.heap[i].key, heap.heap[i].value);
		}
		return hitters;
	}
	
	public double getEpsilon(){
		return epsilon;
	}
	
	public double getDelta(){
		return delta;
	}
	
	public int getK(){
		return kValue;
	}

}
