/* Stand-in for the call SDK's ServiceMap (README): a part of a session request, carried and not read. */
package com.jaltatia.ocs.Providers.AMC.Pojos;

public class ServiceMap {
}
