/*
 * Runs the settings screen. It loads saved flags from SaveShare into three switches and writes
 * them back when a switch or its row changes. It also offers actions to become the default SMS
 * app, rate the app, share a store link and pick a theme color. Row clicks and switch changes both
 * go through SaveShare, so the stored flag and the switch show the same state. The saved theme
 * index picks a color string from Static.InitColor, which is applied to the back control in
 * onResume and again through the OnUpdateColor callback.
 */
package com.sms.messegessms;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.sms.contans.SaveShare;
import com.sms.contans.Static;
import com.sms.fragment.FragDialogTheme;

import java.util.ArrayList;

public class SettingActivity extends AppCompatActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener,FragDialogTheme.OnUpdateColor {

    private RelativeLayout frTop,relTheme,relDefault,relPopupSms,relSound;
    private LinearLayout  llBack,llRateApp;
    private TextView tvBack, tvTitle,tvSmsSetting,tvDefault,tvShareApp,
            tvRateApp, tvPopupSms,tvSound,tvOtherSetting,tvChooseTheme;
    private SwitchButton cbPopup,cbSound,cbEmoji;
    private ImageView btnBack;
    private ArrayList<Integer> arrTheme;
    /**
     * Color strings indexed by the saved theme number; filled in onCreate so SetColor can index
     * them when onResume runs.
     */
    private ArrayList<String> arrColor;
    private Typeface fontB,font;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.setting_layout );
        // Loaded here, before onResume runs SetColor, which indexes this list.
        arrColor  = Static.InitColor();
        arrTheme  = Static.InitTheme();
        findViews();
        // Only true flags are applied; a false flag leaves the switch as the layout defines it.
        // findViews has already attached listeners, so a reported change here just stores the same
        // true value again.
        if( SaveShare.getSettingPopup( SettingActivity.this ) ){
            cbPopup.setChecked(true);
        }
        if( SaveShare.getSettingSound( SettingActivity.this ) ){
            cbSound.setChecked(true);
        }
        if( SaveShare.getDefaultEmoji( SettingActivity.this ) ){
            cbEmoji.setChecked(true);
        }
    }

    /**
     * Binds the layout's views and routes every click and switch change to this activity's onClick
     * and onCheckedChanged. It sets the bold font on the title and section headings and the
     * regular font on the other labels.
     */
    private void findViews() {
        frTop = ( RelativeLayout ) findViewById( R.id.frTop );
        llBack = ( LinearLayout ) findViewById( R.id.llBack );
        relTheme = ( RelativeLayout ) findViewById( R.id.relTheme );
        btnBack = ( ImageView ) findViewById( R.id.btnBack );
        tvBack = ( TextView ) findViewById( R.id.tvBack );
        tvTitle = ( TextView ) findViewById( R.id.tvTitle );
        tvSmsSetting = ( TextView ) findViewById( R.id.tvSmsSetting );
        relDefault = ( RelativeLayout ) findViewById( R.id.relDefault );
        tvDefault = ( TextView ) findViewById( R.id.tvDefault );
        relPopupSms = ( RelativeLayout ) findViewById( R.id.relPopupSms );
        tvPopupSms = ( TextView ) findViewById( R.id.tvPopupSms );
        cbPopup = ( SwitchButton ) findViewById( R.id.cbPopup );
        relSound = ( RelativeLayout ) findViewById( R.id.relSound );
        tvSound = ( TextView ) findViewById( R.id.tvSound );
        cbSound = ( SwitchButton ) findViewById( R.id.cbSound );
        cbEmoji = ( SwitchButton ) findViewById( R.id.cbEmoji );
        tvOtherSetting = ( TextView ) findViewById( R.id.tvOtherSetting );
        llRateApp = ( LinearLayout ) findViewById( R.id.llRateApp );
        tvRateApp = ( TextView ) findViewById( R.id.tvRateApp );
        tvShareApp = ( TextView ) findViewById( R.id.tvShareApp );
        tvChooseTheme = ( TextView ) findViewById( R.id.tvChooseTheme );
        cbPopup.setOnCheckedChangeListener( this );
        cbSound.setOnCheckedChangeListener( this );
        cbEmoji.setOnCheckedChangeListener( this );
        relDefault.setOnClickListener( this );
        relPopupSms.setOnClickListener( this );
        relSound.setOnClickListener( this );
        llBack.setOnClickListener( this );
        tvRateApp.setOnClickListener( this );
        tvShareApp.setOnClickListener( this );
        relTheme.setOnClickListener( this );
        tvChooseTheme.setOnClickListener( this );
        fontB = Static.setFont( SettingActivity.this, "ROBOTO-BOLD.TTF" );
        font = Static.setFont( SettingActivity.this, "ROBOTO.TTF" );
        tvTitle.setTypeface( fontB );
        tvBack.setTypeface( font );
        tvDefault.setTypeface( font );
        tvShareApp.setTypeface( font );
        tvRateApp.setTypeface( font );
        tvPopupSms.setTypeface( font );
        tvSound.setTypeface( font );
        tvOtherSetting.setTypeface( fontB );
        tvSmsSetting.setTypeface( fontB );
        tvChooseTheme.setTypeface( font );
    }

    @Override
    public void onClick(View v) {
        // Asks the system to make this app the default SMS app, and only when it is not already
        // the default.
        if( v == relDefault ) {
            String myPackageName = getPackageName();
            try {
                if (!myPackageName.equals(Telephony.Sms.getDefaultSmsPackage(this))) {
                    Intent change = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                    change.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    change.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, myPackageName);
                    startActivity(change);
                }
            } catch (Exception ex) {
                //unable to set default
                ex.printStackTrace();
                Toast.makeText( this,getResources().getString( R.string.noty_defaut),Toast.LENGTH_SHORT ).show();
            } catch (NoSuchMethodError error) {
                error.printStackTrace();
                Toast.makeText( this, getResources().getString( R.string.noty_defaut), Toast.LENGTH_SHORT ).show();
            }
        }
        // A row tap flips the stored popup flag and mirrors it on the switch. If the switch
        // reports that change through onCheckedChanged, the same value is written a second time,
        // so the flag stays consistent.
        if( v == relPopupSms  ){
            if( SaveShare.getSettingPopup( SettingActivity.this ) ){
                SaveShare.addSettingPopup( SettingActivity.this ,false  );
                cbPopup.setChecked( false );
            }else{
                SaveShare.addSettingPopup( SettingActivity.this ,true  );
                cbPopup.setChecked( true );
            }
        }
        if( v == relSound  ){
            if( SaveShare.getSettingSound( SettingActivity.this ) ){
                SaveShare.addSettingSound( SettingActivity.this ,false  );
                cbSound.setChecked( false );
            }else{
                SaveShare.addSettingSound( SettingActivity.this ,true  );
                cbSound.setChecked( true );
            }
        }
        // CLEAR_TOP removes activities above an existing MainActivity in its task. The transition
        // is set after finish so it animates leaving this screen.
        if( v == llBack  ){
            Intent myIntent = new Intent( SettingActivity.this, MainActivity.class );
            myIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
            startActivity( myIntent );
            finish();
            overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
        }
        if( v == tvRateApp  ){
            rateApp( getPackageName());
        }
        if( v == tvShareApp  ){
            shareAppLinkViaFacebook();
        }
        // The relTheme row toggles the stored emoji flag, the same flag cbEmoji shows; choosing a
        // theme color goes through tvChooseTheme below.
        if( v == relTheme  ){
            if( SaveShare.getDefaultEmoji( SettingActivity.this ) ){
                SaveShare.addDefaultEmoji( SettingActivity.this ,false  );
                cbEmoji.setChecked( false );
            }else{
                SaveShare.addDefaultEmoji( SettingActivity.this ,true  );
                cbEmoji.setChecked( true );
            }
        }
        if( v == tvChooseTheme  ){
            new FragDialogTheme().show( getSupportFragmentManager(), "theme" );
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if( compoundButton == cbPopup ){
            SaveShare.addSettingPopup( SettingActivity.this ,b  );
        }
        if( compoundButton == cbSound ){
            SaveShare.addSettingSound( SettingActivity.this ,b  );
        }
        if( compoundButton == cbEmoji ){
            SaveShare.addDefaultEmoji( SettingActivity.this ,b  );
        }
    }

    /**
     * Opens the store page for pack through the market scheme. If no installed app handles that
     * scheme, ActivityNotFoundException sends the user to the web store page for the same id
     * instead.
     */
    public void rateApp(String pack)
    {
        Uri uri = Uri.parse("market://details?id=" + pack);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + pack)));
        }
    }
    /**
     * Tries an explicit share component of a social app, with the store link as plain text. If
     * that component is not installed, startActivity throws and the catch opens the same link
     * through that service's web sharer page in a browser.
     */
    private void shareAppLinkViaFacebook() {
        String urlToShare = "https://play.google.com/store/apps/details?id=" + getPackageName();
// If Facebook application is installed, use it
        Intent intent = null;
        try {
            intent = new Intent();
            intent.setClassName("com.facebook.katana", "com.facebook.katana.activity.composer.ImplicitShareIntentHandler");
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, urlToShare);
            startActivity(intent);
        } catch (Exception e) {
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + urlToShare;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied again on each resume, so a color chosen while this screen was hidden shows on
        // return.
        SetColor();
    }

    /**
     * Reads the saved theme index and looks up its color string. The index must lie within
     * arrColor or get throws, and the string must be in a form Color.parseColor accepts.
     */
    private void SetColor() {
        int color = Color.parseColor( arrColor.get( SaveShare.getAppTheme( this ) ) );
        tvBack.setTextColor( color );
        btnBack.setColorFilter( color );
    }

    @Override
    public void onUpdateColor() {
        SetColor();
    }
}
