package tr.gov.garnerix.afad.extensions

/**
 * The digits of a formatted phone number: "(532) 123 45 67" becomes "5321234567".
 */
fun cleanPhoneNumber(phoneNumber: String): String = phoneNumber.filter { it.isDigit() }
