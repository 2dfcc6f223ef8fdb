/*
 * Stand-in for the gateway API server, which these machines cannot reach: a small working
 * replacement for trying the library and its example program, not the real service.
 *
 *   java -cp "target/dependency/*" stubs/GatewayApiServer.java PORT ACCESS_KEY SECRET_KEY
 *
 * It listens on 127.0.0.1:PORT and serves the POST paths that RESTCommunicator names. Each request
 * must carry ACCESS_KEY in X-Access-Key and, in X-Dtn-Signature, the hex HMAC-SHA256 of its body
 * under SECRET_KEY, else it gets 401. Registrations are kept in memory while it runs.
 */

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class GatewayApiServer {
	private static String accessKey;
	private static Mac mac;

	/** Gateway key to name. */
	private static final Map<String, String> gateways = new HashMap<>();
	/** Gateway key to its devices and to its sensors, each a key to name. */
	private static final Map<String, Map<String, String>> devices = new HashMap<>();
	private static final Map<String, Map<String, String>> sensors = new HashMap<>();

	interface Handler {
		int handle(String gatewayKey, JSONObject body);
	}

	public static void main(String[] args) throws Exception {
		accessKey = args[1];
		mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(args[2].getBytes(StandardCharsets.UTF_8), "HmacSHA256"));

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		serve(server, "/api/v1/gateway/register.json", (gateway, body) -> {
			String name = (String) body.get("name");
			if (gateway == null || name == null || heldByAnother(gateways, gateway, name)) {
				return 422;
			}
			gateways.put(gateway, name);
			devices.putIfAbsent(gateway, new HashMap<>());
			sensors.putIfAbsent(gateway, new HashMap<>());
			return 200;
		});
		serve(server, "/api/v1/device/register.json", (gateway, body) -> {
			if (!record(devices, gateway, body, "device_key")) {
				return 422;
			}
			Iterable<?> list = (Iterable<?>) body.get("sensors");
			if (list != null) {
				for (Object sensor : list) {
					JSONObject json = (JSONObject) sensor;
					sensors.get(gateway).put((String) json.get("sensor_key"), (String) json.get("name"));
				}
			}
			return 200;
		});
		serve(server, "/api/v1/sensor/register.json",
				(gateway, body) -> record(sensors, gateway, body, "sensor_key") ? 200 : 422);
		serve(server, "/api/v1/gateway/heartbeat.json",
				(gateway, body) -> gateways.containsKey(gateway) ? 200 : 422);
		serve(server, "/api/v1/sensor/heartbeat.json",
				(gateway, body) -> isSensor(gateway, body) ? 200 : 422);
		serve(server, "/api/v1/sensor/event.json",
				(gateway, body) -> isSensor(gateway, body) ? 202 : 422);
		server.start();
		System.out.println("Gateway API stand-in listening on http://127.0.0.1:" + args[0]);
	}

	/**
	 * Records the body's key and name among those of its gateway, unless the gateway is not
	 * registered, either is missing, or the name is held by another key.
	 */
	private static boolean record(Map<String, Map<String, String>> byGateway, String gateway, JSONObject body,
			String keyField) {
		String key = (String) body.get(keyField);
		String name = (String) body.get("name");
		if (!gateways.containsKey(gateway) || key == null || name == null
				|| heldByAnother(byGateway.get(gateway), key, name)) {
			return false;
		}
		byGateway.get(gateway).put(key, name);
		return true;
	}

	private static boolean heldByAnother(Map<String, String> names, String key, String name) {
		for (Map.Entry<String, String> entry : names.entrySet()) {
			if (!entry.getKey().equals(key) && name.equalsIgnoreCase(entry.getValue())) {
				return true;
			}
		}
		return false;
	}

	private static boolean isSensor(String gateway, JSONObject body) {
		return sensors.containsKey(gateway) && sensors.get(gateway).containsKey(body.get("sensor_key"));
	}

	private static void serve(HttpServer server, String path, Handler handler) {
		server.createContext(path, exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String line = path;
			int status;
			if (!"POST".equals(exchange.getRequestMethod())) {
				status = 405;
			} else if (!accessKey.equals(exchange.getRequestHeaders().getFirst("X-Access-Key"))
					|| !signs(exchange.getRequestHeaders().getFirst("X-Dtn-Signature"), body)) {
				status = 401;
			} else {
				try {
					JSONObject json = (JSONObject) new JSONParser().parse(new String(body, StandardCharsets.UTF_8));
					status = handler.handle((String) json.get("gateway_key"), json);
					if (path.endsWith("event.json")) {
						line += " " + json.get("sensor_key") + " " + json.get("data");
					}
				} catch (Exception e) {
					status = 400;
				}
			}
			System.out.println(line + " -> " + status);
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
	}

	private static boolean signs(String signature, byte[] body) {
		if (signature == null) {
			return false;
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal(body)) {
			hex.append(String.format("%02x", b));
		}
		return MessageDigest.isEqual(hex.toString().getBytes(StandardCharsets.US_ASCII),
				signature.getBytes(StandardCharsets.US_ASCII));
	}
}
