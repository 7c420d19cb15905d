/*
 * Runs MainActivity against the site and waits until the first fragment's first row shows a banner
 * image. It then prints the toolbar title, the tab texts and each laid-out row's version, address
 * and status, and writes the whole window to a PNG. Native graphics mode is what gives the drawn
 * bitmap real pixels. The site is stopped in the finally block, so a failed wait still ends its
 * process.
 */
package app.beldelia.mcpeservers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.beldelia.mcpeservers.activities.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start in its host, Robolectric: runs the stand-in site with its data file, launches
 * MainActivity against it, prints what the screen shows and saves it to target/screen.png.
 * Run: mvn -B test -Dtest=Start [-Dsite.data=FILE]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        TestSite.start()
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Takes the first fragment in the manager and expects its view to hold a recyclerView.
            val rows = activity.supportFragmentManager.fragments[0].requireView()
                .findViewById<RecyclerView>(R.id.recyclerView)
            // Waiting for a banner drawable as well as a row makes the saved screen hold at least
            // one loaded image.
            waitUntil { rows.childCount > 0 && rows.getChildAt(0).findViewById<ImageView>(R.id.bannerImageView).drawable != null }
            println("Title: " + activity.toolbar.title)
            println("Tabs: " + (0 until activity.tabLayout.tabCount).map { activity.tabLayout.getTabAt(it)!!.text })
            for (i in 0 until rows.childCount) {
                println(listOf(R.id.versionBtn, R.id.serverAddressBtn, R.id.statusTextView)
                    .joinToString("  ") { rows.getChildAt(i).findViewById<TextView>(it).text })
            }
            val screen = activity.window.decorView
            // The bitmap takes the decor view's laid-out size; ARGB_8888 keeps full colour and
            // alpha.
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(bitmap))
            // PNG is lossless, so the quality of 100 has no effect; use closes the file stream
            // even if compress throws.
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen: target/screen.png")
        } finally {
            TestSite.stop()
        }
    }
}
