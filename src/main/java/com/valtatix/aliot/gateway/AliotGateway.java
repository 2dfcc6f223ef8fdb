/*
 * Keeps a local registry of devices and their sensors, registers them with the server, and sends
 * heartbeats and sensor readings through a communicator chosen in the constructor, either
 * simulated or REST. Each outgoing message is built as a message object, turned into JSON, passed
 * through MessageUtils.encodeObject with the configured access and secret keys, and then handed to
 * the communicator. The communicator's int status is either returned or turned into an exception.
 * addDevice fills the devices and sensors maps, which register(), the heartbeat methods and the
 * data methods all read. So devices must be added before register(), and a sensor's device must be
 * added before data is sent for that sensor.
 */
package com.valtatix.aliot.gateway;

import com.valtatix.aliot.gateway.entity.AnalogSensor;
import com.valtatix.aliot.gateway.entity.Device;
import com.valtatix.aliot.gateway.entity.DigitalSensor;
import com.valtatix.aliot.gateway.entity.Sensor;
import com.valtatix.aliot.gateway.exception.IllegalDeviceException;
import com.valtatix.aliot.gateway.exception.IllegalSensorException;
import com.valtatix.aliot.gateway.exception.InvalidRequestException;
import com.valtatix.aliot.gateway.message.DataMessage;
import com.valtatix.aliot.gateway.message.DeviceRegisterMessage;
import com.valtatix.aliot.gateway.message.GatewayHeartbeatMessage;
import com.valtatix.aliot.gateway.message.GatewayRegisterMessage;
import com.valtatix.aliot.gateway.message.MessageUtils;
import com.valtatix.aliot.gateway.message.SensorHeartbeatMessage;

import java.util.HashMap;

import org.json.simple.JSONObject;

public class AliotGateway {
	private GatewayConfiguration config;
	private AliotCommunicator communicator;
	/**
	 * Keyed by sensor key and filled only by addDevice; transmitData refuses any sensor whose key
	 * is absent here.
	 */
	private HashMap<String, Sensor> sensors;
	private HashMap<String, Device> devices;

	/**
	 * Every outbound payload passes through here. The communicators later strip the access-key and
	 * hash entries from the result, and RESTCommunicator returns INVALID_PARAMS if either entry is
	 * missing.
	 */
	private JSONObject encodeData(JSONObject data) {
		return MessageUtils.encodeObject(data, config.getAccessKey(),
				config.getSecretKey());
	}

	/**
	 * Status codes with no case here fall through to the generic text. For example, INVALID_PARAMS
	 * gives "...The response code is: -1", and an unmapped HTTP 500 passed on by RESTCommunicator
	 * gives the same text ending in 500.
	 */
	private String getErrorMessage(int ret) {
		switch (ret) {
		case AliotCommunicator.UNAUTHORIZED:
			return "Unauthorized access. Please check your access and secret key";

		case AliotCommunicator.INVALID_REQUEST:
			return "Request is invalid";

		case AliotCommunicator.EXCESSIVE_RATE:
			return "You are pushing data at a rate that is greater than what your license allows";

		case AliotCommunicator.FAILED:
			return "Failed to send data. Reasons are unkown";

		case AliotCommunicator.NOT_ACCEPTABLE:
			return "Failed to send data. Request is unacceptable";
		}

		return "Failed to send data. The response code is: " + ret;
	}

	private int transmitGatewayHeartbeat(long timestamp) {
		GatewayHeartbeatMessage msg = new GatewayHeartbeatMessage(
				config.getGatewayKey(), timestamp);
		JSONObject data = encodeData(msg.toJSON());

		return communicator.transmitGatewayHeartbeat(data);
	}

	/**
	 * Every sensor gets its own message, but all of them share the caller's timestamp. ret holds
	 * only the status of the last sensor sent, and with no sensors no call is made and OK is
	 * returned.
	 */
	private int transmitSensorHeartbeat(long timestamp) {
		int ret = AliotCommunicator.OK;
		for (Sensor sensor : sensors.values()) {
			SensorHeartbeatMessage msg = new SensorHeartbeatMessage(
					config.getGatewayKey(), sensor, timestamp);
			JSONObject data = encodeData(msg.toJSON());
			ret = communicator.transmitSensorHeartbeat(data);
		}

		return ret;
	}

	/**
	 * Returns only OK. Any other status throws, and INVALID_REQUEST (HTTP 422) gets a message
	 * about unique gateway keys and names.
	 */
	private int registerGateway() throws InvalidRequestException {
		GatewayRegisterMessage msg = new GatewayRegisterMessage(
				config.getGatewayKey(), config.getName(),
				config.getDescription());
		JSONObject data = encodeData(msg.toJSON());

		int ret = communicator.registerGateway(data);

		if (ret == AliotCommunicator.OK) {
			return ret;
		}
		
		if (ret == AliotCommunicator.INVALID_REQUEST) { 
			throw new InvalidRequestException(
					"Error registering the gateway. Please ensure that each gateway has a unique key and a unique name");
		}
		
		throw new InvalidRequestException("Error registering the gateway. " + getErrorMessage(ret)); 
	}

	/**
	 * registerDevice throws on any non-OK status, so the loop stops at the first failing device
	 * and the rest are never sent. HashMap order, not insertion order, decides which devices were
	 * already registered at that point.
	 */
	private int registerDevices() throws InvalidRequestException {
		int ret = AliotCommunicator.OK;
		for (Device device : devices.values()) {
			ret = registerDevice(device);
		}

		return ret;
	}

	private int registerDevice(Device device) throws InvalidRequestException {
		DeviceRegisterMessage msg = new DeviceRegisterMessage(
				config.getGatewayKey(), device);
		JSONObject data = encodeData(msg.toJSON());

		int ret = communicator.registerDevice(data);

		if (ret == AliotCommunicator.OK) {
			return ret;
		}

		if (ret == AliotCommunicator.INVALID_REQUEST) {
			throw new InvalidRequestException(
					"Error registering the device: "
							+ device.getName()
							+ " Please ensure that every device and its sensors have a unique key and a unique name");
		}

		throw new InvalidRequestException("Error registering the device. "
				+ getErrorMessage(ret));
	}

	/**
	 * registerGateway throws instead of returning a failure, so devices are registered only after
	 * the gateway succeeds.
	 */
	public int register() throws InvalidRequestException {
		int status = AliotCommunicator.OK;

		status = registerGateway();
		if (status == AliotCommunicator.OK) {
			status = registerDevices();
		}

		return status;
	}

	public int transmitHeartbeat() {
		int ret = AliotCommunicator.OK;
		// One timestamp is taken so the gateway heartbeat and all sensor heartbeats carry the same
		// time.
		long timestamp = System.currentTimeMillis();
		ret = transmitGatewayHeartbeat(timestamp);
		// This overwrites the gateway heartbeat status, so the caller sees only the sensor
		// heartbeat result.
		ret = transmitSensorHeartbeat(timestamp);
		return ret;
	}

	/**
	 * Transmit method which transmits any type of data
	 * 
	 * @throws IllegalSensorException
	 */
	protected int transmitData(Sensor sensor, JSONObject data, long timestamp)
			throws IllegalSensorException {
		// Checked before getKey so that a null sensor becomes an IllegalSensorException rather
		// than a NullPointerException.
		if (sensor == null) {
			throw new IllegalSensorException(null, "Invalid sensor");
		}

		// Membership is by key alone, so any Sensor object whose key was added through a device is
		// accepted here.
		if (!sensors.containsKey(sensor.getKey())) {
			throw new IllegalSensorException(sensor,
					"The sensor needs to be registered first");
		}

		DataMessage msg = new DataMessage(config.getGatewayKey(),
				sensor.getKey(), timestamp, data);
		JSONObject obj = encodeData(msg.toJSON());
		return communicator.transmitData(obj);
	}

	protected int transmitData(Sensor sensor, JSONObject data)
			throws IllegalSensorException {
		return transmitData(sensor, data, System.currentTimeMillis());
	}

	/**
	 * Transmits analog data for the time mentioned
	 * @param sensor
	 * @param data
	 * @param timestamp
	 * @return
	 * @throws IllegalSensorException
	 */
	public int transmitAnalogData(AnalogSensor sensor, float data, long timestamp)
			throws IllegalSensorException {
		JSONObject obj = new JSONObject();
		// A raw JSONObject map is used, so the float is boxed and stored under "value" for the
		// DataMessage payload.
		obj.put("value", data);
		
		return transmitData(sensor, obj, timestamp);
	}

	public int transmitAnalogData(AnalogSensor sensor, float data)
			throws IllegalSensorException {
		
		return transmitAnalogData(sensor, data, System.currentTimeMillis());
		
	}

	/**
	 * Transmits digital data for the time mentioned
	 * @param sensor 
	 * @param data
	 * @param timestamp
	 * @return
	 * @throws IllegalSensorException
	 */
	public int transmitDigitalData(DigitalSensor sensor, long timestamp, int data)
			throws IllegalSensorException {
		
		JSONObject obj = new JSONObject();
		obj.put("value", data);

		return transmitData(sensor, obj, timestamp);
	}

	/**
	 * Always sends DigitalSensor.HIGH, stamped with the current time.
	 */
	public int transmitDigitalData(DigitalSensor sensor)
			throws IllegalSensorException {

		return transmitDigitalData(sensor, System.currentTimeMillis(), DigitalSensor.HIGH);
	}

	
	/**
	 * Specify if the data is to be sent for the which is either 0 or 1
	 * @throws InvalidRequestException 
	 */
	public int transmitDigitalData(DigitalSensor sensor, int data) throws IllegalSensorException, InvalidRequestException {
		// Only 0 and 1 pass; for example, 2 throws before anything is sent. The overload that
		// takes a timestamp does not check the value.
		if (data != 0 && data != 1) {
			throw new InvalidRequestException("Digital values can only be 0 or 1");
		}

		return transmitDigitalData(sensor, System.currentTimeMillis(), data);
	}
	
	private void validateDevice(Device device) throws IllegalDeviceException {
		// Key match is exact, but the name comparison below ignores case, so "Pump" and "pump"
		// count as the same device name.
		if (devices.containsKey(device.getKey())) {
			throw new IllegalDeviceException(device, "Duplicate devices with the same device key cannot be registered");
		}
		
		/*
		 * Name of the devices need to be unique for the gateway
		 */
		for (Device d : devices.values()) {
			if (d.getName().equalsIgnoreCase(device.getName())) {
				throw new IllegalDeviceException(device, "Duplicate devices with the same device name cannot be registered");  
			}
		}
	}
	
	/**
	 * Each sensor is compared only with sensors of devices added earlier. A null entry is
	 * rejected, and name clashes are found case-insensitively.
	 */
	private void validateSensors(Device device) throws IllegalSensorException {
		/*
		 * Now check that the sensors are all unique for the gateway
		 */			
		for (Sensor sensor: device.getSensors()) {
			if (sensor == null) {
				throw new IllegalSensorException(null, "Found a null sensor. This is invalid");
			}
			if (sensors.containsKey(sensor.getKey())) {
				throw new IllegalSensorException(sensor, "Duplicate sensors with the same sensor key cannot be registered");
			}

			for (Sensor s: sensors.values()) {
				if (s.getName().equalsIgnoreCase(sensor.getName())) {
					throw new IllegalSensorException(sensor,
						"Duplicate sensors with the same sensor name cannot be registered");
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public boolean addDevice(Device device) throws IllegalDeviceException, IllegalSensorException {
		if (device == null) {
			throw new IllegalDeviceException(device, "Device cannot be null");			
		}
		
		// Both checks run before either map changes, so a rejected device leaves devices and
		// sensors exactly as they were.
		validateDevice(device);
		validateSensors(device);
	
		devices.put(device.getKey(), device);
		
		for (Sensor sensor: device.getSensors()) {
			sensors.put(sensor.getKey(), sensor);
		}

		return true;
	}

	public AliotGateway(GatewayConfiguration config) {
		this.config = config;

		// Simulation mode never uses the URL or timeout; otherwise both come from the
		// configuration.
		if (config.isSimulate()) {
			this.communicator = new SimulateCommunicator();
		} else {
			this.communicator = new RESTCommunicator(config.getUrl(),
					config.getTimeout());
		}

		this.devices = new HashMap<String, Device>();
		this.sensors = new HashMap<String, Sensor>();
	}
}
