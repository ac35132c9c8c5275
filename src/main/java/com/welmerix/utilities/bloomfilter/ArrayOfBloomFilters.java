package com.welmerix.utilities.bloomfilter;

import java.util.HashMap;
import java.util.Iterator;

/**
 * One BloomFilter per category; filters[i] and filterIdToCategory[i] always refer to the same
 * category.
 */
public class ArrayOfBloomFilters {
  private BloomFilter[] filters;
  private HashMap<String, Integer> categoryToFilterId;
  private String[] filterIdToCategory;

  /**
   * Constructor
   * 
   * @param catDistribution
   *          is the distribution of number of entries in each category
   */
  public ArrayOfBloomFilters(HashMap<String, Integer> catDistribution) {
    int size = catDistribution.size();
    filterIdToCategory = new String[size];
    categoryToFilterId = new HashMap<String, Integer>();
    filters = new BloomFilter[size];
    Iterator<String> it = catDistribution.keySet().iterator();
    int i = 0;
    while (it.hasNext()) {
      String category = it.next();
      filterIdToCategory[i] = category;
      categoryToFilterId.put(category, i);
      // Splits a 0.01 budget evenly: 4 categories give 0.0025 per filter and 9 hashes, keeping a
      // false match across all filters at about 0.01 or less.
      filters[i] = new BloomFilter(0.01 / size, catDistribution.get(category));
      i++;
    }
  }

  /**
   * Puts one entry in the corresponding filter
   * 
   * @param category
   * @param element
   */
  public void put(String category, String element) {
    // An unknown category makes get return null, and the unboxing then throws
    // NullPointerException.
    int id = categoryToFilterId.get(category);
    filters[id].add(element);
  }

  /**
   * Get the category in which the given element exist. If several filters
   * match, the one with the largest expected number of entries wins.
   * 
   * @param element
   */
  public String getCategory(String element) {
    int max = -1;
    String category = null;
    for (int i = 0; i < filters.length; i++) {
      boolean contained = filters[i].contains(element);
      int current = filters[i].getExpectedNumberOfEntries();
      // Strict > keeps the lower index on ties, and index order follows HashMap key order. Returns
      // null when no filter matches.
      if (current > max && contained) {
        max = current;
        category = filterIdToCategory[i];
      }
    }
    return category;
  }
}
