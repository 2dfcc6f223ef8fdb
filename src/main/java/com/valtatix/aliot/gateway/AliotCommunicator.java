package com.valtatix.aliot.gateway;

import org.json.simple.JSONObject;

/**
 * The implementations shown return one of these codes, or the raw HTTP status when it has no case
 * of its own.
 */
public interface AliotCommunicator {	
	/**
	 * This is returned when the URL or the parameters of a request are missing
	 */
	public static final int INVALID_PARAMS = -1;
	/**
	 * Return value for 200, 202
	 */
	public static final int OK = 0;
	/**
	 * Return value for 401
	 */
	public static final int UNAUTHORIZED = 1;
	/**
	 * Return value for 422
	 */
	public static final int INVALID_REQUEST = 2;
	/**
	 * Return value for 429
	 */
	public static final int EXCESSIVE_RATE = 3;
	/**
	 * Return value when sending the request fails
	 */
	public static final int FAILED = 4;
	/**
	 * Return value for 406
	 */
	public static final int NOT_ACCEPTABLE = 5;
	
	public int registerGateway(JSONObject param);
	public int registerSensor(JSONObject param);
	public int registerDevice(JSONObject param);
	public int transmitData(JSONObject param);
	public int transmitDataInBulk(JSONObject param);
	public int transmitGatewayHeartbeat(JSONObject param);
	public int transmitSensorHeartbeat(JSONObject param);
}
