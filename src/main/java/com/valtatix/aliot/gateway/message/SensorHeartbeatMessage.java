/*
 * A SENSOR_HEARTBEAT message that adds only the sensor's key to the base fields, so the sensor
 * must be non-null when toJSON runs.
 */
package com.valtatix.aliot.gateway.message;

import com.valtatix.aliot.gateway.entity.Sensor;

import org.json.simple.JSONObject;

public class SensorHeartbeatMessage extends Message {

	private Sensor sensor;
	
	public SensorHeartbeatMessage(String gatewayKey, Sensor sensor, long timestamp) {
		super(Message.SENSOR_HEARTBEAT, gatewayKey, timestamp);
		this.sensor = sensor;
	}
	
	public Sensor getSensor() {
		return sensor;
	}
	
	@SuppressWarnings("unchecked")
	public JSONObject toJSON() {
		JSONObject json = super.toJSON();
		json.put(MessageConstants.SENSOR_KEY, sensor.getKey());
		return json;
	}
}
