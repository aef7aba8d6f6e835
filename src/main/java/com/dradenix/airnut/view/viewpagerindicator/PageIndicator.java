/*
 * Page indicator contract: exactly ViewPager's page-change callbacks, with no members of its own.
 */
package com.dradenix.airnut.view.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
