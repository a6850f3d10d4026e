/*
 * Keeps one manager per process that decides when the floating button is added to or removed from
 * the window, with isDisplay guarding against double adds and removes; showView removes and
 * re-adds it to pick up new ids.
 */
package com.zalbezo.floats;

import android.app.Activity;

import com.zalbezo.api.EyouConfig;
import com.zalbezo.tool.SharedPreferencesUtils;

public class FloatManager {
	private static FloatManager instance;
	private Activity context;
	/**
	 * Tracks whether this manager has added the button, so createView and removeView do nothing
	 * when called twice in a row.
	 */
	private boolean isDisplay = false;

	public FloatManager(Activity context) {
		this.context = context;
	}

	/**
	 * The first activity passed in is kept; later calls return the same manager until clean drops
	 * it.
	 */
	public static FloatManager getInstance(Activity context) {
		if (FloatManager.instance == null) {
			synchronized (FloatManager.class) {
				if (FloatManager.instance == null) {
					FloatManager.instance = new FloatManager(context);
				}
			}
		}
		return FloatManager.instance;
	}

	public void clean() {
		instance = null;
	}

	public void upUIView() {
		FloatLayout layout = FloatLayout.getInstance(context);
		layout.refreshLayout();
	}

	public void createView(String serverId, String roleId, String sdkUid) {
		if (isDisplay) return;
		FloatLayout layout = FloatLayout.getInstance(context);
		layout.showWithParams(serverId, roleId, sdkUid);
		isDisplay = true;
	}

	public void createView() {
		if (isDisplay) return;
		String gametype = EyouConfig.getInstance(context).gameType;
		// The default view is never shown when the configured game type is "slg".
		if (gametype.equals("slg")) return;
		FloatLayout layout = FloatLayout.getInstance(context);
		layout.showDefault();
		isDisplay = true;
	}

	public void removeView() {
		// Always clears the new-message flag, even when nothing is displayed.
		SharedPreferencesUtils.setParam(context, "isnew", false);
		if (!isDisplay) return;
		FloatLayout layout = FloatLayout.getInstance(context);
		layout.removeFromWindow();
		isDisplay = false;
	}

	/**
	 * Shows the button only when the stored switch is "1", the default; removing first discards
	 * the old instance so the new one gets the given ids.
	 */
	public void showView(String serverId, String roleId, String sdkUid) {
		String flag = (String) SharedPreferencesUtils.getParam(context, "isShowFloat", "1");
		if (flag.equals("1")) {
			removeView();
			createView(serverId, roleId, sdkUid);
		}
	}

	public void showView() {
		String flag = (String) SharedPreferencesUtils.getParam(context, "isShowFloat", "1");
		if (flag.equals("1")) {
			removeView();
			createView();
		}
	}
}
