/*
 * PagerAdapter that keeps one fragment per page, created by createFragment. When a page is
 * destroyed, its fragment is removed and its saved state stored, then fed back when the page is
 * created again. instantiateItem and destroyItem add to one transaction opened lazily.
 * finishUpdate commits that transaction synchronously, so calls go through
 * startUpdate/finishUpdate brackets driven by the ViewPager. saveState and restoreState carry the
 * stored states and the live fragments across recreation, keyed by position.
 */
package com.dradenix.airnut.activity.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BasePagerAdapter<T> extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction currentTransaction = null;
    private Fragment currentPrimaryItem = null;
    /**
     * Saved states indexed by page position; null where a page never had state or was not added
     * when destroyed.
     */
    private ArrayList<Fragment.SavedState> savedStates = new ArrayList<Fragment.SavedState>();
    /**
     * Live fragments indexed by position, with null for pages not created or already destroyed.
     * getFragments returns this same list.
     */
    protected ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * getCount reads the size on every call. getItemPosition is not overridden, so existing pages
     * keep their fragments when data changes.
     */
    protected List<T> data;

    public BasePagerAdapter(FragmentManager fragmentManager, List<T> data) {
        this.fragmentManager = fragmentManager;
        this.data = data;
    }

    protected abstract Fragment createFragment(int position);

    public ArrayList<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // If we already have this item instantiated, there is nothing
        // to do.  This can happen when we are restoring the entire pager
        // from its saved state, where the fragment manager has already
        // taken care of restoring the fragments we previously had instantiated.
        if (fragments.size() > position) {
            Fragment f = fragments.get(position);
            if (f != null) {
                return f;
            }
        }

        // Opened only when there is work, and shared by all adds and removes until finishUpdate.
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        Fragment fragment = createFragment(position);
        // The saved state must be set before the fragment is added, as setInitialSavedState only
        // works on a fragment not yet added.
        if (savedStates.size() > position) {
            Fragment.SavedState fss = savedStates.get(position);
            if (fss != null) {
                fragment.setInitialSavedState(fss);
            }
        }
        // Pads with nulls so set() can reach the position: size 1 and position 3 add three nulls,
        // then index 3 is replaced.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        // Hidden from the menu and user until setPrimaryItem picks it.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.set(position, fragment);
        currentTransaction.add(container.getId(), fragment);

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        while (savedStates.size() <= position) {
            savedStates.add(null);
        }
        // Only an added fragment can have its instance state saved; otherwise null is stored for
        // that position.
        savedStates.set(position, fragment.isAdded() ? fragmentManager
                .saveFragmentInstanceState(fragment) : null);
        // Assumes the page was created by this adapter, so the list already reaches this position.
        fragments.set(position, null);

        currentTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Visibility hints change only when the primary page changes, so repeated calls for the
        // same page do nothing.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // Runs the batched adds and removes right away, and still works after the activity has
            // saved state.
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Returns null when there are neither saved states nor added fragments.
        Bundle state = null;
        if (savedStates.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[savedStates.size()];
            savedStates.toArray(fss);
            state.putParcelableArray("states", fss);
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                // Keys are "f" plus the position, for example "f2"; restoreState parses the number
                // back from them.
                String key = "f" + i;
                fragmentManager.putFragment(state, key, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            Parcelable[] fss = bundle.getParcelableArray("states");
            // Both lists are rebuilt from the bundle alone, dropping whatever was held before.
            savedStates.clear();
            fragments.clear();
            if (fss != null) {
                for (int i = 0; i < fss.length; i++) {
                    savedStates.add((Fragment.SavedState) fss[i]);
                }
            }
            Iterator<String> keys = bundle.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                // Only the "f<n>" keys start with f; the "states" array key does not.
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        while (fragments.size() <= index) {
                            fragments.add(null);
                        }
                        // Restored fragments start hidden from the menu until setPrimaryItem marks
                        // one as primary.
                        f.setMenuVisibility(false);
                        fragments.set(index, f);
                    }
                }
            }
        }
    }
}
