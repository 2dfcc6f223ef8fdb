package com.valtatix.aliot.gateway.exception;

import com.valtatix.aliot.gateway.entity.Sensor;

/**
 * Thrown for a sensor that is invalid or not allowed; keeps the sensor, which may be null.
 */
public class IllegalSensorException extends DatonisException {

	private static final long serialVersionUID = 1L;

	private Sensor sensor;

	public IllegalSensorException(Sensor sensor, String message) {
		super(message);
		this.sensor = sensor;
	}

	public Sensor getSensor() {
		return sensor;
	}
}
