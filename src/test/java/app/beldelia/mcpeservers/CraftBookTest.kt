/*
 * Tests the craft-book screen. It checks that the filter box narrows the list by ingredients, both
 * while loading and after, and that a craft image whose request fails is fetched exactly twice.
 * Only the second test starts the site itself, because its image address points there.
 */
package app.beldelia.mcpeservers

import android.os.Looper
import app.beldelia.mcpeservers.activities.CraftBookActivity
import app.beldelia.mcpeservers.adapters.CraftAdapter
import app.beldelia.mcpeservers.data.Craft
import kotlinx.android.synthetic.main.activity_craft_book.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CraftBookTest {
    @Test
    fun listsCraftsOnceAndFilters() {
        // Only create() runs, not setup(), so the filter text is set before the activity is
        // started and while the list is still loading.
        val activity = Robolectric.buildActivity(CraftBookActivity::class.java).create().get()
        // Typed before the list has loaded; matched by ingredients only, and trimmed.
        activity.filterEditText.setText("Cobblestone ")
        waitUntil { activity.recyclerView.adapter != null }
        assertEquals(listOf("Furnace", "Stone Sword"), activity.crafts.map { it.name })
        assertEquals(2, activity.recyclerView.adapter!!.itemCount)

        // A blank filter, once trimmed, shows all 13 crafts again.
        activity.filterEditText.setText(" ")
        // The asset names Torch twice.
        assertEquals(13, activity.recyclerView.adapter!!.itemCount)
        assertEquals(1, activity.crafts.count { it.name == "Torch" })
    }

    @Test
    fun failingImageIsTriedOnceMore() {
        TestSite.start()
        val activity = Robolectric.buildActivity(CraftBookActivity::class.java).setup().get()
        waitUntil { activity.recyclerView.adapter != null }
        // Counts the site's logged GETs of the missing image; the log has one line for each
        // request.
        val tries = { TestSite.log.readLines().count { it == "GET /banners/missing.png" } }
        // Swaps in an adapter with a single craft whose image file the site lacks, so the row's
        // image request gets a 404.
        activity.recyclerView.adapter = CraftAdapter(activity, listOf(Craft("Torch", "Coal, Stick", "${TestSite.url}/banners/missing.png", "Light")))
        waitUntil { tries() == 2 }
        // After the second try the test lets half a second pass both in real time and on the
        // looper's clock, then checks that no third request came.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(2, tries())
    }
}
