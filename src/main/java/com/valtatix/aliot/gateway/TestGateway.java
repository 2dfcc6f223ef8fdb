/*
 * Runs a sample session against the real REST endpoint, because the public GatewayConfiguration
 * constructor disables simulation. It builds a gateway with one device holding one analog sensor,
 * adds the device before register() so the device is included, sends a heartbeat, and then streams
 * readings. Any exception during setup or sending is printed and ends the run.
 */
package com.valtatix.aliot.gateway;

import com.valtatix.aliot.gateway.entity.AnalogSensor;
import com.valtatix.aliot.gateway.entity.Device;
import com.valtatix.aliot.gateway.entity.DigitalSensor;
import com.valtatix.aliot.gateway.entity.Sensor;
import com.valtatix.aliot.gateway.exception.IllegalSensorException;
import com.valtatix.aliot.gateway.exception.InvalidRequestException;

import java.util.ArrayList;
import java.util.TimeZone;

public class TestGateway {
	private static DigitalSensor digital;
	private static AnalogSensor analog;
	private static AliotGateway gateway;

	public static void main(String[] args) throws IllegalSensorException, InvalidRequestException {
		registerAndTransmit();
	}
	
	/**
	 * Push 5000 points to the DTN. Transmit heartbeats after every 30 points
	 * @throws InvalidRequestException 
	 * @throws IllegalSensorException 
	 */
public static void transmitData() throws IllegalSensorException, InvalidRequestException {
	System.out.println("Starting to transmit data");
	int heartbeatCount = 0;
	// 5000 readings with values 2000 to 6999, each followed by a one-second pause, so a full run
	// takes at least about 5000 seconds.
	for (int i = 0; i < 5000; i++) {
		long now = System.currentTimeMillis();
		int val = gateway.transmitAnalogData(analog, 2000 + i);
		System.out.println("Transmitted: " + i + " in " + (System.currentTimeMillis() - now) + " retval" + val);
		heartbeatCount++;
		
		//Send heartbeats after every 30 transmissions
		if (heartbeatCount == 30) {
			gateway.transmitHeartbeat();
			heartbeatCount = 0;
		}
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	System.out.println("Transmitted data");
}

	/**
	 * Register gateway and transmit data
	 */
	public static void registerAndTransmit() {
		System.out.println("Starting to register");
		try {
			GatewayConfiguration config = new GatewayConfiguration("YOUR_ACCESS_KEY", "YOUR_SECRET_KEY", "gatewaykey1", "Sample-Gateway6", "Gateway for simulator");
			
			gateway = new AliotGateway(config);

			analog = new AnalogSensor("sensorkey1", "Random Sensor1", "Analog Sensor 2", TimeZone.getDefault());
			ArrayList<Sensor> sensorList = new ArrayList<Sensor>();
			sensorList.add(analog);
			
			
			Device dev1 = new Device("devicekey1", "Random Device1", "Water pump",  "A device for WP" ,sensorList);
			
			// The device must be added before register() and before any transmit, or its sensor
			// would be rejected as unregistered.
			gateway.addDevice(dev1);
			
			gateway.register();
			
			gateway.transmitHeartbeat();
			
			TestGateway.transmitData();
			
			System.out.println("Done");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
