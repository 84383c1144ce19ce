/*
 * Static helpers that fill a CustomMenu for one screen each. Every helper turns on hide-on-select
 * and sets a grid of 5 items per row in portrait and 8 in landscape. It then builds a list of
 * CustomMenuItem entries, each with a label, a drawable and a numeric id, and hands that list to
 * setMenuItems. An exception thrown by setMenuItems is caught and dropped, so the caller gets no
 * error.
 */
package cn.valnotia.adapter;

import cn.valnotia.R;
import cn.valnotia.menu.CustomMenu;
import cn.valnotia.menu.CustomMenuItem;

import java.util.ArrayList;
import java.util.List;

//弹出菜单列表适配器（不同界面菜单内容不同）
public class MenuAdapter {	
	//发件箱，已发短信，收件箱，系统配置（不含当前类型对应的项）
    public static void loadMenuItems(CustomMenu menu,int smstype) {
        menu.setHideOnSelect(true);
        menu.setItemsPerLineInPortraitOrientation(5);
        menu.setItemsPerLineInLandscapeOrientation(8);

        List<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();
        
        // The item for the current box is left out: smstype 1, 2 and 3 drop ids 1, 2 and 3 in
        // turn. For example, smstype 2 yields ids 1, 3 and 6.
        if(smstype != 1){ menuItems.add(new CustomMenuItem("发件箱", R.drawable.icon1, 1)); }
        if(smstype != 2){ menuItems.add(new CustomMenuItem("已发短信", R.drawable.icon2, 2)); }
        if(smstype != 3){ menuItems.add(new CustomMenuItem("收件箱", R.drawable.icon3, 3)); }
        // smstype 4 or 5 drops the config item (id 6) and keeps ids 1, 2 and 3. Any value outside
        // 1 to 5 keeps all four items.
        if(smstype != 4&&smstype != 5){ menuItems.add(new CustomMenuItem("系统配置", R.drawable.iconset, 6)); }        

        if (!menu.isShowing()) {
        }

        try {
            menu.setMenuItems(menuItems);
        } catch (Exception ex) {

        }
    }
    
    //发件箱，收件箱，系统配置
    public static void loadHistorySmsMenuItems(CustomMenu menu) {
        menu.setHideOnSelect(true);
        menu.setItemsPerLineInPortraitOrientation(5);
        menu.setItemsPerLineInLandscapeOrientation(8);

        List<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();

        // Fixed ids 1, 3 and 6, the same set that loadMenuItems gives for smstype 2.
        menuItems.add(new CustomMenuItem("发件箱", R.drawable.icon1, 1));
        menuItems.add(new CustomMenuItem("收件箱", R.drawable.icon3, 3));
        menuItems.add(new CustomMenuItem("系统配置", R.drawable.iconset, 6));

        if (!menu.isShowing()) {
        }

        try {
            menu.setMenuItems(menuItems);
        } catch (Exception ex) {

        }
    }
    
    //已发短信
    public static void loadUsmsgMenuItems(CustomMenu menu) {
        menu.setHideOnSelect(true);
        menu.setItemsPerLineInPortraitOrientation(5);
        menu.setItemsPerLineInLandscapeOrientation(8);

        List<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();

        // Ids 1, 2 and 6, the same set that loadMenuItems gives for smstype 3.
        menuItems.add(new CustomMenuItem("发件箱", R.drawable.icon1, 1));
        menuItems.add(new CustomMenuItem("已发短信", R.drawable.icon2, 2));
        menuItems.add(new CustomMenuItem("系统配置", R.drawable.iconset, 6));

        if (!menu.isShowing()) {
        }

        try {
            menu.setMenuItems(menuItems);
        } catch (Exception ex) {

        }
    }
    
    //收件箱
    public static void loadReviceMenuItems(CustomMenu menu) {
        menu.setHideOnSelect(true);
        menu.setItemsPerLineInPortraitOrientation(5);
        menu.setItemsPerLineInLandscapeOrientation(8);

        List<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();

        // Same ids 1, 2 and 6 as loadUsmsgMenuItems, and so as loadMenuItems with smstype 3.
        menuItems.add(new CustomMenuItem("发件箱", R.drawable.icon1, 1));
        menuItems.add(new CustomMenuItem("已发短信", R.drawable.icon2, 2));
        menuItems.add(new CustomMenuItem("系统配置", R.drawable.iconset, 6));

        if (!menu.isShowing()) {
        }

        try {
            menu.setMenuItems(menuItems);
        } catch (Exception ex) {

        }
    }
    
    //常用语管理
    public static void loadContactMenuItems(CustomMenu menu) {
        menu.setHideOnSelect(true);
        menu.setItemsPerLineInPortraitOrientation(5);
        menu.setItemsPerLineInLandscapeOrientation(8);

        List<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();

        // Eight items with ids 1, 2, 3, 5, 6, 7, 8 and 9, with no id 4. Several entries share the
        // icon3 drawable. At five per row they fill two portrait rows (5 and 3), and at eight per
        // row they fill one landscape row.
        menuItems.add(new CustomMenuItem("发件箱", R.drawable.icon1, 1));
        menuItems.add(new CustomMenuItem("已发短信", R.drawable.icon2, 2));
        menuItems.add(new CustomMenuItem("收件箱", R.drawable.icon3, 3));
        menuItems.add(new CustomMenuItem("常用语管理", R.drawable.icon3, 5)); 
        menuItems.add(new CustomMenuItem("系统配置", R.drawable.iconset, 6));
        menuItems.add(new CustomMenuItem("添加分组", R.drawable.icon3, 7)); 
        menuItems.add(new CustomMenuItem("添加联系人", R.drawable.icon3, 8));
        menuItems.add(new CustomMenuItem("本机联系人", R.drawable.icon3, 9));

        if (!menu.isShowing()) {
        }

        try {
            menu.setMenuItems(menuItems);
        } catch (Exception ex) {

        }
    }
}
