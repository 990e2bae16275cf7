/*
 * Supplies a ViewPager with its pages from a list that addFragment fills before the adapter is
 * used. Page positions are list indexes, and the page count is the list's size. instantiateItem
 * puts into each slot the fragment that the base class hands back, so getItem and the list refer
 * to the fragment that is actually shown.
 */
package es.eldelin.hermobile.activities.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home screen, one per fragment, in the order they are added. After the activity is
 * recreated, each page's slot holds the fragment that the fragment manager restored for it.
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    public MainFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // After recreation the base class finds the restored fragment by its tag and does not call
        // getItem. Without this set, the list would keep the newly made instance, which is never
        // attached.
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
