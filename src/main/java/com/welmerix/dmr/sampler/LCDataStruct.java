/*
 * Holds one counted object with its frequency and an error bound, and tests them against a cutoff
 * to decide whether to report or drop it.
 */
package com.welmerix.dmr.sampler;

import java.util.Comparator;

public class LCDataStruct<T> implements Comparator<LCDataStruct<T>> {

  private T object;
  private long frequency;
  private int error;

  public LCDataStruct(T name, long freq, int err) {
    object = name;
    frequency = freq;
    error = err;
  }

  public void setFreq(int freq) {
    frequency = freq;
  }

  public void setFreq(long freq) {
    frequency = freq;
  }

  public void setErr(int err) {
    error = err;
  }

  public void setName(T name) {
    object = name;
  }

  public void addFreq(int freq) {
    frequency += freq;
  }

  public void addFreq(long freq) {
    frequency += freq;
  }

  public void addError(int err) {
    error += err;
  }

  public boolean isHeavyHitter(int cutOff) {
    if (frequency >= cutOff)
      return true;

    return false;
  }

  /**
   * Uses frequency plus error: freq 3, error 2 and cutOff 5 give true here, while isHeavyHitter(5)
   * is false.
   */
  public boolean shouldBeDeleted(int cutOff) {
    if (frequency + error <= cutOff)
      return true;

    return false;
  }

  public long getFreq() {
    return frequency;
  }

  public int getError() {
    return error;
  }

  public T getName() {
    return object;
  }

  /**
   * Only an equality test: unequal objects give 1 in either order, so this is not a sort order.
   */
  public int compare(LCDataStruct<T> o1, LCDataStruct<T> o2) {
    boolean b = o1.object.equals(o2.object);

    if (b == true)
      return 0;
    else
      return 1;
  }

  public static class FreqComparator<E> implements Comparator<LCDataStruct<E>> {
    public int compare(LCDataStruct<E> o1, LCDataStruct<E> o2) {
      // Reversed arguments sort by descending frequency.
      return Long.compare(o2.frequency, o1.frequency);
    }
  }
}
