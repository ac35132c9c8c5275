/*
 * Accepts Mozilla or Opera user agents that mention Windows and carry none of the mobile keywords.
 * It then answers every match with the one entry stored under the fixed desktop signature,
 * whatever the agent says.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;
import com.welmerix.devicefamily.DeviceDetails;
import com.welmerix.utilities.matchers.StringUtils;

public class WindowsOSDeviceFamily extends AbstractDeviceFamily {

  protected static final String[] MOBILE_KEYWORDS = new String[]{"HTC", "Windows Phone", "Windows CE", "XV", "BOLT", "CentOS", "Zune", "PalmSource", "PPC", "Opera Mobi", "Kindle", "SAMSUNG", "MDA_Vario_V", "Android"};
  protected static final String WINDOWS_SIGNATURE = "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; WOW64; Trident/5.0; MAAU)";
  
  @Override
  public boolean canHandle(String userAgent) {
    
    return (userAgent.startsWith("Mozilla") || userAgent.startsWith("Opera")) && (userAgent.contains("Windows") && !StringUtils.containsAnyOf(userAgent, MOBILE_KEYWORDS));
  }

  @Override
  public DeviceDetails match(String normalizedUserAgent) {

    // The recovery step ignores its input, so every agent looks up the same key, and a missing
    // entry gives null.
    String deviceIdentifier = applyRecoveryMatch(normalizedUserAgent);

    if(signatures.containsKey(deviceIdentifier))
      return signatures.get(deviceIdentifier);
    else
      return null;
    
  }
  
  @Override
  protected String applyRecoveryMatch(String normalizedUserAgent) {
    return WINDOWS_SIGNATURE;
  }

}
