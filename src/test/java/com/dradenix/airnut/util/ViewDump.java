package com.dradenix.airnut.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Scratch helper: prints the visible texts of a screen. */
public class ViewDump {
	public static void dump(Activity a) {
		System.out.println("=== " + a.getClass().getSimpleName());
		dump(a.getWindow().getDecorView(), "");
	}

	public static void dump(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) return;
		String id = "";
		try { if (v.getId() != View.NO_ID) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
		String t = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + " " + id + t);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
		}
	}
}
