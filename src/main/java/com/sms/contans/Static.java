/*
 * Shared static helpers for the SMS screens: column-name and flag constants for the system SMS
 * provider, queries and inserts on that provider, contact lookups by phone number, date formatting
 * for list rows, a short asset sound player, and the theme and color tables. The class holds no
 * state, so each call works only from its arguments and the Context or ContentResolver passed in.
 * Lookups that find nothing return an empty string, or for getContactName the input number.
 */
package com.sms.contans;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.text.format.DateFormat;

import com.sms.messegessms.R;
import com.sms.model.SMS;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Static {
    public static final String SMS_URI = "content://sms";
    public static final String ADDRESS = "address";
    public static final String PERSON = "person";
    public static final String DATE = "date";
    public static final String READ = "read";
    public static final String ID = "_id";
    public static final String THREAD_ID = "thread_id";
    public static final String BODY = "body";
    /**
     * Values of the provider's type column: 1 for a received message and 2 for a sent one, as the
     * two insert methods below write them.
     */
    public static final int MESSAGE_TYPE_INBOX = 1;
    public static final int MESSAGE_TYPE_SENT = 2;
    public static final String TYPE = "type";
    public static final String SEEN = "seen";
    public static final String STATUS = "status";
    /**
     * read and seen are stored as 0 or 1 in the provider.
     */
    public static final int MESSAGE_IS_NOT_READ = 0;
    public static final int MESSAGE_IS_READ = 1;
    public static final int MESSAGE_IS_NOT_SEEN = 0;
    public static final int MESSAGE_IS_SEEN = 1;

    public static Typeface setFont(Context ctx, String font) {
        return Typeface.createFromAsset(ctx.getAssets(), "fonts/" + font);
    }

    public static int convertDipToPixels(Context context, float dips) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 is 5.0, so 5; 10 dp at density 1.33 is 13.3, plus 0.5 is 13.8, which truncates
        // to 13.
        return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getContactName(Context ctx, String number) {
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));
            String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
            cursor = ctx.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Only the first matching contact's name is used when several share the
                    // number.
                    return cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                }
            }
        } finally {
            if (cursor != null) {
                // The finally block also runs after the early return above, so the cursor is
                // closed on every path.
                cursor.close();
            }
        }
        // With no match the number itself is returned, so a stranger's number shows in place of a
        // name.
        return number;
    }

    public static String getContactId(Context mContext, String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        String[] projection = new String[]{ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
        // Stays empty when no contact matches or the query returns null.
        String idContact = "";
        if (cursor != null && cursor.moveToFirst()) {
            idContact = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
        }
        if (cursor != null) {
            cursor.close();
        }
        return idContact;
    }

    public static String getDate(String millis) {
        SimpleDateFormat format = new SimpleDateFormat(
                "hh:mm");
        return format.format(new Date(Long.parseLong(millis)));
    }

    public static String convertSecondToDate(String millis) {
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE, d, MMMM ");
        // The argument is read as epoch milliseconds; the pattern yields text like "Monday, 5,
        // March " with a trailing space, in the default locale's language.
        return formatter.format(new Date(Long.parseLong(millis)));
    }

    /**
     * Loads a clip from assets/sounds/ into a new MediaPlayer; the completion and error listeners
     * release it.
     */
    public static void signalStatus(final Context ctx, String path) {
        MediaPlayer mPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor descriptor = ctx.getAssets().openFd("sounds/" + path);
            mPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // The descriptor can be closed once setDataSource has taken its file descriptor,
            // offset and length.
            descriptor.close();
            mPlayer.prepare();
        } catch (IOException e) {
            // If the asset cannot be opened, the exception is only logged and the method goes on
            // with a player that was never prepared.
            e.printStackTrace();
        }
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer.start();
            }
        });

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayer.release();
            }
        });

        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mPlayer.release();
                return false;
            }
        });

    }

    public static String getFormattedDate(String smsTimeInMilis) {
        Calendar smsTime = Calendar.getInstance();
        // Long.parseLong throws NumberFormatException if the string is not a whole number of
        // milliseconds.
        smsTime.setTimeInMillis(Long.parseLong(smsTimeInMilis));

        Calendar now = Calendar.getInstance();

        final String TIME_FORMAT = "hh:mm:aa";
        final String DATE_FORMAT = "dd MMM";
        final String FULL_DATE_FORMAT = "dd MMM yy";

        // The first branch, today, gives the time, such as "03:07:PM". The next two branches both
        // give the "dd MMM" form, such as "05 Mar". The last branch adds the year, such as
        // "05 Mar 23".
        boolean sameYear = now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR);
        if (sameYear && now.get(Calendar.DAY_OF_YEAR) == smsTime.get(Calendar.DAY_OF_YEAR)) {
            return "" + DateFormat.format(TIME_FORMAT, smsTime);
        } else if (sameYear && now.get(Calendar.DAY_OF_YEAR) - smsTime.get(Calendar.DAY_OF_YEAR) == 1) {
            return "" + DateFormat.format(DATE_FORMAT, smsTime);
        } else if (now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)) {
            return DateFormat.format(DATE_FORMAT, smsTime).toString();
        } else {
            return DateFormat.format(FULL_DATE_FORMAT, smsTime).toString();
        }
    }

    public static void putSmsToDatabase(ContentResolver contentResolver, SmsMessage sms, String body) {
        ContentValues values = new ContentValues();
        values.put(Static.ADDRESS, sms.getOriginatingAddress());
        // getTimestampMillis is the time carried in the received message, not the time of this
        // insert.
        values.put(Static.DATE, sms.getTimestampMillis());
        values.put(Static.READ, Static.MESSAGE_IS_NOT_READ);
        values.put(Static.STATUS, sms.getStatus());
        // Saved as an inbox row that is both unread and unseen; body comes from the parameter, not
        // from sms, so the caller decides the stored text.
        values.put(Static.TYPE, Static.MESSAGE_TYPE_INBOX);
        values.put(Static.SEEN, Static.MESSAGE_IS_NOT_SEEN);
        values.put(Static.BODY, body);
        contentResolver.insert(Uri.parse(Static.SMS_URI), values);
    }

    public static void putSmsSendToDatabase(ContentResolver contentResolver, SMS sms) {
        ContentValues values = new ContentValues();
        values.put(Static.ADDRESS, sms.getNumber());
        // A sent row takes the current clock time and is marked read and seen; no status column is
        // written.
        values.put(Static.DATE, System.currentTimeMillis());
        values.put(Static.READ, Static.MESSAGE_IS_READ);
        values.put(Static.TYPE, Static.MESSAGE_TYPE_SENT);
        values.put(Static.SEEN, Static.MESSAGE_IS_SEEN);
        values.put(Static.BODY, sms.getBody());
        contentResolver.insert(Uri.parse(Static.SMS_URI), values);
    }

    public static void setReadSms(Context ctx, SMS sms) {
        ContentValues values = new ContentValues();
        values.put(Static.READ, Static.MESSAGE_IS_READ);
        // The id is concatenated into the selection, so only the row with that _id changes; seen
        // is left as it was.
        ctx.getContentResolver().update(Uri.parse(Static.SMS_URI), values, "_id=" + sms.getId(), null);
    }

    public static String getThreadIdSMSWithNumber(Context ctx, String number) {
        Uri myMessage = Uri.parse("content://sms/");
        ContentResolver cr = ctx.getContentResolver();

        // Column 1 of this projection is thread_id, the value read below.
        Cursor c = cr.query(myMessage, new String[]{"_id",
                "thread_id", "address", "date", "body", "date"},
                "address LIKE ?", new String[]{"%" + number + "%"}, "date asc");
        // Stays empty when no message matches.
        String id = "";
        if (c.getCount() > 0) {
            c.moveToFirst();
            id = c.getString(1).toString();
        }
        c.close();
        return id;
    }

    /**
     * Uses the same address match, but returns the newest message's _id, the one just stored.
     */
    public static String getIdSms(Context mContext, String mNumber) {
        Uri inboxURI = Uri.parse("content://sms/");
        String[] reqCols = new String[]{Static.ID, Static.THREAD_ID, Static.ADDRESS, Static.BODY, Static.DATE, Static.TYPE};

        Cursor cursor = mContext.getContentResolver().query(inboxURI, reqCols, "address LIKE ?", new String[]{"%" + mNumber + "%"}, "date desc");

        String id = "";
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Column 0 is _id; the result stays empty when no message matches.
            id = cursor.getString(0).toString();
        }
        cursor.close();
        return id;
    }

    public static boolean isNumeric(String str) {
        try {
            // Any string Double.parseDouble accepts counts, such as "1.5", "-3", "1e3" or "NaN";
            // "+84 90" with an inner space does not.
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    public static ArrayList<Integer> InitTheme() {
        ArrayList<Integer> arrTheme = new ArrayList<>();
        arrTheme.add(R.drawable.xml_circle_theme1);
        arrTheme.add(R.drawable.xml_circle_theme2);
        arrTheme.add(R.drawable.xml_circle_theme3);
        arrTheme.add(R.drawable.xml_circle_theme4);
        arrTheme.add(R.drawable.xml_circle_theme5);
        arrTheme.add(R.drawable.xml_circle_theme6);
        arrTheme.add(R.drawable.xml_circle_theme7);
        arrTheme.add(R.drawable.xml_circle_theme8);
        arrTheme.add(R.drawable.xml_circle_theme9);
        arrTheme.add(R.drawable.xml_circle_theme10);
        arrTheme.add(R.drawable.xml_circle_theme11);
        arrTheme.add(R.drawable.xml_circle_theme12);
        // Builds a new list on each call, holding 12 drawable ids.
        return arrTheme;
    }

    public static ArrayList<String> InitColor() {
        ArrayList<String> arrColor = new ArrayList<>();
        arrColor.add("#1c96f6");
        arrColor.add("#e82d69");
        arrColor.add("#ee9293");
        arrColor.add("#884fad");
        arrColor.add("#ba3ecf");
        arrColor.add("#22b426");
        arrColor.add("#41aa34");
        arrColor.add("#86d315");
        arrColor.add("#ff312c");
        arrColor.add("#15bbd3");
        arrColor.add("#ecc613");
        arrColor.add("#d069a0");
        // Holds 12 color strings in #rrggbb form, the same count as InitTheme, so indexes 0 to 11
        // are valid in both.
        return arrColor;
    }
}
