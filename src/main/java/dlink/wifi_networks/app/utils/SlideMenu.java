/*
 * Builds and runs a slide-in navigation menu: show() pushes the activity's content view right by
 * the menu width, inflates the menu layout into the same parent FrameLayout, wires its list and
 * buttons, then calls fill() to load five fixed entries through SlideMenuAdapter. hide() undoes
 * those steps and runs the reverse animation. The views, width, shown flag and status bar height
 * are static, so every SlideMenu instance shares them, and hide() relies on show() having set them
 * first. A list tap is passed as a position to the hosting activity, which must implement
 * SlideMenuAdapter.SlideMenuViews.
 */
package dlink.wifi_networks.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dlink.wifi_networks.R;
import dlink.wifi_networks.app.main.MainActivity;
import dlink.wifi_networks.app.miscellaneous.Miscellaneous;
import dlink.wifi_networks.app.wifiUtils.WifiHelper;

public class SlideMenu {

	/**
	 * Host activity, used for views, resources and the window; it is also cast to the menu
	 * callback interface.
	 */
	private Activity act; //act对象
	private static FrameLayout parent;//背景
	private static View content; //内容主页
	private static View menu;//菜单界面

	/**
	 * Set on each show(): a fixed dimension on landscape tablets, otherwise 35% of Globals.WIDTH,
	 * for example 1080 gives 378.
	 */
	private static int menuSize = 0; //菜单栏宽度
	public static boolean menuShown = false; //是否显示菜单栏
	/**
	 * Top of the visible display frame, read once and kept for all instances; it is used as the
	 * top margin of the menu's inner container.
	 */
	private static int statusHeight = 0;
	private TextView firstLabel; //first的字
	private TextView secondLabel; //second的字
	protected String TAG = "SlideMenu";

	private SlideMenuAdapter.SlideMenuViews slideMenu;

	public SlideMenu(final Activity act, final TextView firstLabel,
			final TextView secondLabel) {

		this.act = act; //act
		this.firstLabel = firstLabel; // first的字
		this.secondLabel = secondLabel; // second的字
		// Throws ClassCastException here unless the activity implements SlideMenuViews.
		slideMenu = (SlideMenuAdapter.SlideMenuViews) act;

	}

	/**
	 * Shows the menu again without animation when the shared flag says it was open, so the layout
	 * matches the flag, for example after the activity is rebuilt.
	 */
	public void checkEnabled() {

		if (menuShown) {

			show(false);

		}

	}
	
	public void show() {

		// Measured only while still zero, so later calls reuse the first value.
		if (statusHeight == 0) {

			Rect content = new Rect();
			act.getWindow().getDecorView().getWindowVisibleDisplayFrame(content);

			statusHeight = content.top;
		}

		show(true);
	}

	public void show(final boolean animated) {
		
		if (CheckForTablet.isTabletLandscape(act)) {
			menuSize = Miscellaneous.getDimenAsXml(act.getResources(), R.dimen.slide_menu_width_tablet_land);
		} else {
			menuSize = (int)(Globals.WIDTH*0.35);
		}
		Log.i("Menu Width", menuSize+"");

		// The parent of android.R.id.content is the view that gets shifted, and its own parent is
		// the FrameLayout that will hold the menu.
		content = (View) act.findViewById(android.R.id.content).getParent(); //内容主页

		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content
				.getLayoutParams();
		// A left margin of menuSize and an equal negative right margin move the content right
		// without shrinking it.
		params.setMargins(menuSize, 0, -menuSize, 0);
		content.setLayoutParams(params); //内容的位置

		firstLabel.setVisibility(View.VISIBLE); //first的字
		secondLabel.setVisibility(View.GONE); //second字

		firstLabel.setAlpha(0.5F); //首页字的透明度
		secondLabel.setAlpha(0.5F);

		// Runs from -menuSize to 0, so the content, already at its new margin, appears to slide in
		// from where it was.
		final TranslateAnimation menuAnim = new TranslateAnimation(
				0 - menuSize, 0, 0, 0);
		menuAnim.setDuration(250);

		if (animated) {
			content.startAnimation(menuAnim);
		}

		parent = (FrameLayout) content.getParent(); //背景

		menu = ((LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.menu, null);

		final LinearLayout menuL = (LinearLayout) menu
				.findViewById(R.id.menu_LinearLayout);
		menuL.setLayoutParams(new LinearLayout.LayoutParams(menuSize,
				ViewGroup.LayoutParams.MATCH_PARENT));

		final FrameLayout.LayoutParams menuLayout = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.LEFT);
		Log.i(TAG, "statusHeight: "+statusHeight);
		int bottomMargin = 0;
		menuLayout.setMargins(0, 0, 0, bottomMargin);
		menu.setLayoutParams(menuLayout);//菜单的布局

		// The menu is added on top of the shifted content in the same FrameLayout, aligned to the
		// left.
		parent.addView(menu);

		final LinearLayout lmenuist = (LinearLayout) menu.findViewById(R.id.menu_LinearLayout2);
		final LinearLayout.LayoutParams rel_btn = new LinearLayout.LayoutParams(menuSize,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lmenuist.setLayoutParams(rel_btn);
		// This changes the params object already set on the view, so the top margin takes effect
		// on the next layout pass.
		rel_btn.setMargins(0,statusHeight, 0, 0);//留出状态栏高度

		final ListView menuList = (ListView) act.findViewById(R.id.menu_listview);
		Button hiddePagbtn = (Button) act.findViewById(R.id.hidden_page);

		// Refreshes the shared connection info only when an SSID is reported and MainActivity's
		// WifiManager exists.
		if (!WifiHelper.getConnectedSSID().equals("")  && MainActivity.mainWifi != null) { //网络已连接
			
			MainActivity.wifiInfo = MainActivity.mainWifi.getConnectionInfo(); //wifi信息

		}

		//显示隐藏页面
		hiddePagbtn.setOnClickListener(new Button.OnClickListener() {

			// 最近8次点击的时间
			private long[] mHits = new long[8];

			@Override
			public void onClick(View v) {
				// Shifts the tap times left by one slot and puts the newest at the end, so
				// mHits[0] is the time of the eighth tap back. Until eight taps are stored it is 0
				// and the difference below is the full uptime.
				System.arraycopy(mHits, 1, mHits, 0, mHits.length-1);
				mHits[mHits.length-1] = SystemClock.uptimeMillis();
				Log.i("SlideMenu", "Enter.---3333---" + SystemClock.uptimeMillis() + "---" + mHits[0]);
				// Eight taps within 3000 ms turn on the hidden page flag. For example, taps at
				// 1000 to 3100 ms give 3100 - 1000 = 2100, which passes.
				if (SystemClock.uptimeMillis() - mHits[0] < 3000) {
					//执行隐藏代码

					Log.i("SlideMenu", "Enter.---444" );

					Globals.isShowHiddenPage=true;
					Log.i("SlideMenu", "Globals.isShowHiddenPage---" + Globals.isShowHiddenPage );


				}
			}
		});


		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// On a landscape tablet the menu stays open beside the content, so it is closed
				// only on other layouts.
				if (!CheckForTablet.isTabletLandscape(act)) {
					hide();
				}

				// The position goes straight to the activity, so it must match the item order set
				// up in fill().
				slideMenu.setFragmentForMenu(position);//点击

			}

		});

		// Only the overlay layout dims the content, closes on a tap outside the menu and marks the
		// menu as shown. On a landscape tablet menuShown stays false and the content stays
		// enabled.
		if (!CheckForTablet.isTabletLandscape(act)) { //不是平板横屏

			if (animated) {

				menu.startAnimation(menuAnim);

			}

			menu.findViewById(R.id.overlay).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							hide();

						}

					});

			// Disables the shifted content while the menu covers it; hide() enables it again.
			Functions.enableDisableViewGroup((ViewGroup) parent
					.findViewById(android.R.id.content).getParent(), false);

			menuShown = true;

		}

		fill();

	}

	/**
	 * Fills the adapter with items to be shown in listview
	 */

	public void fill() {

		// Positions 0 to 4 are Home, Internet, Wi-Fi, firmware upgrade and System. The position
		// reaches setFragmentForMenu unchanged, so reordering these changes which screen each tap
		// opens.
		final SlideMenuAdapter adapter;

		final ListView listViewObject = (ListView) act
				.findViewById(R.id.menu_listview);

		SlideMenuAdapter.MenuDesc items[] = new SlideMenuAdapter.MenuDesc[5];
		items[0] = new SlideMenuAdapter.MenuDesc();
		items[0].label = act.getResources().getString(R.string.Home);//home
		items[0].bgpic = R.drawable.menu_home;

		items[1] = new SlideMenuAdapter.MenuDesc();
		items[1].label = act.getResources().getString(R.string.Internet);//internet
		items[1].bgpic = R.drawable.menu_internet;

		items[2] = new SlideMenuAdapter.MenuDesc();
		items[2].label = act.getResources().getString(R.string.Wi_Fi);//Wi-Fi Settings
		items[2].bgpic = R.drawable.menu_wifi;

		items[3] = new SlideMenuAdapter.MenuDesc();
		items[3].label = act.getResources().getString(R.string.fw_upgrade_menu);
		items[3].bgpic = R.drawable.fw_update;

		items[4] = new SlideMenuAdapter.MenuDesc();
		items[4].label = act.getResources().getString(R.string.System);//System
		items[4].bgpic =  R.drawable.menu_system;

		adapter = new SlideMenuAdapter(act, items);

		listViewObject.setAdapter(adapter);

	}

	/**
	 * Hides the menu
	 */

	public void hide() {

		// On a landscape tablet the menu is fixed, so hiding does nothing and menuShown keeps its
		// value.
		if (CheckForTablet.isTabletLandscape(act)) {

			return;

		}

		// Slides the menu off to the left by its width, while the content moves back from menuSize
		// to 0.
		final TranslateAnimation menuAnim = new TranslateAnimation(0, 0
				- menuSize, 0, 0);
		menuAnim.setDuration(250);
		menu.startAnimation(menuAnim);
		parent.removeView(menu);

		final TranslateAnimation contentAnim = new TranslateAnimation(menuSize,
				0, 0, 0);
		contentAnim.setDuration(250);
		content.startAnimation(contentAnim);

		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content
				.getLayoutParams();
		// Clearing the margins undoes the offset set in show().
		params.setMargins(0, 0, 0, 0);
		content.setLayoutParams(params);
		content.setAlpha(1F);

		Functions.enableDisableViewGroup((ViewGroup) parent
				.findViewById(android.R.id.content).getParent(), true);

		menuShown = false;

		firstLabel.setVisibility(View.GONE);
		secondLabel.setVisibility(View.GONE);

	}

	/**
	 * Binds each MenuDesc to a row layout, showing its label and using bgpic as the icon's
	 * background.
	 */
	public static class SlideMenuAdapter extends ArrayAdapter<SlideMenuAdapter.MenuDesc> {

		Activity act;
		MenuDesc[] items;
		SlideMenuViews slideMenu;

		public SlideMenuAdapter(final Activity act, MenuDesc[] items) {

			super(act, R.id.menu_label, items);

			this.act = act;
			this.items = items;
			slideMenu = (SlideMenuViews) act;
			
			Log.i("Size", items.length+"");

		}

		static class MenuDesc {

			public String label;
			public int icon;
			public int bgpic;

		}

		class MenuItem {

			public TextView label;
			public ImageView menu_label;
			public TextView menu_title;

		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {

			MenuItem viewHolder = null;

			// Recycled rows reuse the holder stored in their tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {

				LayoutInflater inflater = act.getLayoutInflater();
				convertView = inflater.inflate(R.layout.menu_listitem, null);

				viewHolder = new MenuItem();

				viewHolder.menu_label = (ImageView) convertView
						.findViewById(R.id.menu_label);

				viewHolder.menu_title = (TextView) convertView
						.findViewById(R.id.menu_title);

				convertView.setTag(viewHolder);

			} else {

				viewHolder = (MenuItem) convertView.getTag();

			}

			final MenuDesc menuDesc = items[position];
			final String label = menuDesc.label;
			viewHolder.menu_label.setBackgroundResource(menuDesc.bgpic);
			viewHolder.menu_title.setText(label);

			return convertView;

		}

		/**
		 * Implemented by the host activity to switch content when a menu row is tapped.
		 */
		public interface SlideMenuViews {
			void setFragmentForMenu(int position);
		}
	}

}
