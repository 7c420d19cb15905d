package app.beldelia.mcpeservers

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration

/**
 * Runs the stand-in site (stubs/site) on a free loopback port and points Spider's site.url at it;
 * the data file is -Dsite.data, by default stubs/site/servers.tsv.
 */
object TestSite {
    private val port = ServerSocket(0).use { it.localPort }
    val url = "http://127.0.0.1:$port"
    private var process: Process? = null

    /** What the site printed: one line a request, its method and path. */
    val log = File("target/site.log")

    init {
        System.setProperty("site.url", url)
        log.writeText("")
        Runtime.getRuntime().addShutdownHook(Thread { stop() })
    }

    fun start() {
        if (process != null) return
        val java = System.getProperty("java.home") + "/bin/java"
        val data = System.getProperty("site.data", "stubs/site/servers.tsv")
        process = ProcessBuilder(java, "stubs/site/Site.java", "$port", data)
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start()
        waitUntil { runCatching { Socket("127.0.0.1", port).close() }.isSuccess }
    }

    fun stop() {
        process?.destroy()
        process?.waitFor()
        process = null
    }
}

/** Runs the main looper, its clock keeping pace, until the condition holds, for at most 30 seconds. */
fun waitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 30_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}
