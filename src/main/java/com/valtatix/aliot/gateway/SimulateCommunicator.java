/*
 * Stands in for the REST communicator without any network traffic: every operation returns OK.
 * Each one first strips the access key and hash, so the caller's JSON object ends up in the same
 * state as after a real send.
 */
package com.valtatix.aliot.gateway;

import com.valtatix.aliot.gateway.message.MessageConstants;

import org.json.simple.JSONObject;

public class SimulateCommunicator implements AliotCommunicator {
	private void removeHash(JSONObject param) {
		param.remove(MessageConstants.ACCESS_KEY);
		param.remove(MessageConstants.HASH);
	}

	public SimulateCommunicator() {

	}

	@Override
	public int registerGateway(JSONObject param) {
		removeHash(param);
		return AliotCommunicator.OK;
	}

	@Override
	public int registerSensor(JSONObject param) {
		removeHash(param);
		return AliotCommunicator.OK;
	}

	@Override
	public int transmitData(JSONObject param) {
		removeHash(param);
		try {
			// Only data sends pause for 100 ms. An interrupt ends the pause early, and OK is still
			// returned.
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		return AliotCommunicator.OK;
	}


	@Override
	public int transmitGatewayHeartbeat(JSONObject param) {
		removeHash(param);
		return AliotCommunicator.OK;
	}

	@Override
	public int transmitSensorHeartbeat(JSONObject param) {
		removeHash(param);
		return AliotCommunicator.OK;
	}

	@Override
	public int registerDevice(JSONObject param) {
		removeHash(param);
		return AliotCommunicator.OK;
	}

	@Override
	public int transmitDataInBulk(JSONObject param) {
		removeHash(param);
		return AliotCommunicator.OK;
	}
}
