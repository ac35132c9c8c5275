package com.welmerix.dmr.sampler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Lossy counting over weighted strings. Arrivals are buffered, then sorted and merged into a
 * linked list kept in key order. At each merge, entries whose freq + delta falls to the current
 * bucket id are pruned. Once the list exceeds maxSize, all further input is ignored.
 */
public class LossyCounting {

  private double support;
  private double epsilon;
  private Data[] buffer;
  private List structure;
  private long bCurrent;
  private long bSize;
  private long streamSize;
  private int beta;
  private int pos;
  private int bucketPos;
  private boolean full = false;
  private int maxSize = Integer.MAX_VALUE;

  private static final String BLANKS = "";

  /**
   * maxSize - Maximum number of tracked entries
   */
  public LossyCounting(int maxSize) {
    this();

    this.maxSize = maxSize;
  }

  /**
   * Parameterless constructor. Support and epsilon is set to 0.01% and 0.001% respectively.
   */
  public LossyCounting() {
    this(0.0001);
  }

  /**
   * support - Minimum frequency of a string to be a heavy hitter. 
   * Set epsilon to support / 10.
   */
  public LossyCounting(double support) {
    this(support, support / 10.0, Integer.MAX_VALUE);
  }

  /**
   * support - Minimum frequency of a string to be a heavy hitter. 
   * epsilon - Maximum permissible error.
   * maxSize - Maximum number of tracked entries.
   */
  public LossyCounting(double support, double epsilon, int maxSize) {
    this(support, epsilon, maxSize, 100000);
  }

  /**
   * support: Minimum frequency of a string to be a heavy hitter. 
   * epsilon: Maximum permissible error.
   * maxSize: Maximum number of tracked entries.
   * bufferSize: Buffer size.
   */
  public LossyCounting(double support, double epsilon, int maxSize,
      int bufferSize) {
    this.support = support;
    this.epsilon = epsilon;
    // Bucket width in units of stream weight. For example, epsilon 0.25 gives 4 + 1 = 5.
    this.bSize =
        (long) (1.0 / epsilon) + 1;
    this.bCurrent = 0;
    this.streamSize = 0;
    this.maxSize = maxSize;
    this.bucketPos = 0;
    this.pos = 0;
    this.beta = 0;

    // Slots are pre-filled with BLANKS keys so that sorting and comparing never meet a null key.
    buffer = new Data[bufferSize];

    structure = new List();
    structure.size = 0;

    for (int i = 0; i < buffer.length; i++)
      buffer[i] = new Data(BLANKS, 0);
  }

  /**
   * Returns the support specified in the constructor.
   */
  public double getSupport() {
    return support;
  }

  /**
   * Returns the maximum number of tracked entries specified in the 
   * constructor.
   */
  public int getMaxSize() {
    return maxSize;
  }

  /**
   * Returns the potential Heavy Hitters. This set contains all 
   * Heavy Hitters and may also contain strings which are not 
   * Heavy Hitters.
   */
  public List getPotentials() {
    flush();

    return structure;
  }

  /**
   * Returns the number of elements in the stream so far.
   */
  public long getStreamSize() {
    return streamSize;
  }

  /**
   * Adds a string to the 'stream'. Returns without doing anything 
   * if the structure reached the maximum capacity.
   */
  public void addObject(String element) {
    if (full == true)
      return;

    addWeightedObject(element, 1);
  }

  /**
   * Adds a string to the 'stream' weight number of times. i.e.
   * addWeightedObject("Hello", 100) is equivalent to calling
   * addObject("Hello") 100 times.
   */
  public synchronized void addWeightedObject(String element, long weight) {
    if (full == true)
      return;

    buffer[pos].key = element;
    buffer[pos].weight = weight;
    streamSize += weight;
    // Bucket id reached by the cumulative weight. For example, bSize 5 and streamSize 12 give
    // bucket 2.
    long bId = streamSize / bSize;

    // bucketPos marks the last arrival that crossed a bucket boundary, and beta counts boundaries
    // crossed since the last merge. genset only merges arrivals up to bucketPos.
    if (bId > bCurrent) {
      bucketPos = pos;
      beta += bId - bCurrent;
      bCurrent = bId;
    }

    ++pos;

    // Arrivals after bucketPos are shifted to the front to wait for the next boundary.
    if (pos == buffer.length) {
      genset();
      pos = 0;

      for (int i = bucketPos + 1; i < buffer.length; i++) {
        buffer[pos].key = buffer[i].key;
        buffer[pos].weight = buffer[i].weight;
        ++pos;
      }

      beta = 0;
      bucketPos = 0;
    }
  }

  /**
   * Returns heavy hitters so far as a hash map. 
   * A string is reported if its counted frequency is at least
   * (support - epsilon) * streamSize.
   */
  public HashMap<String, Long> getHeavyHitters() {
    flush();

    ListNode it = structure.listIterator();
    HashMap<String, Long> map = new HashMap<String, Long>();

    while (it.hasNext()) {
      it = it.next;

      // Example: support 0.0001, epsilon 0.00001 and streamSize 1,000,000 give a threshold of
      // about 90.
      if (it.entry.freq >= (support - epsilon) * streamSize)
        map.put(it.entry.key, it.entry.freq);
    }

    return map;
  }

  private void genset() {
    // Sorting by key makes equal keys adjacent and allows a single merge pass against the
    // key-ordered list.
    Arrays.sort(buffer, 0, bucketPos + 1);
    ListNode lit = structure.listIterator();
    // Bucket id at the start of this batch. New entries carry it as their maximum undercount.
    long delta = bCurrent - beta;

    int i = 0;

    while (i <= bucketPos) {
      // Folds a run of equal keys into its last slot and returns that index.
      i = aggregate(i);

      if (lit.hasNext()) {
        do {
          ListNode old = lit;
          lit = lit.next();
          Entry e = lit.entry;

          int comp = e.compareTo(buffer[i]);

          // The list key is at or past the arrival, so the arrival is either merged (equal) or
          // inserted before it, which keeps key order.
          if (comp >= 0) {
            if (comp == 0) {
              e.freq += buffer[i].weight;

              lit = prune(old, lit);
            } else {
              // A new key is tracked only if its batch weight reaches beta.
              if (buffer[i].weight >= beta) {
                ListNode insert =
                    new ListNode(new Entry(buffer[i].key, buffer[i].weight,
                        delta));
                old.next = insert;
                insert.next = lit;
                lit = insert;

                ++(structure.size);

                if (structure.size > maxSize) {
                  full = true;
                  return;
                }
              } else
                lit = old;
            }

            ++i;
            break;
          }
          // A key before the arrival is passed over, and pruned like a merged one.
          lit = prune(old, lit);
        } while (lit.hasNext());
      } else {
        // The list is exhausted, so the remaining arrivals are appended in sorted order.
        if (buffer[i].weight >= beta) {
          structure.add(new Entry(buffer[i].key, buffer[i].weight, delta));
          ++(structure.size);

          if (structure.size > maxSize) {
            full = true;
            return;
          }
        }

        pushAll(i + 1);
        break;
      }
    }

    // The keys after the last arrival are pruned too.
    while (lit.hasNext()) {
      ListNode old = lit;
      lit = prune(old, lit.next());
    }

    // Once full is set, addObject and addWeightedObject return immediately.
    if (structure.size > maxSize)
      full = true;
  }

  /**
   * Unlinks lit, old's successor, once its freq + delta is at most the current bucket id, and
   * returns the node to go on from.
   */
  private ListNode prune(ListNode old, ListNode lit) {
    Entry e = lit.entry;

    if (e.freq + e.delta <= bCurrent) {
      old.next = lit.next;
      lit.next = null;
      // Later appends go after the last node still in the list.
      if (structure.last == lit)
        structure.last = old;
      lit = old;
      --(structure.size);
    }

    return lit;
  }

  /**
   * Merges every buffered arrival, so that a read covers the whole stream, and empties the buffer
   * so that no arrival is merged twice.
   */
  private void flush() {
    if (pos != 0 && !full) {
      bucketPos = pos - 1;
      genset();
    }

    beta = 0;
    bucketPos = 0;
    pos = 0;
  }

  /**
   * Appends in buffer order, so the range must already be sorted and follow the list's last key.
   */
  private void pushAll(int begin) {
    long delta = bCurrent - beta;

    for (int i = begin; i <= bucketPos; i++) {
      i = aggregate(i);

      if (buffer[i].weight >= beta) {
        structure.add(new Entry(buffer[i].key, buffer[i].weight, delta));
        ++(structure.size);

        if (structure.size > maxSize) {
          full = true;
          return;
        }
      }
    }
  }

  /**
   * Example: keys a, a, b at 0..2 put the summed weight of a at index 1 and return 1.
   */
  private int aggregate(int begin) {
    while (begin <= bucketPos - 1
        && buffer[begin].compareTo(buffer[begin + 1]) == 0) {
      buffer[begin + 1].weight += buffer[begin].weight;
      ++begin;
    }

    return begin;
  }

  // ************** Utility classes *****************************

  static class Data implements Comparable<Data> {
    String key;
    long weight;

    Data(String key, long weight) {
      this.key = key;
      this.weight = weight;
    }

    public int compareTo(Data data) {
      return this.key.compareTo(data.key);
    }
  }

  static class Entry {
    String key;
    long freq;
    long delta;

    Entry(String key, long freq, long delta) {
      this.key = key;
      this.freq = freq;
      this.delta = delta;
    }

    public int compareTo(Data d) {
      return this.key.compareTo(d.key);
    }
  }

  /**
   * The list starts with a sentinel head whose entry is null, so callers must step to next before
   * reading entry.
   */
  static class ListNode {
    ListNode next = null;
    Entry entry;

    ListNode() {
      entry = null;
    }

    ListNode(Entry e) {
      this.entry = e;
    }

    public boolean hasNext() {
      return next != null;
    }

    public ListNode next() {
      return next;
    }
  }

  static class List {
    ListNode head;
    ListNode last;
    long size = 0;

    public List() {
      head = new ListNode();
      last = head;
    }

    public ListNode listIterator() {
      return head;
    }

    public void add(Entry e) {
      last.next = new ListNode(e);
      last = last.next;
    }
  }

  // *********** Utility classes end *****************************

  // Reads tab-separated records from standard input and prints the heavy hitters
  public static void main(String args[]) throws IOException {
    long in = System.currentTimeMillis();

    BufferedReader br =
        new BufferedReader(new InputStreamReader(System.in));
    String s;

    // Support 0.0001, epsilon 0.00001, at most 100000 tracked entries.
    LossyCounting lc = new LossyCounting(0.0001, 0.00001, 100000);

    while ((s = br.readLine()) != null) {
      try {
        String[] all = s.split("\t");
        // Field 5 is the key and field 12 the weight. Lines with too few fields or a bad number
        // are skipped silently.
        lc.addWeightedObject(all[5], Integer.parseInt(all[12]));
      } catch (RuntimeException rex) {
      }
    }

    java.util.List<Data> hh = lc.getListOfHeavyHitters();
    Iterator<Data> it = hh.iterator();

    while (it.hasNext()) {
      Data out = it.next();
      System.out.println(out.key + "\t" + out.weight);
    }

    long out = System.currentTimeMillis();
    System.err.println("Stream size: " + lc.streamSize);
    System.err.println("Runtime: " + ((out - in) / 1000d));
  }

  /**
   * Merges whenever arrivals are buffered, then returns the reported entries by descending
   * frequency.
   */
  public java.util.List<Data> getListOfHeavyHitters() {
    flush();

    ListNode it = structure.listIterator();

    java.util.List<Data> list = new ArrayList<Data>();

    while (it.hasNext()) {
      it = it.next;

      if (it.entry.freq >= (support - epsilon) * streamSize)
        list.add(new Data(it.entry.key, it.entry.freq));
    }

    Collections.sort(list, new DataComp());

    return list;
  }

  static class DataComp implements Comparator<Data> {
    /**
     * Descending by weight; equal weights compare as 0.
     */
    public int compare(Data o1, Data o2) {
      if (o1.weight < o2.weight)
        return 1;
      else if (o1.weight > o2.weight)
        return -1;
      else
        return 0;
    }
  }
}
