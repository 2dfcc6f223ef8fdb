/*
 * Carries one sensor reading as a DATA message with the sensor key and a JSON data object. It is
 * built either from separate values or from an already parsed JSON message, and toJSON adds both
 * fields to the base fields.
 */
package com.valtatix.aliot.gateway.message;

import org.json.simple.JSONObject;

public class DataMessage extends Message {

	private JSONObject data;
	private String sensorKey;
	/**
	 * Set only through setMessageId; neither constructor nor toJSON touches it, so it stays 0
	 * until a caller assigns it.
	 */
	private long messageId;
	
	public DataMessage(String gatewayKey, String sensorKey, long timestamp, JSONObject data) {
		super(Message.DATA, gatewayKey, timestamp);
		this.data = data;
		this.sensorKey = sensorKey;
	}
	
	public DataMessage(JSONObject message) {
		super(message);
		sensorKey = (String)message.get(MessageConstants.SENSOR_KEY);
		data = (JSONObject)message.get(MessageConstants.DATA);
	}
	
	public String getSensorKey() {
		return sensorKey;
	}
	
	public long getMessageId() {
		return messageId;
	}
	
	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}
	
	@SuppressWarnings("unchecked")
	public JSONObject toJSON() {
		JSONObject json = super.toJSON();
		json.put(MessageConstants.SENSOR_KEY, sensorKey);
		json.put(MessageConstants.DATA, data);
		return json;
	}
}
