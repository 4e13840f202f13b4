/*
 * Backs a HecameListView whose first row is the user's own profile, whose last row is an
 * add-friend cell, and whose rows in between are friends. Callers clear the list, add the profile
 * with addProfileItem, add friends with addItem, and finish with addAddButton. The header views
 * and the EditText must be handed in before the profile row is built, because building it attaches
 * the header listeners and calls setEditing. The isEditing flag switches the profile row and the
 * header between a normal mode and a status-editing mode. A stage number kept in ShowcaseStore
 * steps a first-run tutorial overlay across the profile row, the header and the first friend row.
 */
package com.eldelor.hecameandroidscratch.listviewutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.activity.CameraActivity;
import com.eldelor.hecameandroidscratch.activity.InboxActivity;
import com.eldelor.hecameandroidscratch.activity.PublicUserActivity;
import com.eldelor.hecameandroidscratch.activity.ScannerActivity;
import com.eldelor.hecameandroidscratch.activity.SearchAddFriend;
import com.eldelor.hecameandroidscratch.activity.SettingsActivity;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameapi.UserRest;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.utilities.HecameCharacterLimit;
import com.eldelor.hecameandroidscratch.utilities.ShowcaseStore;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MainListAdaptor extends BaseAdapter {


  private LayoutInflater mInflater;
  private HecameListView mListView;
  /**
   * Static, so every adapter instance reads and writes one shared row list, and the same list is
   * handed to the animation helpers.
   */
  private static ArrayList<User> items;
  /**
   * Parallel to items: index i holds row i's expanded flag, and unReadState holds its unread flag.
   * Every add method appends to all three lists, and clearList empties all three, so the indexes
   * stay aligned.
   */
  private List<Boolean> collapseState;
  private List<Boolean> unReadState;
  private Activity mActivity;
  private static final int TYPE_ITEM = 0;
  private static final int TYPE_PROFILE = 1;
  private static final int TYPE_ADD = 2;
  private static final int TYPE_FIRST_FRIEND = 3;
  private Typeface font;
  private SwipeRefreshLayout refreshableView;
  private TextView myStatus;
  /**
   * True while the profile status is being edited. Every header listener branches on it, and
   * setEditing applies it to the views.
   */
  private boolean isEditing = false;
  private EditText editText;
  private TextView limit;
  private TextWatcher limitWatcher;
  private ImageButton header_left_btn;
  private ImageButton header_center_btn;
  private ImageButton header_right_btn;
  private TextView header_left_text;
  private TextView header_center_text;
  private TextView header_right_text;
  private View header_left;
  private View header_center;
  private View header_right;
  private View firstFriend;
  /**
   * Set only by addProfileItem. Friend rows read its username, so the profile must be added before
   * any friend row is built.
   */
  private User myselfData;
  /**
   * The most recently built profile row. setEditing looks up its child views, so it must not run
   * before row 0 has been built once.
   */
  private View profileView;

  /**
   * Tapping the pencil or the status text turns on edit mode.
   */
  private View.OnClickListener editListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      isEditing = true;
      setEditing(isEditing);
    }
  };

  /**
   * Opens the camera for a new profile picture, passing type "profileImg" and camera id 1.
   */
  private View.OnClickListener myProfileListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Log.v("Hecame", "上传/拍照");
      Intent intent = new Intent(mActivity, CameraActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("type", "profileImg");
      bundle.putInt("cameraId", 1);
      intent.putExtras(bundle);
      mActivity.startActivity(intent);
    }
  };

  /**
   * In edit mode, opens the camera for a story picture and passes the typed text as "draft". When
   * the main activity is opened again with that extra, getView restores the text and edit mode.
   */
  private View.OnClickListener header_center_listener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (isEditing) {
        Log.v("Hecame", "上传/拍照");
        Intent intent = new Intent(mActivity, CameraActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "storyImg");
        bundle.putInt("cameraId", 0);
        bundle.putString("draft", editText.getText().toString());
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
      }
      else {
        // Stage 3 is stored just after the tutorial tip that points at this header button is
        // shown, so a tap while that tip is up does not open the public entries screen.
        if (ShowcaseStore.getShowcasePreferences(mActivity) != 3) {
          Log.v("Hecame", "公共词条");
          Intent intent = new Intent(mActivity, PublicUserActivity.class);
          mActivity.startActivity(intent);
        }
      }
    }
  };

  /**
   * The left header button works as cancel in edit mode and as settings otherwise.
   */
  private View.OnClickListener header_left_listener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (isEditing) {
        Log.v("Hecame", "取消");
        isEditing = false;
        setEditing(isEditing);
      } else {
        Log.v("Hecame", "设置");
        Intent intent = new Intent(mActivity, SettingsActivity.class);
        mActivity.startActivity(intent);
      }
    }
  };

  /**
   * The right header button works as confirm in edit mode and opens the inbox otherwise.
   */
  private View.OnClickListener header_right_listener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (isEditing) {
        Log.v("Hecame", "确认");
        // Whitespace-only input is rejected with a toast, and edit mode stays on.
        if (editText.getText().toString().trim().equals("")) {
          Toast.makeText(mActivity.getApplicationContext(), "状态不能为空", Toast.LENGTH_LONG).show();
        } else {
          User dbUser = MyselfData.getMyselfData(mActivity);
          String newNickname = editText.getText().toString();
          UserRest restApi = new UserRest();
          // Sends the new text as the user's nickname, which is the text the profile row shows.
          // The task gets the environment and API strings from resources, plus the stored user,
          // the username, the new text and this adapter.
          restApi.new UpdateUserNicknameRest().execute(mActivity.getString(R.string.env),mActivity.getString(R.string.update_user_nickname_api), dbUser, dbUser.getUsername(),
                  newNickname, my_self);
          // Edit mode ends right after the request is started; it does not wait for the result.
          isEditing = false;
          setEditing(isEditing);
        }
      } else {
        Log.v("Hecame", "消息盒子");
        Intent intent = new Intent(mActivity, InboxActivity.class);
        mActivity.startActivity(intent);
      }
    }
  };

  private View.OnClickListener qrCodeListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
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

  /**
   * Toggles the add-friend cell: the label slides aside to reveal the QR-code and search buttons,
   * or slides back over them. The fields keep the values from the latest tap.
   */
  private View.OnClickListener addFriendCellListener = new View.OnClickListener() {
    ListViewAnimationHelper animation;
    View move_cell;
    int width;
    int[] location;

    @Override
    public void onClick(View v) {
      // my_self is used because this, inside the listener, refers to the listener itself.
      animation = new ListViewAnimationHelper(my_self, mListView,
              items);
      move_cell = v.findViewById(R.id.label);
      width = move_cell.getMeasuredWidth();
      location = new int[2];
      move_cell.getLocationInWindow(location);
      Log.v("Hecame", Integer.toString(location[0]));
      TextView buttonQr = v.findViewById(R.id.button_qrcode);
      TextView buttonName = v.findViewById(R.id.button_name);
      // A window x of 0 means the label is still covering the buttons, so it moves by its width
      // and the buttons become tappable. Otherwise the two moveView arguments are swapped and the
      // buttons are disabled again.
      if (location[0] == 0) {
        animation.moveView(move_cell, 0, width, 0, 0, null, 150);
        buttonQr.setEnabled(true);
        buttonQr.setClickable(true);
        buttonName.setEnabled(true);
        buttonName.setClickable(true);

      }
      else {
        animation.moveView(move_cell, width, 0, 0, 0, null, 150);
        buttonQr.setEnabled(false);
        buttonQr.setClickable(false);
        buttonName.setEnabled(false);
        buttonName.setClickable(false);
      }
    }
  };

  public void setRefreshableView(SwipeRefreshLayout refreshableView) {
    this.refreshableView = refreshableView;
  }

  /**
   * Background colours for friend rows, chosen in turn by row position.
   */
  private static final String[] COLOR = new String[]{
          "#5fa9dd", "#4982ad", "#005c7f" , "#4ebd96" , "#ff774d", "#fc9e81"
  };

  /**
   * Loads the custom font from the assets once. The constructor also replaces the static row list,
   * so rows added through any earlier adapter are dropped.
   */
  public MainListAdaptor(Activity activity, HecameListView mListView) {
    mActivity = activity;
    this.mListView = mListView;
    font = Typeface.createFromAsset(mActivity.getAssets(), "hecame_font.ttf");
    items = new ArrayList<User>();
    collapseState = new ArrayList<Boolean>();
    unReadState = new ArrayList<Boolean>();
    mInflater = (LayoutInflater) activity.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);

  }

  public List<Boolean> getCollapseState() {
    return collapseState;
  }

  public List<Boolean> getUnReadState() {
    return unReadState;
  }

  public Activity getmActivity() {
    return mActivity;
  }

  public SwipeRefreshLayout getRefreshableView() {
    return refreshableView;
  }

  public void setEditText(EditText editText) {
    this.editText = editText;
  }

  /**
   * Empties all three parallel lists and redraws.
   */
  public void clearList() {
    items.clear();
    collapseState.clear();
    unReadState.clear();
    notifyDataSetChanged();
  }

  /**
   * Appends a blank User as the final row. getItemViewType treats the last position as the
   * add-friend cell whatever it holds.
   */
  public void addAddButton() {
    User dummyUser = new User();
    items.add(dummyUser);
    collapseState.add(dummyUser.getCollapseState());
    unReadState.add(dummyUser.getUnreadState());
    notifyDataSetChanged();
  }

  /**
   * Records the profile user for later rows and appends it. It must be the first row added, since
   * position 0 is drawn as the profile.
   */
  public void addProfileItem(User item) {
    myselfData = item;
    items.add(item);
    collapseState.add(item.getCollapseState());
    unReadState.add(item.getUnreadState());
    notifyDataSetChanged();
  }

  public void addItem(User item) {
    items.add(item);
    collapseState.add(item.getCollapseState());
    unReadState.add(item.getUnreadState());
    notifyDataSetChanged();
  }


  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  /**
   * The type depends only on position, and the last position is checked first. With 4 rows: 0 is
   * profile, 1 is first friend, 2 is a plain item, and 3 is add. With a single row, position 0 is
   * the add cell.
   */
  @Override
  public int getItemViewType(int position) {
    int type;
    if (position == (items.size() - 1)) {
      type = TYPE_ADD;
    }
    else if (position == 0) {
      type = TYPE_PROFILE;
    }
    else if (position == 1) {
      type = TYPE_FIRST_FRIEND;
    }
    else {
      type = TYPE_ITEM;
    }
    return type;
  }

  @Override
  public User getItem(int i) {
    return items.get(i);
  }

  /**
   * These three setters must all run before the profile row is built, because getView and
   * setEditing use the stored header views.
   */
  public void pass_in_header_button(ImageButton left, ImageButton center, ImageButton right) {
    header_left_btn = left;
    header_center_btn = center;
    header_right_btn = right;
  }

  public void pass_in_header_text(TextView left, TextView center, TextView right) {
    header_left_text = left;
    header_center_text = center;
    header_right_text = right;
  }

  public void pass_in_header(View header_left, View header_center, View header_right) {
    this.header_left = header_left;
    this.header_center = header_center;
    this.header_right = header_right;
  }

  /**
   * Stands for the adapter inside anonymous listeners, where this is the listener.
   */
  private MainListAdaptor my_self = this;

  /**
   * Builds the view for row i according to its type. For the profile row this also attaches the
   * header listeners, restores a pending draft and may show a tutorial step.
   */
  @Override
  public View getView(int i, View convertView, ViewGroup parent) {
    ViewHolder viewHolder = new ViewHolder();
    View view;
    int type = getItemViewType(i);
    if (type == TYPE_ADD) {
      viewHolder = new ViewHolder();
      view = mInflater.inflate(R.layout.setting_add_friend_cell, null);
      viewHolder.textView = (TextView) view.findViewById(R.id.label);
      viewHolder.textView.setText("+");
      viewHolder.textView.setTextSize(50);
      viewHolder.textView.setTypeface(null, Typeface.BOLD);
      String color = "#cc66ff";
      viewHolder.textView.setBackgroundColor(Color.parseColor(color));

      // A freshly inflated view with a null parent has no layout params, so they are created here.
      // The height is then forced to the list cell height either way.
      AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
      if (params == null) {
        params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) mActivity.getResources().getDimension(R.dimen.list_cell_height));
      }
      params.height = (int) mActivity.getResources().getDimension(R.dimen.list_cell_height);
      view.setLayoutParams(params);
      view.setTag(i);
      view.setOnClickListener(addFriendCellListener);

      TextView button_qrcode = view.findViewById(R.id.button_qrcode);
      button_qrcode.setTypeface(font);
      button_qrcode.setOnClickListener(qrCodeListener);
      // The side buttons start disabled. Only addFriendCellListener enables them, after the label
      // has slid away.
      button_qrcode.setEnabled(false);
      button_qrcode.setClickable(false);

      TextView button_search = view.findViewById(R.id.button_name);
      button_search.setTypeface(font);
      button_search.setOnClickListener(nameListener);
      button_search.setEnabled(false);
      button_search.setClickable(false);
    }
    else if (type == TYPE_PROFILE) {
      view = mInflater.inflate(R.layout.my_profile, null);
      // Kept so that setEditing can later toggle this row's children.
      profileView = view;
      viewHolder.textView = (TextView) view.findViewById(R.id.profile_label);
      viewHolder.textView.setTypeface(font);
      TextView myUsername = view.findViewById(R.id.my_username);
      myUsername.setText(items.get(i).getUsername());
      myUsername.setTypeface(font);
      String profileImgUrl = myselfData.getProfileImgUrl();
      String storyImgUrl = myselfData.getStoryImgUrl();
      // Null or empty image URLs fall back to fixed default pictures.
      if (profileImgUrl == null || profileImgUrl.equals("")) {
        profileImgUrl = "http://profile-img.example/cbc2390adf82825f48069e215669eae0.jpg";
      }
      if (storyImgUrl == null || storyImgUrl.equals("")) {
        storyImgUrl = "http://photo.example/32d0b0882b45e900fd102b823a5d0fc0.jpg";
      }

      ImageView my_picture = (ImageView) view.findViewById(R.id.my_picture);
      // Picasso errors are caught and printed, so a failed load call still leaves the row built
      // and returned.
      try {
        Picasso
                .with(mActivity)
                .load(storyImgUrl)
                .into(my_picture);
      } catch (Exception e) {
        e.printStackTrace();
      }
      ImageView my_profile = (ImageView) view.findViewById(R.id.my_profile);
      my_profile.setOnClickListener(myProfileListener);
      try {
        Picasso
                .with(mActivity)
                .load(profileImgUrl)
                .noFade()
                .into(my_profile);
      } catch (Exception e) {
        e.printStackTrace();
      }
      ImageView edit = view.findViewById(R.id.edit);
      edit.setOnClickListener(editListener);
      viewHolder.textView.setOnClickListener(editListener);

      // The header is wired here, every time the profile row is built, because the header's
      // behaviour depends on the edit state held by this adapter.
      header_left_btn.setOnClickListener(header_left_listener);
      header_center_btn.setOnClickListener(header_center_listener);
      header_right_btn.setOnClickListener(header_right_listener);
      header_left.setOnClickListener(header_left_listener);
      header_center.setOnClickListener(header_center_listener);
      header_right.setOnClickListener(header_right_listener);


      viewHolder.textView.setText(items.get(i).getNickName());
      viewHolder.textView.setTypeface(font);

      // Applies the current mode to the new row, since its views start in the layout's default
      // state.
      setEditing(isEditing);
      // When there are no extras, bundle is null and the catch branch simply logs. A draft is
      // applied once: the extra is removed after use, so later rebuilds of this row do not reapply
      // it.
      Bundle bundle = mActivity.getIntent().getExtras();
      try {
        if (bundle.getString("draft") != null) {
          editText.setText(bundle.getString("draft"));
          isEditing = true;
          setEditing(isEditing);
          mActivity.getIntent().removeExtra("draft");
        }
      } catch (Exception e) {
        Log.v("Hecame MainListAdaptor:", "Not editing");
      }

      myStatus = viewHolder.textView;
      // The stored stage is the next tutorial step to show; 4 or more means the tutorial is done.
      int showCaseStage = ShowcaseStore.getShowcasePreferences(mActivity);
      if (showCaseStage >= 4) {
        return view;
      }
      // Each case stores the next stage as soon as its tip is built, so a later rebuild of this
      // row shows the next tip. Every case ends in break, even when building fails.
      switch (showCaseStage) {
        case 0:
          try {
            showcaseView = new ShowcaseView.Builder(mActivity)
                    .setTarget(new ViewTarget(my_profile))
                    .setOnClickListener(ShowcaseListener)
                    .setContentTitle("我的头像")
                    .setContentText("点击这里可以修改我的头像，有一个辨识度高的头像可以帮助朋友更快认出你哦。")
                    .setStyle(R.style.CustomShowcaseTheme2)
                    .build();
            ShowcaseStore.storeShowcasePreferences(mActivity, 1);
            break;
          } catch (Exception e) {
            break;
          }
        case 1:
          try {
            showcaseView = new ShowcaseView.Builder(mActivity)
                    .setTarget(new ViewTarget(viewHolder.textView))
                    .setOnClickListener(ShowcaseListener)
                    .setContentTitle("点这里或右上角的笔修改状态")
                    .setContentText("还可图片说明，呵擦么给朋友。")
                    .setStyle(R.style.CustomShowcaseTheme2)
                    .build();
            ShowcaseStore.storeShowcasePreferences(mActivity, 2);
            break;
          } catch (Exception e) {
            break;
          }
        case 2:
          try {
            showcaseView = new ShowcaseView.Builder(mActivity)
                    .setTarget(new ViewTarget(header_center))
                    .setOnClickListener(ShowcaseListener)
                    .setContentTitle("公共词条")
                    .setContentText("点击这里查看公共词条，比140字更简单，你可以创建9个字之内的公共词条，快速发现有趣的事物和趋势热词。")
                    .setStyle(R.style.CustomShowcaseTheme2)
                    .build();
            ShowcaseStore.storeShowcasePreferences(mActivity, 3);
            break;
          } catch (Exception e) {
            break;
          }
        case 3:
          try {
            // The first friend row may not have been built yet, for example with no friends. In
            // that case the last tip is shown without a target.
            if(firstFriend == null){
              showcaseView = new ShowcaseView.Builder(mActivity)
                      .setTarget(Target.NONE)
                      .setOnClickListener(ShowcaseListener)
                      .setContentTitle("你的好友")
                      .setContentText("滑动发送呵擦么，点头像展开图片。")
                      .setStyle(R.style.CustomShowcaseTheme2)
                      .build();
              ShowcaseStore.storeShowcasePreferences(mActivity, 4);
            }
            else {
              showcaseView = new ShowcaseView.Builder(mActivity)
                      .setTarget(new ViewTarget(firstFriend))
                      .setOnClickListener(ShowcaseListener)
                      .setContentTitle("你的好友")
                      .setContentText("滑动发送呵擦么，点头像展开图片。")
                      .setStyle(R.style.CustomShowcaseTheme2)
                      .build();
              ShowcaseStore.storeShowcasePreferences(mActivity, 4);
            }
            break;
          } catch (Exception e) {
            break;
          }
        default:
          break;
      }

    }
    else {
      view = mInflater.inflate(R.layout.list_cell, null);
      viewHolder.textView = (TextView) view.findViewById(R.id.label);
      viewHolder.textView.setTypeface(font);
      TextView username = (TextView) view.findViewById(R.id.username);
      username.setTypeface(font);
      String usernameOverride;
      // A friend whose username is "xhj_" followed by the user's own username is shown under a
      // fixed display name.
      if (items.get(i).getUsername().equals("xhj_" + myselfData.getUsername())) {
        usernameOverride = "司马特·鸡";
      } else {
        usernameOverride = items.get(i).getUsername();
      }

      username.setText(usernameOverride);

      String profileImgUrl = items.get(i).getProfileImgUrl();
      String storyImgUrl = items.get(i).getStoryImgUrl();
      if (profileImgUrl == null || profileImgUrl.equals("")) {
        profileImgUrl = "http://profile-img.example/cbc2390adf82825f48069e215669eae0.jpg";
      }
      if (storyImgUrl == null || storyImgUrl.equals("")) {
        storyImgUrl = "http://photo.example/32d0b0882b45e900fd102b823a5d0fc0.jpg";
      }
      ImageView profile = view.findViewById(R.id.profile);
      try {
        Picasso
                .with(mActivity)
                .load(profileImgUrl)
                .noFade()
                .into(profile);
      } catch (Exception e) {
        e.printStackTrace();
      }

      profile.setTag(i);
      View combo = view.findViewById(R.id.combo);
      combo.setTag(i);
      View expandable = view.findViewById(R.id.expandable);
      // The touch handler gets the shared lists so that swipes and taps can change this row's
      // expanded and unread flags.
      SwipeTouchAnimation swipeTouchAnimation = new SwipeTouchAnimation(mActivity, my_self, mListView, items, collapseState, unReadState, profile, expandable, mActivity, true);
      combo.setOnTouchListener(swipeTouchAnimation);
      ImageView picture = (ImageView) view.findViewById(R.id.picture);

      try {
        Picasso
                .with(mActivity)
                .load(storyImgUrl)
                .into(picture);
      } catch (Exception e) {
        e.printStackTrace();
      }
      View moveCell = view.findViewById(R.id.move_cell);
      // Friend rows start at position 1, so i - 1 starts the colours at index 0. Row 7, for
      // example, gives 6 % 6 = 0 and reuses the first colour.
      moveCell.setBackgroundColor(Color.parseColor(COLOR[(i - 1) % COLOR.length]));
      LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) expandable.getLayoutParams();
      // A negative margin equal to the picture height, together with GONE, keeps the expandable
      // part collapsed when the row is built, unless collapseState holds it open.
      lp.bottomMargin = collapseState.get(i) ? 0 : 0 - (int) mActivity.getResources().getDimension(R.dimen.list_picture_height);
      expandable.setVisibility(collapseState.get(i) ? View.VISIBLE : View.GONE);
      viewHolder.textView.setText(items.get(i).getNickName());
      viewHolder.textView.setTypeface(font);

      // Remembered as the target of the tutorial's friend-list tip.
      if (getItemViewType(i) == TYPE_FIRST_FRIEND) {
        firstFriend = view;
      }
      View unreadView = view.findViewById(R.id.unread_sign);
      // The unread dot follows the flag stored for this row.
      if (!unReadState.get(i)) {
        unreadView.setVisibility(View.GONE);
      } else {
        unreadView.setVisibility(View.VISIBLE);
      }
    }
    return view;
  }

  /**
   * Dismisses the tip currently shown and builds the one for the stored stage, then advances the
   * stage. Stage 4 just rewrites 4, which ends the chain.
   */
  private View.OnClickListener ShowcaseListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int showcaseStage = ShowcaseStore.getShowcasePreferences(mActivity);
      // showcaseView is the tip built most recently, either in getView or in an earlier call of
      // this listener.
      showcaseView.setVisibility(View.GONE);
      switch (showcaseStage) {
        case 1:
          try {
            showcaseView = new ShowcaseView.Builder(mActivity)
                    .setTarget(new ViewTarget(myStatus))
                    .setOnClickListener(ShowcaseListener)
                    .setContentTitle("点这里或右上角的笔修改状态")
                    .setContentText("还可图片说明，呵擦么给朋友。")
                    .setStyle(R.style.CustomShowcaseTheme2)
                    .build();
            ShowcaseStore.storeShowcasePreferences(mActivity, 2);
            break;
          } catch (Exception e) {
            break;
          }
        case 2:
          try {
            showcaseView = new ShowcaseView.Builder(mActivity)
                    .setTarget(new ViewTarget(header_center))
                    .setOnClickListener(ShowcaseListener)
                    .setContentTitle("公共词条")
                    .setContentText("点击这里查看公共词条，比140字更简单，你可以创建9个字之内的公共词条，快速发现有趣的事物和趋势热词。")
                    .setStyle(R.style.CustomShowcaseTheme2)
                    .build();
            ShowcaseStore.storeShowcasePreferences(mActivity, 3);
            break;
          } catch (Exception e) {
            break;
          }
        case 3:
          try {
            showcaseView = new ShowcaseView.Builder(mActivity)
                    .setTarget(new ViewTarget(firstFriend))
                    .setOnClickListener(ShowcaseListener)
                    .setContentTitle("你的好友")
                    .setContentText("滑动发送呵擦么，点头像展开图片。")
                    .setStyle(R.style.CustomShowcaseTheme2)
                    .build();
            ShowcaseStore.storeShowcasePreferences(mActivity, 4);
            break;
          } catch (Exception e) {
            break;
          }
        case 4:
          ShowcaseStore.storeShowcasePreferences(mActivity, 4);
          break;
        default:
          break;
      }
    }
  };

  /**
   * The tutorial overlay currently on screen.
   */
  private View showcaseView;
  /**
   * Holds the row's main label. It is filled on each getView call and not stored as a tag.
   */
  public static class ViewHolder {
    public TextView textView;

  }

  /**
   * Needs profileView, editText and all the header views to be set. In edit mode the profile row's
   * label, avatar, pencil and username are hidden in favour of the EditText and counter. The
   * header icons switch to cancel, camera and confirm, and their text labels are removed.
   */
  private void setEditing(boolean isEditing) {
    if (isEditing) {
      profileView.findViewById(R.id.edit).setVisibility(View.INVISIBLE);
      profileView.findViewById(R.id.my_profile).setVisibility(View.INVISIBLE);
      profileView.findViewById(R.id.profile_label).setVisibility(View.INVISIBLE);
      editText.setVisibility(View.VISIBLE);
      profileView.findViewById(R.id.my_username).setVisibility(View.INVISIBLE);


      header_left_btn.setImageResource(R.drawable.cancel);
      header_right_btn.setImageResource(R.drawable.confirm);
      header_center_btn.setImageResource(R.drawable.camera);

      header_left_text.setVisibility(View.GONE);
      header_center_text.setVisibility(View.GONE);
      header_right_text.setVisibility(View.GONE);

      limit = profileView.findViewById(R.id.limit);
      limit.setVisibility(View.VISIBLE);

      // Limits the status text to 28 characters and shows the count in the limit view.
      HecameCharacterLimit hecameCharacterLimit = new HecameCharacterLimit(28,editText,limit);
      // The previous watcher is removed before the new one is added, so entering edit mode
      // repeatedly does not stack watchers.
      editText.removeTextChangedListener(limitWatcher);
      limitWatcher = hecameCharacterLimit.getTextWatcher();
      editText.addTextChangedListener(limitWatcher);

      // Puts the cursor after any restored draft text.
      editText.setSelection(editText.length());

      header_left_btn.setOnClickListener(header_left_listener);
      header_center_btn.setOnClickListener(header_center_listener);
      header_right_btn.setOnClickListener(header_right_listener);
    } else {
      // The counter is made INVISIBLE rather than GONE, so it keeps its space in the layout.
      limit = profileView.findViewById(R.id.limit);
      limit.setVisibility(View.INVISIBLE);
      profileView.findViewById(R.id.edit).setVisibility(View.VISIBLE);
      profileView.findViewById(R.id.my_profile).setVisibility(View.VISIBLE);
      profileView.findViewById(R.id.profile_label).setVisibility(View.VISIBLE);
      editText.setVisibility(View.INVISIBLE);
      profileView.findViewById(R.id.my_username).setVisibility(View.VISIBLE);
      header_left_btn.setImageResource(R.drawable.settings);
      header_right_btn.setImageResource(R.drawable.inbox);
      header_center_btn.setImageResource(R.drawable.public_user);

      header_left_text.setVisibility(View.VISIBLE);
      header_center_text.setVisibility(View.VISIBLE);
      header_right_text.setVisibility(View.VISIBLE);
    }
  }
}
