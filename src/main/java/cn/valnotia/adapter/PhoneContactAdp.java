/*
 * Loads the device's contacts through Contactman.phoneContacts when constructed and shows them as
 * rows with a check box, a name and a number. A map from row index to flag holds the selection.
 * ChooseAll, DelectAll and selectSingle change that map, and getPerson returns the contacts whose
 * flags are set. getCount returns the public count field, which starts at 10 and drops to the
 * contact total when there are fewer.
 */
package cn.valnotia.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.valnotia.R;
import cn.valnotia.base.Contactman;
import cn.valnotia.model.PContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//通讯录适配器
public class PhoneContactAdp extends BaseAdapter {
	private LayoutInflater mInflater;
	private Map<Integer, Boolean> isSelected;
	private List<PContact> list = null;
	ViewHolder holder = null;
	/**
	 * Number of rows shown. It is public, so callers can change it, and getView indexes the list
	 * with positions below it.
	 */
	public int count = 10;
	public int itotal = 0;
	private Boolean isselectall = false ;

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return count;
	}

	public final class ViewHolder {
		public CheckBox cBox;
		// 姓名
		public TextView name;
		// 电话
		public TextView phone;
	}

	public PhoneContactAdp(Context context, ContentResolver cs) {
		isSelected = new HashMap<Integer, Boolean>();
		this.mInflater = LayoutInflater.from(context);
		list = Contactman.phoneContacts(cs);
		itotal = list.size();
		Log.e("list end phoneNumber", "itotal:" + itotal);
		// With 25 contacts, count stays 10 and itotal is 25; with 4 contacts, both become 4.
		if(itotal < 10){ count = itotal; }
		for (int i = 0; i < itotal; i++) {
			isSelected.put(i, isselectall);
		}
	}
	
	public void ChooseAll(){
		// One shared flag is flipped and applied to every row. Calls therefore alternate between
		// all selected and all cleared, whatever the single rows held before.
		isselectall = !isselectall;
		// 将所有的项设置成全选标志的状态
		for (int i = 0; i < isSelected.size(); i++) {
			isSelected.put(i, isselectall);
		}
	}

	public void DelectAll() {
		// 将所有项设置为未选择, and the redrawn rows show their own flags.
		for (int i = 0; i < isSelected.size(); i++) {
			isSelected.put(i, false);
		}
		notifyDataSetChanged();
	}

	public void ReSetListView(List<PContact> plist) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.contactlistitem, null);
			// 设置选择框
			holder.cBox = (CheckBox) convertView
					.findViewById(R.id.ctl_cbcontact);
			// 设置联系人名称
			holder.name = (TextView) convertView
					.findViewById(R.id.ctl_contactname);
			// 设置联系人电话
			holder.phone = (TextView) convertView
					.findViewById(R.id.ctl_phonenumber);
			// 设置视图是否选择(不创建视图是不能选择的)
			convertView.setTag(holder);
		}
		// The tag is read for both new and recycled rows, so holder refers to the row being bound.
		holder = (ViewHolder) convertView.getTag();
		if (list.size() > 0) {
			PContact contact = list.get(position);
			if (contact != null) {
				holder.cBox.setChecked(isSelected.get(position));
				holder.name.setText(contact.getName());
				holder.phone.setText(contact.getPhonenumber());
			}
		}
		return convertView;
	}

	public void selectAll() {
		// 将所有的项设置成全选标志的状态, as ChooseAll does.
		ChooseAll();
	}

	/**
	 * v must be a row built by getView, because its tag is taken as the ViewHolder. The check box
	 * is toggled in place and its new state is stored for position.
	 */
	public void selectSingle(View v, int position) {
		// 点击分项选择
		holder = (ViewHolder) v.getTag();
		// 反选设置
		holder.cBox.toggle();
		// 改变CheckBox的状态
		isSelected.put(position, holder.cBox.isChecked());
	}

	public List<PContact> getPerson() {
		List<PContact> persons = new ArrayList<PContact>();
		// Flags are walked in index order, so selected contacts come back in list order. Rows past
		// count set by ChooseAll are included.
		for (int i = 0; i < isSelected.size(); i++) {
			if (isSelected.get(i)) {
				persons.add(list.get(i));
			}
		}
		return persons;
	}
}
