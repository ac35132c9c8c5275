/*
 * Claims agents with a ZTE prefix or one of the listed model tokens, and recovers the first listed
 * token found, else GENERIC.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;
import com.welmerix.utilities.matchers.StringUtils;

public class ZTEDeviceFamily extends AbstractDeviceFamily {

  protected static final String[] ZTE_TOKENS = new String[]{"N860", "HuaweiM865C", "N861", "N850", "warp2", "arthur"};
    @Override
    public boolean canHandle(String userAgent) {
      
      return userAgent.startsWith("ZTE-") || userAgent.startsWith("ZTE ") || userAgent.startsWith("ZTE/") || StringUtils.containsAnyOf(userAgent, ZTE_TOKENS);
    }

    @Override
    protected String applyRecoveryMatch(String normalizedUserAgent) {
      
      // Tokens are tried in array order; for "ZTE N861 x", N860 is skipped and N861 is returned.
      for(String key : ZTE_TOKENS)
      {
        if(normalizedUserAgent.contains(key))
          return key;
      }
      return GENERIC;
    }
}
