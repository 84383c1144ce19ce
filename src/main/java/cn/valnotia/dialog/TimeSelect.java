/*
 * Builds a dialog with a date picker and a 24-hour time picker and keeps the chosen values as
 * text. getStrmsg joins them as date, a space, then time. Both strings are seeded when the dialog
 * is built and updated by the change listeners, so reading before any change gives the pickers'
 * starting values.
 */
package cn.valnotia.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import cn.valnotia.R;

import java.util.Calendar;

public class TimeSelect {
	private String strtime = "";
	private String strdata = "";
	private Calendar calendar;

	public String getStrmsg() {
		return strdata + " " + strtime;
	}

	public AlertDialog.Builder paramDialog_Layout(Context context, LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.dialogtimechoose, null);
		calendar = Calendar.getInstance();
		DatePicker dp = (DatePicker) view.findViewById(R.id.mDatePicker);
		// Read before init sets the picker to today. The month index is zero-based, so 1 is added.
		strdata = dp.getYear() + "-" + (dp.getMonth() + 1)
				+ "-" + dp.getDayOfMonth();
		dp.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					public void onDateChanged(DatePicker dp, int year,
							int month, int dayOfMonth) {

						strdata = dp.getYear() + "-" + (dp.getMonth() + 1)
								+ "-" + dp.getDayOfMonth();
					}
				});
		TimePicker tp = (TimePicker) view.findViewById(R.id.mTimePicker);

		tp.setIs24HourView(true);
		// Neither the hour nor the minute is padded, so hour 9 and minute 5 give 9:5, matching the
		// listener's format.
		strtime = tp.getCurrentHour() + ":" + tp.getCurrentMinute();
		tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				strtime = hourOfDay + ":" + minute;
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setCancelable(false);
		builder.setTitle("选择时间");

		builder.setView(view);

		return builder;
	}

}
