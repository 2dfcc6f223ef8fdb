/*
 * Builds sensors of the analog type whose metadata is a JSON schema, parsed once at class load,
 * describing an object with a numeric value property. Both constructors delegate to Sensor, and
 * the shorter one passes a null timezone so Sensor falls back to the default zone.
 */
package com.valtatix.aliot.gateway.entity;

import com.valtatix.aliot.gateway.exception.IllegalSensorException;

import java.util.TimeZone;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class AnalogSensor extends Sensor {
	
	private static String metadataStr = "{\"type\":\"object\",\"properties\":{\"value\": {\"type\":\"number\"}}}";
	private static JSONObject metadata;
	static {
		JSONParser parser = new JSONParser();
		try {
			// If parsing failed, metadata would stay null and Sensor's constructor would reject
			// every instance with IllegalSensorException.
			metadata = (JSONObject) parser.parse(metadataStr);
		} catch (ParseException e) {
	
		}
	}
	
	public AnalogSensor(String sensorKey, String sensorName, String sensorDescription) throws IllegalSensorException {
		this(sensorKey, sensorName, sensorDescription, null);
	}
	
	public AnalogSensor(String sensorKey, String sensorName, String sensorDescription, TimeZone timezone) throws IllegalSensorException {
		super(sensorKey, Sensor.ANALOG, sensorName, sensorDescription, timezone, metadata);
	}

}
