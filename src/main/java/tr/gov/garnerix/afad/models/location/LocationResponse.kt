package tr.gov.garnerix.afad.models.location

import tr.gov.garnerix.afad.models.MainResponse

/**
 * Reply to a location report; only the envelope's resultCode is read.
 */
class LocationResponse : MainResponse()
