/*
 * Unchecked exception that carries only a message, passed unchanged to RuntimeException.
 */
package com.welmerix.utilities.bloomfilter;

public class ArrayBloomFilterException extends RuntimeException {
  
  private static final long serialVersionUID = 1L;

  public ArrayBloomFilterException(String message) {
    super(message);
  }
}
