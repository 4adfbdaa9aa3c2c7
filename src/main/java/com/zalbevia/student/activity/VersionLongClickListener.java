/*
 * Long-press handler for a version label in AboutActivity. It rewrites the label as the app name,
 * a space, then version name and build number joined by a dot; for version 2.1 and build 15 that
 * ends in 2.1.15. Debug builds get .DEBUG appended after that.
 */
package com.zalbevia.student.activity;

import android.view.View;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.manager.AppInfoUtil;

class VersionLongClickListener implements View.OnLongClickListener {
	final AboutActivity activity;
	final TextView versionView;
	
	VersionLongClickListener(AboutActivity act, TextView display) {
		this.activity = act;
		this.versionView = display;
	}

	@Override
	public boolean onLongClick(View v) {
		if(AppInfoUtil.isDebugBuild(activity))
			versionView.setText(activity.getResources().getString(R.string.app_name)
				+ " "+ AppInfoUtil.getVersionName(activity)+"."+AppInfoUtil.getBuildNumber(activity)+".DEBUG");
		else
			versionView.setText(activity.getResources().getString(R.string.app_name)
					+ " "+ AppInfoUtil.getVersionName(activity)+"."+AppInfoUtil.getBuildNumber(activity));
		// Returning false reports the long click as not consumed.
		return false;
	}

}
