/*
 * Hands out numSeeds seeds in call order: the first 39 come from a constant table, any beyond that
 * from the clock in milliseconds.
 */
package com.welmerix.utilities.bloomfilter;

public class SeedFactory {
  private static final long[] ORIG_SEEDS = { 3, 23, 71, 83, 97, 103, 131, 181,
      197, 223, 239, 241, 257, 281, 307, 313, 331, 349, 359, 383, 487, 601,
      743, 829, 977, 1009, 1123, 1277, 1523, 1543, 1667, 1669, 1709, 1721,
      1741, 1747, 1901, 1907, 2131 };
  private int counter = 0;
  private long[] seeds;

  public SeedFactory(int numSeeds) {
    seeds = new long[numSeeds];
    for (int i = 0; i < numSeeds; i++) {
      if (i < ORIG_SEEDS.length) {
        this.seeds[i] = ORIG_SEEDS[i];
      } else {
        this.seeds[i] = System.currentTimeMillis();
      }
    }

  }

  public long getNextSeed() {
    // Calls past numSeeds throw ArrayIndexOutOfBoundsException, since counter is never reset.
    long seed = seeds[counter];
    counter++;
    return seed;
  }

}
