package cn.valnotia.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.valnotia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 按菜单键弹出的图标菜单：每行若干项，点击一项通知监听者
 */
public class CustomMenu {

	public interface OnMenuItemSelectedListener {
		void MenuItemSelectedEvent(CustomMenuItem selection);
	}

	private Context context;
	private OnMenuItemSelectedListener listener;
	private LayoutInflater inflater;
	private List<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();
	private PopupWindow popup;
	private boolean hideOnSelect = true;
	private int itemsPerLinePortrait = 3;
	private int itemsPerLineLandscape = 6;

	public CustomMenu(Context context, OnMenuItemSelectedListener listener, LayoutInflater inflater) {
		this.context = context;
		this.listener = listener;
		this.inflater = inflater;
	}

	public boolean isShowing() {
		return popup != null && popup.isShowing();
	}

	public void setHideOnSelect(boolean hideOnSelect) {
		this.hideOnSelect = hideOnSelect;
	}

	public void setItemsPerLineInPortraitOrientation(int count) {
		itemsPerLinePortrait = count;
	}

	public void setItemsPerLineInLandscapeOrientation(int count) {
		itemsPerLineLandscape = count;
	}

	/**
	 * 菜单显示时不能更换菜单项
	 */
	public synchronized void setMenuItems(List<CustomMenuItem> items) throws Exception {
		if (isShowing()) {
			throw new Exception("Menu list may not be modified while menu is displayed.");
		}
		menuItems = items;
	}

	public synchronized void show(View anchor) {
		if (isShowing() || menuItems.isEmpty()) {
			return;
		}
		View layout = inflater.inflate(R.layout.custommenu, null);
		TableLayout table = (TableLayout) layout.findViewById(R.id.custom_menu_table);
		boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		int perLine = landscape ? itemsPerLineLandscape : itemsPerLinePortrait;
		TableRow row = null;
		for (int i = 0; i < menuItems.size(); i++) {
			if (i % perLine == 0) {
				row = new TableRow(context);
				table.addView(row);
			}
			final CustomMenuItem item = menuItems.get(i);
			View itemView = inflater.inflate(R.layout.custommenuitem, row, false);
			((ImageView) itemView.findViewById(R.id.custom_menu_item_icon)).setImageResource(item.getImageResourceId());
			((TextView) itemView.findViewById(R.id.custom_menu_item_caption)).setText(item.getCaption());
			itemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.MenuItemSelectedEvent(item);
					if (hideOnSelect) {
						hide();
					}
				}
			});
			row.addView(itemView);
		}
		popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
		popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public synchronized void hide() {
		if (isShowing()) {
			popup.dismiss();
		}
	}
}
