/*
 * Builds the gateway registration message, whose type and creation time are fixed by the
 * constructor. toJSON adds the name, and the description only if present, to the base message's
 * JSON.
 */
package com.valtatix.aliot.gateway.message;

import org.json.simple.JSONObject;

/**
 * Registers the gateway with its name and optional description, timestamped at creation.
 */
public class GatewayRegisterMessage extends Message {

	private String name;
	private String description;

	public GatewayRegisterMessage(String gatewayKey, String name, String description) {
		super(Message.GATEWAY_REGISTER, gatewayKey, System.currentTimeMillis());
		this.name = name;
		this.description = description;
	}

	@SuppressWarnings("unchecked")
	public JSONObject toJSON() {
		JSONObject json = super.toJSON();
		json.put(MessageConstants.NAME, name);
		// A null description is left out rather than written as a null value.
		if (description != null) {
			json.put(MessageConstants.DESCRIPTION, description);
		}
		return json;
	}
}
