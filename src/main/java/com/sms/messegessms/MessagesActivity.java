/*
 * Shows one conversation or composes a new message, sending through SmsManager and storing each
 * sent message with Static.putSmsSendToDatabase. onCreate reads the extras, puts FragHeaderSms or
 * FragHeaderNewSms into frHeader and, for a thread, starts LoadDetailsMessage, whose result
 * refills listSms in place for MessageAdapter. The header drives selection and deletion through
 * the OnControlView callbacks. DataProvider calls update between onCreate and onDestroy, so stored
 * incoming messages reload the thread. The first successful Send in new-message mode turns the
 * screen into that number's thread.
 */
package com.sms.messegessms;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sms.adapter.MessageAdapter;
import com.sms.asynctask.LoadDetailsMessage;
import com.sms.contans.DataProvider;
import com.sms.contans.SaveShare;
import com.sms.contans.Static;
import com.sms.fragment.FragHeaderNewSms;
import com.sms.fragment.FragHeaderSms;
import com.sms.model.SMS;
import com.sms.view.ProgressLoading;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * One thread's messages (extra "checkFrag" true, with the thread's SMS under "sms"), or a new
 * message (checkFrag false) until its first Send: a header fragment, the messages, a text box
 * and Send.
 */
public class MessagesActivity extends FragmentActivity implements View.OnClickListener,
		FragHeaderSms.OnControlView, Observer {
	private static final int PICK_CONTACT = 1;
	private SMS mSms;
	private boolean checkFrag;
	private FragHeaderSms fragHeaderSms;
	private FragHeaderNewSms fragHeaderNewSms;
	private ListView lvMessages;
	private ProgressLoading prLoading;
	private EditText edMessage;
	private TextView tvSend;
	private ArrayList<SMS> listSms = new ArrayList<SMS>();
	private MessageAdapter adapter;
	private Typeface font;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messages_layout);
		// The extra defaults to false, so an Intent with no extras opens new-message mode.
		checkFrag = getIntent().getBooleanExtra("checkFrag", false);
		mSms = getIntent().getParcelableExtra("sms");
		// Without an "sms" extra an empty SMS is used, so later getters return null instead of
		// failing; update relies on its null thread id.
		if (mSms == null) {
			mSms = new SMS();
		}
		findView();
		// The adapter shares listSms, so each later change to that list needs notifyDataSetChanged
		// before it shows.
		adapter = new MessageAdapter(this, listSms, null);
		lvMessages.setAdapter(adapter);
		if (checkFrag) {
			fragHeaderSms = FragHeaderSms.newInstance(mSms);
			// commitNow attaches the header at once, so its views exist before onClick or
			// ItemSelect reach it.
			getSupportFragmentManager().beginTransaction().replace(R.id.frHeader, fragHeaderSms).commitNow();
			loadMessages();
		} else {
			fragHeaderNewSms = FragHeaderNewSms.newInstance(mSms);
			getSupportFragmentManager().beginTransaction().replace(R.id.frHeader, fragHeaderNewSms).commitNow();
		}
		// NewSmsReceiver tells DataProvider about each stored message, so the open thread reloads.
		DataProvider.getInstance().addObserver(this);
	}

	public void findView() {
		lvMessages = (ListView) findViewById(R.id.lvMessages);
		prLoading = (ProgressLoading) findViewById(R.id.prLoading);
		edMessage = (EditText) findViewById(R.id.edMessage);
		tvSend = (TextView) findViewById(R.id.tvSend);
		tvSend.setOnClickListener(this);
		font = Static.setFont(this, "ROBOTO.TTF");
		edMessage.setTypeface(font);
		tvSend.setTypeface(Static.setFont(this, "ROBOTO-BOLD.TTF"));
	}

	public void loadMessages() {
		new LoadDetailsMessage(this, mSms, prLoading, new LoadDetailsMessage.GetMessage() {

			@Override
			public void onResult(ArrayList<SMS> smses) {
				// Clearing and refilling keeps the adapter's list reference; the selection then
				// scrolls to the last, newest message.
				listSms.clear();
				listSms.addAll(smses);
				adapter.notifyDataSetChanged();
				lvMessages.setSelection(listSms.size() - 1);
			}
		}).execute();
	}

	@Override
	public void onClick(View v) {
		if (v == tvSend) {
			// In thread mode the number comes from the thread, otherwise from the header's typed
			// or picked number.
			String phone = checkFrag ? mSms.getNumber() : fragHeaderNewSms.getPhoneSend();
			String text = edMessage.getText().toString();
			// The number is checked before the text, so with both empty only the phone-number
			// toast shows; text such as "  " trims to "" and is rejected.
			if (phone == null || phone.equals("")) {
				Toast.makeText(this, "Please enter a phone number", Toast.LENGTH_SHORT).show();
				return;
			}
			if (text.trim().equals("")) {
				Toast.makeText(this, "Please enter a message", Toast.LENGTH_SHORT).show();
				return;
			}
			// No sent or delivery PendingIntents are passed, so this screen gets no report of the
			// outcome.
			SmsManager.getDefault().sendTextMessage(phone, null, text, null, null);
			SMS smsSend = new SMS();
			smsSend.setNumber(phone);
			smsSend.setBody(text);
			Static.putSmsSendToDatabase(getContentResolver(), smsSend);
			edMessage.setText("");
			if (!checkFrag) {
				// From here on the screen is that number's thread. An empty thread id makes
				// LoadDetailsMessage find it by its number.
				mSms.setNumber(phone);
				mSms.setThreadId("");
				checkFrag = true;
				fragHeaderSms = FragHeaderSms.newInstance(mSms);
				getSupportFragmentManager().beginTransaction().replace(R.id.frHeader, fragHeaderSms).commitNow();
			}
			// Reloading shows the just-stored message; in new-message mode it runs after the
			// switch, so the load searches by number.
			loadMessages();
		}
	}

	/**
	 * Called by the bubble popup's More: shows every checkbox and the header's delete bar.
	 */
	public void ItemSelect() {
		for (int i = 0; i < listSms.size(); i++) {
			listSms.get(i).setCheckVisible(true);
		}
		adapter.notifyDataSetChanged();
		// fragHeaderSms is null in new-message mode until the first Send, so only the checkboxes
		// change then.
		if (fragHeaderSms != null) {
			fragHeaderSms.SetVisibleSelect();
		}
	}

	@Override
	public void setControlView() {
		// Both flags are cleared, so checks made before cancelling don't carry into the next
		// selection.
		for (int i = 0; i < listSms.size(); i++) {
			listSms.get(i).setCheckVisible(false);
			listSms.get(i).setCheckDelete(false);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setOnDeleteAll() {
		// Each checked message is deleted from the provider by id; SMS keeps Object's equals, so
		// remove drops an entry only if getSMSCheck returns the very objects listSms holds.
		// Selection mode stays on afterwards.
		ArrayList<SMS> arrSms = adapter.getSMSCheck();
		for (int i = 0; i < arrSms.size(); i++) {
			getContentResolver().delete(Uri.parse("content://sms/" + arrSms.get(i).getId()), null, null);
			listSms.remove(arrSms.get(i));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, cancelled picks and missing data are ignored.
		if (requestCode == PICK_CONTACT && resultCode == RESULT_OK && data != null) {
			// The picked Uri's last segment is taken as the contact id; when the contact has
			// several numbers, the first row wins.
			Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
					new String[]{data.getData().getLastPathSegment()}, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// SetInfo shows the name field, so the number goes there too.
					SMS picked = new SMS();
					picked.setNumber(cursor.getString(0));
					picked.setName(cursor.getString(0));
					fragHeaderNewSms.SetInfo(picked);
				}
				// Closed whether or not a row was found.
				cursor.close();
			}
		}
	}

	@Override
	public void update(Observable observable, Object o) {
		// A new message has no thread until its first Send.
		if (mSms.getThreadId() != null) {
			loadMessages();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SaveShare.addAppRunning(this, true);
	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause and set on each onResume, so the flag reads true between
		// resume and pause.
		SaveShare.addAppRunning(this, false);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Without this, DataProvider would keep a reference to the destroyed activity and keep
		// calling update on it.
		DataProvider.getInstance().deleteObserver(this);
		super.onDestroy();
	}
}
