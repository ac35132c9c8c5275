/*
 * Tracks, per traffic category, which items occur most often and which carry the most volume, and
 * keeps running totals for each category. Each call to add routes an item by its type string to
 * one of seven categories. In each enabled category the item goes into two TopK instances: one
 * weighted by 1 per call (hits) and one weighted by the item's value (tonnage). The getters read
 * those instances and counters back. reset clears the state for a new interval and keeps each
 * instance's k, epsilon and delta.
 */
package com.welmerix.heavyhitter;

import com.welmerix.dmr.sampler.TopK;

import java.util.Map;

public class MinCountHeavyHitterImpl implements IHeavyHitter {

  /**
   * These flags decide which TopK pairs add feeds and which pairs reset rebuilds. The mime flag is
   * set to true by every constructor, and no parameter changes it.
   */
  private boolean uaEnabled;
  
  private boolean urlEnabled;
  
  private boolean tacEnabled;

  private boolean mimeEnabled;
  
  private boolean spEnabled;
  
  private boolean deviceEnabled;
  
  private boolean mobileAppEnabled;
  
  /**
   * Each category has a pair of TopK fields. The HitsWise one gets weight 1 on every add; the
   * TonnageWise one gets the item's value, and only when that value is non-zero.
   */
  private TopK urlHitsWise;

  private TopK urlTonnageWise;
  
  private TopK uaHitsWise;
  
  private TopK uaTonnageWise;

  private TopK tacHitsWise;
  
  private TopK tacTonnageWise;
  
  private TopK mimeHitsWise;
  
  private TopK mimeTonnageWise;
  
  private TopK spHitsWise;
  
  private TopK spTonnageWise;
  
  private TopK deviceHitsWise;
  
  private TopK deviceTonnageWise;
  
  private TopK mobileAppHitsWise;
  
  private TopK mobileAppTonnageWise;
  
  /**
   * Each count counter goes up on every add of its type, even when the category is disabled. The
   * URL and TAC tonnage totals also grow while disabled; the other tonnage totals grow only while
   * their category is enabled.
   */
  private long totalUrlsSeen;
  
  private long totalUAsSeen;
  
  private long totalTACsSeen;
  
  private long totalMimeSeen;
  
  private long totalTonnageForUrl;

  private long totalTonnageForUA;
  
  private long totalTonnageForTac;
  
  private long totalTonnageForMime;
  
  private long totalSPsSeen;
  
  private long totalTonnageForSP;
  
  private long totalDevicesSeen;
  
  private long totalTonnageForDevice;
  
  private long totalMobileAppsSeen;
  
  private long totalTonnageForMobileApp;
  
  /**
   * add compares these strings with case-sensitive equals. UNCATEGORIZED_CONTENT_TYPE_IDENTIFIER
   * is the one that feeds the mime pair and counters.
   */
  private static final String URL_IDENTIFIER = "URL";

  private static final String UA_IDENTIFIER = "UA";

  private static final String TAC_IDENTIFIER = "TAC";
  
  private static final String SP_IDENTIFIER = "ServiceProvider";
  
  private static final String DEVICE_IDENTIFIER = "Device";
  
  private static final String MOBILE_APP_IDENTIFIER = "MobileApp";
  
  private static final String UNCATEGORIZED_CONTENT_TYPE_IDENTIFIER = "UncategorizedContent";
  
  /**
   * Enables every category. Every TopK gets delta = epsilon/10, so epsilon 0.01 gives delta 0.001.
   * reset later reads k, epsilon and delta back from the hits instance rather than storing them
   * here.
   */
  public MinCountHeavyHitterImpl(int k, double epsilon) {
    urlHitsWise = new TopK(k, epsilon, epsilon/10);
    urlTonnageWise = new TopK(k, epsilon, epsilon/10);
    uaHitsWise = new TopK(k, epsilon, epsilon/10);
    uaTonnageWise = new TopK(k, epsilon, epsilon/10);
    tacHitsWise = new TopK(k, epsilon, epsilon/10);
    tacTonnageWise = new TopK(k, epsilon, epsilon/10);
    mimeHitsWise = new TopK(k, epsilon, epsilon/10);
    mimeTonnageWise = new TopK(k, epsilon, epsilon/10);
    spHitsWise = new TopK(k, epsilon, epsilon/10);
    spTonnageWise = new TopK(k, epsilon, epsilon/10);
    deviceHitsWise = new TopK(k, epsilon, epsilon/10);
    deviceTonnageWise = new TopK(k, epsilon, epsilon/10);
    mobileAppHitsWise = new TopK(k, epsilon, epsilon/10);
    mobileAppTonnageWise = new TopK(k, epsilon, epsilon/10);
    urlEnabled = true;
    uaEnabled = true;
    tacEnabled = true;
    mimeEnabled = true;
    spEnabled = true;
    deviceEnabled = true;
    mobileAppEnabled = true;
  }

  /**
   * Only URL, UA and TAC can be switched off here; mime, SP, device and mobile app stay enabled.
   */
  public MinCountHeavyHitterImpl(int k, double epsilon, boolean enableUrl, boolean enableUa, boolean enableTac) {
    urlHitsWise = new TopK(k, epsilon, epsilon/10);
    urlTonnageWise = new TopK(k, epsilon, epsilon/10);
    uaHitsWise = new TopK(k, epsilon, epsilon/10);
    uaTonnageWise = new TopK(k, epsilon, epsilon/10);
    tacHitsWise = new TopK(k, epsilon, epsilon/10);
    tacTonnageWise = new TopK(k, epsilon, epsilon/10);
    mimeHitsWise = new TopK(k, epsilon, epsilon/10);
    mimeTonnageWise = new TopK(k, epsilon, epsilon/10);
    spHitsWise = new TopK(k, epsilon, epsilon/10);
    spTonnageWise = new TopK(k, epsilon, epsilon/10);
    deviceHitsWise = new TopK(k, epsilon, epsilon/10);
    deviceTonnageWise = new TopK(k, epsilon, epsilon/10);
    mobileAppHitsWise = new TopK(k, epsilon, epsilon/10);
    mobileAppTonnageWise = new TopK(k, epsilon, epsilon/10);
    urlEnabled = enableUrl;
    uaEnabled = enableUa;
    tacEnabled = enableTac;
    mimeEnabled = true;
    spEnabled = true;
    deviceEnabled = true;
    mobileAppEnabled = true;
  }

  /**
   * Every category except mime can be switched off; mime stays enabled because no parameter covers
   * it.
   */
  public MinCountHeavyHitterImpl(int k, double epsilon, boolean enableUrl, boolean enableUa, boolean enableTac, boolean enableSP, boolean enableDevice, boolean enableMobileApp) {
    urlHitsWise = new TopK(k, epsilon, epsilon/10);
    urlTonnageWise = new TopK(k, epsilon, epsilon/10);
    uaHitsWise = new TopK(k, epsilon, epsilon/10);
    uaTonnageWise = new TopK(k, epsilon, epsilon/10);
    tacHitsWise = new TopK(k, epsilon, epsilon/10);
    tacTonnageWise = new TopK(k, epsilon, epsilon/10);
    mimeHitsWise = new TopK(k, epsilon, epsilon/10);
    mimeTonnageWise = new TopK(k, epsilon, epsilon/10);
    spHitsWise = new TopK(k, epsilon, epsilon/10);
    spTonnageWise = new TopK(k, epsilon, epsilon/10);
    deviceHitsWise = new TopK(k, epsilon, epsilon/10);
    deviceTonnageWise = new TopK(k, epsilon, epsilon/10);
    mobileAppHitsWise = new TopK(k, epsilon, epsilon/10);
    mobileAppTonnageWise = new TopK(k, epsilon, epsilon/10);
    urlEnabled = enableUrl;
    uaEnabled = enableUa;
    tacEnabled = enableTac;
    mimeEnabled = true;
    spEnabled = enableSP;
    deviceEnabled = enableDevice;
    mobileAppEnabled = enableMobileApp;
  }

  @Override
  public void add(String type, String item, long itemValue) {
    // Null and empty items are folded into one key, so they add up under a single "EMPTY_STRING"
    // entry and no null is passed to TopK.
    if(item == null || item.equals(""))
      item = "EMPTY_STRING";
    // A negative value is clamped to 0. The call still counts as a hit and adds to the count, but
    // it adds nothing to tonnage.
    if(itemValue < 0)
      itemValue = 0;
    // A null type throws NullPointerException here. Any type that matches none of the identifiers
    // reaches the final else and throws RuntimeException, and no counter changes in that case.
    if(type.equals(URL_IDENTIFIER)) {
      // Example: add("URL", "a", 500) with URL disabled raises totalUrlsSeen by 1 and
      // totalTonnageForUrl by 500, but neither URL TopK changes.
      totalUrlsSeen++;
      totalTonnageForUrl += itemValue;
      if(urlEnabled) {
        urlHitsWise.addWeightedObject(item, 1L);
        // Zero-valued items are kept out of the tonnage TopK. An item can therefore appear in the
        // hits results while being absent from the tonnage results.
        if(itemValue != 0) {
          urlTonnageWise.addWeightedObject(item, itemValue);
        }
      }
    } else if(type.equals(UA_IDENTIFIER)) {
      // Unlike URL, the UA tonnage total is inside the enabled check. With UA disabled, the count
      // grows while the tonnage stays at 0.
      totalUAsSeen++;
      if(uaEnabled) {
        totalTonnageForUA += itemValue;
        uaHitsWise.addWeightedObject(item, 1L);
        if(itemValue != 0) {
          uaTonnageWise.addWeightedObject(item, itemValue);
        }
      }
    } else if(type.equals(UNCATEGORIZED_CONTENT_TYPE_IDENTIFIER)) {
      // The mime count is outside the flag check like the others, but since mimeEnabled is always
      // true, both totals and both TopKs are always fed.
      totalMimeSeen++;
      if(mimeEnabled) {
        totalTonnageForMime += itemValue;
        mimeHitsWise.addWeightedObject(item, 1L);
        if(itemValue != 0) {
          mimeTonnageWise.addWeightedObject(item, itemValue);
        }
      }
    }  else if(type.equals(TAC_IDENTIFIER)) {
      // TAC follows the URL pattern: both the count and the tonnage total accumulate whether or
      // not TAC is enabled.
      totalTACsSeen++;
      totalTonnageForTac += itemValue;
      if(tacEnabled) {
        tacHitsWise.addWeightedObject(item, 1L);
        if(itemValue != 0) {
          tacTonnageWise.addWeightedObject(item, itemValue);
        }
      }
    } else if(type.equals(SP_IDENTIFIER)) {
      // SP, device and mobile app follow the UA pattern: the count is always taken, but tonnage is
      // summed only when the category is enabled.
      totalSPsSeen++;
      if(spEnabled) {
        totalTonnageForSP += itemValue;
        spHitsWise.addWeightedObject(item, 1L);
        if(itemValue != 0) {
          spTonnageWise.addWeightedObject(item, itemValue);
        }
      }
    } else if(type.equals(DEVICE_IDENTIFIER)) {
      totalDevicesSeen++;
      if(deviceEnabled) {
        totalTonnageForDevice += itemValue;
        deviceHitsWise.addWeightedObject(item, 1L);
        if(itemValue != 0) {
          deviceTonnageWise.addWeightedObject(item, itemValue);
        }
      }
    } else if(type.equals(MOBILE_APP_IDENTIFIER)) {
      totalMobileAppsSeen++;
      if(mobileAppEnabled) {
        totalTonnageForMobileApp += itemValue;
        mobileAppHitsWise.addWeightedObject(item, 1L);
        if(itemValue != 0) {
          mobileAppTonnageWise.addWeightedObject(item, itemValue);
        }
      }
    } else
      throw new RuntimeException("Trying to add " + item + " of type " + type);

  }

  @Override
  public Map<String, Long> getTotalUncategorizedTonnageInUrl() {
    // Each heavy-hitter getter returns whatever getHeavyHitters yields for the matching TopK. For
    // a disabled category, that instance has received no adds since construction or the last
    // reset.
    return urlTonnageWise.getHeavyHitters();
  }

  @Override
  public Map<String, Long> getTotalUncategorizedHitsInUrl() {
    return urlHitsWise.getHeavyHitters();
  }

  @Override
  public Map<String, Long> getTotalUncategorizedTonnageInMime() {
    return mimeTonnageWise.getHeavyHitters();
  }

  @Override
  public Map<String, Long> getTotalUncategorizedHitsInMime() {
    return mimeHitsWise.getHeavyHitters();
  }

  @Override
  public Map<String, Long> getTotalUncategorizedTonnageInUA() {
    return uaTonnageWise.getHeavyHitters();
  }

  @Override
  public Map<String, Long> getTotalUncategorizedHitsInUA() {
    return uaHitsWise.getHeavyHitters();
  }

  @Override
  public Map<String, Long> getTotalUncategorizedTonnageInTac() {
    return tacTonnageWise.getHeavyHitters();
  }

  @Override
  public Map<String, Long> getTotalUncategorizedHitsInTac() {
    return tacHitsWise.getHeavyHitters();
  }

  /**
   * SP, device and mobile app have heavy-hitter getters in this class, but their counters have
   * none.
   */
  @Override
  public Map<String, Long> getTotalCategorizedTonnageInSP() {
    return spTonnageWise.getHeavyHitters();
  }

  @Override
  public Map<String, Long> getTotalCategorizedHitsInSP() {
    return spHitsWise.getHeavyHitters();
  }

  @Override
  public Map<String, Long> getTotalCategorizedTonnageInDevice() {
    return deviceTonnageWise.getHeavyHitters();
  }

  @Override
  public Map<String, Long> getTotalCategorizedHitsInDevice() {
    return deviceHitsWise.getHeavyHitters();
  }

  @Override
  public Map<String, Long> getTotalCategorizedTonnageInMobileApp() {
    return mobileAppTonnageWise.getHeavyHitters();
  }

  @Override
  public Map<String, Long> getTotalCategorizedHitsInMobileApp() {
    return mobileAppHitsWise.getHeavyHitters();
  }

  @Override
  public long getTotalNumberOfUncategorizedUrlsProcessed() {
    // This counts every URL add, enabled or not. It can be larger than the total of the hits TopK
    // results when URL is disabled.
    return totalUrlsSeen;
  }

  @Override
  public long getTotalTonnageOfUncategorizedUrls() {
    return totalTonnageForUrl;
  }

  @Override
  public long getTotalNumberOfUncategorizedMimeProcessed() {
    return totalMimeSeen;
  }

  @Override
  public long getTotalTonnageOfUncategorizedMime() {
    return totalTonnageForMime;
  }

  @Override
  public long getTotalNumberOfUncategorizedUAProcessed() {
    return totalUAsSeen;
  }

  @Override
  public long getTotalTonnageOfUncategorizedUAs() {
    // Stays 0 while UA is disabled, even though getTotalNumberOfUncategorizedUAProcessed keeps
    // rising.
    return totalTonnageForUA;
  }

  @Override
  public long getTotalNumberOfUncategorizedTACProcessed() {
    return totalTACsSeen;
  }

  @Override
  public long getTotalTonnageOfUncategorizedTACs() {
    // Includes TAC values added while TAC was disabled, matching the URL behaviour.
    return totalTonnageForTac;
  }

  @Override
  public void reset() {
    // Only enabled pairs are rebuilt. Their k, epsilon and delta are read from the hits instance
    // and reused for the tonnage instance; both were built with the same arguments, so the pair
    // keeps matching settings. Disabled pairs are left as they are.
    if(urlEnabled) {
      double epsilon = urlHitsWise.getEpsilon();
      double delta = urlHitsWise.getDelta();
      int k = urlHitsWise.getK();
      urlHitsWise = null;
      urlTonnageWise = null;
      urlHitsWise = new TopK(k, epsilon, delta);
      urlTonnageWise = new TopK(k, epsilon, delta);
    }
    if(uaEnabled) {
      double epsilon = uaHitsWise.getEpsilon();
      double delta = uaHitsWise.getDelta();
      int k = uaHitsWise.getK();
      uaHitsWise = null;
      uaTonnageWise = null;
      uaHitsWise = new TopK(k, epsilon, delta);
      uaTonnageWise = new TopK(k, epsilon, delta);
    }
    if(mimeEnabled) {
      double epsilon = mimeHitsWise.getEpsilon();
      double delta = mimeHitsWise.getDelta();
      int k = mimeHitsWise.getK();
      mimeHitsWise = null;
      mimeTonnageWise = null;
      mimeHitsWise = new TopK(k, epsilon, delta);
      mimeTonnageWise = new TopK(k, epsilon, delta);
    }
    if(tacEnabled) {
      double epsilon = tacHitsWise.getEpsilon();
      double delta = tacHitsWise.getDelta();
      int k = tacHitsWise.getK();
      tacHitsWise = null;
      tacTonnageWise = null;
      tacHitsWise = new TopK(k, epsilon, delta);
      tacTonnageWise = new TopK(k, epsilon, delta);
    }
    if(spEnabled) {
      double epsilon = spHitsWise.getEpsilon();
      double delta = spHitsWise.getDelta();
      int k = spHitsWise.getK();
      spHitsWise = null;
      spTonnageWise = null;
      spHitsWise = new TopK(k, epsilon, delta);
      spTonnageWise = new TopK(k, epsilon, delta);
    }
    if(deviceEnabled) {
      double epsilon = deviceHitsWise.getEpsilon();
      double delta = deviceHitsWise.getDelta();
      int k = deviceHitsWise.getK();
      deviceHitsWise = null;
      deviceTonnageWise = null;
      deviceHitsWise = new TopK(k, epsilon, delta);
      deviceTonnageWise = new TopK(k, epsilon, delta);
    }
    if(mobileAppEnabled) {
      double epsilon = mobileAppHitsWise.getEpsilon();
      double delta = mobileAppHitsWise.getDelta();
      int k = mobileAppHitsWise.getK();
      mobileAppHitsWise = null;
      mobileAppTonnageWise = null;
      mobileAppHitsWise = new TopK(k, epsilon, delta);
      mobileAppTonnageWise = new TopK(k, epsilon, delta);
    }
    // Every counter is zeroed, including those for disabled categories. This differs from the TopK
    // pairs, which are rebuilt only when enabled.
    totalUrlsSeen = 0L;
    totalUAsSeen = 0L;
    totalTACsSeen = 0L;
    totalMimeSeen = 0L;
    totalSPsSeen = 0L;
    totalDevicesSeen = 0L;
    totalMobileAppsSeen = 0L;
    totalTonnageForUrl = 0L;
    totalTonnageForUA = 0L;
    totalTonnageForTac = 0L;
    totalTonnageForMime = 0L;
    totalTonnageForSP = 0L;
    totalTonnageForDevice = 0L;
    totalTonnageForMobileApp = 0L;
  }

}
