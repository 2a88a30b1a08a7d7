/*
 * Shows an incoming SMS in a full-screen overlay window drawn over other apps. onCreate inflates
 * the layout and adds it to WindowManager once per service instance. Each onStartCommand then
 * fills the same views from the SMS extra, so a newer message replaces the text shown. The
 * controls close the popup, open the conversation or open settings; every path calls stopSelf, and
 * onDestroy then removes the overlay.
 */
package com.sms.servicereciver;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sms.contans.SaveShare;
import com.sms.contans.Static;
import com.sms.messegessms.MessagesActivity;
import com.sms.messegessms.R;
import com.sms.messegessms.SettingActivity;
import com.sms.model.SMS;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;

public class PopUpService extends Service implements View.OnClickListener {
    /**
     * The overlay root. It is added in onCreate and removed in onDestroy, and those two calls must
     * stay paired.
     */
    View mView;
    private WindowManager mWindowManager;
    private RelativeLayout relMain,relContain;
    private TextView tvNamePopUp,tvReply,tvClose,tvTimePopUp;
    private EmojiconTextView tvSmsPopUp;
    private ImageView btnSetting;
    private int width,height;
    private Typeface fontB,font;
    private SMS smsPU;
    private boolean checkFrag;
    private ArrayList<String> arrColor;
    private WindowManager.LayoutParams params;
    @Override
    public void onCreate() {
        super.onCreate();
        mView = View.inflate(this, R.layout.pop_up_send_sms, null );
        mWindowManager = ( WindowManager ) getSystemService( WINDOW_SERVICE );
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        // Full-screen and not focusable, so key input still goes to the app beneath, and
        // translucent; the TYPE_PHONE window type needs the overlay permission on the device.
        params = new WindowManager.LayoutParams( WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        mWindowManager.addView(mView, params );
        arrColor = Static.InitColor();
        fontB = Static.setFont( this, "ROBOTO-BOLD.TTF" );
        font = Static.setFont( this, "ROBOTO.TTF" );
        // The fonts are loaded before findViews because it applies them to the labels.
        findViews( mView );
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        smsPU = intent.getParcelableExtra("sms");
        checkFrag = intent.getBooleanExtra("checkFrag", false);
        // The thread id is looked up again from the number before the popup is filled, overwriting
        // what the sender set.
        smsPU.setThreadId( Static.getThreadIdSMSWithNumber( this, smsPU.getNumber() ) );
        tvNamePopUp.setText( smsPU.getName() );
        tvSmsPopUp.setText( smsPU.getBody() );
        tvTimePopUp.setText( smsPU.getDate() );
        // A restart after the process is killed brings the same intent back, never null.
        return START_REDELIVER_INTENT;
    }

    /**
     * Binds the overlay views from v, sets fonts and click routing, and puts off sizing until the
     * first layout pass.
     */
    public void findViews(View v) {
        relMain = ( RelativeLayout )v.findViewById(R.id.relMain);
        relContain = ( RelativeLayout )v.findViewById(R.id.relContain);
        tvNamePopUp = ( TextView )v.findViewById(R.id.tvName);
        tvTimePopUp = ( TextView )v.findViewById(R.id.tvTimePopUp);
        tvSmsPopUp = ( EmojiconTextView )v.findViewById(R.id.tvSmsPopUp);
        tvClose = ( TextView )v.findViewById(R.id.tvClose);
        tvReply = ( TextView )v.findViewById(R.id.tvReply);
        btnSetting = ( ImageView )v.findViewById(R.id.btnSetting);

        ViewTreeObserver vto = relMain.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the resize runs only once; changing relContain's params starts
                // another layout that would call this again.
                relMain.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = relMain.getHeight();
                // The card gets 85 percent of the screen width, centered. On a screen 1080 pixels
                // wide that is (int)(1080 * 0.85) = 918 pixels.
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams((int) (width * 0.85),
                        WindowManager.LayoutParams.WRAP_CONTENT);
                p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                relContain.setLayoutParams( p );
            }
        });
        tvNamePopUp.setTypeface( fontB );
        tvClose.setTypeface( fontB );
        tvReply.setTypeface( fontB );
        tvSmsPopUp.setTypeface( font );
        tvClose.setOnClickListener( this );
        tvReply.setOnClickListener( this );
        relMain.setOnClickListener( this );
        btnSetting.setOnClickListener( this );
        btnSetting.setColorFilter(Color.parseColor("#f47564"));
    }

    @Override
    public void onClick(View view) {
        if( view == tvClose ){
            // Close clears the incoming flag, marks the SMS read and removes notification 100 that
            // the receivers posted. A failure to mark it read is printed and does not stop the
            // close.
            SaveShare.addSmsInComing( PopUpService.this,false);
            try{
                Static.setReadSms( PopUpService.this, smsPU );
            }catch ( Exception ex ){
                ex.printStackTrace();
            }
            cancelNotification( PopUpService.this,100 );
            stopSelf();
        }
        if( view == tvReply ){
            SaveShare.addSmsInComing( PopUpService.this,false);
            try{
                Static.setReadSms( PopUpService.this, smsPU );
            }catch ( Exception ex ){
                ex.printStackTrace();
            }
            cancelNotification( PopUpService.this,100 );
            stopSelf();
            // stopSelf only schedules destruction, so the intent below is still built and started
            // from this service.
            Intent sms = new Intent(PopUpService.this , MessagesActivity.class);
            sms.putExtra("sms", smsPU);
            sms.putExtra("checkFrag", true);
            // NEW_TASK is required to start an activity from a service; CLEAR_TASK also empties
            // the task MessagesActivity opens in.
            sms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(sms);

        }
        // Tapping the background layout dismisses the popup without marking the message read or
        // cancelling the notification.
        if( view == relMain ){
            stopSelf();
        }
        if( view == btnSetting ){
            stopSelf();
            Intent sms = new Intent( PopUpService.this , SettingActivity.class);
            sms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(sms);
        }
    }

    @Override
    public void onDestroy() {
        // Removing the view here is what takes the overlay off the screen; it relies on onCreate
        // having added it.
        mWindowManager.removeView( mView );
        super.onDestroy();
    }

    public void cancelNotification(Context ctx, int notifyId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
        nMgr.cancel(notifyId);
    }
}
