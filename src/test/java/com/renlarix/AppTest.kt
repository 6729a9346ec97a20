/*
 * Base class for the Robolectric tests. JUnit builds a new instance for each test, so each test
 * gets a fresh copy of the content folder, a ContentServer over it whose address the app reads
 * from its prefs, and a fixed ANDROID_ID. After the test, the server stops and RoomDBHelper's
 * cached instance is cleared. The helpers drive the paused main looper, wait for work on other
 * threads, read which activities were started, bind a StandInStore and cut the network.
 */
package com.renlarix

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import com.android.vending.billing.StandInStore
import com.renlarix.data.RoomDBHelper
import com.renlarix.main.BaseActivity
import com.renlarix.main.DashboardActivity
import com.renlarix.main.IntroScreenActivity
import contentserver.ContentServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The app as its host joins it: the stand-in content server on this machine, a device id. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * The folder is deleted first because tests edit or delete these files, and copyRecursively
     * will not overwrite files that already exist.
     */
    val contentDir = File("target/test-content").apply { deleteRecursively(); File("stubs/content").copyRecursively(this) }
    val server = ContentServer(contentDir)
    val app: ApplicationClass get() = ApplicationClass.app

    @Before
    fun startServer() {
        // The address that start returns is saved before any activity is built, so the app's
        // requests go to this server.
        app.prefs.setStringDetail(BaseActivity.BASE_URL_KEY, server.start())
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
    }

    @After
    fun stopServer() {
        server.stop()
        // Nulls RoomDBHelper's static sInstance so the next test does not start with this test's
        // instance.
        RoomDBHelper::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * With 0 this runs only the tasks already due; a larger ms advances the paused clock and runs
     * the timers that fall due within it.
     */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun waitUntil(condition: () -> Boolean) {
        // Gives up after 400 tries 25 ms apart, about 10 s. The real sleep lets work on other
        // threads finish between checks of the looper.
        repeat(400) {
            idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(cls, intent).setup().get()

    fun intro(): IntroScreenActivity = start(IntroScreenActivity::class.java).also { waitUntil { it.categories.size == 4 } }

    fun gameIntent(category: String): Intent =
            Intent(app, DashboardActivity::class.java).putExtra("DATA", Bundle().apply { putString("CATEGORY_TYPE", category) })

    fun dashboard(category: String): DashboardActivity = start(DashboardActivity::class.java, gameIntent(category))

    /** The class of the activity that [activity] started last, after the app's navigation delay. */
    fun started(activity: Activity): String? {
        idle(BaseActivity.NAVIGATION_DELAY_MS)
        // Pops the oldest started intent not yet read, and gives null when there is none.
        return shadowOf(activity).nextStartedActivity?.component?.className
    }

    /** Every activity or page [activity] started, after the app's navigation delay. */
    fun startedAll(activity: Activity): List<String> {
        idle(BaseActivity.NAVIGATION_DELAY_MS)
        return generateSequence { shadowOf(activity).nextStartedActivity }
                .map { it.component?.className ?: it.dataString ?: "" }.toList()
    }

    fun <T : StandInStore> bindStore(store: T): T = store.also {
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName("com.android.vending", "Store"), it)
    }

    fun bindStore() = bindStore(StandInStore())

    fun goOffline() = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    fun clickDialog(which: Int) {
        (latestDialog() as android.support.v7.app.AlertDialog).getButton(which).performClick()
        idle()
    }
}
