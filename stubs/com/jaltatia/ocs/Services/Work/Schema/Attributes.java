/* Stand-in for the call SDK's Attributes (README): a part of the work request, carried and not read. */
package com.jaltatia.ocs.Services.Work.Schema;

public class Attributes {
}
