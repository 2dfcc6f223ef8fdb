/*
 * Holds a device's key, name, type, optional description, sensor list and timezone, all checked
 * once at construction. Sensors are copied in order into a new list, and duplicates are rejected
 * by Sensor.equals, so no two sensors share a key or a name, ignoring case. A null timezone
 * becomes the default zone.
 */
package com.valtatix.aliot.gateway.entity;

import com.valtatix.aliot.gateway.exception.IllegalDeviceException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.TimeZone;

public class Device {

	private String key;
	private String name;
	private String type;
	private String description;
	private ArrayList<Sensor> sensors;
	private TimeZone timezone;
	
	public Device(String key, String name, String type, String description, Collection<Sensor> sensors) throws IllegalDeviceException {
		this(key, name, type, description, sensors, null);
	}
	
	public Device(String key, String name, String type, String description, Collection<Sensor> sensors, TimeZone timezone) throws IllegalDeviceException {
		// An empty sensor collection is rejected just like a null one, so every Device holds at
		// least one sensor.
		if (key == null || name == null || type == null || sensors == null || sensors.isEmpty()) {
			throw new IllegalDeviceException(this, "Device must have a key, name, type and a sensor list"); 
		} 
		this.key = key;
		this.name = name;
		this.type = type;
		this.description = description;
		this.sensors = new ArrayList<Sensor>();
		for (Sensor sensor : sensors) {
			// contains uses Sensor.equals, so two sensors keyed "A1" and "a1", or two with the
			// same name, make the constructor throw.
			if (this.sensors.contains(sensor)) {
				throw new IllegalDeviceException(this, "Duplicate sensors with the same name or key cannot exist");
			}
			this.sensors.add(sensor);
		}
		if (timezone == null) {
			timezone = Calendar.getInstance().getTimeZone();
		}
		this.timezone = timezone;
		
	}
	
	public String getKey() {
		return key;
	}
	
	public String getName() {
		return name;
	}
	
	public String getType() {
		return type;
	}
	
	public String getDescription() {
		return description;
	}
	
	public ArrayList<Sensor> getSensors() {
		return sensors;
	}
	
	public TimeZone getTimezone() {
		return timezone;
	}
		
}
