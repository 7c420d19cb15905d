package app.beldelia.mcpeservers

import app.beldelia.mcpeservers.activities.CraftBookActivity
import kotlinx.android.synthetic.main.activity_craft_book.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CraftBookTest {
    @Test
    fun listsCraftsOnceAndFilters() {
        val activity = Robolectric.buildActivity(CraftBookActivity::class.java).setup().get()
        waitUntil { activity.recyclerView.adapter != null }
        // The asset names Torch twice.
        assertEquals(13, activity.recyclerView.adapter!!.itemCount)
        assertEquals(1, activity.crafts.count { it.name == "Torch" })

        // Matched by ingredients only, and trimmed.
        activity.filterEditText.setText("Cobblestone ")
        assertEquals(listOf("Furnace", "Stone Sword"), activity.crafts.map { it.name })
        assertEquals(2, activity.recyclerView.adapter!!.itemCount)

        activity.filterEditText.setText(" ")
        assertEquals(13, activity.recyclerView.adapter!!.itemCount)
    }
}
