/*
 * Shows one message thread from a caller-owned list of SMS, picking an outgoing or an incoming
 * bubble layout for each row by the message type. Each row has a selection checkbox bound to the
 * message's delete flag. Whether the thread is in selection mode is read from each message's
 * isCheckVisible during binding and stored in two shared flags that the click handlers check. In
 * selection mode a tap toggles a message's flag. Outside it, a long press opens a popup that
 * copies the body or flags the message and calls MessagesActivity.ItemSelect. getSMSCheck then
 * gathers the flagged messages.
 */
package com.sms.adapter;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sms.contans.SaveShare;
import com.sms.contans.Static;
import com.sms.messegessms.MessagesActivity;
import com.sms.messegessms.R;
import com.sms.model.SMS;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This is the caller's list, held rather than copied, so delete flags set here are seen by the
     * caller.
     */
    private List<SMS> arrSms;
    private LayoutInflater mInflater;
    private Typeface font;
    /**
     * Rebuilt by iniPopupSelect on each long press; the field refers to the most recent window,
     * which the popup's own buttons dismiss.
     */
    private PopupWindow pwMyPopWindow;
    /**
     * These flags are shared by all rows, and each getView call overwrites them from the row it
     * binds. A tap or long press on any row therefore sees the mode of the row bound most
     * recently. Both start in the non-selection state.
     */
    private boolean checkOnClick = false;
    private boolean checkOnLongClick = true;
    private Drawable mDrawable;

    public MessageAdapter(Context context, List<SMS> arrSms, Drawable drawable) {
        mContext = context;
        this.arrSms = arrSms;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        font = Static.setFont(context, "ROBOTO.TTF");
        mDrawable = drawable;
    }

    @Override
    public int getCount() {
        return arrSms.size();
    }

    @Override
    public Object getItem(int i) {
        // Always null, so outside code reaches messages only through getSMSCheck.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    private static class ViewHolderCome {
        public final RelativeLayout rootView;
        public final LinearLayout llComing;
        public final CheckBox itemCheckVisibleCome;
        public final EmojiconTextView tvComing;
        public final TextView tvTimeComing;

        private ViewHolderCome(RelativeLayout rootView, LinearLayout llComing, CheckBox itemCheck, EmojiconTextView tvComing, TextView tvTime) {
            this.rootView = rootView;
            this.llComing = llComing;
            itemCheckVisibleCome = itemCheck;
            this.tvComing = tvComing;
            tvTimeComing = tvTime;
        }

        public static ViewHolderCome create(RelativeLayout rootView) {
            LinearLayout llComing = (LinearLayout) rootView.findViewById(R.id.llComing);
            EmojiconTextView tvComing = (EmojiconTextView) rootView.findViewById(R.id.tvComing);
            TextView tvTimeComing = (TextView) rootView.findViewById(R.id.tvTimeComing);
            CheckBox itemCheckVisibleCome = (CheckBox) rootView.findViewById(R.id.itemCheckVisibleCome);
            return new ViewHolderCome(rootView, llComing, itemCheckVisibleCome, tvComing, tvTimeComing);
        }
    }

    private static class ViewHolderGo {
        public final RelativeLayout rootView;
        public final LinearLayout llGoing;
        public final CheckBox itemCheckVisibleGo;
        public final EmojiconTextView tvGoing;
        public final TextView tvTimeGoing;

        private ViewHolderGo(RelativeLayout rootView, LinearLayout llGoing, CheckBox itemCheckVisibleGo, EmojiconTextView tvGoing, TextView tvTimeGoing) {
            this.rootView = rootView;
            this.llGoing = llGoing;
            this.itemCheckVisibleGo = itemCheckVisibleGo;
            this.tvGoing = tvGoing;
            this.tvTimeGoing = tvTimeGoing;
        }

        public static ViewHolderGo create(RelativeLayout rootView) {
            LinearLayout llGoing = (LinearLayout) rootView.findViewById(R.id.llGoing);
            EmojiconTextView tvGoing = (EmojiconTextView) rootView.findViewById(R.id.tvGoing);
            TextView tvTimeGoing = (TextView) rootView.findViewById(R.id.tvTimeGoing);
            CheckBox itemCheckVisibleGo = (CheckBox) rootView.findViewById(R.id.itemCheckVisibleGo);
            return new ViewHolderGo(rootView, llGoing, itemCheckVisibleGo, tvGoing, tvTimeGoing);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // type "2" is an outgoing message, everything else is shown as incoming
        if (arrSms.get(position).getType().equalsIgnoreCase("2")) {
            // A fresh row is inflated on every call and convertView is not used, which keeps the
            // outgoing and incoming layouts from being mixed up by recycling.
            final View view = mInflater.inflate(R.layout.go_item_lv, parent, false);
            final ViewHolderGo vhGo = ViewHolderGo.create((RelativeLayout) view);
            vhGo.tvGoing.setUseSystemDefault(SaveShare.getDefaultEmoji(mContext));
            vhGo.tvGoing.setTypeface(font);
            vhGo.tvTimeGoing.setTypeface(font);
            // The bubble's position tag is what the popup actions read through v.getTag(); the
            // checkbox tag is what the click and check listeners read.
            vhGo.llGoing.setTag(position);

            vhGo.itemCheckVisibleGo.setTag(position);
            if (arrSms.get(position).isCheckVisible()) {
                vhGo.itemCheckVisibleGo.setVisibility(View.VISIBLE);
                checkOnClick = true;
                checkOnLongClick = false;

            } else {
                vhGo.itemCheckVisibleGo.setVisibility(View.GONE);
                checkOnClick = false;
                checkOnLongClick = true;
            }
            // The view was just inflated and has no listener yet, so setting the checked state
            // here does not write back to the message.
            if (arrSms.get(position).isCheckDelete()) {
                vhGo.itemCheckVisibleGo.setChecked(true);
            } else {
                vhGo.itemCheckVisibleGo.setChecked(false);
            }
            vhGo.tvGoing.setText(arrSms.get(position).getBody());
            vhGo.tvTimeGoing.setText(arrSms.get(position).getDate());

            vhGo.itemCheckVisibleGo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Saves the new state on the message the tag points to, then redraws every row
                    // from the flags.
                    arrSms.get((Integer) vhGo.itemCheckVisibleGo.getTag()).setCheckDelete(isChecked);
                    notifyDataSetChanged();
                }
            });

            vhGo.llGoing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acts only in selection mode, where it inverts the flag: a flagged message
                    // becomes unflagged, and the reverse. The redraw then re-binds the checkbox to
                    // match.
                    if (checkOnClick) {
                        if (arrSms.get((Integer) vhGo.itemCheckVisibleGo.getTag())
                                .isCheckDelete()) {
                            arrSms.get((Integer) vhGo.itemCheckVisibleGo.getTag())
                                    .setCheckDelete(false);
                        } else {
                            arrSms.get((Integer) vhGo.itemCheckVisibleGo.getTag())
                                    .setCheckDelete(true);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            vhGo.llGoing.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (checkOnLongClick) {
                        // iniPopupSelect builds a new window just before this check, so
                        // isShowing() is false and the popup opens below the bubble.
                        iniPopupSelect(vhGo.llGoing);
                        if (pwMyPopWindow.isShowing()) {
                            pwMyPopWindow.dismiss();
                        } else {
                            pwMyPopWindow.showAsDropDown(vhGo.llGoing, 0, 0);
                        }
                    }
                    // Returning false leaves the long press unconsumed, so the release can also
                    // deliver the tap above, which only acts in selection mode.
                    return false;
                }
            });
            return view;
        }
           // Incoming rows repeat the outgoing bindings against the come_item_lv layout's ids.
           final View view = mInflater.inflate(R.layout.come_item_lv, parent, false);
            final ViewHolderCome vhCome = ViewHolderCome.create((RelativeLayout) view);
            vhCome.tvComing.setUseSystemDefault(SaveShare.getDefaultEmoji(mContext));
            vhCome.tvComing.setTypeface(font);
            vhCome.tvTimeComing.setTypeface(font);
            vhCome.llComing.setTag(position);

            vhCome.itemCheckVisibleCome.setTag(position);
            if (arrSms.get(position).isCheckVisible()) {
                vhCome.itemCheckVisibleCome.setVisibility(View.VISIBLE);
                checkOnClick = true;
                checkOnLongClick = false;

            } else {
                vhCome.itemCheckVisibleCome.setVisibility(View.GONE);
                checkOnClick = false;
                checkOnLongClick = true;
            }
            if (arrSms.get(position).isCheckDelete()) {
                vhCome.itemCheckVisibleCome.setChecked(true);
            } else {
                vhCome.itemCheckVisibleCome.setChecked(false);
            }
            vhCome.tvComing.setText(arrSms.get(position).getBody());
            vhCome.tvTimeComing.setText(arrSms.get(position).getDate());

            vhCome.llComing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkOnClick) {
                        if (arrSms.get((Integer) vhCome.itemCheckVisibleCome.getTag())
                                .isCheckDelete()) {
                            arrSms.get((Integer) vhCome.itemCheckVisibleCome.getTag())
                                    .setCheckDelete(false);
                        } else {
                            arrSms.get((Integer) vhCome.itemCheckVisibleCome.getTag())
                                    .setCheckDelete(true);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            vhCome.itemCheckVisibleCome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    arrSms.get((Integer) vhCome.itemCheckVisibleCome.getTag()).setCheckDelete(isChecked);
                    notifyDataSetChanged();
                }
            });
            vhCome.llComing.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (checkOnLongClick) {
                        iniPopupSelect(vhCome.llComing);
                        if (pwMyPopWindow.isShowing()) {
                            pwMyPopWindow.dismiss();
                        } else {
                            pwMyPopWindow.showAsDropDown(vhCome.llComing, 0, 0);
                        }
                    }
                    // Unlike outgoing rows, this consumes the long press, so no tap follows it.
                    return true;
                }
            });
            return view;
        }




    /**
     * Builds the copy/more popup at a fixed 143 by 45 dp. The empty BitmapDrawable background
     * together with outside-touchable lets a tap outside close it. v is the long-pressed bubble,
     * and its tag gives the message position.
     */
    private void iniPopupSelect(View v) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_select_sms_details, null);
        TextView tvPopUpCopy = (TextView) layout.findViewById(R.id.tvCopyPopUp);
        TextView tvPopUpMore = (TextView) layout.findViewById(R.id.tvMorePopUp);
        tvPopUpCopy.setTypeface(font);
        tvPopUpMore.setTypeface(font);
        pwMyPopWindow = new PopupWindow(mContext);
        pwMyPopWindow.setContentView(layout);
        pwMyPopWindow.setFocusable(true);
        pwMyPopWindow.setWidth(Static.convertDipToPixels(mContext, 143));
        pwMyPopWindow.setHeight(Static.convertDipToPixels(mContext, 45));
        pwMyPopWindow.setBackgroundDrawable(new BitmapDrawable());
        pwMyPopWindow.setOutsideTouchable(true);
        tvPopUpCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwMyPopWindow.dismiss();
                // The popup closes before the body of the tagged message is copied.
                copyClipboard(mContext, arrSms.get((Integer) v.getTag()).getBody());
            }
        });
        tvPopUpMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwMyPopWindow.dismiss();
                // Flags the pressed message, redraws, then hands over to
                // MessagesActivity.ItemSelect; mContext must be that activity or the cast throws.
                arrSms.get((Integer) v.getTag()).setCheckDelete(true);
                notifyDataSetChanged();
                MessagesActivity messagesActivity = (MessagesActivity) mContext;
                messagesActivity.ItemSelect();
            }
        });
    }

    public void copyClipboard(Context context, String text) {
        // Below Honeycomb the older text clipboard service is used; newer versions put a
        // plain-text ClipData labelled "linkshare" on the clipboard. Both paths end with the same
        // toast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText("");
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData
                    .newPlainText("linkshare", text);
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(context, context.getResources().getString(R.string.notify_copy), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Returns the flagged messages in list order, or an empty list when none are flagged.
     */
    public ArrayList<SMS> getSMSCheck() {
        ArrayList<SMS> box = new ArrayList<SMS>();
        for (SMS p : arrSms) {
            if (p.isCheckDelete())
                box.add(p);
        }
        return box;

    }


}
