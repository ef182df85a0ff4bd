/*
 * Token status holding a success flag, whether to force sign-out, and a duration that defaults to
 * 60.
 */
package tr.gov.garnerix.afad.models

data class TokenLiveData(val success: Boolean, val forceSignout: Boolean, val duration: Int = 60)
