/*
 * Robolectric run that starts the app against a local content server serving the files in
 * stubs/content, with a billing service registered under the store's component name. It builds
 * SplashActivity and waits for it to start the next screen. That screen is built from the started
 * intent and given time to load, then laid out at 720×1280. Its visible non-blank texts are
 * printed, and the rendered view is saved as target/screenshot.png.
 */
package com.renlarix

import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.vending.billing.StandInStore
import com.renlarix.main.BaseActivity
import com.renlarix.main.SplashActivity
import contentserver.ContentServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Runs the app the way its host would: the stand-in content server and store, then SplashActivity,
 * which goes on by itself; prints the texts of the screen it lands on and saves a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = ContentServer(File("stubs/content"))
        val app = ApplicationClass.app
        // The value returned by server.start() is stored as the base URL before any activity runs,
        // so callWS on every screen talks to the local server.
        app.prefs.setStringDetail(BaseActivity.BASE_URL_KEY, server.start())
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "start-device")
        // Binding to the store's package resolves to the StandInStore instance, so IabHelper's
        // bindService succeeds without the store installed.
        shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName("com.android.vending", StandInStore::class.java.name), StandInStore())

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next = shadowOf(splash).nextStartedActivity
        // Polls up to 100 times with 100 ms of main-looper time each, about 10 s of simulated time
        // in all, until the splash has started an activity.
        for (i in 0 until 100) {
            if (next != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            next = shadowOf(splash).nextStartedActivity
        }
        // The started intent is passed on, so the screen receives the extras the splash put in it.
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(android.app.Activity::class.java), next).setup().get()
        val root = screen.window.decorView
        // Waits until more than three texts are visible, or 100 rounds pass; the short real sleep
        // gives background threads time to get answers from the local server.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (texts(root).size > 3) break
            Thread.sleep(50)
        }
        // Measured and laid out by hand at a fixed 720×1280 so the drawing has a size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1280)
        println("Screen: " + screen.javaClass.simpleName)
        texts(root).forEach { println("  " + it) }
        val bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshot.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + file.absolutePath)
        server.stop()
    }

    /**
     * Walks the view tree depth first; a view that is not visible hides its whole subtree, and
     * blank texts are dropped.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
