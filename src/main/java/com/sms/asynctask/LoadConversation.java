/*
 * Reads one row per SMS conversation from the system SMS provider on a background thread, turns
 * each row into an SMS with a contact name and display date, and hands the list to GetResult on
 * the main thread. The optional ProgressLoading view is shown before the query and hidden after
 * it. The constructor's flag is passed back unchanged so the caller can tell which request
 * finished.
 */
package com.sms.asynctask;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.sms.contans.Static;
import com.sms.model.SMS;
import com.sms.view.ProgressLoading;

import java.util.ArrayList;

public class LoadConversation extends AsyncTask<Void, Void, ArrayList<SMS>> {

    private Context mContext;
    private ProgressLoading prLoading;
    private GetResult mGetResult;
    /**
     * Returned untouched to GetResult.onResult; the task never reads it otherwise.
     */
    private boolean callbackFlag;

    public LoadConversation(Context mContext, final boolean flag, ProgressLoading prLoading, GetResult mGetResult) {
        this.mContext = mContext;
        this.callbackFlag = flag;
        this.prLoading = prLoading;
        this.mGetResult = mGetResult;
    }

    @Override
    protected void onPreExecute() {
        if(prLoading != null){
            prLoading.setVisibility(View.VISIBLE);
        }
        super.onPreExecute();
    }

    @Override
    protected ArrayList<SMS> doInBackground(Void... voids) {
        ArrayList<SMS> listSms = new ArrayList<>();

        Uri inboxURI = Uri.parse("content://sms/");
        // The getString indexes below follow this array's order (0 _id, 1 thread_id, 2 address, 3
        // body, 4 date, 5 read), so reordering it changes which value lands in each field.
        String[] reqCols = new String[]{Static.ID, Static.THREAD_ID, Static.ADDRESS, Static.BODY, Static.DATE, Static.READ};
        // The selection closes the WHERE clause early to group one row per thread
        Cursor cursor = mContext.getContentResolver().query(inboxURI, reqCols, "thread_id IS NOT NULL) GROUP BY (thread_id", null, null);

        // An empty result still reaches the callback as an empty list.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(2);
                String id = cursor.getString(0);
                String body = cursor.getString(3);
                // One contact lookup per conversation row, on this worker thread; an unknown
                // number comes back as the name itself.
                String name = Static.getContactName(mContext, cursor.getString(2));
                String read = cursor.getString(5);
                String date = Static.getFormattedDate(cursor.getString(4));
                String threadId = cursor.getString(1);

                SMS sms = new SMS(id, number, body, name, true, date, threadId, read, false, false);
                listSms.add(sms);
            }
        }
        cursor.close();
        return listSms;
    }

    @Override
    protected void onPostExecute(ArrayList<SMS> smses) {
        if(prLoading != null){
            prLoading.setVisibility(View.GONE);
        }
        // Runs on the main thread after doInBackground, with the progress view already hidden.
        mGetResult.onResult(callbackFlag, smses);
    }

    public interface GetResult {
        void onResult(final boolean flag, ArrayList<SMS> smses);
    }
}
