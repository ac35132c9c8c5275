package com.welmerix.dmr.sampler;

import java.util.HashMap;

public class MinHeap{

	public static class Element{
		String key;
		long value;

		Element(String key, long value){
			this.key = key;
			this.value = value;
		}
	}

	HashMap<String , Integer> map;
	/**
	 * Slots are 1-based and slot 0 is never used, so a heap made with size k holds k elements in
	 * slots 1..k.
	 */
	Element[] heap;
	int heapSize;

	public MinHeap( int size ){ 
		heapSize = 0; 
		map = new HashMap<String, Integer>(); 
		heap = new Element[size+1];
	}

	//custom heapify, based on whether map is updated or not
	public void addElement(String key, long value){
		Integer p;
		if( (p = map.get(key)) != null ){
			// value is the caller's running estimate for the key, so it replaces the stored one.
			heap[p].value = value;
			// Heap order is kept only after the heap has been built, which sets heapSize to
			// heap.length. Before that, an update just stores the value.
			if(heapSize >= heap.length)
				heapify(p);
		}else if( heapSize < heap.length - 1 ){
			heap[++heapSize] = new Element(key, value);
			map.put(key, heapSize);
		}else if (heapSize == heap.length - 1){
			heapSize++;
			for(int i=heapSize/2; i >= 1; i--){
				heapify(i);	
			}
			if(value > heap[1].value){
				map.remove(heap[1].key);
				map.put(key, 1);
				heap[1].key = key;
				heap[1].value = value;

				heapify(1);	
			}
		}else{
			if( value > heap[1].value){
				map.remove(heap[1].key);
				map.put(key, 1);
				heap[1].key = key;
				heap[1].value = value;

				heapify(1);	
			}
		}		
	}

	public void heapify(int p){
		int l, r;
		while( (r = 2*p + 1) < heapSize ){
			l = r-1;
			Element temp;
			if( heap[l].value > heap[r].value ){
				if(heap[r].value < heap[p].value){
					map.put(heap[r].key, p);
					temp = heap[p];
					heap[p] = heap[r];
					heap[r] = temp;
					p = r;
				}else{
					break;
				}
			}
			else if(heap[l].value < heap[p].value){
				map.put(heap[l].key, p);
				temp = heap[p]; 
				heap[p] = heap[l];
				heap[l] = temp;
				p = l;
			}
			else{
				break;
			}
		}
		if( ( l = 2*p) == heapSize -1 ){
			if(heap[l].value < heap[p].value){
				map.put(heap[l].key, p);
				Element temp;
				temp = heap[p]; 
				heap[p] = heap[l];
				heap[l] = temp;
				p = l;
			}	
		}
		map.put(heap[p].key, p);
	}

}
