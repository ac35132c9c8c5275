/*
 * Runs a user agent through an ordered list of device families and returns the first non-null
 * match. Call initDeviceFamilies first, then addDeviceSignature for every signature, then
 * initializeMatchers, and only then match. Each family keeps its own copy of the signatures its
 * canHandle accepts, so one signature may be stored in several families.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;
import com.welmerix.devicefamily.DeviceDetails;

import java.util.ArrayList;
import java.util.List;

public final class FamilyChain implements IFamilyChain {
	
	/**
	 * List order is the priority order: vendor families come first and broad ones such as Mozilla,
	 * AndroidBased and LinuxOS come last.
	 */
	private List<AbstractDeviceFamily> deviceFamilyList;

	public void initDeviceFamilies() {

		deviceFamilyList = new ArrayList<AbstractDeviceFamily>();
		

		deviceFamilyList.add(new AppleDeviceFamily());
		
		deviceFamilyList.add(new SamsungDeviceFamily());

		deviceFamilyList.add(new HTCDeviceFamily());

		deviceFamilyList.add(new MotorolaDeviceFamily());

		deviceFamilyList.add(new NortonDeviceFamily());

		deviceFamilyList.add(new LGDeviceFamily());

		deviceFamilyList.add(new NokiaDeviceFamily());

		deviceFamilyList.add(new LGPlusDeviceFamily());

		deviceFamilyList.add(new AndroidDeviceFamily());

		deviceFamilyList.add(new SonyEricssonDeviceFamily());

		deviceFamilyList.add(new BlackberryDeviceFamily());

		deviceFamilyList.add(new SiemensDeviceFamily());

		deviceFamilyList.add(new SagemDeviceFamily());

		deviceFamilyList.add(new PanasonicDeviceFamily());

		deviceFamilyList.add(new NecDeviceFamily());

		deviceFamilyList.add(new QtekDeviceFamily());

		deviceFamilyList.add(new MitsubishiDeviceFamily());

		deviceFamilyList.add(new PhilipsDeviceFamily());

		deviceFamilyList.add(new KyoceraDeviceFamily());

		deviceFamilyList.add(new AlcatelDeviceFamily());

		deviceFamilyList.add(new SharpDeviceFamily());

		deviceFamilyList.add(new SanyoDeviceFamily());

		deviceFamilyList.add(new BenQDeviceFamily());

		deviceFamilyList.add(new PantechDeviceFamily());

		deviceFamilyList.add(new ToshibaDeviceFamily());

		deviceFamilyList.add(new GrundigDeviceFamily());

		deviceFamilyList.add(new SPVDeviceFamily());

		deviceFamilyList.add(new WindowsCEDeviceFamily());


		deviceFamilyList.add(new DoCoMoDeviceFamily());

		deviceFamilyList.add(new KDDIDeviceFamily());

		deviceFamilyList.add(new VodafoneDeviceFamily());

		deviceFamilyList.add(new ZTEDeviceFamily());

		deviceFamilyList.add(new OperaMiniDeviceFamily());
		
		deviceFamilyList.add(new WindowsPCsDeviceFamily());
		
		deviceFamilyList.add(new WindowsOSDeviceFamily());

		deviceFamilyList.add(new MozillaDeviceFamily());

		deviceFamilyList.add(new AndroidBasedDeviceFamily());
		
		deviceFamilyList.add(new LinuxOSDeviceFamily());
		
		// Each family's init creates its maps and matcher; adding signatures before this would
		// throw NullPointerException on the null maps.
		for (int i = 0; i < deviceFamilyList.size(); i++) {
			deviceFamilyList.get(i).init();
		}

	}

	public void addDeviceSignature(String manufacturerName, String normalizedUserAgent, DeviceDetails details) {

		// The signature is offered to every family, and each one's canHandle decides whether to
		// keep it, so the manufacturer name plays no part in the routing here.
		for(int i=0 ; i < deviceFamilyList.size() ; i++) {

			deviceFamilyList.get(i).addDeviceSignature(normalizedUserAgent, details);

		}
	}

	public void initializeMatchers() {
		// Must follow the last addDeviceSignature, because each matcher is set up from its
		// family's set as it stands.
		for(int i=0 ; i<deviceFamilyList.size() ; i++) {
			deviceFamilyList.get(i).initializeMatcher();
		}
	}

	public DeviceDetails match(String normalizedUserAgent) {

		DeviceDetails device = null;
		for(int i = 0 ; i < deviceFamilyList.size() ; i++) {

			AbstractDeviceFamily currentFamily = deviceFamilyList.get(i);
			// A family that claims the agent but returns null does not end the search; an Android
			// agent that AndroidDeviceFamily cannot match still reaches AndroidBasedDeviceFamily.
			if(currentFamily.canHandle(normalizedUserAgent)) {
				device = currentFamily.match(normalizedUserAgent);
				if(device != null) {
					return device;
				}
			}
		}

		// Null means no family that claimed the agent found a stored signature for it.
		return null;

	}
}
