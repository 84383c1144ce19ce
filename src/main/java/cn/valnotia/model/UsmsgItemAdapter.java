package cn.valnotia.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valnotia.R;

import java.util.ArrayList;
import java.util.List;

//常用语列表适配器
public class UsmsgItemAdapter extends BaseAdapter {

	private Context context;
	private List<Expressions> list = new ArrayList<Expressions>();

	public UsmsgItemAdapter(Context context) {
		super();
		this.context = context;
	}

	public void ReSetListView(List<Expressions> elist) {
		this.list = elist;
		// 刷新数据列表
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Expressions ex = list.get(position);
		View listView = LayoutInflater.from(context).inflate(R.layout.usmsgitem, parent, false);
		TextView id = (TextView) listView.findViewById(R.id.usmsg_id);
		// id 隐藏，长按菜单从这一行读回它
		id.setVisibility(View.GONE);
		id.setText(ex.getId());
		((TextView) listView.findViewById(R.id.usmsg_context)).setText(ex.getContext());
		return listView;
	}
}
