/*
 * Describes one sensor by its key, type, name, optional description, timezone and a JSON metadata
 * object that register messages send as the sensor's data schema. The constructor enforces the
 * required fields and defaults the timezone, while subclasses choose the type and supply the
 * metadata. equals lets Device detect sensors that clash by key or by name.
 */
package com.valtatix.aliot.gateway.entity;

import com.valtatix.aliot.gateway.exception.IllegalSensorException;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.simple.JSONObject;

public class Sensor {
	
	private String sensorKey;
	private String sensorName;
	private String sensorType;
	private String sensorDescription;
	private JSONObject metadata;
	private TimeZone timezone;
	
	public static final String ANALOG = "analog";
	public static final String DIGITAL = "digital";
	
	public Sensor(String sensorKey, String sensorType, String sensorName, String sensorDescription, TimeZone timezone, JSONObject metadata) throws IllegalSensorException {
		// Description is the only optional field; a null timezone is not rejected but replaced
		// below.
		if (sensorKey == null || sensorType == null || sensorName == null || metadata == null) {
			throw new IllegalSensorException(this, "A sensor requires a key, type, name and metadata");
		}
		this.sensorKey = sensorKey;
		this.sensorType = sensorType;
		this.sensorDescription = sensorDescription;
		this.sensorName = sensorName;
		this.metadata = metadata;
		if (timezone == null) {
			timezone = Calendar.getInstance().getTimeZone();
		}
		this.timezone = timezone;
	}
	
	public String getKey() {
		return sensorKey;
	}
	
	public String getType() {
		return sensorType;
	}
	
	public String getName() {
		return sensorName;
	}
	
	public String getDescription() {
		return sensorDescription;
	}
	
	public JSONObject getMetadata() {
		return metadata;
	}
	
	/**
	 * Protected, so only subclasses or code in this package can swap the schema after
	 * construction, and the constructor's null check does not apply to values set here.
	 */
	protected void setMetadata(JSONObject metadata) {
		this.metadata = metadata;
	}
	
	public TimeZone getTimezone() {
		return timezone;
	}
	
	// Sensors count as equal when either their keys or their names match, ignoring case
	public boolean equals(Object sensor) {
		if (!(sensor instanceof Sensor)) {
			return false;
		}
		Sensor s = (Sensor)sensor;
		if (s.getKey().equalsIgnoreCase(sensorKey)) {
			return true;
		} else if (s.getName().equalsIgnoreCase(sensorName)) {
			return true;
		}
		return false;
	}
}
