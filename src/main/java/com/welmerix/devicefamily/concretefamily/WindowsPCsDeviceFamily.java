/*
 * Claims Mozilla agents that contain all of compatible, MSIE and Trident and none of the mobile
 * markers, and maps each claimed agent to the single fixed Windows signature on recovery.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;
import com.welmerix.utilities.matchers.StringUtils;

public class WindowsPCsDeviceFamily extends AbstractDeviceFamily {

  protected static final String[] WINDOWS_KEYWORDS = new String[]{"compatible", "MSIE", "Trident"};
  protected static final String[] MOBILE_SIGNATURE = new String[]{"Windows Phone", "Windows CE","Zune", "Mobile", "NOKIA", "HTC", "SAMSUNG", "LG"};
  protected static final String WINDOWS_SIGNATURE = "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; WOW64; Trident/5.0; MAAU)";
  
  @Override
  public boolean canHandle(String userAgent) {

    return userAgent.startsWith("Mozilla")
        && StringUtils.containsAllOf(userAgent, WINDOWS_KEYWORDS) 
        && !StringUtils.containsAnyOf(userAgent, MOBILE_SIGNATURE);
  }

  /**
   * Returns the same key for every input, so recovery cannot tell claimed agents apart.
   */
  @Override
  protected String applyRecoveryMatch(String normalizedUserAgent) {
    return WINDOWS_SIGNATURE;
  }
}
