/*
 * Shows the app's about screen: a version line and five rows for update check, feedback, cache
 * clearing, password change and logout, each with its own listener class. onCreate wires the rows,
 * then initItems fills in their titles, with the current cache size on the cache row. clearCache
 * marks that row as busy and runs AboutClearCacheTask on a new thread, passing it a Handler made
 * on the calling thread.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.manager.AppInfoUtil;

public class AboutActivity extends BaseActivity {

	public static void start(Context packageContext) {
		Intent intent = new Intent(packageContext, AboutActivity.class);
		packageContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		this.isActive = true;
		showHeaderLeftButton();
		setHeaderTitle("关于");

		TextView versionView = (TextView) findViewById(R.id.about_version);
		versionView.setText(this.getResources().getString(R.string.app_name) + " " + AppInfoUtil.getVersionName(this));
		versionView.setOnLongClickListener(new VersionLongClickListener(this, versionView));

		this.setItemClick(R.id.about_checkupdate, new CheckUpdateClickListener(this));
		this.setItemClick(R.id.about_feedback, new FeedbackClickListener(this));
		this.setItemClick(R.id.about_clearcache, new ClearCacheClickListener(this));
		this.setItemClick(R.id.about_changepwd, new ChangePasswordClickListener(this));
		this.setItemClick(R.id.about_logout, new LogoutClickListener(this));

		initItems();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.isActive = false;
	}

	/**
	 * Package-private, so other classes in this package can check whether the screen is still
	 * alive; it is set in onCreate and cleared in onDestroy.
	 */
	boolean isActive;

	final void initItems() {
		setItemInfo(R.id.about_feedback, "意见反馈", "", true);
		setItemInfo(R.id.about_checkupdate, "检查更新", "", true);
		// Only this row carries data, and the cache size is read once here, so the shown value
		// changes only when initItems or setItemInfo runs again.
		setItemInfo(R.id.about_clearcache, "清除缓存", AppInfoUtil.getCacheSize(), true);
		setItemInfo(R.id.about_changepwd, "修改密码", "", true);
		setItemInfo(R.id.about_logout, "退出", "", true);
	}

	final void clearCache() {
		// Shows the in-progress text and hides the row's divider before the work starts.
		setItemInfo(R.id.about_clearcache, "清除缓存", "清理中", false);

		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, normally the UI thread; the background task receives it.
		Handler handler = new Handler();
		(new Thread(new AboutClearCacheTask(this, handler))).start();
	}

	/**
	 * itemResId must name a layout containing item_myinfo_title, item_myinfo_data and
	 * item_myinfo_mark. A hidden divider uses GONE, so it takes no space.
	 */
	private void setItemInfo(int itemResId, String title, String data, boolean isShowDivide) {
		View itemView = findViewById(itemResId);
		((TextView) itemView.findViewById(R.id.item_myinfo_title)).setText(title);
		((TextView) itemView.findViewById(R.id.item_myinfo_data)).setText(data);
		View divide = itemView.findViewById(R.id.item_myinfo_mark);
		if (isShowDivide) {
			divide.setVisibility(View.VISIBLE);
		} else {
			divide.setVisibility(View.GONE);
		}
	}

	private void setItemClick(int itemId, View.OnClickListener listener) {
		findViewById(itemId).setOnClickListener(listener);
	}

}
