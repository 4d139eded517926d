/*
 * Pages are registered in order through addFragment, and the pager reads each page's fragment and
 * tab title back by that same position, with getCount equal to the number added.
 */
package com.zenbefen.cacapalavrasemacao;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager, one fragment each, with the title its tab shows.
 */
public class ViewPageAdapter extends FragmentPagerAdapter {

    /**
     * Kept parallel to titulos: index i in both lists describes page i, and addFragment is their
     * only writer, so the two stay the same length.
     */
    private final List<Fragment> fragmentos = new ArrayList<>();
    private final List<String> titulos = new ArrayList<>();

    public ViewPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String titulo) {
        fragmentos.add(fragment);
        titulos.add(titulo);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentos.get(position);
    }

    @Override
    public int getCount() {
        return fragmentos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titulos.get(position);
    }
}
