/*
 * Shows the weekly check-in screen: a check-in button, the points for today or tomorrow, the
 * number of days checked in this week and a cell for each weekday. Days are numbered 1 for Sunday
 * through 7 for Saturday, as the switch in computeCredits maps them, and weekday, read from
 * TimeFormatter, is compared against those numbers. loadCheckinInfo requests data through
 * CheckInInfoCallback. updateViews then derives the credits and day count from checkinInfos, fills
 * the day cells and builds the highlighted texts.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.response.CheckinInfoResponse;
import com.zalbevia.util.TimeFormatter;

import java.util.List;

public class CheckInActivity extends BaseActivity {

	public static void start(Context packageContext) {
		Intent intent = new Intent(packageContext, CheckInActivity.class);
		packageContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkin);

		weekday = TimeFormatter.getWeekday();

		initViews();
		loadCheckinInfo();
	}

	private void initViews() {
		showHeaderLeftButton();
		setHeaderTitle("签到");

		container = findViewById(R.id.activity_checkin_container);
		container.setVisibility(View.GONE);
		btnContainer = findViewById(R.id.activity_checkin_btn_container);
		btnImage = (ImageView) findViewById(R.id.activity_checkin_btn_img);
		daysText = (TextView) findViewById(R.id.activity_checkin_days_text);
		pointsText = (TextView) findViewById(R.id.activity_checkin_points_text);
		btnContainer.setOnClickListener(new CheckInClickListener(this));

		monImage = (ImageView) findViewById(R.id.activity_checkin_mon_img);
		monText = (TextView) findViewById(R.id.activity_checkin_mon_text);
		tuesImage = (ImageView) findViewById(R.id.activity_checkin_tues_img);
		tuesText = (TextView) findViewById(R.id.activity_checkin_tues_text);
		wedImage = (ImageView) findViewById(R.id.activity_checkin_wed_img);
		wedText = (TextView) findViewById(R.id.activity_checkin_wed_text);
		thuImage = (ImageView) findViewById(R.id.activity_checkin_thus_img);
		thuText = (TextView) findViewById(R.id.activity_checkin_thus_text);
		friImage = (ImageView) findViewById(R.id.activity_checkin_fri_img);
		friText = (TextView) findViewById(R.id.activity_checkin_fri_text);
		satImage = (ImageView) findViewById(R.id.activity_checkin_sat_img);
		satText = (TextView) findViewById(R.id.activity_checkin_sat_text);
		sunImage = (ImageView) findViewById(R.id.activity_checkin_sun_img);
		sunText = (TextView) findViewById(R.id.activity_checkin_sun_text);
	}

	View container;

	/**
	 * todayCredit, tomorrowCredit and checkedInToday keep their last value, or 0 and false, when
	 * no entry matches; only weekCheckinDays is reset on each computeCredits.
	 */
	int todayCredit;
	private int tomorrowCredit;
	private int weekCheckinDays;
	private boolean checkedInToday;

	int weekday;
	CheckinInfoResponse checkinResponse;
	/**
	 * Read by computeCredits. While it is null or empty, updateViews shows zero days and keeps any
	 * earlier credits.
	 */
	List<CheckinInfoResponse.CheckinInfo> checkinInfos;

	final void loadCheckinInfo() {
		showLoadingDialog(null);
        requestManager.getCheckinInfo(new CheckInInfoCallback(this));
	}

	final void updateViews() {
		computeCredits();

		SpannableString sstodayBuilder = new SpannableString("今日签到 +" + todayCredit + " 积分");
		// The span from 5 to 8 covers the plus sign and the next two characters: for a credit of
		// 10 that is "+10", and for a credit of 5 it is "+5" and the following space.
		sstodayBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffd128")), 5, 8,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString sstomorrowBuilder = new SpannableString("明日签到 +" + tomorrowCredit + " 积分");
		sstomorrowBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffd128")), 5, 8,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString ssDaysBuilder = new SpannableString("你本周已签到 " + weekCheckinDays + " 天了");
		// The span from 7 to 8 covers one character, the day count, which is a single digit for up
		// to seven days.
		ssDaysBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffd128")), 7, 8,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (checkedInToday) {
			btnImage.setImageResource(R.drawable.btn_havesign);
			// On Sunday (1), no tomorrow line is shown after checking in.
			if (weekday == 1) {
				pointsText.setVisibility(View.GONE);
			} else {
				pointsText.setVisibility(View.VISIBLE);
				pointsText.setText(sstomorrowBuilder);
			}
		} else {
			btnImage.setImageResource(R.drawable.btn_sign);
			pointsText.setText(sstodayBuilder);
		}
		daysText.setText(ssDaysBuilder);
	}

	private void computeCredits() {
		// Reset on each call so that repeated updates do not add to the count.
		weekCheckinDays = 0;

        if (checkinInfos != null && checkinInfos.size() > 0) {
			for (CheckinInfoResponse.CheckinInfo data : checkinInfos) {
				if (data.weekday == weekday) {
					todayCredit = data.credit;
					checkedInToday = data.isCheckin;
				}

				// 积分
				if (weekday == 7) {
					// On Saturday (7) tomorrow wraps to Sunday (1); on any other day it is weekday
					// + 1, so on Sunday it is Monday (2).
					if (data.weekday == 1) {
						tomorrowCredit = data.credit;
					}
				} else {
					if (data.weekday == weekday + 1) {
						tomorrowCredit = data.credit;
					}
				}

				if (data.isCheckin) {
					weekCheckinDays++;
				}

				// Each entry updates its own day cell. Weekdays outside 1 to 7 are ignored, and a
				// day with no entry keeps its layout state.
				switch (data.weekday) {
				case 1:
					showDay(sunImage, sunText, R.drawable.img_signsunday_after, data);
					break;
				case 2:
					showDay(monImage, monText, R.drawable.img_signmonday_after, data);
					break;
				case 3:
					showDay(tuesImage, tuesText, R.drawable.img_signtuesday_after, data);
					break;
				case 4:
					showDay(wedImage, wedText, R.drawable.img_signwednesday_after, data);
					break;
				case 5:
					showDay(thuImage, thuText, R.drawable.img_signthursday_after, data);
					break;
				case 6:
					showDay(friImage, friText, R.drawable.img_signfriday_after, data);
					break;
				case 7:
					showDay(satImage, satText, R.drawable.img_signsaturday_after, data);
					break;
				default:
					break;
				}
			}
		}
	}

	private void showDay(ImageView dayImage, TextView dayText, int dayImageId, CheckinInfoResponse.CheckinInfo data) {
		// A checked-in day gets its after image, yellow text and its credit, for example "+5".
		if (data.isCheckin) {
			dayImage.setImageResource(dayImageId);
			dayText.setTextColor(getResources().getColor(R.color.yellow_c));
			dayText.setText("+" + data.credit);
		} else {
			// A missed earlier day shows "+0"; today, later days and Sunday show nothing. For
			// example, on Wednesday (4) a missed Monday (2) shows "+0", while a missed Sunday (1)
			// stays blank. On Sunday (1), the week's last day, every other day is earlier.
			if ((weekday > data.weekday || weekday == 1) && data.weekday != 1) {
				dayText.setText("+" + "0");
			} else {
				dayText.setText("");
			}
		}
	}

	private ImageView monImage, tuesImage, wedImage, thuImage, friImage, satImage, sunImage;
	private TextView monText, tuesText, wedText, thuText, friText, satText, sunText;

	private View btnContainer;
	private ImageView btnImage;
	private TextView daysText, pointsText;

	final void retryOnNoNetwork() {
		// Shows the no-network hint, with CheckInRefreshClickListener as its click handler.
		showHintView(R.drawable.bg_nonenet, new CheckInRefreshClickListener(this));
	}

}
