/*
 * Loads every message of one conversation, oldest first, from the system SMS provider on a
 * background thread and returns them to GetMessage on the main thread. The given SMS only supplies
 * the lookup key, either its thread id or its number. The optional progress view is shown before
 * the query and hidden once results arrive. Each returned SMS carries only id, body, type and
 * display date, with both check flags cleared.
 */
package com.sms.asynctask;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.sms.contans.Static;
import com.sms.model.SMS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LoadDetailsMessage extends AsyncTask<Void, Void, ArrayList<SMS>> {

    private Context mContext;
    private View prLoading;
    private GetMessage mGetMessage;
    private SMS mSms;

    public LoadDetailsMessage(Context mContext, SMS mSms, View prLoading, GetMessage mGetMessage) {
        this.mContext = mContext;
        this.mSms = mSms;
        this.prLoading = prLoading;
        this.mGetMessage = mGetMessage;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (prLoading != null) {
            prLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected ArrayList<SMS> doInBackground(Void... params) {
        ArrayList<SMS> listSms = new ArrayList<SMS>();
        Uri inboxURI = Uri.parse("content://sms/");
        // Index 5 here is type, not read as in the conversation query; the getString indexes below
        // follow this array's order.
        String[] reqCols = new String[]{Static.ID, Static.THREAD_ID, Static.ADDRESS, Static.BODY, Static.DATE, Static.TYPE};

        Cursor cursor;

        // An empty thread id falls back to matching by address. Any other value matches the
        // thread_id exactly.
        if (mSms.getThreadId() != null && mSms.getThreadId().equalsIgnoreCase("")) {
            // The number is wrapped in % wildcards, so any address containing it matches, such as
            // 12345 matching +112345.
            cursor = mContext.getContentResolver().query(inboxURI, reqCols, "address LIKE ?", new String[]{"%" + mSms.getNumber() + "%"}, "date asc");
        } else {
            // With no wildcards in the argument, LIKE compares the whole thread_id value.
            cursor = mContext.getContentResolver().query(inboxURI, reqCols, "thread_id LIKE ?", new String[]{mSms.getThreadId()}, "date asc");
        }
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                String body = cursor.getString(3);
                String type = cursor.getString(5);
                String date = Static.getFormattedDate(cursor.getString(4));

                SMS sms = new SMS();
                sms.setId(id);
                sms.setBody(body);
                sms.setType(type);
                sms.setDate(date);
                sms.setCheckVisible(false);
                sms.setCheckDelete(false);
                listSms.add(sms);
            }
        }
        cursor.close();
        return listSms;
    }

    @Override
    protected void onPostExecute(ArrayList<SMS> smses) {
        super.onPostExecute(smses);
        if (prLoading != null) {
            prLoading.setVisibility(View.GONE);
        }
        // Called on the main thread after the progress view is hidden.
        mGetMessage.onResult(smses);
    }

    /**
     * Uses a 12-hour "hh:mm" format with no AM/PM marker, so a 13:05 timestamp gives "01:05".
     * millis is epoch milliseconds.
     */
    public String getDate(String millis) {
        SimpleDateFormat format = new SimpleDateFormat(
                "hh:mm");
        // Long.parseLong throws NumberFormatException when millis is not a plain integer string.
        return format.format(new Date(Long.parseLong(millis)));
    }

    public interface GetMessage {
        void onResult(ArrayList<SMS> smses);
    }
}
