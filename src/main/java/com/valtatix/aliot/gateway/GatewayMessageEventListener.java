package com.valtatix.aliot.gateway;

import com.valtatix.aliot.gateway.message.Message;

/**
 * Notified for each message, once it is transmitted or once it fails.
 */
public interface GatewayMessageEventListener {
	/**
	 * This method informs that a message is being transmitted
	 * @param msg
	 */
	public void messageTransmitted(Message msg);
	
	/**
	 * This method informs that a message has failed to be transmitted
	 * @param msg
	 */
	public void messageFailed(Message msg);
}
