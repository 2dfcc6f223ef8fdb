package com.valtatix.aliot.gateway.message;

/**
 * The JSON key names of the messages.
 */
public class MessageConstants {
	public final static String TYPE = "type";
	public final static String GATEWAY_KEY = "gateway_key";
	public final static String TIMESTAMP = "timestamp";
	public final static String SENSOR_KEY = "sensor_key";
	public final static String DEVICE_KEY = "device_key";
	public final static String DATA = "data";
	public final static String NAME = "name";
	public final static String DESCRIPTION = "description";
	public final static String TIMEZONE = "timezone";

	/**
	 * Added by MessageUtils.encodeObject; the communicators take them out again.
	 */
	public final static String ACCESS_KEY = "access_key";
	public final static String HASH = "hash";
}
