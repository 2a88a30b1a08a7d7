/*
 * Shows the SMS conversation list as the main screen. onCreate loads threads through
 * LoadConversation on a background executor, builds a ConversationAdapter over the result, and
 * wires swipe-to-delete, search filtering and an edit mode with bulk delete. The checkListSelect
 * flag switches row taps between opening MessagesActivity and toggling a delete mark, and tvEdit's
 * text tracks that mode. A Handler runnable checks a SaveShare flag every 500 ms and rebuilds the
 * adapter when the flag is set, and onDestroy stops it. SaveShare's app-running flag is set true
 * in onCreate and onResume and false in onPause.
 */
package com.sms.messegessms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.libs.Techniques;
import com.libs.YoYo;
import com.nineoldandroids.animation.Animator;
import com.sms.adapter.ConversationAdapter;
import com.sms.asynctask.LoadConversation;
import com.sms.contans.SaveShare;
import com.sms.contans.Static;
import com.sms.model.SMS;
import com.sms.servicereciver.SmsReciver;
import com.sms.servicereciver.SmsService;
import com.sms.view.ProgressLoading;
import com.test.sdk.AppConfig;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Set in onStart and cleared in onDestroy only while it still points at the instance being
	 * destroyed, so an older instance's destroy does not wipe a newer one.
	 */
	private static MainActivity mMainActivity;
	private boolean checkResume = false;
	/**
	 * True means row taps open the thread. False is edit mode, where taps toggle the delete mark
	 * and swipe menus close as soon as a swipe ends.
	 */
	private boolean checkListSelect = true;
	public SwipeMenuListView lvSms;
	private ProgressLoading prLoading;
	/**
	 * Replaced by each LoadConversation result and null until the first load delivers, so the
	 * edit, read-all and delete handlers read it only after that.
	 */
	ArrayList<SMS> listSMS;
	
	/**
	 * Rebuilt on every reload; the search watcher and the row handlers always use the latest
	 * instance through this field.
	 */
	ConversationAdapter adapter;
	private SwipeMenuCreator creator;
	/**
	 * Created with no looper argument while the activity is constructed, so mRunableUpdate runs on
	 * the main thread and may touch views directly.
	 */
	private Handler mHandler = new Handler();
	private EditText edSearch;
	View vAnimation;
	/**
	 * Holds only the most recent animation handle; each setAnimComeIn or setAnimGoOut call
	 * overwrites it.
	 */
	private YoYo.YoYoString rope;
	private Typeface fontB, font;
	private RelativeLayout relTop, relDelete;
	private ImageView btnSetting, btnNew;
	private TextView tvCancelSearch, tvFloatSms;
	private TextView tvEdit;
	private ImageView tvDelete, tvReadAll;
	View listHeader;
	/**
	 * Theme colour strings from Static.InitColor; SetColor indexes them with the saved theme
	 * number.
	 */
	private ArrayList<String> arrColor;
	/**
	 * Returns null until the first onStart has run, and again once that activity is destroyed.
	 */
	public static MainActivity instance() {
		return mMainActivity;
	}

	@Override
	public void onStart() {
		super.onStart();
		mMainActivity = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		AppConfig.config(this);
		arrColor = Static.InitColor();
		SaveShare.addAppRunning(this, true);

		// On KitKat and later the SmsReciver component is disabled without killing the app; on
		// earlier releases SmsService is started instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ComponentName receiver = new ComponentName(this, SmsReciver.class);
			PackageManager pm = getPackageManager();
			pm.setComponentEnabledSetting(receiver,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
		} else {
			startService(new Intent(this, SmsService.class));
		}
		// Must run before the load and the listener setup below, since they use lvSms, prLoading
		// and tvEdit.
		findView();
		
		// The first load shows prLoading and runs on the thread pool. The callback enables tvEdit
		// only once data exists and selects position 1, the first conversation, which scrolls the
		// search header out of view above it.
		new LoadConversation(this, true, prLoading,
				new LoadConversation.GetResult() {

					@Override
					public void onResult(boolean callbackFlag,
							ArrayList<SMS> result) {
						tvEdit.setEnabled(true);
						listSMS = result;
						adapter = new ConversationAdapter(MainActivity.this,
								listSMS);
						lvSms.setAdapter(adapter);
						lvSms.setSelection(1);

					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		// Each swipe menu gets a single delete item with icon ic_remove, 65 dp wide through dp2px.
		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color
						.parseColor("#f27767")));
				openItem.setWidth(dp2px(65));

				openItem.setIcon(R.drawable.ic_remove);

				menu.addMenuItem(openItem);
			}
		};
		lvSms.setMenuCreator(creator);
		lvSms.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The search header holds list position 0, so row positions are shifted by one: a
				// tap at position 3 reads item 2.
				if (checkListSelect) {
					SMS mSms = (SMS) adapter.getItem(position - 1);
					// "0" marks an unread thread. It is set to "1" locally even when
					// Static.setReadSms throws.
					if (mSms.getRead().equals("0")) {

						try {

							Static.setReadSms(MainActivity.this, mSms);

						} catch (Exception e) {
							e.printStackTrace();
						}
						mSms.setRead("1");
						adapter.notifyDataSetChanged();

					}
					// checkFrag is true when an existing thread is opened here and false when
					// btnNew starts a new message.
					Intent intent = new Intent(MainActivity.this,
							MessagesActivity.class);
					intent.putExtra("sms", mSms);
					intent.putExtra("checkFrag", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					overridePendingTransition(R.anim.move_right_in_activity,
							R.anim.move_left_out_activity);
				} else {

					// Flips the row's delete mark; notifyDataSetChanged redraws the row with its
					// new state.
					if (listSMS.get(position - 1).isCheckDelete()) {
						listSMS.get(position - 1).setCheckDelete(false);
					} else {
						listSMS.get(position - 1).setCheckDelete(true);
					}
					adapter.notifyDataSetChanged();

				}
			}
		});

		lvSms.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {

			}

			@Override
			public void onSwipeEnd(int position) {

				// In edit mode a swiped menu is closed right away, so deletion goes through the
				// delete bar only.
				if (checkListSelect == false) {
					lvSms.smoothCloseMenu();
				}
			}

		});
		lvSms.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {

				// Stays false if the provider delete or any list update throws; true only when
				// every step ran.
				boolean check = false;
				try {
					getContentResolver().delete(
							Uri.parse("content://sms/conversations/"
									+ listSMS.get(position).getThreadId()),
							null, null);
					adapter.removeFilter(listSMS.get(position));
					listSMS.remove(position);
					adapter.notifyDataSetChanged();
					check = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return check;
			}
		});
		final String packageName = getPackageName();

		// getDefaultSmsPackage returns null when no default app is set, and the role is asked
		// for then too. NoSuchMethodError covers platforms without this Telephony API.
		try {
			if (!packageName.equals(Telephony.Sms
					.getDefaultSmsPackage(MainActivity.this))) {
				Intent intent = new Intent(
						Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
						packageName);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		}

		// First poll runs 100 ms after onCreate; the runnable then reschedules itself.
		mHandler.postDelayed(mRunableUpdate, 100);
	}


	/**
	 * Finds every view, adds the search header and attaches the click, focus and text listeners.
	 * addHeaderView runs here, before the load callback sets the adapter, since older ListView
	 * releases require a header before setAdapter.
	 */
	public void findView() {
		tvEdit = (TextView) findViewById(R.id.tvEdit);
		tvDelete = (ImageView) findViewById(R.id.tvDelete);
		tvReadAll = (ImageView) findViewById(R.id.tvReadAll);
		tvFloatSms = (TextView) findViewById(R.id.tvFloatSms);
		lvSms = (SwipeMenuListView) findViewById(R.id.lvSMS);
		prLoading = (ProgressLoading) findViewById(R.id.prLoading);
		btnSetting = (ImageView) findViewById(R.id.btnSetting);
		btnNew = (ImageView) findViewById(R.id.btnNew);
		relTop = (RelativeLayout) findViewById(R.id.relTop);
		relDelete = (RelativeLayout) findViewById(R.id.relDelete);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listHeader = inflater.inflate(R.layout.header_lv, null);

		edSearch = (EditText) listHeader.findViewById(R.id.edSearch);
		tvCancelSearch = (TextView) listHeader.findViewById(R.id.tvCancelSearch);
		lvSms.addHeaderView(listHeader);

		btnSetting.setOnClickListener(this);
		tvCancelSearch.setOnClickListener(this);
		tvEdit.setOnClickListener(this);
		tvReadAll.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		btnNew.setOnClickListener(this);

		edSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus the top bar slides out and the cancel label appears, but only if the
				// bar is still visible; tvCancelSearch reverses both.
				if (hasFocus) {

					if (relTop.getVisibility() == View.VISIBLE) {

						setAnimGoOut(relTop, 45, 200);
						tvCancelSearch.setVisibility(View.VISIBLE);
					}

				}
			}
		});
		edSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Each edit lowercases the whole query in the default locale and refilters the
				// adapter from scratch.
				String edStr = edSearch.getText().toString()
						.toLowerCase(Locale.getDefault());
				adapter.filter(edStr);

			}
		});
		// Fonts are loaded by asset file name through Static.setFont and applied to the header and
		// search views.
		fontB = Static.setFont(this, "ROBOTO-BOLD.TTF");
		font = Static.setFont(this, "ROBOTO.TTF");
		tvEdit.setTypeface(font);
		tvFloatSms.setTypeface(fontB);
		edSearch.setTypeface(font);
		tvCancelSearch.setTypeface(font);

	}

	/**
	 * Converts using the display density, and the cast truncates. For example, 65 dp at density
	 * 1.5 gives 97.5, which becomes 97 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Called from onResume, so a theme picked in SettingActivity takes effect when this screen
	 * returns.
	 */
	private void SetColor(){
		int color = Color.parseColor(arrColor.get(SaveShare.getAppTheme(this)));
		tvEdit.setTextColor(color);
		tvCancelSearch.setTextColor(color);
	}
	@Override
	public void onClick(View v) {

		if (v == btnNew) {

			Intent intent = new Intent(this, MessagesActivity.class);
			intent.putExtra("checkFrag", false);
			startActivity(intent);
			overridePendingTransition(R.anim.move_right_in_activity,
					R.anim.move_left_out_activity);
		} else if (v == tvCancelSearch) {
			// Restores the top bar, clears and unfocuses the search, returns to row 1 and hides
			// the keyboard.
			setAnimComeIn(relTop, 42, 200);
			tvCancelSearch.setVisibility(View.GONE);
			edSearch.setText("");
			edSearch.clearFocus();
			lvSms.setSelection(1);
			hideSoftKeyboard(this);
		} else if (v == tvEdit) {
			// The mode is read from tvEdit's text: "Edit" enters edit mode, and any other text
			// leaves it. On entering, every row shows its checkbox and the delete button starts
			// disabled.
			if (tvEdit.getText().toString().equalsIgnoreCase("Edit")) {
				tvEdit.setText("Cancel");
				checkListSelect = false;
				for (int i = 0; i < listSMS.size(); i++) {
					listSMS.get(i).setCheckVisible(true);
				}
				setEnableDelete(false);
				adapter.notifyDataSetChanged();

				setAnimComeIn(relDelete, 41, 200);
			} else {
				// Leaving edit mode hides the checkboxes and clears every delete mark, so no
				// selection carries into the next edit session.
				tvEdit.setText("Edit");
				checkListSelect = true;
				for (int i = 0; i < listSMS.size(); i++) {
					listSMS.get(i).setCheckVisible(false);
					listSMS.get(i).setCheckDelete(false);
				}
				adapter.notifyDataSetChanged();
				setAnimGoOut(relDelete, 46, 200);

			}
		} else if (v == tvReadAll) {
			// Returns to normal mode exactly as the Cancel path of tvEdit does.
			tvEdit.setText("Edit");
			checkListSelect = true;
			for (int i = 0; i < listSMS.size(); i++) {
				listSMS.get(i).setCheckVisible(false);
				listSMS.get(i).setCheckDelete(false);
			}
			adapter.notifyDataSetChanged();
			setAnimGoOut(relDelete, 46, 200);
		} else if (v == tvDelete) {

			// Each checked thread is deleted from the provider, then removed from listSMS and from
			// the adapter's filter copy by object equality, so rows a search hides stay.
			ArrayList<SMS> arrSms = adapter.getListCheck();
			// Edit mode stays on after deleting; only tvEdit or tvReadAll leave it.
			if (arrSms.size() > 0) {
				for (int i = 0; i < arrSms.size(); i++) {
					getContentResolver().delete(
							Uri.parse("content://sms/conversations/"
									+ arrSms.get(i).getThreadId()), null, null);
					listSMS.remove(arrSms.get(i));
					adapter.removeFilter(arrSms.get(i));
					adapter.notifyDataSetChanged();
				}
			}

		} else if (v == btnSetting) {

			Intent intent = new Intent(MainActivity.this, SettingActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			overridePendingTransition(R.anim.move_right_in_activity,
					R.anim.move_left_out_activity);

		}
	}

	// Polls for incoming messages and reloads the conversation list when one arrived
	Runnable mRunableUpdate = new Runnable() {

		@Override
		public void run() {

			// The reload shows no progress view and uses execute() rather than the thread pool.
			// The flag is cleared only when the result arrives, so a poll 500 ms into a slower
			// load sees it still set and starts another load.
			if (SaveShare.getSmsInComing(MainActivity.this)) {
				new LoadConversation(MainActivity.this, true, null,
						new LoadConversation.GetResult() {

							@Override
							public void onResult(boolean callbackFlag,
									ArrayList<SMS> result) {
								SaveShare.addSmsInComing(MainActivity.this,
										false);
								listSMS = result;
								adapter = new ConversationAdapter(
										MainActivity.this, listSMS);
								lvSms.setAdapter(adapter);
								lvSms.setSelection(1);

							}
						}).execute();
			}
			// Reposts unconditionally whether or not a reload started; only onDestroy removes it.
			mHandler.postDelayed(this, 500);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMainActivity == this) {
			mMainActivity = null;
		}
		try {
			mHandler.removeCallbacks(mRunableUpdate);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks the app as running again after onPause cleared the flag.
		SaveShare.addAppRunning(this, true);
		SetColor();
	}

	@Override
	protected void onPause() {
		SaveShare.addAppRunning(this, false);
		super.onPause();
	}

	/**
	 * Time of the last back press in milliseconds; 0 means none yet.
	 */
	private long backPress = 0;

	/**
	 * Until rating is recorded, every back press shows the dialog, and both of its buttons finish
	 * the activity. Afterwards a second press within 2000 ms exits. A press at 10000 stores 10000;
	 * a press at 11500 finishes because 12000 > 11500, while a press at 12500 shows the toast
	 * again and stores 12500.
	 */
	@Override
	public void onBackPressed() {
		if (!SaveShare.getRateApp(this)) {
			creatDialog();
		} else {
			if (backPress + 2000 > System.currentTimeMillis()) {
				finish();
			} else {
				Toast.makeText(this, R.string.question_back, Toast.LENGTH_SHORT)
						.show();
				backPress = System.currentTimeMillis();
			}
		}
	}

	public void creatDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("Rate 5* to support the developer. Thank for rating");
		dialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				finish();
			}
		});
		dialog.setPositiveButton("Rate", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				// Recording the flag sends later back presses down the double-press path. The
				// store intent is still started from this activity after finish().
				SaveShare.addRateApp(MainActivity.this, true);
				finish();
				rateApp();
			}
		});
		dialog.show();

	}

	public void rateApp() {
		// Tries the store app's details URI first and falls back to the store's web page when no
		// app can handle it.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id="
							+ getPackageName())));
		}
	}

	/**
	 * number indexes Techniques.values(), so a value at or past the enum's length throws
	 * ArrayIndexOutOfBoundsException. The view is made visible before animating so the entry
	 * animation is seen. Its listener does nothing.
	 */
	public void setAnimComeIn(View vAnim, int number, int time) {
		vAnim.setVisibility(View.VISIBLE);
		rope = YoYo
				.with(Techniques.values()[number])
				.duration(time)
				.interpolate(new AccelerateDecelerateInterpolator())
				.withListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {

					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				}).playOn(vAnim);
	}

	/**
	 * The view is shown first so the exit animation plays, then hidden at the end through
	 * vAnimation. Because vAnimation is a single field, when two exit animations overlap, each end
	 * callback hides the view passed last.
	 */
	public void setAnimGoOut(View vAnim, int number, int time) {

		vAnim.setVisibility(View.VISIBLE);
		vAnimation = vAnim;

		rope = YoYo
				.with(Techniques.values()[number])
				.duration(time)
				.interpolate(new AccelerateDecelerateInterpolator())
				.withListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						vAnimation.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				}).playOn(vAnim);
	}

	/**
	 * Does nothing when no view in the activity currently holds focus.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * tvReadAll is enabled with the same image in both branches. Only tvDelete's enabled state and
	 * its multiply tint differ.
	 */
	public void setEnableDelete(boolean b) {
		if (b) {
			tvDelete.setEnabled(true);
			tvReadAll.setEnabled(true);
			tvReadAll.setImageResource(R.drawable.realall);
			tvDelete.setColorFilter(Color.parseColor("#ffffff"),
					PorterDuff.Mode.MULTIPLY);
		} else {
			tvDelete.setEnabled(false);
			tvReadAll.setEnabled(true);
			tvReadAll.setImageResource(R.drawable.realall);
			tvDelete.setColorFilter(Color.parseColor("#d4cbc4"),
					PorterDuff.Mode.MULTIPLY);
		}
	}
}
