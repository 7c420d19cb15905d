/*
 * Checks the search screen against the local site. The spinner must list each distinct version in
 * order, the first must load at once by a POST to its version path, and choosing another version
 * must replace the rows with that version's servers.
 */
package app.beldelia.mcpeservers

import android.widget.TextView
import app.beldelia.mcpeservers.activities.SearchActivity
import kotlinx.android.synthetic.main.activity_search.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @Before
    fun site() = TestSite.start()

    /**
     * Reads the version button text of every row laid out on screen.
     */
    private fun versions(activity: SearchActivity) = (0 until activity.recyclerView.childCount)
        .map { activity.recyclerView.getChildAt(it).findViewById<TextView>(R.id.versionBtn).text.toString() }

    @Test
    fun versionChooserListsThatVersionsServers() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        waitUntil { activity.recyclerView.childCount > 0 }
        val spinner = activity.versionSpinner
        assertEquals(listOf("1.16+", "1.19.2", "1.20"), (0 until spinner.count).map { spinner.getItemAtPosition(it) })
        // The first version is chosen at once; "1.16+" gives the slug 1_16.
        assertEquals(setOf("1.16+"), versions(activity).toSet())
        assertTrue(TestSite.log.readText().contains("POST /version/1_16/1/"))

        // Selection clears the old rows, so the wait ends only when every row shown is of the
        // newly chosen version.
        spinner.setSelection(1)
        waitUntil { versions(activity).toSet() == setOf("1.19.2") }
    }
}
