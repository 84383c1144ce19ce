/*
 * Builds a dialog for picking a date range. A radio group chooses today, this week, this month or
 * a custom day, and the chosen label or date text is kept in strmsg for the caller to read later
 * with getStrmsg. paramDialog_Layout must run before any radio change, because it creates dpicker,
 * which the radio listener reads. Both listeners write the same strmsg field, so whichever change
 * came last wins.
 */
package cn.valnotia.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;

import cn.valnotia.R;

import java.util.Calendar;

public class DateSelect {

	private Calendar calendar;
	private String strmsg = "本日";
	private DatePicker dpicker;

	/**
	 * The fixed ranges hide the picker. The custom branch shows it and seeds strmsg from the
	 * picker's current date, because the date listener fires only on a later change. The month
	 * index is zero-based and unpadded here, so index 2, day 5 gives Y-3-5, while the date
	 * listener would give Y-03-5.
	 */
	RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (R.id.radio_date == checkedId) {
				dpicker.setVisibility(View.GONE);
				strmsg = "本日";

			}
			if (R.id.radio_week == checkedId) {
				dpicker.setVisibility(View.GONE);
				strmsg = "本周";
			}
			if (R.id.radio_moth == checkedId) {
				dpicker.setVisibility(View.GONE);
				strmsg = "本月";
			}
			if (R.id.radio_byhimdata == checkedId) {
				dpicker.setVisibility(View.VISIBLE);
				strmsg = dpicker.getYear() + "-" + (dpicker.getMonth() + 1)
						+ "-" + dpicker.getDayOfMonth();

			}
		}

	};

	public String getStrmsg() {
		return strmsg;
	}

	public AlertDialog.Builder paramDialog_Layout(Context context, LayoutInflater inflater) {
		final View view = inflater.inflate(R.layout.dialogdatechoose, null);
		calendar = Calendar.getInstance();
		dpicker = ((DatePicker) view.findViewById(R.id.DatePicker01));
		dpicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar
						.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					public void onDateChanged(DatePicker dp, int year,
							int month, int dayOfMonth) {
						String monstr = "";
						int moth = dp.getMonth() + 1;
						// Months below 10 get a leading zero, so index 8 becomes 09. The day is
						// not padded.
						if (moth < 10) {
							monstr = "0" + moth;
						} else {
							monstr = String.valueOf(moth);
						}
						strmsg = dp.getYear() + "-" + monstr + "-"
								+ dp.getDayOfMonth();
					}
				});
		// Hidden until the custom option is chosen in the radio group.
		dpicker.setVisibility(View.GONE);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		RadioGroup group = (RadioGroup) view
				.findViewById(R.id.radiogroup_type);
		group.setOnCheckedChangeListener(radioListener);
		builder.setCancelable(false);

		builder.setTitle("选择时间");
		builder.setView(view);

		return builder;
	}

	public void setStrmsg(String strmsg) {
		this.strmsg = strmsg;
	}
}
