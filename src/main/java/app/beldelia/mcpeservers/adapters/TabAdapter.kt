/*
 * Supplies one PageFragment per category string to a ViewPager, handing each one its category in
 * an argument Bundle under the key "category". With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only
 * the visible page is resumed.
 */
package app.beldelia.mcpeservers.adapters

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.beldelia.mcpeservers.fragments.PageFragment

class TabAdapter(fragmentManager: FragmentManager, private val cats: List<String>) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        val bun = Bundle()
        bun.putString("category", cats[position])
        val fr = PageFragment()
        fr.arguments = bun

        return fr
    }

    override fun getCount(): Int {
        return cats.size
    }
}
