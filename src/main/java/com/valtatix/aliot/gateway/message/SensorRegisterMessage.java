/*
 * Builds a SENSOR_REGISTER message, timestamped at creation, that ties a sensor to a device key.
 * toJSON adds the sensor's name, optional description, type, key, metadata and timezone ID, plus
 * the device key.
 */
package com.valtatix.aliot.gateway.message;

import com.valtatix.aliot.gateway.entity.Sensor;

import org.json.simple.JSONObject;

public class SensorRegisterMessage extends Message {

	private String deviceKey;
	private Sensor sensor;
	
	public SensorRegisterMessage(String deviceKey, String sensorName, String gatewayKey, Sensor sensor) {
		super(Message.SENSOR_REGISTER, gatewayKey, System.currentTimeMillis());
		this.deviceKey = deviceKey;
		this.sensor = sensor;
	}
	
	public Sensor getSensor() {
		return sensor;
	}
	
	@SuppressWarnings("unchecked")
	public JSONObject toJSON() {
		JSONObject json = super.toJSON();
		json.put(MessageConstants.NAME, sensor.getName());
		if (sensor.getDescription() != null) {
			json.put(MessageConstants.DESCRIPTION, sensor.getDescription());
		}
		json.put(MessageConstants.TYPE, sensor.getType());
		json.put(MessageConstants.SENSOR_KEY, sensor.getKey());
		json.put(MessageConstants.DEVICE_KEY, deviceKey);
		// The metadata object is stored by reference, so the JSON shares the instance held by the
		// sensor, which is also the static schema shared by every sensor of the same subclass.
		json.put(MessageConstants.DATA, sensor.getMetadata());
		json.put(MessageConstants.TIMEZONE, sensor.getTimezone().getID());
		return json;
	}
	
}
