package com.valtatix.aliot.gateway;

import com.valtatix.aliot.gateway.exception.IllegalGatewayException;

/**
 * Settings for one gateway. Access key, secret key, gateway key and name must be non-null;
 * description may be null.
 */
public class GatewayConfiguration {
	private String accessKey;
	private String secretKey;
	private String gatewayKey;
	private String name;
	private String description;
	/**
	 * This is for simulation. Enabling this does not send data to the server
	 */
	private boolean simulate;
	/**
	 * The URL of the endpoint to send data to
	 */
	private String url;
	/**
	 * get the timeout value for sending data
	 */
	private int timeout;

	public String getAccessKey() {
		return accessKey;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public String getGatewayKey() {
		return gatewayKey;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public boolean isSimulate() {
		return simulate;
	}

	public String getUrl() {
		return url;
	}

	public int getTimeout() {
		return timeout;
	}

	public GatewayConfiguration(String accessKey, String secretKey,
			String gatewayKey, String name, String description)
			throws IllegalGatewayException {
		// The public constructor always sends real requests (simulate false), to the URL in the
		// system property aliot.url when it is set, else to the default endpoint.
		this(accessKey, secretKey, gatewayKey, name, description, false,
				 System.getProperty("aliot.url", "https://gateway-api.example"));
	}

	/**
	 * Simulation and a different URL are reachable only from this package or from subclasses.
	 */
	protected GatewayConfiguration(String accessKey, String secretKey,
			String gatewayKey, String name, String description,
			boolean simulate, String url)
			throws IllegalGatewayException {
		if (accessKey == null || secretKey == null || gatewayKey == null
				|| name == null) {
			throw new IllegalGatewayException(
					"Gateway needs an access key, secret key gateway key and name");
		}

		this.accessKey = accessKey;
		this.secretKey = secretKey;
		this.gatewayKey = gatewayKey;
		this.name = name;
		this.description = description;
		this.simulate = simulate;
		this.url = url;
		// Fixed at 60 * 1000 = 60000 ms. The REST communicator uses it as both the connect and the
		// read timeout.
		this.timeout = 60 * 1000;
	}
}
