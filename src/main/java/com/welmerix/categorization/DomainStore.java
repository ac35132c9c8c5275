/*
 * Loads domain records into a categorization index and answers category, service-provider,
 * reduced-domain and full-detail lookups for a host name. Records whose MarkStatus is "UnMark" go
 * into FastArrayBloomFilters: one set keyed by tier-1 category and, for each tier-1 category, one
 * set for its sub-categories. All other records go into domainHashMap as exact entries. Every
 * lookup checks the exact map before the filters, and the three single-value lookups then strip
 * leading labels to try parent domains. The filters are built from a "tier1:tier2" count map,
 * either by the first constructor or by initCategoryStore, which must run before addRecord or any
 * lookup when another constructor is used.
 */
package com.welmerix.categorization;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.welmerix.exceptions.InvalidRecordFormatException;
import com.welmerix.utilities.bloomfilter.FastArrayBloomFilters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class DomainStore extends RecordParser {
	// MD5_HASH		Domain			IAB_category	ServiceProvider		MarkStatus		sub-category

	private boolean inited;
	/**
	 * Holds the service provider of each UnMark domain, but only when it differs from the domain,
	 * because getServiceProvider and getAllDetailsBehindCache fall back to the domain itself when
	 * nothing is stored.
	 */
	private Map<String, String> store;
	/**
	 * Exact entries of this store only; each constructor starts it empty.
	 */
	private Map<String, List<String>> domainHashMap;
	private FastArrayBloomFilters categoryStore;
	/**
	 * Holds tier-2 filter sets keyed by tier-1 category name; addRecord and
	 * getAllDetailsBehindCache pick one by the record's or lookup's tier-1 category.
	 */
	private Map<String, FastArrayBloomFilters> tier2CategoryStore;
	private final int RECORD_LENGTH = 6;
	public static final String CATEGORY_SPLITTER = ":";
	public static final String UNKNOWN = "UNKNOWN";
	/**
	 * Memoizes getAllDetailsBehindCache per domain. Entries are never invalidated here, so a
	 * record added after a domain is first looked up stays unseen for that domain until its entry
	 * is evicted.
	 */
	private LoadingCache<String,List<String>> cache;
	
	public DomainStore(Map<String,Integer> categoryDistribution) {
		
		inited = true;
		store = new HashMap<String, String>();
		domainHashMap = new HashMap<String, List<String>>();
		tier2CategoryStore = new HashMap<String, FastArrayBloomFilters>();
		
		Map<String,Integer> tier1CategoryDistribution = new HashMap<String,Integer>();
		Map<String, Map<String,Integer>> tier2CategoryPerTier1Category = new HashMap<String, Map<String,Integer>>();
		
		// Each key must have the form tier1:tier2, since index 1 is read without a check. A tier-1
		// total adds up the counts of all its sub-categories: {Sports:Soccer=5, Sports:Tennis=3,
		// News:Local=2} gives Sports=8 and News=2, and the tier-2 maps Sports={Soccer=5, Tennis=3}
		// and News={Local=2}.
		for(String key : categoryDistribution.keySet()){
			String[] category =  key.split(CATEGORY_SPLITTER);
			//Setting tier 1 Category map
			if(tier1CategoryDistribution.containsKey(category[0]))
				tier1CategoryDistribution.put(category[0], tier1CategoryDistribution.get(category[0]) + categoryDistribution.get(key));
			else
				tier1CategoryDistribution.put(category[0], categoryDistribution.get(key));
			
			
			//Setting tier 2 category map
			if(tier2CategoryPerTier1Category.containsKey(category[0])){
				Map<String, Integer> currentCategoryMap = tier2CategoryPerTier1Category.get(category[0]);
				// Only the first two parts of a key are read, so a:b and a:b:c land on the same
				// tier-2 entry; whichever of them is iterated first keeps its count.
				if(!currentCategoryMap.containsKey(category[1]))
					currentCategoryMap.put(category[1], categoryDistribution.get(key));
				tier2CategoryPerTier1Category.put(category[0], currentCategoryMap);
			}
			else{
				Map<String, Integer> currentCategoryMap = new HashMap<String, Integer>();
				currentCategoryMap.put(category[1], categoryDistribution.get(key));
				tier2CategoryPerTier1Category.put(category[0], currentCategoryMap);
			}
		}
		
		// Guava's LoadingCache does not accept null from a loader, so a miss is cached as a
		// one-element list "NULL", which getAllDetails turns back into null.
		cache = CacheBuilder.newBuilder().maximumSize(100).build(
			    new CacheLoader<String, List<String>>() {
			      public List<String> load(String input) {
			    	List<String> result = getAllDetailsBehindCache(input);
			    	if(result==null) {
			    		result = new ArrayList<String>();
			    		result.add("NULL");
			    	}
			        return result;
			      }
			    });
		
		this.categoryStore = new FastArrayBloomFilters(tier1CategoryDistribution,0.001);
		
		
		for(String key : tier2CategoryPerTier1Category.keySet()){
			FastArrayBloomFilters tier2Category = new FastArrayBloomFilters(tier2CategoryPerTier1Category.get(key),0.001);
			this.tier2CategoryStore.put(key, tier2Category);
		}
		
		//garbage collect
		tier2CategoryPerTier1Category = null;
		
	}

	/**
	 * Leaves categoryStore and tier2CategoryStore unset, so initCategoryStore must be called
	 * before records are added.
	 */
	public DomainStore() {
		store = new HashMap<String, String>();
		domainHashMap = new HashMap<String, List<String>>();
		cache = CacheBuilder.newBuilder().maximumSize(100).build(
			    new CacheLoader<String, List<String>>() {
			      public List<String> load(String input) {
			    	  List<String> result = getAllDetailsBehindCache(input);
				    	if(result==null) {
				    		result = new ArrayList<String>();
				    		result.add("NULL");
				    	}
				        return result;
			      }

			    });
		this.inited = false;
	}

	/**
	 * Works like the no-argument constructor but takes the cache capacity as a parameter instead
	 * of using 100.
	 */
	public DomainStore(int cacheSize) {
		store = new HashMap<String, String>();
		domainHashMap = new HashMap<String, List<String>>();
		cache = CacheBuilder.newBuilder().maximumSize(cacheSize).build(
			    new CacheLoader<String, List<String>>() {
			      public List<String> load(String input) {
			    	  List<String> result = getAllDetailsBehindCache(input);
				    	if(result==null) {
				    		result = new ArrayList<String>();
				    		result.add("NULL");
				    	}
				        return result;
			      }
			    });
		this.inited = false;
	}

	/**
	 * Builds the filters the same way as the map constructor and replaces any existing ones.
	 * Records already added to the old filters are lost from them, while domainHashMap and store
	 * keep their entries.
	 */
	public void initCategoryStore(Map<String, Integer> categoryDistribution)
	{
		tier2CategoryStore = new HashMap<String, FastArrayBloomFilters>();
		
		Map<String,Integer> tier1CategoryDistribution = new HashMap<String,Integer>();
		Map<String, Map<String,Integer>> tier2CategoryPerTier1Category = new HashMap<String, Map<String,Integer>>();
		
		for(String key : categoryDistribution.keySet()){
			String[] category =  key.split(CATEGORY_SPLITTER);
			//Setting tier 1 Category map
			if(tier1CategoryDistribution.containsKey(category[0]))
				tier1CategoryDistribution.put(category[0], tier1CategoryDistribution.get(category[0]) + categoryDistribution.get(key));
			else
				tier1CategoryDistribution.put(category[0], categoryDistribution.get(key));
			
			
			//Setting tier 2 category map
			if(tier2CategoryPerTier1Category.containsKey(category[0])){
				Map<String, Integer> currentCategoryMap = tier2CategoryPerTier1Category.get(category[0]);
				if(!currentCategoryMap.containsKey(category[1]))
					currentCategoryMap.put(category[1], categoryDistribution.get(key));
				tier2CategoryPerTier1Category.put(category[0], currentCategoryMap);
			}
			else{
				Map<String, Integer> currentCategoryMap = new HashMap<String, Integer>();
				currentCategoryMap.put(category[1], categoryDistribution.get(key));
				tier2CategoryPerTier1Category.put(category[0], currentCategoryMap);
			}
		
		}
		
		this.categoryStore = new FastArrayBloomFilters(tier1CategoryDistribution,0.001);
		
		
		for(String key : tier2CategoryPerTier1Category.keySet()){
			FastArrayBloomFilters tier2Category = new FastArrayBloomFilters(tier2CategoryPerTier1Category.get(key),0.001);
			this.tier2CategoryStore.put(key, tier2Category);
		}
		
		//garbage collect
		tier2CategoryPerTier1Category = null;
	}

	public void addRecord(String line) throws InvalidRecordFormatException {
		String [] tokens = line.split(SPLIT_MARKER);
		// Token 1 is the domain, 2 the tier-1 category, 3 the service provider, 4 the mark status
		// and 5 the sub-category; a line with fewer than six tokens is rejected.
		if (tokens.length<RECORD_LENGTH)
		{
			throw new InvalidRecordFormatException("Invalid Domain Store Record:"+line);
		}
		// Only store is checked. A domain is skipped only if an earlier UnMark line stored a
		// provider that differs from it, and a repeated marked domain replaces its earlier list.
		if(!store.containsKey(tokens[1]))
		{
			if(tokens[4].equals("UnMark"))
			{
				categoryStore.put(tokens[2], tokens[1]);
				// The record's category must be a tier-1 key of the distribution; otherwise get
				// returns null and the put fails.
				tier2CategoryStore.get(tokens[2]).put(tokens[5], tokens[1]);
				// A provider equal to the domain is not stored, because the lookups already return
				// the domain when store has no entry.
				if(!tokens[1].equals(tokens[3]))
					store.put(tokens[1], tokens[3]);
			}
			else
			{
				List<String> innerDetails  = new ArrayList<String>();
				innerDetails.add(tokens[2]);
				innerDetails.add(tokens[3]);
				innerDetails.add(tokens[1]);
				innerDetails.add(tokens[5]);
				domainHashMap.put(tokens[1], innerDetails);
			}
		}
	}

	public String getCategory(String domain)
	{
		// An exact entry takes precedence over the filters, so a marked line overrides the
		// category the filters would give.
		if(domainHashMap.containsKey(domain))
			return domainHashMap.get(domain).get(0);
		String category = this.categoryStore.getCategory(domain);
		if(category != null)
			return category;
		String subDomain = domain;
		
		// Each pass drops one leading label and retries the exact map and then the filter. For
		// a.b.example.com it tries b.example.com, example.com and then com, and it returns null
		// once no dot remains.
		while(subDomain.indexOf('.')!=-1)
		{
			int beginIndex = subDomain.indexOf('.');
			subDomain = subDomain.substring(beginIndex+1, subDomain.length());
			if(domainHashMap.containsKey(subDomain))
				return domainHashMap.get(subDomain).get(0);
			if(subDomain == null)
			{
				return null;
			}
			String subDomainCategory = this.categoryStore.getCategory(subDomain);
			if(subDomainCategory != null)
				return subDomainCategory;
		}
		return null;
	}

	public String getServiceProvider(String domain)
	{
		if(domainHashMap.containsKey(domain))
			return domainHashMap.get(domain).get(1);
		
		// store holds only providers that differ from the domain. A filter hit with no store entry
		// means the domain is its own provider, so the matched name is returned.
		if(store.containsKey(domain))
			return store.get(domain);
		String category = this.categoryStore.getCategory(domain);
		if(category != null)
			return domain;
		
		String subDomain = domain;
		while(subDomain.indexOf('.')!=-1)
		{
			int beginIndex = subDomain.indexOf('.');
			subDomain = subDomain.substring(beginIndex+1, subDomain.length());
			if(domainHashMap.containsKey(subDomain))
				return domainHashMap.get(subDomain).get(1);
			if(subDomain == null)
				return null;
			if(store.containsKey(subDomain))
				return store.get(subDomain);
			
			String subDomainCategory = this.categoryStore.getCategory(subDomain);
			if(subDomainCategory != null)
				return subDomain;
		}
		return null;
	}
	/**
	 * Returns the name under which the domain was found: the stored domain for an exact entry,
	 * otherwise the domain or parent suffix that hit the filter. For a.example.com matched only at
	 * example.com, it returns example.com.
	 */
	public String getReducedURL(String domain)
	{
		if(domainHashMap.containsKey(domain))
			return domainHashMap.get(domain).get(2);

		String category = this.categoryStore.getCategory(domain);
		if(category != null)
			return domain;
		String subDomain = domain;

		while(subDomain.indexOf('.')!=-1)
		{
			int beginIndex = subDomain.indexOf('.');
			subDomain = subDomain.substring(beginIndex+1, subDomain.length());
			if(domainHashMap.containsKey(subDomain))
				return domainHashMap.get(subDomain).get(2);
			if(subDomain == null)
				return null;
			String subDomainCategory = this.categoryStore.getCategory(subDomain);
			if(subDomainCategory != null)
				return subDomain;
		}
		return null;
	}

	public List<String> getAllDetails(String domain)
	{
		try {
			// A cached "NULL" marker is returned as null here, and if loading fails the lookup
			// runs without the cache.
			List<String> result = cache.get(domain);
			if(result.size()==1 && result.get(0).equals("NULL"))
				return null;
		    return result;
		}
		catch (ExecutionException e) {
			return getAllDetailsBehindCache(domain);
		}
	}
	
	/**
	 * Unlike the single-value lookups, this checks only the exact domain and does not walk parent
	 * suffixes. A built list has the same order as the exact entries: category, provider (or the
	 * domain), domain, and sub-category.
	 */
	private List<String> getAllDetailsBehindCache(String domain){
		if(domainHashMap.containsKey(domain))
			return domainHashMap.get(domain);

		List<String> urlDetails = new ArrayList<String>();

		String category = this.categoryStore.getCategory(domain);
		if(category == null)
			return null;
		else
			urlDetails.add(category);
		if(store.containsKey(domain))
		{
			String serviceProvider = store.get(domain);
			urlDetails.add(serviceProvider);
		}
		else
			urlDetails.add(domain);
		urlDetails.add(domain);

		String tier2Category = this.tier2CategoryStore.get(category).getCategory(domain);
		// A sub-category that the tier-2 filters do not match is reported as UNKNOWN.
		if(tier2Category == null)
		{
			urlDetails.add(UNKNOWN);
		}
		else
		{
			urlDetails.add(tier2Category);
		}
		return urlDetails;
	}

}
