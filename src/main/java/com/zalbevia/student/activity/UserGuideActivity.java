/*
 * Shows a four-page user guide in a ViewPager with a radio-group page indicator, and records that
 * the guide has been shown. The inner adapter builds all four page views once in its constructor,
 * each from the same item layout with its own image. Only the last page shows the launch button,
 * which is wired to UserGuideLaunchClickListener. Page changes go to a UserGuidePageChangeListener
 * that receives both the activity and the adapter.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.zalbevia.student.R;
import com.zalbevia.student.manager.AppInfoUtil;

import java.util.ArrayList;

public class UserGuideActivity extends BaseActivity {

    public static void start(Context from) {
        Intent intent = new Intent(from, UserGuideActivity.class);
        from.startActivity(intent);
    }

    RadioGroup pageControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userguide);
        pageControl = (RadioGroup) findViewById(R.id.userguide_pagecontrol);
        // The indicator starts on its first button to match page 0, set on the pager below.
        pageControl.check(R.id.userguide_rbtn1);
        ViewPager viewPager = (ViewPager) findViewById(R.id.userguide_viewpager);
        GuidePagerAdapter adapter = new GuidePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new UserGuidePageChangeListener(this, adapter));

        // The guide is marked as shown as soon as it is created, whether or not the user reaches
        // the last page.
        AppInfoUtil.markGuideShown(this);

    }

    public class GuidePagerAdapter extends PagerAdapter {

        /**
         * Holds the four pages for the adapter's lifetime. instantiateItem adds these same views
         * back rather than inflating new ones.
         */
        private ArrayList<View> pages = new ArrayList<View>();

        public GuidePagerAdapter() {
            // Each page inflates its own copy of the layout, so no view object is shared between
            // pages. The first three hide the launch button.
            View view = LayoutInflater.from(UserGuideActivity.this).inflate(R.layout.item_userguide, null);
            ((ImageView)view.findViewById(R.id.item_userguide_image)).setImageResource(R.drawable.img_guidepage_1);
            ((Button) view.findViewById(R.id.item_userguide_launch)).setVisibility(View.GONE);

            pages.add(view);
            view = LayoutInflater.from(UserGuideActivity.this).inflate(R.layout.item_userguide, null);
            ((ImageView)view.findViewById(R.id.item_userguide_image)).setImageResource(R.drawable.img_guidepage_2);
            ((Button)view.findViewById(R.id.item_userguide_launch)).setVisibility(View.GONE);
            pages.add(view);

            view = LayoutInflater.from(UserGuideActivity.this).inflate(R.layout.item_userguide, null);
            ((ImageView)view.findViewById(R.id.item_userguide_image)).setImageResource(R.drawable.img_guidepage_3);
            ((Button)view.findViewById(R.id.item_userguide_launch)).setVisibility(View.GONE);
            pages.add(view);

            view = LayoutInflater.from(UserGuideActivity.this).inflate(R.layout.item_userguide, null);
            ((ImageView)view.findViewById(R.id.item_userguide_image)).setImageResource(R.drawable.img_guidepage_4);
            // Only this fourth page shows the button and gives it a click listener holding both
            // the adapter and the activity.
            Button launchButton = (Button)view.findViewById(R.id.item_userguide_launch);
            launchButton.setVisibility(View.VISIBLE);
            launchButton.setOnClickListener(new UserGuideLaunchClickListener(this, UserGuideActivity.this));
            pages.add(view);

        }

        @Override
        public int getCount() {
            return this.pages.size();
        }

        /**
         * Not a PagerAdapter override; it returns the prebuilt page, and ArrayList.get throws for
         * a position outside 0 to 3.
         */
        public View getView(int position) {
            return this.pages.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every item as gone whenever notifyDataSetChanged
            // runs, so each visible page is destroyed and instantiated again.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the container only; it stays in pages so a later
            // instantiateItem can add it back.
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Holds because instantiateItem returns the page view itself as the key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adding a view that still has a parent throws, so this relies on destroyItem having
            // removed the same view earlier.
            View v = this.pages.get(position);
            container.addView(v);
            return v;
        }
    }
}
