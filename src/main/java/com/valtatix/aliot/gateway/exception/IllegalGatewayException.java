/*
 * Checked exception that carries only a message, so callers must declare or catch it.
 */
package com.valtatix.aliot.gateway.exception;

public class IllegalGatewayException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public IllegalGatewayException(String message) {
		super(message);
	}
	
}
