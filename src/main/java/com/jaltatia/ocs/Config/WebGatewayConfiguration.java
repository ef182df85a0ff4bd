/*
 * Holds the settings for reaching a web gateway: a host address, a port, a secure flag and a URL
 * path. Each value sits in a private field with a plain getter and setter and no validation.
 * Nothing is derived or combined here; callers read the values back one by one, and toString
 * renders them all on one line for logging.
 */
package com.jaltatia.ocs.Config;

/**
 * POJO for the Web Gateway configuration
 *
 */
public class WebGatewayConfiguration {

	/**
	 * The web gateway address
	 */
	private String webGatewayAddress;

	/**
	 * The web gateway service port
	 */
	private int port = 80;

	/**
	 *  True for secure connection, remote
	 */
	private boolean secure = false;

	/**
	 *	web gateway url path
	 */
	private String webGatewayUrlPath;

	/**
	 * Get the web gateway address
	 * @return web gateway address
	 */
	public String getWebGatewayAddress() {
		return webGatewayAddress;
	}

	/**
	 * Set the web gateway address
	 * @param webGatewayAddress web gateway address
	 */
	public void setWebGatewayAddress(String webGatewayAddress) {
		this.webGatewayAddress = webGatewayAddress;
	}

	/**
	 * Get The web gateway service port
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Set The web gateway service port
	 * @param port the port
	 */
	public void setPort(int port) {
		// Stores the value as given with no range check, so zero, negative or over-65535 ports are
		// kept; until this is called the port stays at its default of 80.
		this.port = port;
	}

	/**
	 * Return True for secure connection, remote
	 * @return the secure
	 */
	public boolean isSecure() {
		return secure;
	}

	/**
	 * Set True for secure connection, remote
	 * @param secure the secure
	 */
	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	/**
	 * Set the web gateway url path
	 * @param webGatewayUrlPath value
     */
	public void setWebGatewayUrlPath(String webGatewayUrlPath) {
		this.webGatewayUrlPath = webGatewayUrlPath;
	}

	/**
	 * Return web gateway url path
	 * @return the web gateway url path
	 */
	public String getWebGatewayUrlPath() {
		return webGatewayUrlPath;
	}

	/**
	 * Return String representation of WebGatewayConfiguration
	 * @return the WebGatewayConfiguration as a string.
	 */
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder("WebGatewayConfiguration [");
		// Only the address is quoted and unset fields print as null; for address host1, port 443,
		// secure true and path /ws the result is WebGatewayConfiguration
		// [webGatewayAddress='host1', port=443, secure=true, webGatewayUrlPath=/ws].
		stringBuilder
			.append("webGatewayAddress='")
			.append(webGatewayAddress)
			.append("', port=")
			.append(port)
			.append(", secure=")
			.append(secure)
			.append(", webGatewayUrlPath=")
			.append(webGatewayUrlPath)
			.append(']');

		return stringBuilder.toString();
	}
}
