package cn.valnotia.base;

import android.content.Context;
import android.widget.Toast;

import cn.valnotia.R;
import cn.valnotia.model.Phonenumber;

import java.util.ArrayList;
import java.util.List;

public class Tools {
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示错误码对应的提示文字
	 */
	public static void showERRToast(Context context, int stringId) {
		showToast(context, context.getString(stringId));
	}

	/**
	 * 把以逗号结尾的号码串拆成列表，每个号码一行
	 */
	public static List<Phonenumber> getContactList(String numbers) {
		List<Phonenumber> list = new ArrayList<Phonenumber>();
		for (String number : numbers.split(",")) {
			if (number.length() > 0) {
				list.add(new Phonenumber(R.drawable.err_phonenumber, number));
			}
		}
		return list;
	}
}
