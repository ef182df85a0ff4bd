package tr.gov.garnerix.afad.host

import java.io.Closeable
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The backend replacement (stubs/backend), started as the README starts it, on a fresh state; its log can be read. */
class BackendProcess(workDir: String = "target/backend-test") : Closeable {
    private val lines = LinkedBlockingQueue<String>()
    private val process: Process

    init {
        File(workDir).deleteRecursively()
        process = ProcessBuilder("java", "-DworkDir=$workDir", "stubs/backend/Backend.java").redirectErrorStream(true).start()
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

    override fun close() {
        process.destroy()
        process.waitFor()
    }
}
