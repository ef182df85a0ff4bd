/* Stand-in for the call SDK's ClientConfiguration (README): the web gateway the client works through. */
package com.jaltatia.ocs.Config;

public class ClientConfiguration {
    private WebGatewayConfiguration webGatewayConfiguration;

    public WebGatewayConfiguration getWebGatewayConfiguration() {
        return webGatewayConfiguration;
    }

    public void setWebGatewayConfiguration(WebGatewayConfiguration webGatewayConfiguration) {
        this.webGatewayConfiguration = webGatewayConfiguration;
    }
}
