/*
 * Round-trips a DataMessage through JSON text and its JSONObject constructor, checking that the
 * type, gateway key, sensor key, timestamp and data survive.
 */
package com.valtatix.aliot.gateway.message;

import static org.junit.Assert.assertEquals;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Test;

public class DataMessageTest {

	@Test
	@SuppressWarnings("unchecked")
	public void rebuildsFromItsParsedJson() throws Exception {
		JSONObject data = new JSONObject();
		// A Long is used because JSONParser returns Long, so the final map comparison holds.
		data.put("value", 7L);
		DataMessage sent = new DataMessage("g1", "s1", 1234L, data);

		DataMessage read = new DataMessage((JSONObject) new JSONParser().parse(sent.toJSON().toJSONString()));

		assertEquals(Message.DATA, read.getType());
		assertEquals("g1", read.getGatewayKey());
		assertEquals("s1", read.getSensorKey());
		assertEquals(1234L, read.getTimestamp());
		assertEquals(sent.toJSON(), read.toJSON());
	}
}
