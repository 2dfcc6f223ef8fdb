/*
 * Base for gateway messages that holds the type, gateway key and timestamp and serialises them in
 * toJSON, which subclasses call first and then extend. A second constructor rebuilds these fields
 * from a parsed JSON object. transmitStatus is local state that toJSON never writes out.
 */
package com.valtatix.aliot.gateway.message;

import org.json.simple.JSONObject;

public abstract class Message {
	
	private String type;
	private String gatewayKey;
	private long timestamp;
	
	private int transmitStatus;
	
	public final static String GATEWAY_REGISTER = "GATEWAY_REGISTER";
	public final static String SENSOR_REGISTER = "SENSOR_REGISTER";
	public final static String DEVICE_REGISTER = "DEVICE_REGISTER";
	
	public final static String GATEWAY_HEARTBEAT = "GATEWAY_HEARTBEAT";
	public final static String SENSOR_HEARTBEAT = "SENSOR_HEARTBEAT";
	
	public final static String DATA = "DATA";
	public final static String BULKDATA = "BULKDATA";
	
	public Message(String type, String gatewayKey, long timestamp) {
		this.type = type;
		this.gatewayKey = gatewayKey;
		this.timestamp = timestamp;
	}
	
	public Message(JSONObject message) {
		type = (String)message.get(MessageConstants.TYPE);
		gatewayKey = (String)message.get(MessageConstants.GATEWAY_KEY);
		// The timestamp must be present as a Long, the type json-simple uses for parsed integers.
		// A missing key fails on unboxing with a NullPointerException, and any other numeric type
		// fails the cast.
		timestamp = (Long)message.get(MessageConstants.TIMESTAMP);
	}
	
	public String getGatewayKey() {
		return gatewayKey;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public String getType() {
		return type;
	}

	public int getTransmitStatus() {
		return transmitStatus;
	}

	public void setTransmitStatus(int transmitStatus) {
		this.transmitStatus = transmitStatus;
	}
	
	@SuppressWarnings("unchecked")
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		json.put(MessageConstants.TYPE, type);
		json.put(MessageConstants.GATEWAY_KEY, gatewayKey);
		json.put(MessageConstants.TIMESTAMP, timestamp);
		return json;
	}
}
