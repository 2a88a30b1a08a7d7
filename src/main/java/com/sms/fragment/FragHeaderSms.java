/*
 * Builds the header of a conversation screen for one number: a back control, a title with the
 * contact name, buttons to call, toggle an about panel and open the contact card, and a selection
 * bar for deleting messages. The SMS from newInstance is read from the arguments in onCreate, and
 * onCreateView wires the views through findView. The host activity must implement OnControlView,
 * because onAttach casts it. The selection bar forwards cancel and delete-all to that host, and
 * the host shows the bar with SetVisibleSelect.
 */
package com.sms.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.libs.Techniques;
import com.libs.YoYo;
import com.nineoldandroids.animation.Animator;
import com.sms.contans.SaveShare;
import com.sms.contans.Static;
import com.sms.messegessms.MainActivity;
import com.sms.messegessms.R;
import com.sms.model.SMS;

import java.util.ArrayList;

public class FragHeaderSms extends Fragment implements View.OnClickListener {
	private SMS mSms;
	private TextView tvTitle, tvBack, tvNameDetail, tvCancelMoreSelect, tvDeleteAll, tvTitleName;
	private ImageView btnCall, btnInfo, btnContact, btnBack;
	private LinearLayout llBack;
	private RelativeLayout relAboutPhone, relDeleteSelect;
	private Typeface font;
	private Typeface fontB;
	/**
	 * This is the host activity, cast in onAttach; it receives the selection bar's cancel and
	 * delete-all events.
	 */
	private OnControlView mOnControlView;
	/**
	 * This is the view that the exit animation's end listener hides; each call to setAnimGoOut
	 * overwrites it.
	 */
	View vAnimation;
	private ArrayList<String> arrColor;

	public static FragHeaderSms newInstance(SMS mSms) {
		FragHeaderSms f = new FragHeaderSms();
		Bundle b = new Bundle();
		b.putParcelable("sms", mSms);
		f.setArguments(b);
		return f;
	}

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSms = getArguments().getParcelable("sms");
		arrColor = Static.InitColor();
	}

	@Nullable
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_header_sms_layout, container, false);
		findView(v);
		return v;
	}

	public void findView(View v) {
		btnCall = (ImageView) v.findViewById(R.id.btnCall);
		tvNameDetail = (TextView) v.findViewById(R.id.tvNameDetail);
		tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvBack = (TextView) v.findViewById(R.id.tvBack);
		relAboutPhone = (RelativeLayout) v.findViewById(R.id.relAboutPhone);
		btnInfo = (ImageView) v.findViewById(R.id.btnInfo);
		btnContact = (ImageView) v.findViewById(R.id.btnContact);
		llBack = (LinearLayout) v.findViewById(R.id.llBack);
		relDeleteSelect = (RelativeLayout) v.findViewById(R.id.relDeleteSelect);
		tvTitleName = (TextView) v.findViewById(R.id.tvTitleName);
		tvCancelMoreSelect = (TextView) v.findViewById(R.id.tvCancelMoreSelect);
		tvDeleteAll = (TextView) v.findViewById(R.id.tvDeleteAll);
		btnBack = (ImageView) v.findViewById(R.id.btnBack);

		fontB = Static.setFont(getActivity(), "ROBOTO-BOLD.TTF");
		font = Static.setFont(getActivity(), "ROBOTO.TTF");

		tvTitle.setTypeface(fontB);
		tvBack.setTypeface(font);
		tvNameDetail.setTypeface(fontB);

		tvDeleteAll.setTypeface(font);
		tvCancelMoreSelect.setTypeface(font);

		tvTitleName.setTypeface(fontB);

		llBack.setOnClickListener(this);
		btnCall.setOnClickListener(this);
		btnInfo.setOnClickListener(this);
		btnContact.setOnClickListener(this);
		relDeleteSelect.setOnClickListener(this);
		tvCancelMoreSelect.setOnClickListener(this);
		tvDeleteAll.setOnClickListener(this);

		// Both titles show the result of Static.getContactName for this number, converted to text.
		tvTitle.setText(Static.getContactName(getActivity(), mSms.getNumber()) + "");
		tvTitleName.setText(Static.getContactName(getActivity(), mSms.getNumber()) + "");
	}

	@Override public void onClick(View v) {
		if (v == btnCall) {
			// ACTION_CALL places the call directly instead of opening the dialer. If no activity
			// handles it, the catch below shows a toast.
			Intent phoneIntent = new Intent(Intent.ACTION_CALL);
			phoneIntent.setData(Uri.parse("tel:" + mSms.getNumber()));

			try {
				startActivity(phoneIntent);
			} catch (ActivityNotFoundException ex) {
				ex.printStackTrace();
				Toast.makeText(getActivity(), "Error. Please call again!", Toast.LENGTH_LONG).show();
			}
		} else if (v == llBack) {
			Intent myIntent = new Intent(getActivity(), MainActivity.class);
			// This is the same return path as the new-message header: CLEAR_TOP brings back an
			// existing MainActivity, this activity finishes, and the slide transition is applied.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
		} else if (v == btnContact) {
			// Showing the about panel moves the contact name from the title into the panel, and
			// hiding it puts the name back, so the name appears in only one place at a time.
			if (relAboutPhone.getVisibility() == View.VISIBLE) {
				relAboutPhone.setVisibility(View.GONE);
				tvTitle.setText("" + Static.getContactName(getActivity(), mSms.getNumber()));
			} else {
				tvTitle.setText("");
				tvNameDetail.setText("" + Static.getContactName(getActivity(), mSms.getNumber()));
				relAboutPhone.setVisibility(View.VISIBLE);

			}
		} else if (v == btnInfo) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The contact id from Static is appended to the contacts content URI to open that
			// contact's card.
			Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Static.getContactId(getActivity(), mSms.getNumber()));
			intent.setData(uri);
			getActivity().startActivity(intent);

		} else if (v == relDeleteSelect) {

		} else if (v == tvCancelMoreSelect) {
			// Slides the selection bar out, hiding it when the animation ends, and then notifies
			// the host through setControlView.
			setAnimGoOut(relDeleteSelect, 45, 200);
			mOnControlView.setControlView();
		} else if (v == tvDeleteAll) {
			mOnControlView.setOnDeleteAll();
		}
	}

	private YoYo.YoYoString rope;

	public void setAnimComeIn(View vAnim, int number, int time) {
		vAnim.setVisibility(View.VISIBLE);
		// number picks a YoYo technique by its position in Techniques.values(), so a value outside
		// that array throws. The view is made visible first so the entrance can be seen.
		rope = YoYo.with(Techniques.values()[number]).duration(time).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
			@Override public void onAnimationStart(Animator animation) {

			}

			@Override public void onAnimationEnd(Animator animation) {

			}

			@Override public void onAnimationCancel(Animator animation) {

			}

			@Override public void onAnimationRepeat(Animator animation) {

			}
		}).playOn(vAnim);
	}

	public void setAnimGoOut(View vAnim, int number, int time) {
		// Unlike setAnimComeIn, this stores the view in vAnimation so the end listener can set it
		// to GONE once the exit finishes.
		vAnim.setVisibility(View.VISIBLE);
		vAnimation = vAnim;
		rope = YoYo.with(Techniques.values()[number]).duration(time).interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
			@Override public void onAnimationStart(Animator animation) {

			}

			@Override public void onAnimationEnd(Animator animation) {
				vAnimation.setVisibility(View.GONE);
			}

			@Override public void onAnimationCancel(Animator animation) {

			}

			@Override public void onAnimationRepeat(Animator animation) {

			}
		}).playOn(vAnim);

	}

	/**
	 * Implemented by the host activity: setControlView follows a cancel in the selection bar, and
	 * setOnDeleteAll follows a tap on delete-all.
	 */
	public interface OnControlView {
		public void setControlView();

		public void setOnDeleteAll();
	}

	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement OnControlView.
		mOnControlView = (OnControlView) activity;
	}

	public void SetVisibleSelect() {
		// Animates in only when the bar is GONE, so repeated calls while it is shown do not replay
		// the entrance.
		if (relDeleteSelect.getVisibility() == View.GONE) {
			setAnimComeIn(relDeleteSelect, 42, 200);
		}
	}

	@Override public void onResume() {
		super.onResume();
		SetColor();
	}

	private void SetColor() {
		// One theme colour tints the back label, the back arrow and the cancel label alike.
		int color = Color.parseColor(arrColor.get(SaveShare.getAppTheme(getActivity())));
		tvBack.setTextColor(color);
		btnBack.setColorFilter(color);
		tvCancelMoreSelect.setTextColor(color);
	}




}
