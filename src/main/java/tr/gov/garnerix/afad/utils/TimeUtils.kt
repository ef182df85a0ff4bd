package tr.gov.garnerix.afad.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A chat message's time of day, as HH:mm.
 */
fun convertLongToTime(time: Long): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(time))
