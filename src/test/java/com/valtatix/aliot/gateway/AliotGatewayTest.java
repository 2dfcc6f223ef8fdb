/*
 * Tests AliotGateway against a loopback HttpServer that records each request's path, access-key
 * header, signature header and body, and answers with whatever the status field holds. Before each
 * test a fresh non-simulated gateway is built, holding device d1 with one analog and one digital
 * sensor. Each test sets the status, calls the gateway, then checks the recorded paths and parsed
 * bodies.
 */
package com.valtatix.aliot.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.valtatix.aliot.gateway.entity.AnalogSensor;
import com.valtatix.aliot.gateway.entity.Device;
import com.valtatix.aliot.gateway.entity.DigitalSensor;
import com.valtatix.aliot.gateway.entity.Sensor;
import com.valtatix.aliot.gateway.exception.DatonisException;
import com.valtatix.aliot.gateway.exception.IllegalDeviceException;
import com.valtatix.aliot.gateway.exception.IllegalSensorException;
import com.valtatix.aliot.gateway.exception.InvalidRequestException;
import com.valtatix.aliot.gateway.message.MessageConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AliotGatewayTest {
	private static final String GATEWAY = "/api/v1/gateway/register.json";
	private static final String DEVICE = "/api/v1/device/register.json";
	private static final String EVENT = "/api/v1/sensor/event.json";

	private HttpServer server;
	private String url;
	/**
	 * Volatile because the server's handler thread reads it while the test thread sets it.
	 */
	private volatile int status = 200;
	/**
	 * Each entry is {path, X-Access-Key, X-Dtn-Signature, body}; the handler appends under a lock
	 * on this list.
	 */
	private final List<String[]> requests = new ArrayList<String[]>();

	private AnalogSensor analog;
	private DigitalSensor digital;
	private AliotGateway gateway;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port; the real one is read back into url below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			// The whole body is drained before answering, so the recorded text is exactly what was
			// posted.
			for (int b; (b = in.read()) != -1;) {
				body.write(b);
			}
			synchronized (requests) {
				requests.add(new String[] { exchange.getRequestURI().getPath(),
						exchange.getRequestHeaders().getFirst("X-Access-Key"),
						exchange.getRequestHeaders().getFirst("X-Dtn-Signature"), body.toString("UTF-8") });
			}
			// A length of -1 sends no response body, so only the status code reaches the client.
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();

		analog = new AnalogSensor("s1", "Temperature", "Analog");
		digital = new DigitalSensor("s2", "Switch", null);
		gateway = gateway(false);
		gateway.addDevice(new Device("d1", "Pump", "pump", "Water pump", Arrays.<Sensor>asList(analog, digital)));
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * The tests expect "g1" as the gateway key and "Gateway" as its name, and expect no
	 * description in the registration.
	 */
	private AliotGateway gateway(boolean simulate) throws Exception {
		return new AliotGateway(new GatewayConfiguration("access", "secret", "g1", "Gateway", null, simulate, url));
	}

	/**
	 * Parses the body of the i-th recorded request, counted from 0.
	 */
	private JSONObject body(int i) throws Exception {
		return (JSONObject) new JSONParser().parse(requests.get(i)[3]);
	}

	private List<String> paths() {
		List<String> paths = new ArrayList<String>();
		for (String[] request : requests) {
			paths.add(request[0]);
		}
		return paths;
	}

	@Test
	public void registerPostsSignedGatewayThenDevice() throws Exception {
		assertEquals(AliotCommunicator.OK, gateway.register());

		// The gateway is registered first, then each device.
		assertEquals(Arrays.asList(GATEWAY, DEVICE), paths());
		JSONObject registration = body(0);
		assertEquals("g1", registration.get(MessageConstants.GATEWAY_KEY));
		assertEquals("Gateway", registration.get(MessageConstants.NAME));
		assertFalse(registration.containsKey(MessageConstants.DESCRIPTION));

		JSONObject device = body(1);
		assertEquals("d1", device.get(MessageConstants.DEVICE_KEY));
		assertEquals("pump", device.get(MessageConstants.TYPE));
		JSONArray sensors = (JSONArray) device.get("sensors");
		assertEquals(2, sensors.size());
		for (Object sensor : sensors) {
			JSONObject json = (JSONObject) sensor;
			// Sensors are matched by key, so the order of the sensors array does not matter.
			Sensor expected = "s1".equals(json.get(MessageConstants.SENSOR_KEY)) ? analog : digital;
			assertEquals(expected.getType(), json.get(MessageConstants.TYPE));
			assertEquals(expected.getMetadata(), json.get(MessageConstants.DATA));
		}

		// Recomputes the signature over each exact body with "secret": every one of the 32 MAC
		// bytes becomes two lowercase hex digits, giving 64 characters. The access key and hash
		// must have been moved out of the body into the headers.
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec("secret".getBytes("UTF-8"), "HmacSHA256"));
		for (String[] request : requests) {
			assertFalse(request[3].contains(MessageConstants.ACCESS_KEY));
			assertFalse(request[3].contains(MessageConstants.HASH));
			assertEquals("access", request[1]);
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(request[3].getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			assertEquals(hex.toString(), request[2]);
		}
	}

	@Test
	public void refusedRegistrationThrowsTheMessageForItsCode() throws Exception {
		int[] codes = { 401, 422, 500 };
		// 401 and 422 get their own texts; any other code, such as 500, gets the generic text
		// ending in the code.
		String[] messages = {
				"Error registering the gateway. Unauthorized access. Please check your access and secret key",
				"Error registering the gateway. Please ensure that each gateway has a unique key and a unique name",
				"Error registering the gateway. Failed to send data. The response code is: 500" };
		for (int i = 0; i < codes.length; i++) {
			status = codes[i];
			try {
				gateway.register();
				fail("no exception for " + codes[i]);
			} catch (InvalidRequestException e) {
				assertEquals(messages[i], e.getMessage());
			}
		}
		// Each refused attempt posts once, and no device registration follows a refused gateway.
		assertEquals(Arrays.asList(GATEWAY, GATEWAY, GATEWAY), paths());
	}

	@Test
	public void heartbeatIsSentForTheGatewayAndEachSensor() throws Exception {
		assertEquals(AliotCommunicator.OK, gateway.transmitHeartbeat());

		// One gateway heartbeat, then one per sensor of d1; the sensor order is compared as a set.
		assertEquals(Arrays.asList("/api/v1/gateway/heartbeat.json", "/api/v1/sensor/heartbeat.json",
				"/api/v1/sensor/heartbeat.json"), paths());
		assertEquals(new HashSet<Object>(Arrays.asList("s1", "s2")), new HashSet<Object>(
				Arrays.asList(body(1).get(MessageConstants.SENSOR_KEY), body(2).get(MessageConstants.SENSOR_KEY))));
	}

	@Test
	public void analogDataIsSentOnlyForAddedSensors() throws Exception {
		// The event path answers 202, which must still count as OK.
		status = 202;
		assertEquals(AliotCommunicator.OK, gateway.transmitAnalogData(analog, 21.5f));

		assertEquals(Arrays.asList(EVENT), paths());
		assertEquals("s1", body(0).get(MessageConstants.SENSOR_KEY));
		// 21.5f is written as 21.5 inside the data object.
		assertEquals("{\"value\":21.5}", ((JSONObject) body(0).get(MessageConstants.DATA)).toJSONString());

		try {
			gateway.transmitAnalogData(new AnalogSensor("other", "Other", null), 1f);
			fail();
		} catch (IllegalSensorException e) {
			assertEquals("other", e.getSensor().getKey());
		}
		// The unknown sensor is rejected before anything is sent.
		assertEquals(1, requests.size());
	}

	@Test
	public void digitalDataIsZeroOrOne() throws Exception {
		assertEquals(AliotCommunicator.OK, gateway.transmitDigitalData(digital, 0));
		// JSONParser reads whole numbers back as Long, hence 0L.
		assertEquals(0L, ((JSONObject) body(0).get(MessageConstants.DATA)).get("value"));
		try {
			gateway.transmitDigitalData(digital, 2);
			fail();
		} catch (InvalidRequestException e) {
			assertEquals("Digital values can only be 0 or 1", e.getMessage());
		}
		// The value 2 is rejected before anything is sent.
		assertEquals(1, requests.size());
	}

	@Test
	public void addDeviceRejectsDuplicatesAndNull() throws Exception {
		// Expected refusals, in order: a reused device key d1; the name "PUMP", which clashes with
		// "Pump" when case is ignored; sensor key s1, already held by d1; and null.
		Device[] rejected = {
				new Device("d1", "Other", "pump", null, Arrays.<Sensor>asList(new AnalogSensor("s3", "Flow", null))),
				new Device("d2", "PUMP", "pump", null, Arrays.<Sensor>asList(new AnalogSensor("s3", "Flow", null))),
				new Device("d2", "Valve", "valve", null, Arrays.<Sensor>asList(new AnalogSensor("s1", "Flow", null))),
				null };
		Class<?>[] thrown = { IllegalDeviceException.class, IllegalDeviceException.class,
				IllegalSensorException.class, IllegalDeviceException.class };
		for (int i = 0; i < rejected.length; i++) {
			try {
				gateway.addDevice(rejected[i]);
				fail("device " + i + " was accepted");
			} catch (DatonisException e) {
				assertEquals(thrown[i], e.getClass());
			}
		}
		// A valid device is still accepted after the refusals, and registration then posts exactly
		// d1 and d2.
		gateway.addDevice(new Device("d2", "Valve", "valve", null,
				Arrays.<Sensor>asList(new AnalogSensor("s3", "Flow", null))));

		gateway.register();
		assertEquals(Arrays.asList(GATEWAY, DEVICE, DEVICE), paths());
		assertEquals(new HashSet<Object>(Arrays.asList("d1", "d2")), new HashSet<Object>(
				Arrays.asList(body(1).get(MessageConstants.DEVICE_KEY), body(2).get(MessageConstants.DEVICE_KEY))));
	}

	@Test
	public void simulatedGatewaySendsNothing() throws Exception {
		// With the server stopped, any real request would fail, so OK results and an empty log
		// show that a simulated gateway sends nothing.
		server.stop(0);
		AliotGateway simulated = gateway(true);
		simulated.addDevice(new Device("d1", "Pump", "pump", null, Arrays.<Sensor>asList(analog)));

		assertEquals(AliotCommunicator.OK, simulated.register());
		assertEquals(AliotCommunicator.OK, simulated.transmitHeartbeat());
		assertEquals(AliotCommunicator.OK, simulated.transmitAnalogData(analog, 1f));
		assertTrue(requests.isEmpty());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void communicatorMapsItsFailures() throws Exception {
		RESTCommunicator communicator = new RESTCommunicator(url, 5000);
		JSONObject unsigned = new JSONObject();
		unsigned.put(MessageConstants.HASH, "h");
		// Without an access key the message is refused before any request is made.
		assertEquals(AliotCommunicator.INVALID_PARAMS, communicator.transmitData(unsigned));
		assertTrue(requests.isEmpty());

		JSONObject signed = new JSONObject();
		signed.put(MessageConstants.ACCESS_KEY, "access");
		signed.put(MessageConstants.HASH, "h");
		status = 429;
		// A copy is sent, because the final assertion shows transmitData removes the access key
		// from the object it is given.
		assertEquals(AliotCommunicator.EXCESSIVE_RATE, communicator.transmitData((JSONObject) signed.clone()));

		// With the server down the connection fails, and the access key is still taken out of the
		// object.
		server.stop(0);
		assertEquals(AliotCommunicator.FAILED, communicator.transmitData(signed));
		assertNull(signed.get(MessageConstants.ACCESS_KEY));
	}
}
