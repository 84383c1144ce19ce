package cn.valnotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.valnotia.model.PContact;

import com.cyrivik.vpad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//通讯录适配器 
public class ContactAdapter extends BaseAdapter {
	/**
	 * mInflater comes from the Context given to the constructor and inflates every row.
	 */
	private LayoutInflater mInflater;
	/**
	 * Maps row position to checked state. ReSetListView gives keys 0 to size-1 the value false.
	 */
	private Map<Integer, Boolean> isSelected;
	private List<PContact> list = new ArrayList<PContact>();
	/**
	 * Holds the holder of the row that getView bound last.
	 */
	ViewHolder holder = null;
	/**
	 * getCount returns this field, which ReSetListView sets to the list size.
	 */
	int count = 0;

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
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

	public ContactAdapter(Context context) {
		isSelected = new HashMap<Integer, Boolean>();
		this.mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Clears every flag, and the redrawn rows show their own flags.
	 */
	public void DelectAll(){
		// 将所有项设置为未选择
		for (int i = 0; i < isSelected.size(); i++) {
			isSelected.put(i, false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Stores a copy of plist as the list, so clearing the old copy leaves the caller's list whole.
	 * Every row starts unselected.
	 */
	public void ReSetListView(List<PContact> plist) {
		// 清空数据
		if (this.list.size() > 0) {
            this.list.clear();
            this.notifyDataSetChanged();
        }
		this.list = new ArrayList<PContact>(plist);
		count = list.size();
		isSelected.clear();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
		// 刷新数据列表
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PContact contact = list.get(position);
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
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (contact != null) {
			holder.cBox.setChecked(isSelected.get(position));
			holder.name.setText(contact.getName());
			holder.phone.setText(contact.getPhonenumber());
		}
		return convertView;
	}

	public void selectAll() {
		boolean all = isSelected.containsValue(false);
		// 将所有的项设置成选择框的状态
		for (int i = 0; i < isSelected.size(); i++) {
			// Every entry is selected while one is not, else every entry is cleared, so the calls
			// alternate between select all and clear all.
			isSelected.put(i, all);
		}
		notifyDataSetChanged();
	}

	public void selectSingle(int position) {
		// 反选设置: the flag flips, and the redrawn rows show their own flags.
		if (isSelected.get(position)) {
			isSelected.put(position, false);
		} else {
			isSelected.put(position, true);
		}
		notifyDataSetChanged();
	}

	public List<PContact> getPerson() {
		List<PContact> persons = new ArrayList<PContact>();
		// Walks keys 0 upward, so persons keeps list order.
		for (int i = 0; i < isSelected.size(); i++) {
			if (isSelected.get(i)) {
				persons.add(list.get(i));
			}
		}
		return persons;
	}
}
