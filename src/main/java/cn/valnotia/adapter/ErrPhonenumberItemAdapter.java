/*
 * Adapts a list of Phonenumber records to rows holding an image and one line of text.
 * ReSetListView installs the caller's list and asks for a redraw. getView reuses a recycled row
 * when its id matches and keeps the row's child views in its tag.
 */
package cn.valnotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnotia.R;
import cn.valnotia.model.Phonenumber;

import java.util.ArrayList;
import java.util.List;

//错误号码列表适配器
public class ErrPhonenumberItemAdapter extends BaseAdapter {

	private Context context;
	String isshow = "";
	private List<Phonenumber> list = new ArrayList<Phonenumber>();

	public ErrPhonenumberItemAdapter(Context context) {
		super();
		this.context = context;
	}

	public void ReSetListView(List<Phonenumber> plist) {
		// 清空数据
		if (this.list.size() > 0) {
			this.list.clear();
			this.notifyDataSetChanged();
		}
		// The field now holds the caller's list itself, not a copy, so any later change the caller
		// makes to it shows at the next redraw.
		this.list = plist;
		// 刷新数据列表
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end gives null instead of throwing; with 3 items, position 3 returns
		// null.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Phonenumber phonenumber = list.get(position);
		LayoutInflater mInflater = LayoutInflater.from(context);

		View listView = convertView;
		// A recycled row is kept only when its own id equals R.id.errphonelist; otherwise a fresh
		// row is inflated without attaching it to parent.
		if (listView == null || listView.getId() != R.id.errphonelist) {
			listView = mInflater.inflate(R.layout.errphoneitem, parent, false);
		}

		ItemViewHolder itemViewHolder = null;

		try {
			itemViewHolder = (ItemViewHolder) listView.getTag();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (itemViewHolder == null) {
			itemViewHolder = new ItemViewHolder();
			itemViewHolder.myImageView = (ImageView) listView
					.findViewById(R.id.errphone_img);
			itemViewHolder.name = (TextView) listView.findViewById(R.id.errphone_phonenumber);
			listView.setTag(itemViewHolder);
		}

		if (phonenumber != null) {
			// The record's getId value is used as a drawable resource id.
			itemViewHolder.myImageView.setImageResource(phonenumber.getId());
			itemViewHolder.name.setText(phonenumber.getGroupName());
		}

		return listView;
	}

	protected class ItemViewHolder {
		public ImageView myImageView;
		public TextView name;
	}
}
