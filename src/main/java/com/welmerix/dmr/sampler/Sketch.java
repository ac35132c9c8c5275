/*
 * Count-min sketch: a depth-by-width grid of counters where each element adds its weight to one
 * counter per row, at the column PairwiseIndependentFamily.getHash gives for that row, and its
 * estimate is the smallest of those counters.
 */
package com.welmerix.dmr.sampler;

public class Sketch{

	Long[][] count;
	int width;
	int depth;

	public Sketch(double epsilon, double delta){
		// For epsilon 0.01, width is (int)271.8 + 1 = 272; for delta 0.01, depth is (int)4.6 + 1 =
		// 5.
		this.width = (int) (Math.E/epsilon) + 1;
		this.depth = (int) Math.log(1/delta) + 1;
		this.count = new Long[this.depth][this.width];
		int i, j;
		for(i = 0; i < depth; i++){
			for(j = 0; j < width; j++){
				count[i][j] = 0L;
			}
		}
	}

	public void addElement(String element, Long weight){
		for(int i = 0; i < depth; i++){
			int hash = PairwiseIndependentFamily.getHash(element, i, width);
			count[i][hash] += weight;
		}
	}

	public double getWeight(String element){
		double min = Double.MAX_VALUE;
		int i;
		for(i = 0; i < depth; i++){
			int hash = PairwiseIndependentFamily.getHash(element, i, width);
			if(count[i][hash] < min){
				min = count[i][hash];
			}
		}
		return min;
	}
	
	public Long addElementAndGetWeight(String element, Long weight){
		Long min = Long.MAX_VALUE;
		int i;
		for(i = 0; i < depth; i++){
			int hash = PairwiseIndependentFamily.getHash(element, i, width);
			count[i][hash] += weight;
			if(count[i][hash] < min){
				min = count[i][hash];
			}
		}
		return min;
	}


}
