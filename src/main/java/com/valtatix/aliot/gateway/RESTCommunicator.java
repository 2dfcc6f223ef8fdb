/*
 * Sends each gateway request as an HTTP POST of JSON to a fixed path under a base URL, one path
 * per operation. postRequest takes the access key and hash out of the JSON object, sends them as
 * request headers, and maps the HTTP response code to the AliotCommunicator status constants.
 * Failures while sending become FAILED, except when the error mentions an authentication
 * challenge.
 */
package com.valtatix.aliot.gateway;

import com.valtatix.aliot.gateway.message.MessageConstants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.simple.JSONObject;

public class RESTCommunicator implements AliotCommunicator {
	private int timeout;
	private String dataURL;
	private String bulkDataURL;
	private String registerGatewayURL;
	private String registerSensorURL;
	private String gatewayHeartbeatURL;
	private String sensorHeartbeatURL;
	private String registerDeviceURL;

	/**
	 * Maps 200 and 202 to OK, 401 to UNAUTHORIZED, 406 to NOT_ACCEPTABLE, 422 to INVALID_REQUEST
	 * and 429 to EXCESSIVE_RATE. Any other code, such as 500, is returned unchanged; HTTP codes
	 * start at 100, so they cannot collide with the constants -1 to 5.
	 */
	private int convertResponseCode(int responseCode) {
		switch (responseCode) {
		case HttpURLConnection.HTTP_ACCEPTED:
		case HttpURLConnection.HTTP_OK:
			return AliotCommunicator.OK;

		case HttpURLConnection.HTTP_UNAUTHORIZED:
			return AliotCommunicator.UNAUTHORIZED;

		case 422:
			return AliotCommunicator.INVALID_REQUEST;

		case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
			return AliotCommunicator.NOT_ACCEPTABLE;

		case 429:
			return AliotCommunicator.EXCESSIVE_RATE;
		}

		return responseCode;
	}

	private int postRequest(String url, JSONObject param) {
		if (url == null || param == null) {
			return AliotCommunicator.INVALID_PARAMS;
		}

		// remove changes the caller's object, so these two entries travel only as headers and are
		// left out of the JSON body.
		String access_key = (String) param.remove(MessageConstants.ACCESS_KEY);
		String hash = (String) param.remove(MessageConstants.HASH);

		if (access_key == null || hash == null) {
			return AliotCommunicator.INVALID_PARAMS;
		}
		
		HttpURLConnection conn = null;
		// This initial value is always replaced, either by the mapped response code or by FAILED
		// in the catch block.
		int response = AliotCommunicator.INVALID_PARAMS;
		try {
			URL urlObj = new URL(url);

			conn = (HttpURLConnection) urlObj.openConnection();

			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// The same timeout, in milliseconds, limits both connecting and waiting for the
			// response.
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);

			conn.setRequestProperty("X-Access-Key", access_key);
			conn.setRequestProperty("X-Dtn-Signature", hash);

			OutputStream out = conn.getOutputStream();
			// JSON goes out as UTF-8, whatever the platform default charset.
			out.write(param.toJSONString().getBytes(StandardCharsets.UTF_8));
			out.flush();
			out.close();

			response = convertResponseCode(conn.getResponseCode());
		} catch (Exception e) {
			//Failure is the default error code
			response = AliotCommunicator.FAILED;
			
			if (e.getMessage() != null) {
				// An authentication challenge surfaces as an exception; read the real response code
				if (e.getMessage().contains("authentication challenge")) {
					try {
						response = convertResponseCode(conn.getResponseCode());
					} catch (IOException e1) {
					}
				}
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return response;
	}

	/**
	 * Each endpoint is the base followed by a fixed path, so a base ending in a slash produces a
	 * double slash. Data and bulk data share one path.
	 */
	public RESTCommunicator(String base, int timeout) {
		this.timeout = timeout;
		this.dataURL = base + "/api/v1/sensor/event.json";
		this.bulkDataURL = base + "/api/v1/sensor/event.json";
		this.registerGatewayURL = base + "/api/v1/gateway/register.json";
		this.registerSensorURL = base + "/api/v1/sensor/register.json";
		this.registerDeviceURL = base + "/api/v1/device/register.json";
		this.gatewayHeartbeatURL = base + "/api/v1/gateway/heartbeat.json";
		this.sensorHeartbeatURL = base + "/api/v1/sensor/heartbeat.json";
	}

	@Override
	public int transmitData(JSONObject param) {
		return postRequest(dataURL, param);
	}

	@Override
	public int registerGateway(JSONObject param) {
		return postRequest(registerGatewayURL, param);
	}

	@Override
	public int registerSensor(JSONObject param) {
		return postRequest(registerSensorURL, param);
	}

	@Override
	public int transmitGatewayHeartbeat(JSONObject param) {
		return postRequest(gatewayHeartbeatURL, param);
	}

	@Override
	public int transmitSensorHeartbeat(JSONObject param) {
		return postRequest(sensorHeartbeatURL, param);
	}

	@Override
	public int registerDevice(JSONObject param) {
		return postRequest(registerDeviceURL, param);
	}

	@Override
	public int transmitDataInBulk(JSONObject param) {
		return postRequest(bulkDataURL, param);
	}
}
