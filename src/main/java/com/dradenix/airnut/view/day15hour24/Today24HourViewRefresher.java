/*
 * Runnable that calls scrollToNow on the view it was built with, each time it runs.
 */
package com.dradenix.airnut.view.day15hour24;

class Today24HourViewRefresher implements Runnable {

	final Today24HourView days15hour24View;

	Today24HourViewRefresher(Today24HourView view) {
		days15hour24View = view;
	}

	@Override
	public void run() {
		days15hour24View.scrollToNow();
	}

}
