/*
 * Builds sensors of the digital type. They reuse the same numeric-value JSON schema as the analog
 * kind, parsed once into shared static metadata at class load. The three-argument constructor
 * passes a null timezone, which Sensor replaces with the default zone.
 */
package com.valtatix.aliot.gateway.entity;

import com.valtatix.aliot.gateway.exception.IllegalSensorException;

import java.util.TimeZone;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class DigitalSensor extends Sensor {
	
	private static String metadataStr = "{\"type\":\"object\",\"properties\":{\"value\": {\"type\":\"number\"}}}";
	private static JSONObject metadata;
	
	/**
	 * Integer levels, 1 for HIGH and 0 for LOW, matching the number type that the metadata schema
	 * gives the value property.
	 */
	public static int HIGH = 1;
	public static int LOW = 0;
	
	static {
		JSONParser parser = new JSONParser();
		try {
			metadata = (JSONObject) parser.parse(metadataStr);
		} catch (ParseException e) {
	
		}
	}
	
	public DigitalSensor(String sensorKey, String sensorName, String sensorDescription) throws IllegalSensorException {
		this(sensorKey, sensorName, sensorDescription, null);
	}
	
	public DigitalSensor(String sensorKey, String sensorName, String sensorDescription, TimeZone timezone) throws IllegalSensorException {
		super(sensorKey, Sensor.DIGITAL, sensorName, sensorDescription, timezone, metadata);
	}

}
