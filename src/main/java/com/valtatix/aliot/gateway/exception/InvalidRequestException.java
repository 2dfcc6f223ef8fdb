package com.valtatix.aliot.gateway.exception;

/**
 * Thrown when a request is refused, by the server or before it is sent.
 */
public class InvalidRequestException extends DatonisException {

	private static final long serialVersionUID = 1L;

	public InvalidRequestException(String message) {
		super(message);
	}
}
