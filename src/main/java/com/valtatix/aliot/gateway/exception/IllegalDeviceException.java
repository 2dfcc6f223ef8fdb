package com.valtatix.aliot.gateway.exception;

import com.valtatix.aliot.gateway.entity.Device;

/**
 * Thrown for a device that is invalid or not allowed; keeps the device, which may be null.
 */
public class IllegalDeviceException extends DatonisException {

	private static final long serialVersionUID = 1L;

	private Device device;

	public IllegalDeviceException(Device device, String message) {
		super(message);
		this.device = device;
	}

	public Device getDevice() {
		return device;
	}
}
