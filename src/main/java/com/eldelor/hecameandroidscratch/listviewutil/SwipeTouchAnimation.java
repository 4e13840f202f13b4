/*
 * Handles touch on a list row. onTouch records the touched row view and passes each event to a
 * GestureDetector, whose listener slides the row's move_cell sideways and acts on taps. Every
 * gesture starts with onDown, which captures the cell, its width, its window position, a fresh
 * ListViewAnimationHelper and the drag limits that the later callbacks rely on. The listener's
 * cell_state records whether the cell rests at home, is shifted right to reveal the three message
 * buttons, or is shifted left to reveal delete. Taps on revealed buttons start REST tasks, and
 * taps on the expand button flip the row's entries in the shared collapse and unread lists.
 */
package com.eldelor.hecameandroidscratch.listviewutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.eldelor.hecameandroidscratch.HecameApplication;
import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameapi.FriendsRest;
import com.eldelor.hecameandroidscratch.hecameapi.NotificationRest;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.utilities.HecameLimitationManager;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SwipeTouchAnimation implements View.OnTouchListener {

	/**
	 * Drag limits as [min, max] window x, rebuilt by onDown for every gesture; for example, width
	 * 400 on the main list gives [-100, 300].
	 */
	private int threshold[];
	private GestureDetector gestureDetector;
	private BaseAdapter adapter;
	private HecameListView mListView;
	private List<User> items;
	/**
	 * Row that last received an event in onTouch; the listener reads its tag and children, so
	 * every callback acts on the most recently touched row.
	 */
	private View view;

	/**
	 * Indexed by the row tag and changed in place, so whoever passed these lists in sees the
	 * updates.
	 */
	private List<Boolean> collapseState;
	private List<Boolean> unreadState;
	private View expandButton; // tapping this view toggles the expansion
	private View expandable; // the view that gets expanded or collapsed
	private Activity mActivity;
	private boolean isMainList;
	
	/**
	 * items is cast to ArrayList of User without a check, and both flag lists must cover every row
	 * tag used as an index.
	 */
	public SwipeTouchAnimation(Context ctx, BaseAdapter adapter, HecameListView mListView,
			Object items, List<Boolean> collapseState, List<Boolean> unreadState,
            View expandButton, View expandable, Activity mActivity, boolean isMainList) {
		gestureDetector = new GestureDetector(ctx, new GestureListener());
		this.adapter =  adapter;
		this.mListView = mListView;
		this.items = (ArrayList<User>) items;
		this.collapseState = collapseState;
		this.unreadState = unreadState;
		this.expandButton =  expandButton;
		this.expandable = expandable;
		this.mActivity = mActivity;
		this.isMainList = isMainList;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		view = v; // view for the whole row item
		// onDown always returns true, so the detector keeps delivering the rest of the gesture to
		// scroll, fling and tap callbacks.
		return gestureDetector.onTouchEvent(event);
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Created in onDown along with beginLocation and move_cell; the other callbacks
		 * dereference them, so they assume onDown has run for the current gesture.
		 */
		private ListViewAnimationHelper animation;
		private int[] beginLocation;
		private int[] endLocation;
		private int width;
		private View move_cell;
		private int cell_state = 0; // 0 is default, 1 move to right, -1 is move to left
		
		// Long press toggles the cell between its default and right-shifted position.
		@Override
		public void onLongPress(MotionEvent e) {
			// The position is read again because an earlier gesture may have moved the cell. The
			// right target width / 4 * 3 uses integer division, so width 401 gives 300.
			move_cell.getLocationInWindow(beginLocation);
			width = move_cell.getMeasuredWidth();
			Log.v("hecame cell location:", Integer.toString(beginLocation[0]));
			
			if (cell_state == 0) {
				animation.moveView(move_cell, beginLocation[0], width / 4 * 3, 0.0F, 0.0F, null, 150);
				cell_state = 1;
			} else {
				animation.moveView(move_cell, beginLocation[0], 0.0F, 0.0F, 0.0F, null, 50);
				cell_state = 0;
			}
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			boolean processed = false;
			// Raw coordinates are relative to the screen, matching the global visible rectangles
			// that findViewAtPosition tests.
			int rawX = (int) e.getRawX();
	        int rawY = (int) e.getRawY();
	        
	        // Test if tapping expand icon
			View tappedView = findViewAtPosition(view.findViewById(R.id.move_cell), rawX, rawY);
			if (tappedView == expandButton) {
				// The row tag holds the adapter position, which indexes items, collapseState and
				// unreadState.
				int position = (Integer) view.getTag();
				unreadState.set(position, false);
				// The flag is flipped. The non-main list also swaps the button background: the
				// expand drawable after false, the collapse drawable after true.
				if (collapseState.get(position)) {
					collapseState.set(position, false);
					if (!isMainList) {
					    expandButton.setBackgroundResource(R.drawable.public_expand);
					}
				} else {
					collapseState.set(position, true);
					MobclickAgent.onEvent(mActivity, "expandStoryImg");
					if (!isMainList) {
					    expandButton.setBackgroundResource(R.drawable.public_collapse);
					}
				}
				// The same animation object is started in both directions.
				ExpandAnimation expandAni = new ExpandAnimation(expandable, 150);
				expandable.startAnimation(expandAni);
			    unreadState.set(position, false);
			    processed = true;
			} else if (cell_state == 1) {
				tappedView = findViewAtPosition(view.findViewById(R.id.hecame_button), rawX, rawY);
				if (tappedView == view.findViewById(R.id.button_he)) {
					MobclickAgent.onEvent(mActivity, "sendMessage");
					Log.v("Hecame button: he", "tapped " + items.get((Integer) view.getTag()).getUsername());
					
					// The button is hidden and its progress bar shown before the task starts. The
					// task gets the row view and isMainList, plus type code "1"; ca and me use "2"
					// and "3".
					view.findViewById(R.id.button_he).setVisibility(View.INVISIBLE);
					if (!isMainList)
					    view.findViewById(R.id.button_he_count).setVisibility(View.INVISIBLE);
					view.findViewById(R.id.progressBar_he).setVisibility(View.VISIBLE);
					NotificationRest.SendIndividualRest he = new NotificationRest().new SendIndividualRest();
					he.execute(mActivity.getString(R.string.env), mActivity.getString(R.string.send_individual_api), items.get((Integer) view.getTag()).getUsername(), "1", mActivity, view, isMainList);					
				} else if (tappedView == view.findViewById(R.id.button_ca)) {
					Log.v("Hecame button: ca", "tapped " + items.get((Integer) view.getTag()).getUsername());
					MobclickAgent.onEvent(mActivity, "sendMessage");
					HecameLimitationManager limit = HecameApplication.getHecameLimitationManager();
					try {
						// The same type number is passed here. A result of -1 means the send is
						// refused: a toast appears, the cell slides home and no request starts.
						// Otherwise the request starts and the remaining balance is shown.
						int balance = limit.sendMessageTransaction(2);
						if (balance == -1) {
							Toast.makeText(mActivity.getApplicationContext(), "您今天已经发满5个擦了", Toast.LENGTH_LONG).show();
							move_cell.getLocationInWindow(beginLocation);
							animation.moveView(move_cell, beginLocation[0], 0.0F, 0.0F, 0.0F, null, 50);
			                cell_state = 0;
						} else {
							view.findViewById(R.id.button_ca).setVisibility(View.INVISIBLE);
							if (!isMainList)
							    view.findViewById(R.id.button_ca_count).setVisibility(View.INVISIBLE);
							view.findViewById(R.id.progressBar_ca).setVisibility(View.VISIBLE);
							NotificationRest.SendIndividualRest ca = new NotificationRest().new SendIndividualRest();
							ca.execute(mActivity.getString(R.string.env), mActivity.getString(R.string.send_individual_api), items.get((Integer) view.getTag()).getUsername(), "2", mActivity, view, isMainList);
							Toast.makeText(mActivity.getApplicationContext(), "还可以发送" + balance + "个擦", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				} else if (tappedView == view.findViewById(R.id.button_me)) {
					Log.v("Hecame button: me", "tapped " + items.get((Integer) view.getTag()).getUsername());
					MobclickAgent.onEvent(mActivity, "sendMessage");
					HecameLimitationManager limit = HecameApplication.getHecameLimitationManager();
					try {
						int balance = limit.sendMessageTransaction(3);
					    if (balance == -1) {
						    Toast.makeText(mActivity.getApplicationContext(), "您今天已经发满5个么了", Toast.LENGTH_LONG).show();
						    move_cell.getLocationInWindow(beginLocation);
						    animation.moveView(move_cell, beginLocation[0], 0.0F, 0.0F, 0.0F, null, 50);
			                cell_state = 0;
					    } 
					    else {
						    view.findViewById(R.id.button_me).setVisibility(View.INVISIBLE);
						    if (!isMainList)
						        view.findViewById(R.id.button_me_count).setVisibility(View.INVISIBLE);
						    view.findViewById(R.id.progressBar_me).setVisibility(View.VISIBLE);
						    NotificationRest.SendIndividualRest me = new NotificationRest().new SendIndividualRest();
						    me.execute(mActivity.getString(R.string.env), mActivity.getString(R.string.send_individual_api), items.get((Integer) view.getTag()).getUsername(), "3", mActivity, view, isMainList);
						    Toast.makeText(mActivity.getApplicationContext(), "还可以发送" + balance + "个么", Toast.LENGTH_LONG).show();
					    }
					} catch (JSONException e1) {
						e1.printStackTrace();
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				}
				// Unless the limit branch reset it, the cell stays shifted right after a button
				// tap or a miss.
				processed = super.onSingleTapConfirmed(e);
			} else if (cell_state == -1) {
				// The left-shifted state is only reached on the main list, through onFling.
				tappedView = findViewAtPosition(view.findViewById(R.id.hecame_button), rawX, rawY);
				// delete button onclick action
				if (tappedView == view.findViewById(R.id.button_delete)) {
					Log.v("Hecame button: delete", "tapped " + items.get((Integer) view.getTag()).getUsername());
					// show() does not block, so the code after this statement slides the cell home
					// at once, whether the user later confirms or cancels.
					new AlertDialog.Builder(mActivity)
					    .setTitle("删除好友")
					    .setMessage("确认删除吗？删除后就无法愉快的玩耍了。")
					    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Reads the view field when confirm is pressed, so the position
								// comes from whichever row most recently received a touch.
								int position = (Integer) view.getTag();
								String deletedUsername = items.get(position).getUsername();
								User myself = MyselfData.getMyselfData(mActivity);
								
								FriendsRest.DeleteFriendRequest deleteRequest = new FriendsRest().new DeleteFriendRequest();
								deleteRequest.execute(mActivity.getString(R.string.env), mActivity.getString(R.string.remove_friend), myself.getUsername(), myself.getAccessToken(), deletedUsername, mActivity);
							}    
					    })
					    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
					    })
					    .setIcon(android.R.drawable.ic_delete)
					    .show();
				}
				// Any tap while shifted left closes the cell, including taps that miss the delete
				// button.
				move_cell.getLocationInWindow(beginLocation);
                animation.moveView(move_cell, beginLocation[0], 0.0F, 0.0F, 0.0F, null, 50);
                cell_state = 0;
                processed = super.onSingleTapConfirmed(e);
			} else {
				// Only reached with cell_state 0, so a tap on the body opens the cell to the
				// right, as a long press does.
				move_cell.getLocationInWindow(beginLocation);
				if (cell_state == 0) {
					animation.moveView(move_cell, beginLocation[0], width / 4 * 3, 0.0F, 0.0F, null, 150);
					cell_state = 1;
				} else {
					animation.moveView(move_cell, beginLocation[0], 0.0F, 0.0F, 0.0F, null, 50);
					cell_state = 0;
				}
				processed = super.onSingleTapConfirmed(e);
			}
			return processed;
		}

		@Override
		public boolean onDown(MotionEvent e) {
            // Per-gesture state is rebuilt from the row captured in onTouch, so each new touch
            // starts from the cell's current position.
            move_cell = view.findViewById(R.id.move_cell);
			width = move_cell.getMeasuredWidth();
			beginLocation = new int[2];
			endLocation = new int[2];
			move_cell.getLocationInWindow(beginLocation);
			animation = new ListViewAnimationHelper(adapter, mListView, items);
			
			// Dragging limits: only the main list allows dragging to the left
			threshold = new int[2];
			if (isMainList) {
			    // With width 400, the main list allows -100 to 300 and other lists 0 to 300, so
			    // only the main list can drag far enough to reveal delete.
			    threshold[0] = 0 - width / 4;
			    threshold[1] = width / 4 * 3;
			} else {
				threshold[0] = 0; 
				threshold[1] = width / 4 * 3;
			}
			// Consuming the down event is required, otherwise onScroll/onFling won't be triggered
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
			boolean processed = false;
			try {
				// The total displacement since the down event, not the step distanceX, is added to
				// the start x and then clamped; for example, start 0, a 350 px move right and
				// width 400 give 300.
				float offset2Move = moveEvent.getX() - downEvent.getX();
				offset2Move += beginLocation[0];
				if (offset2Move > threshold[1])
					offset2Move = threshold[1];
				if (offset2Move < threshold[0])
					offset2Move = threshold[0];
				animation.moveView(move_cell, beginLocation[0], offset2Move, 0.0F, 0.0F, null, 0);
				// Saved so onFling can animate on from where the drag left the cell; without a
				// scroll it is still [0, 0] from onDown.
				move_cell.getLocationInWindow(endLocation);
				processed = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return processed;
		}

		@Override
		public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
		    boolean processed = false;
			try {
				float diffX = moveEvent.getX() - downEvent.getX();
				// From home, a rightward fling opens the buttons, and a leftward fling opens
				// delete only on the main list; elsewhere cell_state stays 0. From any shifted
				// state, any fling returns the cell home.
				if (cell_state == 0) {
					if (diffX > 0) {
						animation.moveView(move_cell, endLocation[0], width / 4 * 3, 0.0F, 0.0F, null, 150);
						cell_state = 1;
					} else {
						if (isMainList) {
						    animation.moveView(move_cell, endLocation[0], 0 - width / 4, 0.0F, 0.0F, null, 150);
		                    cell_state = -1;
						}
					}
				} else {
					animation.moveView(move_cell, endLocation[0], 0.0F, 0.0F, 0.0F, null, 150);
					cell_state = 0;
				}
				processed = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return processed;
		}

		// Returns the leaf view whose on-screen area contains the given raw coordinates
		private View findViewAtPosition(View viewGroup, int x, int y) {
			// Searches depth-first in child order and returns the first leaf whose visible
			// rectangle holds the point. A ViewGroup is never returned, and an empty group gives
			// null, so the identity checks in onSingleTapUp can only match leaf views.
			if (viewGroup instanceof ViewGroup) {
				ViewGroup parent = (ViewGroup) viewGroup;
				for (int i = 0; i < parent.getChildCount(); i++) {
					View child = parent.getChildAt(i);
					View view = findViewAtPosition(child, x, y);
					if (view != null) {
						return view;
					}
				}
				return null;
			} else {
				Rect rect = new Rect();
				// The global visible rectangle is in screen coordinates, the same space as getRawX
				// and getRawY.
				viewGroup.getGlobalVisibleRect(rect);
				if (rect.contains(x, y)) {
					return viewGroup;
				}
				return null;
			}
		}
	}
}
