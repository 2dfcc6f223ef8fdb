/*
 * A GATEWAY_HEARTBEAT message that carries only the base type, gateway key and timestamp fields.
 */
package com.valtatix.aliot.gateway.message;

public class GatewayHeartbeatMessage extends Message {

	public GatewayHeartbeatMessage(String gatewayKey, long timestamp) {
		super(Message.GATEWAY_HEARTBEAT, gatewayKey, timestamp);
		
	}
}
