/*
 * Builder collects the listener, initial date, minimum date and 24-hour flag into a
 * SlideDateTimePicker. show hands that object to a PickerFragment, which reads it while building
 * its date and time pickers and reports the user's choice through the listener. setListener must
 * be called before show, because both buttons call the listener with no null check.
 */
package com.fensavio.mqj.libs.timePicker;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.fensavio.mqj.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择框：选日期和时间，确定后回调onDateTimeSet，早于最早时间时取最早时间
 */
public class SlideDateTimePicker {

	private final FragmentManager mFragmentManager;
	private SlideDateTimeListener mListener;
	private Date mInitialDate;
	private Date mMinDate;
	private boolean mIs24HourTime;

	private SlideDateTimePicker(FragmentManager fm) {
		mFragmentManager = fm;
	}

	public void show() {
		PickerFragment fragment = new PickerFragment();
		// The fragment reads every setting through this reference rather than through fragment
		// arguments.
		fragment.mPicker = this;
		fragment.show(mFragmentManager, "SlideDateTimePicker");
	}

	public static class Builder {
		private final SlideDateTimePicker mPicker;

		public Builder(FragmentManager fm) {
			mPicker = new SlideDateTimePicker(fm);
		}

		public Builder setListener(SlideDateTimeListener listener) {
			mPicker.mListener = listener;
			return this;
		}

		public Builder setInitialDate(Date date) {
			mPicker.mInitialDate = date;
			return this;
		}

		public Builder setMinDate(Date date) {
			mPicker.mMinDate = date;
			return this;
		}

		public Builder setIs24HourTime(boolean is24HourTime) {
			mPicker.mIs24HourTime = is24HourTime;
			return this;
		}

		public SlideDateTimePicker build() {
			return mPicker;
		}
	}

	public static class PickerFragment extends DialogFragment {
		SlideDateTimePicker mPicker;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.slide_date_time_picker, container, false);
			final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
			final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
			final Calendar c = Calendar.getInstance();
			// Starts from the initial date, or from the current time if none is set.
			c.setTime(mPicker.mInitialDate != null ? mPicker.mInitialDate : new Date());
			datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			if (mPicker.mMinDate != null) {
				// 日期选择器只比较日期：最早可选最早时间的当天
				Calendar day = Calendar.getInstance();
				day.setTime(mPicker.mMinDate);
				// Only the year, month, day and the hour, minute and second fields are set, so the
				// milliseconds of mMinDate remain.
				day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				// Subtracting one second keeps the limit before midnight despite those leftover
				// milliseconds, so the minimum day itself stays selectable.
				datePicker.setMinDate(day.getTimeInMillis() - 1000);
			}
			timePicker.setIs24HourView(mPicker.mIs24HourTime);
			timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
			view.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Seconds are set to zero, while milliseconds keep c's earlier value.
					c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
							timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
					Date date = c.getTime();
					// The date picker limits only the day, so an earlier time on the minimum day
					// is raised here; with a minimum of 14:30, picking 09:00 on that day gives
					// 14:30.
					if (mPicker.mMinDate != null && date.before(mPicker.mMinDate)) {
						date = mPicker.mMinDate;
					}
					// The dialog is dismissed before the callback, so the listener runs with the
					// picker already closed.
					dismiss();
					mPicker.mListener.onDateTimeSet(date);
				}
			});
			view.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					mPicker.mListener.onDateTimeCancel();
				}
			});
			return view;
		}
	}
}
