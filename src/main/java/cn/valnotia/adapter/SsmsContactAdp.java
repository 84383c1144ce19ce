package cn.valnotia.adapter;

import android.content.Context;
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

/**
 * Lists the saved SMS contacts, with one checked flag per row keyed by its index from 0 to
 * itotal-1.
 */
public class SsmsContactAdp extends BaseAdapter{

	private LayoutInflater mInflater;		
	private List<PContact> list = null;
	private Map<Integer, Boolean> isSelected;
	/**
	 * Set by the constructor and ReSetListView: 10, or the list size when smaller. For example,
	 * 25 contacts give 10 rows and 4 contacts give 4.
	 */
	public int count = 10;
	public int itotal = 0;
	DbAdater dbada = null;
	ViewHolder holder = null;
	public SsmsContactAdp(Context context,DbAdater dbada){
		this.isSelected = new HashMap<Integer, Boolean>();		
		mInflater = LayoutInflater.from(context);		
		this.dbada = dbada;
		list = Contactman.smsContacts(dbada);
		itotal = list.size();
		if(itotal<10){count = itotal;}
		if(itotal>0){}
		for (int i = 0; i < itotal; i++) {
			isSelected.put(i, false);
		}
	}	
	/**
	 * Reloads the contacts, marks every row unselected and shows the first page again.
	 */
	public void ReSetListView(){
		if(list.size()>0){
			list.clear();
			notifyDataSetChanged();
		}
		list = Contactman.smsContacts(dbada);
		itotal = list.size();
		count = itotal < 10 ? itotal : 10;
		if(itotal>0){}
		isSelected.clear();
		for (int i = 0; i < itotal; i++) {
			isSelected.put(i, false);
		}
		this.notifyDataSetChanged();
	}
	/**
	 * Sets every flag to false, and the redrawn rows show their own flags.
	 */
	public void DelectAll(){
		for(int i=0;i<isSelected.size();i++){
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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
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
				// position must have a key in isSelected, or unboxing the missing flag throws.
				holder.cBox.setChecked(isSelected.get(position));
				holder.name.setText(pc.getName());
				holder.phone.setText(pc.getPhonenumber());
			}
		}
		return convertView;
	}
	public void selectSingle(int position){
		// The stored flag for position always flips, and the redrawn rows show their own flags.
		if(isSelected.get(position)){
			isSelected.put(position, false);
		}else {
			isSelected.put(position, true);
		}
		notifyDataSetChanged();
	}	
	public void selectAll(){							
		// Selects every row while one is not selected, else clears them all, so repeated calls
		// alternate between all selected and none.
		boolean all = isSelected.containsValue(false);
		for(int i=0;i<isSelected.size();i++){
			isSelected.put(i, all);
		}								
	}
	/**
	 * Returns the contacts whose flag is true, in list order. The list is empty if none is
	 * selected.
	 */
	public List<PContact> getPerson(){
		List<PContact> pc= new ArrayList<PContact>();
		for(int i=0;i<isSelected.size();i++){
			if(isSelected.get(i)){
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
