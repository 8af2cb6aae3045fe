/*
 * Coordinates update checks per package and holds shared update status in volatile fields.
 * `checkForUpdate` works under `lock`: a package already in `checkedPackages` gets its cached
 * answer posted to the main thread. Otherwise the callback is queued in `pendingCallbacks`, and
 * only the caller that adds the package to `runningChecks` starts a `TargetUpdateTask` thread.
 * `fetchLatestVersion` reads the latest release tag from `releaseUrl`, from either a redirect
 * `Location` or the page body. `normalizeVersion`, `versionParts` and `compareVersions` reduce
 * tags to numbers and compare them part by part.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object UpdateChecker {
    @Volatile
    @JvmField
    var statusText: String = ""

    @Volatile
    @JvmField
    var statusDetail: String? = null

    @Volatile
    @JvmField
    var checking: Boolean = false

    @Volatile
    @JvmField
    var checked: Boolean = false

    @Volatile
    @JvmField
    var errorText: String? = null

    @Volatile
    @JvmField
    var promptShown: Boolean = false

    // Result of the module's own release check (LoggingAndUpdateTask kind 1).
    @Volatile
    @JvmField
    var latestVersion: String? = null

    @Volatile
    @JvmField
    var moduleUpdateAvailable: Boolean = false

    // The release page asked for the latest release; the module setting "release_url" may point
    // it elsewhere (AppConfig.load).
    const val DEFAULT_RELEASE_URL = "https://code.example/exampledev/hongguo/releases/latest"

    @Volatile
    @JvmField
    var releaseUrl: String = DEFAULT_RELEASE_URL

    // The module's version, which both release checks compare against.
    const val MODULE_VERSION = "1.0.8"

    @JvmField
    val listeners = ArrayList<Any>()

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    // package name -> callbacks waiting for the result of a check
    @JvmField
    val pendingCallbacks = LinkedHashMap<String, MutableList<(String?) -> Unit>>()

    @JvmField
    val runningChecks = LinkedHashSet<String>()

    @JvmField
    val checkedPackages = LinkedHashSet<String>()

    @JvmField
    val latestVersions = LinkedHashMap<String, String>()

    @JvmField
    val updateAvailable = LinkedHashMap<String, Boolean>()

    init {
        LinkedHashSet<String>()
    }

    /**
     * In this code, `pendingCallbacks`, `runningChecks`, `checkedPackages`, `latestVersions` and
     * `updateAvailable` are only touched while holding this monitor.
     */
    @JvmField
    val lock = Any()

    // Cached results are delivered on the main thread; otherwise a background check is started.
    fun checkForUpdate(context: Context, packageName: String?, callback: (String?) -> Unit) {
        val appContext = context.applicationContext
        // A null or blank package name falls back to the host application's own package.
        val target = if (packageName.isNullOrBlank()) appContext.packageName else packageName
        var latest: String? = null
        val cached: Boolean
        var started = false
        synchronized(lock) {
            if (checkedPackages.contains(target)) {
                // A cached package reports its latest version only when an update was flagged.
                // Otherwise the callback receives null.
                latest = if (updateAvailable[target] == true) latestVersions[target] else null
                cached = true
            } else {
                if (!runningChecks.contains(target)) {
                    runningChecks.add(target)
                    started = true
                }
                pendingCallbacks.getOrPut(target) { ArrayList() }.add(callback)
                cached = false
            }
        }
        if (cached) {
            // Posted even when the caller is already on the main thread, so the callback never
            // runs synchronously inside `checkForUpdate`.
            mainHandler.post { callback(latest) }
            return
        }
        // A check already running for the target delivers to the queued callback too.
        if (!started) return
        // The task is given the normalized module version as the current version, with kind 0.
        val currentVersion = normalizeVersion(MODULE_VERSION)
        Thread(TargetUpdateTask(appContext, target, currentVersion, 0), "EXAMPLEDEV-TargetUpdate").start()
    }

    /**
     * Missing parts count as 0. For example, "1.0.8" vs "1.0.10" compares [1,0,8] with [1,0,10]
     * and returns negative at the third part, while "1.2" vs "1.2.0" returns 0.
     */
    fun compareVersions(a: String, b: String): Int {
        val left = versionParts(a)
        val right = versionParts(b)
        val max = Math.max(left.size, right.size)
        for (i in 0 until max) {
            val x = left.getOrNull(i) ?: 0
            val y = right.getOrNull(i) ?: 0
            if (x != y) return x.compareTo(y)
        }
        return 0
    }

    /**
     * Digit runs too large for an Int become 0. "v2.3(45)" normalizes to "2.3" and yields [2,3].
     */
    fun versionParts(version: String): List<Int> =
        Regex("\\d+").findAll(normalizeVersion(version)).map { it.value.toIntOrNull() ?: 0 }.toList()

    @Throws(IOException::class)
    fun fetchLatestVersion(): String? {
        val connection = URL(releaseUrl).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 8000
            connection.readTimeout = 8000
            // Redirects are not followed, so the 3xx response and its `Location` header stay
            // readable.
            connection.instanceFollowRedirects = false
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36")
            connection.requestMethod = "GET"
            val code = connection.responseCode
            val location = connection.getHeaderField("Location")?.trim()?.trimEnd('/')
            // The redirect target ends with the tag of the latest release.
            if (code in 300..399 && !location.isNullOrEmpty()) {
                // For example, a Location ending ".../releases/tag/v1.0.9/" loses the trailing
                // slash, leaves "v1.0.9" after the last '/', and returns "1.0.9".
                return normalizeVersion(location.substringAfterLast('/'))
            }
            // Reached for non-redirect responses and for a 3xx without `Location`. For an error
            // status, `getInputStream` throws IOException, which propagates to the caller.
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            // Captures the first tag link in the page, stopping at a quote, whitespace, angle
            // bracket or '?'. If there is no match, the result is null.
            val tag = Regex("/exampledev/hongguo/releases/tag/([^\"'\\s<>?]+)").find(body)?.groupValues?.get(1)
            return tag?.let { normalizeVersion(it) }
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Only a lowercase leading 'v' is removed. For example, " v1.0.8-beta(12) " becomes "1.0.8".
     */
    fun normalizeVersion(version: String): String =
        version.trim().removePrefix("v").substringBefore('(').substringBefore('-').trim()

    fun openUrl(ctx: Context, url: String) {
        try {
            // `FLAG_ACTIVITY_NEW_TASK` is required because the activity is started from the
            // application context rather than an Activity.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.applicationContext.startActivity(intent)
        } catch (e: Exception) {
            AppLogger.error("打开链接失败 $url", e)
        }
    }
}
