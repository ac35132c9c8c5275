/*
 * Decides whether a user agent is a desktop Linux browser and maps it to one fixed signature key,
 * which is looked up directly in the signatures map rather than matched by distance. canHandle
 * screens out Android and listed brand or tablet keywords. match then builds the key with
 * applyRecoveryMatch and returns the stored details, or null when that key was never registered.
 */
package com.welmerix.devicefamily.concretefamily;

import com.welmerix.devicefamily.AbstractDeviceFamily;
import com.welmerix.devicefamily.DeviceDetails;
import com.welmerix.utilities.matchers.StringUtils;

public class LinuxOSDeviceFamily extends AbstractDeviceFamily {

	protected static final String[] ANDROID_KEYWORDS = { "Android", "GINGERBREAD", "JELLYBEAN",
			"FROYO" };
	protected static final String[] STOPPING_KEYWORDS = { "Motorola", "MOT",
			"Kindle", "SonyEricsson", "Tablet" };

	protected static final String[] LINUX_FLAVOURS = { "Ubuntu", "Fedora",
			"Debian", "SUSE", "Gentoo", "CentOS", "RedHat" };

	/**
	 * Parallel to LINUX_FLAVOURS by index, so both arrays must keep the same length and order.
	 */
	protected static final String[] LINUX_FLAVOUR_SIGNATURE = {
			"Mozilla/5.0 UbuntuLinux", "Mozilla/5.0 FedoraLinux",
			"Mozilla/5.0 DebianLinux", "Mozilla/5.0 SUSELinux",
			"Mozilla/5.0 GentooLinux", "Mozilla/5.0 CentOSLinux",
			"Mozilla/5.0 RedHatLinux" };

	protected static final String GENERIC_LINUX = "Mozilla/5.0 Linux";

	@Override
	public boolean canHandle(String userAgent) {
		return (userAgent.startsWith("Mozilla") || userAgent
				.startsWith("Opera"))
				&& userAgent.contains("Linux")
				&& !StringUtils.containsAnyOf(userAgent, ANDROID_KEYWORDS)
				&& !StringUtils.containsAnyOf(userAgent, STOPPING_KEYWORDS);
	}

	public DeviceDetails match(String normalizedUserAgent) {
		String deviceIdentifier = applyRecoveryMatch(normalizedUserAgent);

		if (signatures.containsKey(deviceIdentifier))
			return signatures.get(deviceIdentifier);
		else
			return null;
	}

	protected String applyRecoveryMatch(String normalizedUserAgent) {

		// Flavours are tried in array order with a case-sensitive contains, so "Mozilla/5.0 (X11;
		// Ubuntu; Linux x86_64)" yields "Mozilla/5.0 UbuntuLinux", while a lower-case "ubuntu"
		// falls through to GENERIC_LINUX.
		for (int i = 0; i < LINUX_FLAVOURS.length; i++)
			if (normalizedUserAgent.contains(LINUX_FLAVOURS[i]))
				return LINUX_FLAVOUR_SIGNATURE[i];

		return GENERIC_LINUX;
	}
}
