package com.quasaren.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnotia.base.Contactman;
import cn.valnotia.model.PContact;

import java.util.List;

/**
 * 从手机通讯录选择号码，选中的号码以 "numberStr" 返回给调用者
 */
public class ContactListView extends Activity {
	private List<PContact> contacts;
	private boolean[] checked;
	private String wNumberStr = "";

	private BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return contacts.size();
		}

		public Object getItem(int position) {
			return contacts.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.contact_view, parent, false);
			}
			PContact contact = contacts.get(position);
			((CheckBox) convertView.findViewById(R.id.check)).setChecked(checked[position]);
			((TextView) convertView.findViewById(R.id.mname)).setText(contact.getName());
			((TextView) convertView.findViewById(R.id.msisdn)).setText(contact.getPhonenumber());
			return convertView;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list);
		String given = getIntent().getStringExtra("wNumberStr");
		if (given != null) {
			wNumberStr = given;
		}
		contacts = Contactman.phoneContacts(getContentResolver());
		checked = new boolean[contacts.size()];
		ListView list = (ListView) findViewById(R.id.list);
		list.setEmptyView(findViewById(R.id.empty));
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				checked[position] = !checked[position];
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StringBuilder numbers = new StringBuilder(wNumberStr);
				if (numbers.length() > 0 && !wNumberStr.endsWith(",")) {
					numbers.append(',');
				}
				for (int i = 0; i < checked.length; i++) {
					if (checked[i]) {
						numbers.append(contacts.get(i).getPhonenumber()).append(',');
					}
				}
				setResult(RESULT_OK, new Intent().putExtra("numberStr", numbers.toString()));
				finish();
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
