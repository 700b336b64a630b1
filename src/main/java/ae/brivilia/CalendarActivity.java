/*
 * Presents a full-screen date picker that returns the chosen day to the caller as a dd-MM-yyyy
 * string. initialize replaces the drawer's base contents with the calendar layout. It reads the
 * allowed dates, highlighted dates, messages and preset day from the intent, and sets up the
 * CalendarView with one decorator. The decorator and the month listener share isDecorating and
 * isVisible. Each decoration pass works out again whether any highlighted day is marked, and after
 * a refresh or a month change the message strip is shown or hidden to match.
 */
package ae.brivilia;

import ae.calendarhelper.CalendarListener;
import ae.calendarhelper.CalendarView;
import ae.calendarhelper.DayDecorator;
import ae.calendarhelper.DayView;
import ae.brisarex.FireBaseAnalyticsTracker;
import ae.brisarex.GoogleAnalyticsTracker;
import ae.beldelix.CalenderUtils;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarActivity extends BaseActivity {
	private ArrayList<String> dates;
	private LinearLayout llMessage;
	private boolean isDecorating;
	private boolean isVisible;

	private String highlightedDate = "";
	private String highlightedMessage = "";

	@Override
	public void initialize() {
		isVisible = false;
		isDecorating = false;
		hideActionBar();
		// Removes the base layout from the drawer, so the base views such as llMiddle leave the
		// screen and the findViewById calls below resolve in the calendar layout. The local
		// tvTitle shadows the inherited field.
		drawer.removeAllViews();
		LinearLayout mainLayout = (LinearLayout) layoutInflater.inflate(R.layout.calendar_fragment, null);
		drawer.addView(mainLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);// disable left drawer

		llMessage = (LinearLayout) findViewById(R.id.llMessage);

		final CalendarView calendarView = (CalendarView) findViewById(R.id.calendar_view);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		TextView tvMessage = (TextView) findViewById(R.id.tvMessage);
		TextView tvOccasionMessage = (TextView) findViewById(R.id.tvOccasionMessage);
		ImageView ivClose = (ImageView) findViewById(R.id.ivClose);

		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent resultIntent = new Intent();
				setResult(RESULT_CANCELED, resultIntent);
				finish();
			}
		});

		Intent intent = getIntent();
		if (intent.hasExtra("DateList")) {
			this.dates = intent.getStringArrayListExtra("DateList");
		}

		highlightedDate = "";
		String instruction = "";
		highlightedMessage = "";
		if (intent.hasExtra("HighlightedDates")) {
			this.highlightedDate = intent.getStringExtra("HighlightedDates");
		}

		if (intent.hasExtra("HighlightedMessage")) this.highlightedMessage = intent.getStringExtra("HighlightedMessage");

		// When no highlight message was supplied, this falls back to a resource string. The
		// occasion text below reads the same extra but gets no fallback, so it shows only when the
		// caller actually sent a message.
		if (TextUtils.isEmpty(highlightedMessage)) highlightedMessage = getString(R.string.price_may_increase);

		// Picks the title below. The values 14, 13 and 15 each select their own hint. Any other
		// value, including the default 16, keeps the generic title.
		int nextPage = intent.getIntExtra("nextPage", 16);

		if (intent.hasExtra("HighlightedMessage")) instruction = intent.getStringExtra("HighlightedMessage");

		Calendar calendar = (Calendar) intent.getSerializableExtra("SelectedDate");
		if (calendar == null) calendar = Calendar.getInstance();

		// If the preset day is not in the allowed list, the calendar jumps to the first listed
		// entry and so opens on a selectable month. Without a list, the preset day or today is
		// kept. Entries must use the dd-MM-yyyy format to match.
		if (dates != null && dates.size() > 0) {
			String currentDate = CalenderUtils.getDate(calendar.getTime(), "dd-MM-yyyy");
			if (!dates.contains(currentDate)) {
				calendar.setTime(CalenderUtils.getDate(dates.get(0), "dd-MM-yyyy"));
			}
		}
		String title = getString(R.string.select_date);
		if (nextPage == 14) {
			title = getString(R.string.select_delivery_date_hint);
		} else if (nextPage == 13) {
			title = getString(R.string.select_ocasion_date);
		} else if (nextPage == 15) {
			title = getString(R.string.select_date_of_birth);
		}

		tvTitle.setText(title);
		calendarView.setShowOverflowDate(true);

		if (dates != null && dates.size() > 0) {
			calendarView.setSelectableDays(dates);
		}

		calendarView.setSelectedDay(calendar);
		List<DayDecorator> decorators = new ArrayList<DayDecorator>();
		decorators.add(new DisabledColorDecorator());
		calendarView.setDecorators(decorators);

		// Redrawing runs the decorator on each day, and the decorator may set isVisible.
		calendarView.refreshCalendar(calendar);

		// set the invisible of the message layout in case onMonthChanged event doesn't occur
		llMessage.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(highlightedMessage)) tvMessage.setText(highlightedMessage);

		// display the occasion message
		if (!TextUtils.isEmpty(instruction)) {
			tvOccasionMessage.setVisibility(View.VISIBLE);
			tvOccasionMessage.setText(instruction);
		} else {
			tvOccasionMessage.setVisibility(View.GONE);
		}

		// Resetting isDecorating makes the next decoration pass clear isVisible at its start and
		// work it out again.
		isDecorating = false;
		if (isVisible) llMessage.setVisibility(View.VISIBLE);
		else llMessage.setVisibility(View.GONE);

		calendarView.setCalendarListener(new CalendarListener() {

			@Override
			public void onMonthChanged(Date date) {

				// refresh the view
				isDecorating = false;
				if (isVisible) llMessage.setVisibility(View.VISIBLE);
				else llMessage.setVisibility(View.GONE);

			}

			@Override
			public void onDateSelected(Date date) {
				// The chosen day is returned with RESULT_OK under the DateResult extra, in the
				// same dd-MM-yyyy format as the DateList entries.
				String info = CalenderUtils.getDate(date, "dd-MM-yyyy");

				Intent resultIntent = new Intent();
				resultIntent.putExtra("DateResult", info);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		GoogleAnalyticsTracker.getInstance().trackScreen(this, getString(R.string.sn_calendar_page));
		FireBaseAnalyticsTracker.getInstance().trackScreen(this, getString(R.string.sn_calendar_page));
	}

	private class DisabledColorDecorator implements DayDecorator {
		@Override
		public void decorate(DayView dayView, ImageView iv) {
			// The first day decorated after isDecorating was reset starts a new pass and clears
			// isVisible.
			if (!isDecorating) {
				isDecorating = true;
				isVisible = false;
			}
			// A marker appears only on a day that is in the allowed list, is not in the past, and
			// matches highlightedDate. Any such day with a non-empty message sets isVisible to
			// true. Example: with no DateList, every marker stays invisible and the message strip
			// stays hidden.
			if (dates != null && dates.size() > 0 && CalenderUtils.isSelectableDay(dates, dayView.getDate()) && !CalenderUtils.isPastDay(dayView.getDate(), false)) {
				if (!TextUtils.isEmpty(highlightedDate) && CalenderUtils.isHighlightedDay(highlightedDate, dayView.getDate())) {
					iv.setVisibility(View.VISIBLE);
					if (!isVisible && !TextUtils.isEmpty(highlightedMessage)) isVisible = true;
				} else iv.setVisibility(View.INVISIBLE);
			} else {
				iv.setVisibility(View.INVISIBLE);
			}

		}
	}
}
