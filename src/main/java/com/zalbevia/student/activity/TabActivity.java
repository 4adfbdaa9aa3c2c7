/*
 * Hosts the app's four main sections as fragments declared in the layout, switched by a bottom bar
 * of four tab views. onCreate collects the fragments and tab views, hides every fragment and then
 * selects tab 0. Event handlers store a refresh flag, the latest message text and an unread count.
 * onStart loads data only on Wi-Fi, back must be pressed twice within three seconds to finish, and
 * homework pushes open the homework list.
 */
package com.zalbevia.student.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.fragment.BaseFragment;
import com.zalbevia.student.fragment.BookHomeFragment;
import com.zalbevia.student.fragment.HwInfoFragment;
import com.zalbevia.student.fragment.MyInfoFragment;
import com.zalbevia.student.fragment.NoticeFragment;
import com.zalbevia.student.receiver.vo.BasePushResponse;

import java.util.ArrayList;

public class TabActivity extends BaseActivity {

    /**
     * Indexed by tab position 0 to 3, in the same order as tabViews.
     */
    private ArrayList<BaseFragment> fragments;
    int currentTab;

    private ArrayList<View> tabViews;

    private HwInfoFragment hwFragment;
    private BookHomeFragment bookFragment;
    private NoticeFragment noticeFragment;
    private MyInfoFragment myInfoFragment;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long lastBackTime = 0;
    private boolean refreshNeeded;

    private View.OnClickListener tabClickListener;

    String pendingMessage;
    int unreadCount;

    public static void start(Context context) {
        Intent intent = new Intent(context, TabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK with CLEAR_TASK empties the target task, so this activity becomes its only one;
     * start instead uses CLEAR_TOP.
     */
    public static void startNewTask(Context context) {
        context.startActivity(new Intent(context, TabActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public void onEventMainThread(EventMessages.OrgAnnouncementEvent event) {
        refreshNeeded = true;
    }

    public void onEventMainThread(EventMessages.HomeworkRemindEvent event) {
        refreshNeeded = true;
    }

    public void onEventMainThread(EventMessages.MessageEvent event) {
        // The event data is turned into text, kept in pendingMessage and shown as the header
        // title.
        pendingMessage = event.getData().toString();
        setHeaderTitle(event.getData().toString());
    }

    public void onEventMainThread(EventMessages.UnreadCountEvent event) {
        // The event data must be an Integer, since it is cast and unboxed.
        unreadCount = (Integer) event.getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);

        tabViews = new ArrayList<>();
        fragments = new ArrayList<>();

        // initTabs fills fragments before tabViews, because initTab looks up the fragment for each
        // position.
        initTabs();

        currentTab = 0;
        // Only tab 0 is selected here; the others stay hidden because initTab hid every fragment.
        selectTab(currentTab, true);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (isWifiConnected(this)) {
            loadData(false, false);
        }
    }


    @Override
    protected void onResume() {

        super.onResume();
    }

    private void initTabs() {
        // Fragments come from the layout by id, and the order they are added sets the positions 0
        // to 3 that initTab and selectTab use.
        hwFragment = (HwInfoFragment) getFragmentManager().findFragmentById(R.id.tab_mytask);
        fragments.add(hwFragment);

        bookFragment = (BookHomeFragment) getFragmentManager().findFragmentById(R.id.tab_mybook);
        fragments.add(bookFragment);

        noticeFragment = (NoticeFragment) getFragmentManager().findFragmentById(R.id.tab_myclass);
        fragments.add(noticeFragment);

        myInfoFragment = (MyInfoFragment) getFragmentManager().findFragmentById(R.id.tab_myinfo);
        fragments.add(myInfoFragment);

        // One listener serves all four tabs, and each tab view carries its position as its tag.
        tabClickListener = new TabSwitchClickListener(this);

        tabViews.add(initTab(R.id.tab_btnhw, R.drawable.tab_hw, "作业", 0));
        tabViews.add(initTab(R.id.tab_btnbook, R.drawable.tab_book, "学习", 1));
        tabViews.add(initTab(R.id.tab_btnclass, R.drawable.tab_class, "消息", 2));
        tabViews.add(initTab(R.id.tab_btnme, R.drawable.tab_me, "我", 3));
    }

    /**
     * Sets the listener, position tag, icon and label, then hides the fragment at that position so
     * only a selected tab's fragment is shown.
     */
    private View initTab(int resId, int iconRes, String buttonText, int position) {
        View tabView = findViewById(resId);
        tabView.setOnClickListener(tabClickListener);
        tabView.setTag(position);
        ImageView imageView = (ImageView) tabView.findViewById(R.id.item_tab_image);
        TextView textView = (TextView) tabView.findViewById(R.id.item_tab_title);

        imageView.setImageResource(iconRes);
        textView.setText(buttonText);

        Fragment fragment = fragments.get(position);
        getFragmentManager().beginTransaction().hide(fragment).commit();
        return tabView;
    }

    /**
     * selected true selects the tab and shows its fragment; false deselects and hides it. The header
     * right button is visible only when tab 0 is selected.
     */
    void selectTab(int position, boolean selected) {

        ImageButton rightButton = showHeaderRightButton();
        // Selecting tab 0 shows a home button on the right, and selecting tabs 1 to 3 hides it;
        // deselecting a tab leaves the button unchanged.
        if (position == 0 && selected) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setImageResource(R.drawable.ic_school_home);
            rightButton.setOnClickListener(new HomeButtonClickListener(this));
        } else if ((position == 1 || position == 2 || position == 3) && selected){
            rightButton.setVisibility(View.GONE);
        }

        View tabView = tabViews.get(position);
        ImageView imageView = (ImageView) tabView.findViewById(R.id.item_tab_image);
        TextView textView = (TextView) tabView.findViewById(R.id.item_tab_title);

        imageView.setSelected(selected);
        textView.setSelected(selected);

        //显示或隐藏对应的fragment
        BaseFragment fragment = fragments.get(position);
        if (selected) {
            // commitAllowingStateLoss lets the switch go through even after state has been saved,
            // where commit would throw.
            getFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
            if (fragment.isAttached()) {
                fragment.detach();
            }
        } else {
            getFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at t shows the toast and records t. Another press at t+2000
            // finishes the activity, while one at t+4000 shows the toast again and records the new
            // time.
            if (System.currentTimeMillis() - lastBackTime > 3000) {
                lastBackTime = System.currentTimeMillis();
                showToast("再按一次退出程序");
                // Returns without calling super, so the first press is reported as not handled.
                return false;

            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void handlePushResponse (BasePushResponse response) {
        // Both homework push types open the homework list; other types go to the inherited
        // handling.
        if (response.type == BasePushResponse.TYPE_PUBLISH_HOMEWORK) {
            StudentHwListActivity.start(this);
        } else if (response.type == BasePushResponse.TYPE_HOMEWORK_SCORE) {
            StudentHwListActivity.start(this);
        } else {
            super.handlePushResponse(response);
        }
    }
}
