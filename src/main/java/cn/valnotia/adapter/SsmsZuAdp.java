/*
 * Shows group names from the database as a list of checkable rows and tracks which rows are
 * checked. The constructor loads the groups through Contactman.zuContacts, stores their number in
 * itotal and seeds one false flag per index in isSelected. getView binds each row's checkbox from
 * its flag and its name from the matching PContact. selectSingle, selectAll and DelectAll change
 * the flags, and getPerson turns the true flags back into PContact entries. The flags and the list
 * share their indexes.
 */
package cn.valnotia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.valnotia.base.Contactman;
import cn.valnotia.db.DbAdater;
import cn.valnotia.model.PContact;

import com.cyrivik.vpad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SsmsZuAdp extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PContact> list = null;
	// 用于记录每个分组的元素是否被选中
	private Map<Integer, Boolean> isSelected;
	/**
	 * Rows reported to the list view: 10, or itotal when there are fewer groups. For example, 3
	 * groups give 3 rows and 25 give 10.
	 */
	public int count = 10;
	public int itotal = 0;
	DbAdater dbada = null;
	ViewHolder holder = null;
	public SsmsZuAdp(Context context, DbAdater dbada) {
		this.isSelected = new HashMap<Integer, Boolean>();
		mInflater = LayoutInflater.from(context);
		this.dbada = dbada;
		list = Contactman.zuContacts(dbada);
		itotal = list.size();
		if (itotal < 10) {
			count = itotal;
		}
		Log.e("itotal","  "+itotal);
		if (itotal > 0) {
		}
		// Keys run from 0 to itotal-1, so isSelected.size() equals itotal and each loaded row has
		// a flag to read.
		for (int i = 0; i < itotal; i++) {
			isSelected.put(i, false);
		}
	}

	public void DelectAll() {
		for (int i = 0; i < isSelected.size(); i++) {
			isSelected.put(i, false);
		}
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the PContact at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated and looked up; recycled rows reuse the holder stored in their
		// tag.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.contactlistitem, null);

			holder.cBox = (CheckBox) convertView.findViewById(R.id.ctl_cbcontact);
			holder.name = (TextView)convertView.findViewById(R.id.ctl_contactname);
			holder.phone = (TextView)convertView.findViewById(R.id.ctl_phonenumber);	
			convertView.setTag(holder);
		}
		// The holder is read from the tag for new and recycled views alike.
		holder = (ViewHolder) convertView.getTag();
		if(list.size()>0){
			PContact pc = list.get(position);
			if(pc!=null){
				holder.cBox.setChecked(isSelected.get(position));
				holder.name.setText(pc.getName());
				// Group rows show an empty phone, since zuContacts builds each entry with "" as
				// its number.
				holder.phone.setText(pc.getPhonenumber());
			}
		}
		return convertView;
	}

	/**
	 * The tapped row's flag flips, and the redrawn rows show their own flags.
	 */
	public void selectSingle(int position) {
		// position must be a loaded index, from 0 to itotal-1, so that a flag exists for it.
		if (isSelected.get(position)) {
			isSelected.put(position, false);
		} else {			
			isSelected.put(position, true);
		}
		notifyDataSetChanged();
	}

	public void selectAll() {
		// Selects every row while one is not selected, else clears them all, so repeated calls
		// alternate between all selected and none.
		boolean all = isSelected.containsValue(false);
		for (int i = 0; i < isSelected.size(); i++) {
			isSelected.put(i, all);
		}

	}

	public List<PContact> getPerson() {
		List<PContact> pc = new ArrayList<PContact>();
		// Walks the indexes in order, so the result keeps list order. For example, flags {0:true,
		// 1:false, 2:true} give groups 0 and 2.
		for (int i = 0; i < isSelected.size(); i++) {
			if (isSelected.get(i)) {
				pc.add(list.get(i));
			}
		}
		return pc;
	}
	public final class ViewHolder {
		public CheckBox cBox;
		public TextView name;
		public TextView phone;
	}
}
