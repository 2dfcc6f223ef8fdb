/*
 * Checks that a sensor registration built for device d1 writes that key under device_key in its
 * JSON.
 */
package com.valtatix.aliot.gateway.message;

import static org.junit.Assert.assertEquals;

import com.valtatix.aliot.gateway.entity.AnalogSensor;

import java.util.TimeZone;

import org.junit.Test;

public class SensorRegisterMessageTest {

	@Test
	public void namesTheOwningDevice() throws Exception {
		// The time zone is set explicitly instead of relying on a default.
		AnalogSensor sensor = new AnalogSensor("s1", "Flow", null, TimeZone.getTimeZone("UTC"));

		SensorRegisterMessage msg = new SensorRegisterMessage("d1", "Flow", "g1", sensor);

		assertEquals("d1", msg.toJSON().get(MessageConstants.DEVICE_KEY));
	}
}
