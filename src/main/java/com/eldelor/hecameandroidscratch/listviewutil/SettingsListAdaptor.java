/*
 * Backs the settings screen list: each Settings entry becomes a coloured row, and one click
 * listener decides what a tap does from the row's position. Row 0 is an invite row whose label
 * slides aside to reveal email, message and WeChat buttons. Row 2 is an add-friend row that
 * reveals QR-scan and name-search buttons, and every other row is a plain label. getView creates
 * those buttons disabled, and settingsListener enables or disables them as the label slides, so
 * they respond only while uncovered. The remaining positions open activities, toggle a count
 * display, send feedback or log out, so what each row does depends on the order in which items are
 * added.
 */
package com.eldelor.hecameandroidscratch.listviewutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.activity.CameraActivity;
import com.eldelor.hecameandroidscratch.activity.QrCodeDisplayActivity;
import com.eldelor.hecameandroidscratch.activity.ScannerActivity;
import com.eldelor.hecameandroidscratch.activity.SearchAddFriend;
import com.eldelor.hecameandroidscratch.activity.WhatsHecameActivity;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameapi.UserRest;
import com.eldelor.hecameandroidscratch.hecameobjects.Settings;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.utilities.Invite;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SettingsListAdaptor extends BaseAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_INVITE = 1;
	private static final int TYPE_ADD = 2;

	private LayoutInflater mInflater;

	/**
	 * Static and replaced in the constructor, so every instance reads whichever list the latest
	 * constructor made. settingsListener also hands it to ListViewAnimationHelper.
	 */
	private static ArrayList<Settings> items;
	/**
	 * Holds one false per item, added in addItem; getView and the listeners here do not read it.
	 */
	private List<Boolean> collapseState;

	private static final String[] COLOR = { "#5fa9dd", "#4982ad", "#005c7f",
			"#4ebd96", "#ff774d", "#fc9e81" };

	private ListView mListView;
	private Activity mActivity;

	private SettingsListAdaptor my_self;

	private boolean isEditing = false;
	/**
	 * Toggled by taps on row 5, and true while that row's label shows the history counts.
	 */
	private boolean countShown;

	private Typeface font;

	public static class ViewHolder {
		public TextView textView;
	}

	/**
	 * The font is loaded once from assets and set on every label and button that getView creates.
	 */
	public SettingsListAdaptor(Activity activity, ListView listView) {
		mActivity = activity;
		mListView = listView;
		this.font = Typeface.createFromAsset(mActivity.getAssets(),
				"hecame_font.ttf");
		items = new ArrayList<Settings>();
		collapseState = new ArrayList<Boolean>();
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Appends the entry and a matching false collapse flag, keeping both lists the same length.
	 */
	public void addItem(Settings item) {
		items.add(item);
		this.notifyDataSetChanged();
		collapseState.add(false);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0 and 2 get their own layouts, and every other position, for example 3, uses
		// the plain cell.
		return (position == 0) ? TYPE_INVITE : ((position == 2) ? TYPE_ADD
				: TYPE_ITEM);
	}

	@Override
	public Settings getItem(int position) {
		return items.get(position);
	}

	/**
	 * Stores the adaptor that settingsListener passes to ListViewAnimationHelper on each click, so
	 * until this is called that reference is null.
	 */
	public void pass_in_myself(SettingsListAdaptor adaptor) {
		this.my_self = adaptor;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every branch inflates a new view and ignores convertView, so a redrawn row starts with
		// its label in place and its slide-out buttons disabled.
		final int viewType = getItemViewType(position);
		if (viewType == TYPE_ITEM) {
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.setting_list_cell, null);
			holder.textView = (TextView) convertView.findViewById(R.id.label);
			holder.textView.setTypeface(font);
			// Colour is picked by position modulo six, so position 7 gets index 1, "#4982ad".
			String color = COLOR[position % COLOR.length];
			holder.textView.setBackgroundColor(Color.parseColor(color));
			holder.textView.setText(items.get(position).getName());

			// Inflating with a null root leaves the view without layout params, so new AbsListView
			// params are created; the height is then set to list_cell_height either way.
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
			if (params == null) {
				params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						(int) (mActivity.getResources().getDimension(R.dimen.list_cell_height)));
			}

			params.height = (int) (mActivity.getResources().getDimension(
					R.dimen.list_cell_height));
			convertView.setLayoutParams(params);

			// The position tag is how settingsListener knows which row was tapped.
			convertView.setTag(position);

			convertView.setOnClickListener(settingsListener);
		} else if (viewType == TYPE_INVITE) {
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.setting_invite_cell, null);
			holder.textView = (TextView) convertView.findViewById(R.id.label);
			holder.textView.setText(items.get(position).getName());
			holder.textView.setTypeface(font);

			String color = COLOR[position % COLOR.length];
			holder.textView.setBackgroundColor(Color.parseColor(color));

			AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
			if (params == null) {
				params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						(int)(mActivity.getResources().getDimension(R.dimen.list_cell_height)));
			}

			params.height = (int)(mActivity.getResources().getDimension(R.dimen.list_cell_height));

			convertView.setLayoutParams(params);
			convertView.setTag(position);

			convertView.setOnClickListener(settingsListener);

			TextView button_email = (TextView) convertView
					.findViewById(R.id.button_mail);
			button_email.setTypeface(font);
			button_email.setOnClickListener(emailListener);
			// These stay disabled until a tap on row 0 slides the label away and enables them.
			button_email.setEnabled(false);
			button_email.setClickable(false);

			TextView button_message = (TextView) convertView
					.findViewById(R.id.button_message);
			button_message.setTypeface(font);
			button_message.setOnClickListener(messageListener);
			button_message.setEnabled(false);
			button_message.setClickable(false);

			TextView button_wechat = (TextView) convertView
					.findViewById(R.id.button_wechat);
			button_wechat.setTypeface(font);
			button_wechat.setOnClickListener(wechatListener);
			button_wechat.setEnabled(false);
			button_wechat.setClickable(false);

		} else {
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.setting_add_friend_cell,
					null);
			holder.textView = (TextView) convertView.findViewById(R.id.label);
			holder.textView.setText(items.get(position).getName());
			holder.textView.setTypeface(font);

			String color = COLOR[position % COLOR.length];
			holder.textView.setBackgroundColor(Color.parseColor(color));

			AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
			if (params == null) {
				params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						(int)(mActivity.getResources().getDimension(R.dimen.list_cell_height)));
			}

			params.height = (int)(mActivity.getResources().getDimension(R.dimen.list_cell_height));

			convertView.setLayoutParams(params);
			convertView.setTag(position);

			convertView.setOnClickListener(settingsListener);

			TextView button_qrcode = (TextView) convertView
					.findViewById(R.id.button_qrcode);
			button_qrcode.setTypeface(font);
			button_qrcode.setOnClickListener(qrCodeListener);
			// These stay disabled until a tap on row 2 slides the label away.
			button_qrcode.setEnabled(false);
			button_qrcode.setClickable(false);

			TextView button_search = (TextView) convertView
					.findViewById(R.id.button_name);
			button_search.setTypeface(font);
			button_search.setOnClickListener(nameListener);
			button_search.setEnabled(false);
			button_search.setClickable(false);
		}

		return convertView;
	}

	private View.OnClickListener emailListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each invitation channel records the same sendInvitation analytics event before
			// sending.
			MobclickAgent.onEvent(mActivity, "sendInvitation");
			Invite.sendEmail(mActivity);
		}

	};

	private View.OnClickListener messageListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(mActivity, "sendInvitation");
			Invite.sendMessage(mActivity);
		}

	};

	private View.OnClickListener wechatListener = new View.OnClickListener() {
		// Kept on the listener object, so the last choice carries over to the next dialog. It
		// starts at 0, the first option.
		private int selected = 0;

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(mActivity, "sendInvitation");
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle("分享到");

			final CharSequence[] choiceList = { "朋友圈", "好友" };

			builder.setSingleChoiceItems(choiceList, selected, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Only records the pick; nothing is sent until the positive button is pressed.
					selected = which;
				}
			}).setCancelable(true)
			  .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int which) {					
					// Index 0, the first option, shares to moments and any other index shares to a
					// single friend. For example, picking the second item sets selected to 1 and
					// calls sendWXFriend.
					if (selected == 0) {
						Log.v("Hecame wechat", "朋友圈");
						Invite.sendWXMoment(mActivity);
					} else {
						Log.v("Hecame wechat", "好友");
						Invite.sendWXFriend(mActivity);
					}
				  }
			  });
			
			AlertDialog alert = builder.create();
			alert.show();
			
		}
	};
	
	private View.OnClickListener qrCodeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens the scanner, which can only happen once row 2's buttons have been enabled.
			Intent intent = new Intent(mActivity, ScannerActivity.class);
			mActivity.startActivity(intent);
		}

	};

	private View.OnClickListener nameListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mActivity, SearchAddFriend.class);
			mActivity.startActivity(intent);
		}

	};

	private View.OnClickListener settingsListener = new View.OnClickListener() {
		View move_cell;
		int width;
		int[] location;
		ListViewAnimationHelper animation;

		public void onClick(final View v) {
			// The tag set in getView gives the row position, which selects the action below.
			int position = (Integer) v.getTag();

			// A new helper and fresh measurements are taken on every click, based on the label
			// view, which is the part that slides.
			animation = new ListViewAnimationHelper(my_self, mListView, items);
			move_cell = v.findViewById(R.id.label);

			width = move_cell.getMeasuredWidth();
			location = new int[2];
			// The label's left edge in window coordinates tells rows 0 and 2 whether the label is
			// at rest (x is 0) or already moved.
			move_cell.getLocationInWindow(location);
			Log.v("Hecame", Integer.toString(location[0]));

			switch (position) {
			// Row 5 alternates between a summary of the stored he, ca and me counts and a short
			// label. Missing preference values show as 0, so he 3, ca 1 and no stored me give 3, 1
			// and 0.
			case 5:
				TextView labelView = (TextView) v.findViewById(R.id.label);

				String mes = "";
				if (countShown == false) {
					SharedPreferences settings = mActivity
							.getSharedPreferences("user_information", Context.MODE_PRIVATE);
					String he = settings.getString("he", "0");
					String ca = settings.getString("ca", "0");
					String me = settings.getString("me", "0");
					mes = "您历史上一共收到了呵：" + he + "，\n擦：" + ca
							+ "，么：" + me;
					countShown = true;
				} else {
					mes = "收到呵";
					countShown = false;
				}

				labelView.setText(mes);
				labelView.setTypeface(font);

				break;
			case 3:
				Log.v("Hecame", "上传/拍照");
				Intent intent = new Intent(mActivity, CameraActivity.class);

				// transfer activity flag
				Bundle bundle = new Bundle();
				bundle.putString("type", "profileImg");
				bundle.putInt("cameraId", 1);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);

				break;
			case 6:
				Invite.emailFeedback(mActivity);
				break;
			case 7:
					// Logout runs only after confirmation, using the stored own username and
					// access token.
					new AlertDialog.Builder(mActivity).setTitle("登出呵擦么").setMessage("确认登出吗？登出后需要重新输入用户名和密码登陆哦。")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							User myself = MyselfData.getMyselfData(mActivity);					
							UserRest.Logout logoutRequest = new UserRest().new Logout();
							logoutRequest.execute(mActivity, myself.getUsername(), myself.getAccessToken());
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setIcon(android.R.drawable.ic_dialog_alert).show();
				break;
			
			case 2:
				
				// At x 0 the label covers the buttons, so it is moved from 0 to its measured width
				// and the QR and name buttons are enabled. Otherwise it is moved from width back
				// to 0 and the buttons are disabled again. With a 720px label the calls pass 0
				// then 720, or 720 then 0.
				if (location[0] == 0) {			
					TextView button_qrcode = (TextView) v.findViewById(R.id.button_qrcode);					
					TextView button_name = (TextView) v.findViewById(R.id.button_name);
	
					animation.moveView(move_cell, 0, width, 0, 0, null, 150);
	
					button_qrcode.setEnabled(true);
					button_qrcode.setClickable(true);
					button_name.setEnabled(true);
					button_name.setClickable(true);
				} else {
					TextView button_qrcode = (TextView) v.findViewById(R.id.button_qrcode);					
					TextView button_name = (TextView) v.findViewById(R.id.button_name);
	
					animation.moveView(move_cell, width, 0, 0, 0, null, 150);					
					
					button_qrcode.setEnabled(false);
					button_qrcode.setClickable(false);
					button_name.setEnabled(false);
					button_name.setClickable(false);
				}
				break;
			case 1:
				Intent qrcode = new Intent(mActivity, QrCodeDisplayActivity.class);
				mActivity.startActivity(qrcode);
				break;
			case 0:
				// Same slide toggle as row 2, but it acts on the three invite buttons.
				if (location[0] == 0) {
					TextView button_email = (TextView) v.findViewById(R.id.button_mail);
					TextView button_message = (TextView) v.findViewById(R.id.button_message);
					TextView button_wechat = (TextView) v.findViewById(R.id.button_wechat);
					
					animation.moveView(move_cell, 0, width, 0, 0, null, 150);
					
					button_email.setEnabled(true);
					button_email.setClickable(true);
					
					button_message.setEnabled(true);
					button_message.setClickable(true);
					
					button_wechat.setEnabled(true);
					button_wechat.setClickable(true);
				} else {
					TextView button_email = (TextView) v.findViewById(R.id.button_mail);
					TextView button_message = (TextView) v.findViewById(R.id.button_message);
					TextView button_wechat = (TextView) v.findViewById(R.id.button_wechat);
					
					animation.moveView(move_cell, width, 0, 0, 0, null, 150);
					
					button_email.setEnabled(false);
					button_email.setClickable(false);
					
					button_message.setEnabled(false);
					button_message.setClickable(false);
					
					button_wechat.setEnabled(false);
					button_wechat.setClickable(false);
				}
				break;
			case 4:
				Intent whats = new Intent(mActivity, WhatsHecameActivity.class);
				mActivity.startActivity(whats);
				break;
			// Any other position, such as a plain row past 7, does nothing.
			default:
				break;
			}
		}
	};

}
