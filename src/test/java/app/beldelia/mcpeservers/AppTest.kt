/*
 * Starts MainActivity under Robolectric against the local test site and checks three things in one
 * pass. A notification channel with the id C.CHANNEL_ID must exist, the tabs must carry the
 * categories array in order, and the search and craft-book menu items must each start their
 * activity.
 */
package app.beldelia.mcpeservers

import android.app.NotificationManager
import app.beldelia.mcpeservers.activities.CraftBookActivity
import app.beldelia.mcpeservers.activities.MainActivity
import app.beldelia.mcpeservers.activities.SearchActivity
import app.beldelia.mcpeservers.utils.C
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Runs before each test; TestSite.start returns at once if the site is already running.
     */
    @Before
    fun site() = TestSite.start()

    @Test
    fun startShowsCategoryTabsAndMenu() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNotNull(activity.getSystemService(NotificationManager::class.java).getNotificationChannel(C.CHANNEL_ID))
        assertEquals(
            activity.resources.getStringArray(R.array.categories).toList(),
            (0 until activity.tabLayout.tabCount).map { activity.tabLayout.getTabAt(it)!!.text }
        )
        shadowOf(activity).clickMenuItem(R.id.searchItem)
        // nextStartedActivity takes the intent off Robolectric's queue, so the second check sees
        // only the craft-book start.
        assertEquals(SearchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        shadowOf(activity).clickMenuItem(R.id.craftBookItem)
        assertEquals(CraftBookActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
