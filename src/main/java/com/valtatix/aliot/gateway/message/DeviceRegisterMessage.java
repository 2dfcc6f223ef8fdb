/*
 * Turns a Device into a DEVICE_REGISTER message timestamped at creation. toJSON extends the base
 * fields with the device's key, name, type, optional description and timezone ID. It then adds a
 * "sensors" array with one object per sensor, built by getSensorDetails.
 */
package com.valtatix.aliot.gateway.message;

import com.valtatix.aliot.gateway.entity.Device;
import com.valtatix.aliot.gateway.entity.Sensor;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class DeviceRegisterMessage extends Message {

	private Device device;
	
	public DeviceRegisterMessage(String gatewayKey, Device device) {
		super(Message.DEVICE_REGISTER, gatewayKey, System.currentTimeMillis());
		this.device = device;
	}
	
	public Device getDevice() {
		return device;
	}
	
	@SuppressWarnings("unchecked")
	public JSONObject toJSON() {
		JSONObject json = super.toJSON();
		json.put(MessageConstants.DEVICE_KEY, device.getKey());
		json.put(MessageConstants.NAME, device.getName());
		json.put(MessageConstants.TYPE, device.getType());
		if (device.getDescription() != null) {
			json.put(MessageConstants.DESCRIPTION, device.getDescription());
		}
		json.put(MessageConstants.TIMEZONE, device.getTimezone().getID());
		
		ArrayList<Sensor> sensors = device.getSensors();
		// Device's constructor refuses an empty sensor list, so this branch runs for every device
		// as constructed and is skipped only if the list returned by getSensors was emptied
		// afterwards.
		if (!sensors.isEmpty()) {
			JSONArray sensorArray = new JSONArray();
			for (Sensor sensor : sensors) {
				JSONObject sensorJson = getSensorDetails(sensor);
				sensorArray.add(sensorJson);
			}
			json.put("sensors", sensorArray);
		}
		return json;
	}

	@SuppressWarnings("unchecked")
	private JSONObject getSensorDetails(Sensor sensor) {
		JSONObject json = new JSONObject();
		json.put(MessageConstants.NAME, sensor.getName());
		if (sensor.getDescription() != null) {
			json.put(MessageConstants.DESCRIPTION, sensor.getDescription());
		}
		json.put(MessageConstants.TYPE, sensor.getType());
		json.put(MessageConstants.SENSOR_KEY, sensor.getKey());
		json.put(MessageConstants.DATA, sensor.getMetadata());
		json.put(MessageConstants.TIMEZONE, sensor.getTimezone().getID());
		return json;
	}
	
}
