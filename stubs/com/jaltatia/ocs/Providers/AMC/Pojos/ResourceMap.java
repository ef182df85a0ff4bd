/* Stand-in for the call SDK's ResourceMap (README): a part of a session request, carried and not read. */
package com.jaltatia.ocs.Providers.AMC.Pojos;

public class ResourceMap {
}
