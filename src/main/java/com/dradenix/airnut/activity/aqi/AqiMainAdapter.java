/*
 * Pages one AqiMainFragment per city and manages those fragments itself. Each fragment is tagged
 * by its city id, not its position, so after cities are inserted or removed the same fragment is
 * found again by tag, and getItemPosition tells the ViewPager which cities moved or were deleted.
 * instantiateItem and destroyItem record attach, add, detach and remove steps in one shared
 * transaction that finishUpdate commits and clears, following the ViewPager's startUpdate to
 * finishUpdate cycle. The city list is the activity's own, so changes made there appear after
 * notifyDataSetChanged.
 */
package com.dradenix.airnut.activity.aqi;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.airnut.citymanager.entity.CityInfo;
import com.dradenix.airnut.util.log.MojiLog;

import java.util.List;

public class AqiMainAdapter extends PagerAdapter {
   private final FragmentManager fragmentManager;
   /**
    * Shared with the activity, not copied; positions index into it directly.
    */
   protected List<CityInfo> cities;
   /**
    * Opened lazily by instantiateItem or destroyItem and committed in finishUpdate, so one
    * transaction batches a whole update pass.
    */
   private FragmentTransaction transaction = null;
   /**
    * The page currently marked visible; only it has menu visibility and the user-visible hint set.
    */
   private Fragment primaryFragment = null;

   public AqiMainAdapter(FragmentManager fragmentManager, List<CityInfo> cities) {
      this.fragmentManager = fragmentManager;
      this.cities = cities;
   }

   /**
    * The position selects the city stored in the new fragment's "city_info" argument.
    */
   public Fragment createFragment(int data) {
      AqiMainFragment fragment = new AqiMainFragment();
      Bundle args = new Bundle();
      args.putSerializable("city_info", cities.get(data));
      fragment.setArguments(args);
      return fragment;
   }

   public void propagateFragment(AqiMainFragment fragment, int aqi) {
      for (int index = 0; index < cities.size(); index++) {
         Fragment right = fragmentManager.findFragmentByTag(getFragmentTag(cities.get(index).mCityId));
         if (right != null) {
            ((AqiMainFragment) right).scrollToFragment(fragment, aqi);
         }
      }
   }

   /**
    * Returns null when the page at this position was never created or has been removed; the
    * position must be within cities.
    */
   public AqiMainFragment getFragment(int data) {
      return (AqiMainFragment) fragmentManager.findFragmentByTag(getFragmentTag(getItemId(data)));
   }

   @Override public int getCount() {
      return cities.size();
   }

   public long getItemId(int position) {
      return cities.get(position).mCityId;
   }

   @Override public void startUpdate(ViewGroup container) {
      // Fragments are added by container id, so a container without an id cannot host them.
      if (container.getId() == View.NO_ID) {
         throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
      }
   }

   @Override public Object instantiateItem(ViewGroup container, int position) {
      if (transaction == null) {
         transaction = fragmentManager.beginTransaction();
      }
      final long id = getItemId(position);
      String name = getFragmentTag(id);
      Fragment fragment = fragmentManager.findFragmentByTag(name);
      // An existing fragment for this city, such as one that destroyItem detached, is reattached
      // instead of being recreated, which keeps its state.
      if (fragment != null) {
         Log.v("AqiMainAdapter", "Attaching item #" + id + ": f=" + fragment);
         transaction.attach(fragment);
      } else {
         fragment = createFragment(position);
         Log.v("AqiMainAdapter", "Adding item #" + id + ": f=" + fragment);
         transaction.add(container.getId(), fragment, getFragmentTag(id));
      }
      // Pages other than the primary one start with menu visibility and user-visible hint off;
      // setPrimaryItem turns them on later.
      if (fragment != primaryFragment) {
         fragment.setMenuVisibility(false);
         fragment.setUserVisibleHint(false);
      }
      AqiMainFragment mainFragment = (AqiMainFragment) fragment;
      // Stores the position so getItemPosition can later detect that the city has moved.
      mainFragment.setCityIndex(position);
      return fragment;
   }

   @Override public void destroyItem(ViewGroup container, int position, Object object) {
      if (transaction == null) {
         transaction = fragmentManager.beginTransaction();
      }
      AqiMainFragment fragment = (AqiMainFragment) object;
      boolean found = false;
      // A city still in the list is only detached so it can be reattached; one no longer in the
      // list is removed for good.
      for (int index = 0; index < cities.size(); index++) {
         if (fragment.getCityInfo().mCityId == cities.get(index).mCityId) {
            found = true;
            break;
         }
      }
      MojiLog.debug("AqiMainAdapter", "destroyItem " + found);
      if (!found) {
         transaction.remove((Fragment) object);
      } else {
         transaction.detach((Fragment) object);
      }
   }

   @Override public void setPrimaryItem(ViewGroup container, int position, Object object) {
      Fragment fragment = (Fragment) object;
      if (fragment != primaryFragment) {
         if (primaryFragment != null) {
            primaryFragment.setMenuVisibility(false);
            primaryFragment.setUserVisibleHint(false);
         }
         if (fragment != null) {
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
         }
         primaryFragment = fragment;
      }
   }

   @Override public void finishUpdate(ViewGroup container) {
      if (transaction != null) {
         // commitAllowingStateLoss lets page changes commit after the activity's state was saved
         // without throwing.
         transaction.commitAllowingStateLoss();
         transaction = null;
      }
   }

   @Override public boolean isViewFromObject(View view, Object object) {
      return ((Fragment) object).getView() == view;
   }

   @Override public Parcelable saveState() {
      // No pager state is saved; fragments are found again by their tags instead.
      return null;
   }

   @Override public void restoreState(Parcelable state, ClassLoader loader) {
   }

   private static String getFragmentTag(long itemId) {
      // E.g. city id 101 gives "android:switcher:aqi:main:101".
      return "android:switcher:" + getTagPrefix() + ":" + itemId;
   }

   private static String getTagPrefix() {
      return "aqi:main";
   }

   @Override public int getItemPosition(Object object) {
      boolean isAvailable = false;
      AqiMainFragment fragment = (AqiMainFragment) object;
      int index = 0;
      for (; index < cities.size(); index++) {
         if (fragment.getCityInfo().mCityId == cities.get(index).mCityId) {
            isAvailable = true;
            break;
         }
      }
      // Example: deleting the first of three cities moves the last city from index 2 to index 1,
      // so its fragment's stored index is set to 1 and 1 is returned; the deleted city's fragment
      // gets POSITION_NONE.
      if (!isAvailable) {
         return PagerAdapter.POSITION_NONE;
      } else if (fragment.getCityIndex() != index) {
         //index 变化 返回新的index
         fragment.setCityIndex(index);
      } else {
         //正常切换
         return PagerAdapter.POSITION_UNCHANGED;
      }
      return index;
   }

   public void refreshFragments() {
      // Called from the activity's onStop; cities whose fragment was never created are skipped.
      for (int index = 0; index < cities.size(); index++) {
         Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag(cities.get(index).mCityId));
         if (fragment != null) {
            ((AqiMainFragment) fragment).refreshMapAndCompare();
         }
      }
   }
}
