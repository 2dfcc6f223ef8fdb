/*
 * Base checked exception whose protected constructor can only be called by subclasses or code in
 * this package.
 */
package com.valtatix.aliot.gateway.exception;

public class DatonisException extends Exception {
	
	private static final long serialVersionUID = 1L;

	protected DatonisException(String message) {
		super(message);
	}
}
