/*
 * Builds the header of a new-message screen: a cancel label, a title, a "to" label, an editable
 * recipient field and a button that opens the system contact picker. The SMS passed to newInstance
 * travels in the argument bundle and is read back in onCreate, which also loads the theme colour
 * list. onCreateView then inflates the layout and wires the views through findView. The host fills
 * the recipient with SetInfo and reads it with getPhoneSend, and both need onCreateView to have
 * run first.
 */
package com.sms.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sms.contans.SaveShare;
import com.sms.contans.Static;
import com.sms.messegessms.MainActivity;
import com.sms.messegessms.R;
import com.sms.model.SMS;

import java.util.ArrayList;

public class FragHeaderNewSms extends Fragment implements View.OnClickListener, View.OnTouchListener {
	private SMS mSms;
	/**
	 * Request code for the contact picker. The picker is started from the activity, so its result
	 * arrives in the activity's onActivityResult with this code, not in this fragment.
	 */
	private int PICK_CONTACT = 1;
	private TextView tvCancelNew, tvTitle, tvToNumber;
	private EditText tvNumberSend;
	private ImageView btnAddPhone;
	private Typeface font;
	private Typeface fontB;
	private ArrayList<String> arrColor;

	public static FragHeaderNewSms newInstance(SMS mSms) {
		FragHeaderNewSms f = new FragHeaderNewSms();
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
		View v = inflater.inflate(R.layout.frag_header_new_sms_layout, container, false);
		findView(v);
		return v;
	}

	public void findView(View v) {
		tvCancelNew = (TextView) v.findViewById(R.id.tvCancelNew);
		tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		tvToNumber = (TextView) v.findViewById(R.id.tvToNumber);
		tvNumberSend = (EditText) v.findViewById(R.id.tvNumberSend);
		btnAddPhone = (ImageView) v.findViewById(R.id.btnAddPhone);

		tvCancelNew.setOnClickListener(this);
		btnAddPhone.setOnClickListener(this);

		fontB = Static.setFont(getActivity(), "ROBOTO-BOLD.TTF");
		font = Static.setFont(getActivity(), "ROBOTO.TTF");

		tvCancelNew.setTypeface(font);
		tvToNumber.setTypeface(font);


		tvTitle.setTypeface(fontB);
		tvNumberSend.setTypeface(font);

		tvNumberSend.setOnTouchListener(this);
	}

	@Override public void onClick(View v) {
		if (v == tvCancelNew) {
			Intent myIntent = new Intent(getActivity(), MainActivity.class);
			// CLEAR_TOP reuses an existing MainActivity in the task and removes the screens above
			// it. finish() then closes the hosting activity, and the transition override must
			// follow these calls to take effect.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);

		} else if (v == btnAddPhone) {
			Intent intentPick = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			getActivity().startActivityForResult(intentPick, PICK_CONTACT);
		}
	}

	public void SetInfo(SMS mSms) {
		tvNumberSend.setText(mSms.getName() + "");
	}

	public String getPhoneSend() {
		// The text is trimmed, so input made only of whitespace comes back as an empty string.
		String phone = tvNumberSend.getText().toString().trim();
		if (phone.equalsIgnoreCase("")) {
			phone = "";
		}

		return phone;
	}

	@Override public boolean onTouch(View view, MotionEvent motionEvent) {
		if (view == tvNumberSend) {
			tvNumberSend.setFocusable(true);
		}
		// Returning false leaves the touch unconsumed, so the EditText still handles it as usual.
		return false;
	}

	@Override public void onResume() {
		super.onResume();
		SetColor();
	}

	private void SetColor() {
		// The saved theme value is used as an index into the colour list. An index outside the
		// list, or a string Color.parseColor cannot read, throws at runtime; this runs on every
		// resume, so a changed theme shows on return.
		tvCancelNew.setTextColor(Color.parseColor(arrColor.get(SaveShare.getAppTheme(getActivity()))));
	}
}
