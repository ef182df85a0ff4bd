/*
 * Geometry for the assembly areas: the centre of a GeoJSON ring and the distance to a point.
 */
package tr.gov.garnerix.afad.extensions

import android.location.Location
import com.google.android.gms.maps.model.LatLng

/**
 * The centroid of a ring of GeoJSON [longitude, latitude] points; a closing point that repeats
 * the first is counted once. Null for an empty ring.
 */
fun List<List<Double>>.centerPoint(): LatLng? {
    val points = if (size > 1 && first() == last()) dropLast(1) else this
    if (points.isEmpty()) return null
    return LatLng(points.sumOf { it[1] } / points.size, points.sumOf { it[0] } / points.size)
}

/**
 * Metres from this location to the point.
 */
fun Location.distanceTo(latitude: Double, longitude: Double): Float {
    val results = FloatArray(1)
    Location.distanceBetween(this.latitude, this.longitude, latitude, longitude, results)
    return results[0]
}
