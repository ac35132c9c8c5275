/*
 * Contract for a family: canHandle tells if an agent belongs to it, and match gives its details or
 * null.
 */
package com.welmerix.devicefamily;

public interface IDeviceFamily {
	public boolean canHandle(String userAgent);
	public DeviceDetails match(String userAgent);
}
