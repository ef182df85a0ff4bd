/*
 * The addresses of the app's servers. One setting points them all at a host: the system property
 * afad.host (README), this machine when it is unset. The REST backend answers on port 8080, the
 * call-token and logout service over TLS on port 8444 of the video server.
 */
package tr.gov.garnerix.afad.utils

val serverHost: String = System.getProperty("afad.host") ?: "localhost"

val baseUrl = "http://$serverHost:8080/"

val authToken = "${baseUrl}token"

val videoServer = serverHost

val jaltatiaTokenUrl = "https://%s:8444/avayatest/auth/token"
