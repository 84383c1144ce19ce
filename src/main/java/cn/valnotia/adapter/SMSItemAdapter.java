/*
 * Shows the SMS items of one box as rows with an icon, a number, a time and the text.
 * ReSetListView installs the caller's list and asks for a redraw, and getCount and getItem read
 * that list. getView inflates a new row for each position, finds its child views and fills them
 * from the SmsItem at that position.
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
import cn.valnotia.model.SmsItem;

import java.util.ArrayList;
import java.util.List;

//短信箱内适配器
public class SMSItemAdapter extends BaseAdapter {

	private Context context;
	String isshow = "";
	private List<SmsItem> list = new ArrayList<SmsItem>();
	/**
	 * Width given at construction; the text view in each row is set to this value less 150 pixels.
	 */
	private int iw = 0;

	public SMSItemAdapter(Context context, int iwidth) {
		super();
		this.context = context;
		iw = iwidth;
	}

	public void ReSetListView(List<SmsItem> mlist) {
		// 清空数据
		if (this.list.size() > 0) {
			this.list.clear();
			this.notifyDataSetChanged();
		}
		// The field keeps the caller's list itself, not a copy, so later changes to it show at the
		// next redraw.
		this.list = mlist;
		// 刷新数据列表
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end gives null instead of throwing.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SmsItem sms = list.get(position);
		LayoutInflater mInflater = LayoutInflater.from(context);

		if (convertView != null && convertView.getId() == R.id.datalist) {
		}

		// 每次都重新创建列表项视图
		View listView = mInflater.inflate(R.layout.listitemmsg, parent, false);

		// The row was just inflated, so its tag is empty and a new holder is built on every call.
		ItemViewHolder itemViewHolder = null;

		try {
			itemViewHolder = (ItemViewHolder) listView.getTag();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (itemViewHolder == null) {
			itemViewHolder = new ItemViewHolder();
			itemViewHolder.myImageView = (ImageView) listView
					.findViewById(R.id.lmsg_img);
			itemViewHolder.name = (TextView) listView
					.findViewById(R.id.lmsg_phonename);
			itemViewHolder.time = (TextView) listView
					.findViewById(R.id.lmsg_time);
			itemViewHolder.info = (TextView) listView
					.findViewById(R.id.lmsg_info);
			// setWidth takes pixels; an iwidth of 720 leaves 570 pixels for the message text.
			itemViewHolder.info.setWidth(iw-150);

			listView.setTag(itemViewHolder);
		}

		if (sms != null) {
			itemViewHolder.myImageView.setImageResource(sms.getIcon());
			itemViewHolder.name.setText(sms.getPhonenumber());
			itemViewHolder.time.setText(sms.getStrTime());
			itemViewHolder.info.setText(sms.getStrContext());
		}

		return listView;
	}

	protected class ItemViewHolder {
		public ImageView myImageView;
		public TextView name;
		public TextView time;
		public TextView info;
	}
}
