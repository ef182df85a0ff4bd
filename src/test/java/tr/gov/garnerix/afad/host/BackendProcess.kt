package tr.gov.garnerix.afad.host

import java.io.Closeable
import java.io.File
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The backend replacement (stubs/backend), started as the README starts it, on a fresh state, with
 * settings given as "-Dname=value"; its log can be read, and users set up in it as the app would.
 */
class BackendProcess(vararg settings: String) : Closeable {
    private val lines = LinkedBlockingQueue<String>()
    private val process: Process

    init {
        File("target/backend-test").deleteRecursively()
        process = ProcessBuilder(listOf("java", "-DworkDir=target/backend-test") + settings + "stubs/backend/Backend.java")
            .redirectErrorStream(true).start()
        Thread {
            process.inputStream.bufferedReader().forEachLine { lines.put(it) }
        }.apply { isDaemon = true }.start()
        awaitLine("listening")
    }

    /** The next log line holding the text, waiting up to 30 s for it. */
    fun awaitLine(containing: String): String {
        while (true) {
            val line = lines.poll(30, TimeUnit.SECONDS) ?: throw AssertionError("backend never logged '$containing'")
            if (line.contains(containing)) return line
        }
    }

    /** How many log lines hold the text in the next milliseconds. */
    fun count(containing: String, milliseconds: Long): Int {
        val end = System.currentTimeMillis() + milliseconds
        var n = 0
        while (true) {
            val line = lines.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS) ?: return n
            if (line.contains(containing)) n++
        }
    }

    /** Asks a code for the phone, as phone registration does, and returns the code the backend sent. */
    fun requestCode(phone: String): String {
        post("registerPhoneNumber", """{"deviceId":"test","deviceType":"2","phoneNumber":"$phone"}""")
        return awaitLine("SMS to $phone").substringAfterLast(' ')
    }

    /** Registers the phone and the identity (one of people.csv) as the app's registration does; returns the code. */
    fun registerUser(phone: String, identity: String, birthDate: String): String {
        val code = requestCode(phone)
        post("validatePhoneNumber", """{"code":"$code","phoneNumber":"$phone"}""")
        val token = Regex("\"access_token\":\"([^\"]+)").find(
            post("token", "grant_type=password&client_id=test&username=$phone&password=$code", form = true))!!.groupValues[1]
        val (d, m, y) = birthDate.split("/")
        post("registerIdentityNumber", """{"deviceId":"test","identityNumber":"$identity","phoneNumber":"$phone",""" +
            """"birthDay":"$d","birthMonth":"$m","birthYear":"$y"}""", "Bearer $token")
        return code
    }

    private fun post(path: String, body: String, bearer: String? = null, form: Boolean = false): String {
        val request = HttpRequest.newBuilder(URI("http://localhost:8080/$path"))
            .header("Content-Type", if (form) "application/x-www-form-urlencoded" else "application/json")
            .apply { bearer?.let { header("Authorization", it) } }
            .POST(HttpRequest.BodyPublishers.ofString(body)).build()
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()
    }

    override fun close() {
        process.destroy()
        process.waitFor()
    }
}
