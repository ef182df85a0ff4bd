/*
 * Typed read and write helpers over SharedPreferences, plus a persisted device id and a saved
 * timestamp used for an inactivity check. Writes go through apply(), so they update memory at once
 * and reach disk asynchronously. saveCurrentTimeInMillis must run before checkTimeOut can ever
 * report a timeout.
 */
package tr.gov.garnerix.afad.extensions

import android.content.SharedPreferences
import java.util.UUID
import java.util.concurrent.TimeUnit

fun SharedPreferences.saveData(key: String, value: String) = with(this.edit()) {
    putString(key, value)
    apply()
}

fun SharedPreferences.saveData(key: String, value: Boolean) = with(this.edit()) {
    putBoolean(key, value)
    apply()
}

fun SharedPreferences.saveData(key: String, value: Int) = with(this.edit()) {
    putInt(key, value)
    apply()
}

fun SharedPreferences.saveData(key: String, value: Long) = with(this.edit()) {
    putLong(key, value)
    apply()
}

fun SharedPreferences.getData(key1: String): String? = this.getString(key1, null)

fun SharedPreferences.getBooleanData(key1: String): Boolean = this.getBoolean(key1, false)

/**
 * Long.MIN_VALUE is the missing-key sentinel that checkTimeOut tests for.
 */
fun SharedPreferences.getLongData(key1: String): Long = this.getLong(key1, Long.MIN_VALUE)

fun SharedPreferences.getIntData(key1: String): Int = this.getInt(key1, 0)

fun SharedPreferences.clearSharedPreferences() = with(this.edit()) {
    clear()
    apply()
}

// Returns the stored device id, generating and persisting a random one on first use
fun SharedPreferences.getDeviceId(): String {
    var value = this.getData("0454af878161df865be3f35611a32119")
    // An empty stored string also triggers regeneration, so the returned id is never empty.
    if (value.isNullOrEmpty()) {
        value = UUID.randomUUID().toString()
        this.saveData("0454af878161df865be3f35611a32119", value)
    }
    return value
}

fun SharedPreferences.saveCurrentTimeInMillis(time: Long = System.currentTimeMillis()) {
    this.saveData("time", time)
}

// True when at least 8 minutes have passed since the saved time
fun SharedPreferences.checkTimeOut(): Boolean {
    val previousTime = this.getLongData("time")
    if (previousTime == Long.MIN_VALUE) {
        return false
    }
    val currentTime = System.currentTimeMillis()
    val timeBetween = currentTime - previousTime
    // toMinutes truncates, so 479,999 ms gives 7 and false, while 480,000 ms gives 8 and true.
    return TimeUnit.MILLISECONDS.toMinutes(timeBetween) >= 8
}
