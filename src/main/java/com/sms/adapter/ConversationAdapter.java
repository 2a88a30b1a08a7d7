/*
 * Backs the conversation list with two lists: SmsArr, the caller's own list that the view shows,
 * and arrFilter, a private copy that filter() searches by contact name before refilling SmsArr in
 * place. getView binds each row's name, body, date, unread marker and selection checkbox. Checkbox
 * changes write the SMS's delete flag and tell MainActivity whether any row is now selected.
 * UpdateFilter and removeFilter keep the copy in step with the caller's data, and they must run
 * before the next filter() call, or that call brings stale entries back. Because SmsArr is not
 * copied, filter() also clears and refills the caller's list.
 */
package com.sms.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sms.contans.SaveShare;
import com.sms.contans.Static;
import com.sms.messegessms.MainActivity;
import com.sms.messegessms.R;
import com.sms.model.SMS;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;
import java.util.Locale;

public class ConversationAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * arrFilter holds the full searchable set; SmsArr is the list handed to the constructor, so
     * both this adapter and its caller read and change it.
     */
    private ArrayList<SMS> arrFilter, SmsArr;
    private Typeface font;
    private Typeface fontB;

    public ConversationAdapter(Context c, ArrayList<SMS> arrSMS) {
        this.mContext = c;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.SmsArr = arrSMS;
        // The copy is taken once here. Later changes to the caller's list reach arrFilter only
        // through UpdateFilter and removeFilter.
        arrFilter = new ArrayList<SMS>();
        arrFilter.addAll(SmsArr);
        // Both typefaces are loaded once here and reused for every row that getView binds.
        fontB = Static.setFont(mContext, "ROBOTO-BOLD.TTF");
        font = Static.setFont(mContext, "ROBOTO.TTF");
    }

    @Override
    public int getCount() {
        // Count and items come from SmsArr, so after filter() every position indexes the filtered
        // list, not arrFilter.
        return SmsArr.size();
    }

    /**
     * Returns the live list rather than a copy, so changes made through it reach the view on the
     * next notifyDataSetChanged.
     */
    public ArrayList<SMS> getAll() {
        return SmsArr;
    }

    @Override
    public Object getItem(int position) {
        return SmsArr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Replaces the search source with arr's contents; SmsArr and the view stay unchanged until
     * filter() runs again.
     */
    public void UpdateFilter(ArrayList<SMS> arr) {
        arrFilter.clear();
        arrFilter.addAll(arr);
    }

    /**
     * Drops a deleted thread from the filter source, so no later filter() shows it again.
     */
    public void removeFilter(SMS sms) {
        arrFilter.remove(sms);
    }

    private static class ViewHolder {
        public final RelativeLayout rootView;
        public final CheckBox itemCheckVisible;
        public final ImageView imgIsRead;
        public final ImageView imgAvatar;
        public final TextView itemName;
        public final TextView itemTime;
        public final EmojiconTextView itemSms;
        public final ImageView imgArrow;

        private ViewHolder(RelativeLayout rootView, CheckBox itemCheckVisible, ImageView imgIsRead, ImageView imgAvatar, TextView itemName, TextView itemTime, EmojiconTextView itemSms, ImageView imgArrow) {
            this.rootView = rootView;
            this.itemCheckVisible = itemCheckVisible;
            this.imgIsRead = imgIsRead;
            this.imgAvatar = imgAvatar;
            this.itemName = itemName;
            this.itemTime = itemTime;
            this.itemSms = itemSms;
            this.imgArrow = imgArrow;
        }

        public static ViewHolder create(RelativeLayout rootView) {
            CheckBox itemCheckDelete = (CheckBox) rootView.findViewById(R.id.itemCheckVisible);
            ImageView imgIsRead = (ImageView) rootView.findViewById(R.id.itemImgRead);
            ImageView imgAvatar = (ImageView) rootView.findViewById(R.id.imgAvatar);
            TextView itemName = (TextView) rootView.findViewById(R.id.itemName);
            TextView itemTime = (TextView) rootView.findViewById(R.id.itemTime);
            EmojiconTextView itemSms = (EmojiconTextView) rootView.findViewById(R.id.itemSms);
            ImageView imgArrow = (ImageView) rootView.findViewById(R.id.imgArrow);
            return new ViewHolder(rootView, itemCheckDelete, imgIsRead, imgAvatar, itemName, itemTime, itemSms, imgArrow);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        // A row is inflated only when there is no recycled view; the holder rides on the view's
        // tag, so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            View view = mInflater.inflate(R.layout.item_lv, parent, false);
            holder = ViewHolder.create((RelativeLayout) view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position tag is read by the checkbox listener when the box changes, so a recycled
        // row updates the SMS it shows now, not the one it was first built for.
        holder.itemCheckVisible.setTag(position);
        holder.imgIsRead.setTag(position);

        // This runs before the new listener is attached, so a change here fires the listener left
        // from the row's last binding; that listener reads the fresh tag and only writes this
        // item's own flag back.
        if (SmsArr.get(position).isCheckDelete()) {
            holder.itemCheckVisible.setChecked(true);
        } else {
            holder.itemCheckVisible.setChecked(false);
        }

        // With read "1" the unread marker is hidden, and any other value shows it.
        if (SmsArr.get(position).getRead().equals("1")) {
            holder.imgIsRead.setVisibility(View.GONE);
        } else {
            holder.imgIsRead.setVisibility(View.VISIBLE);
        }
        // In selection mode the checkbox takes the arrow's place and the unread marker is hidden
        // even for unread items; outside it, a read value of "0" shows the marker again.
        if (SmsArr.get(position).isCheckVisible()) {
            holder.itemCheckVisible.setVisibility(View.VISIBLE);
            holder.imgArrow.setVisibility(View.GONE);
            holder.imgIsRead.setVisibility(View.GONE);
        } else {
            holder.itemCheckVisible.setVisibility(View.GONE);
            holder.imgArrow.setVisibility(View.VISIBLE);
            if (SmsArr.get(position).getRead().equals("0")) {
                holder.imgIsRead.setVisibility(View.VISIBLE);
            }
        }
        holder.itemName.setTypeface(fontB);
        holder.itemTime.setTypeface(font);
        holder.itemSms.setTypeface(font);
        holder.itemSms.setUseSystemDefault(SaveShare.getDefaultEmoji(mContext));
        // The empty-string concatenation turns a null name into the text "null" instead of
        // failing.
        holder.itemName.setText("" + SmsArr.get(position).getName());
        holder.itemSms.setText(SmsArr.get(position).getBody());
        holder.itemTime.setText(SmsArr.get(position).getDate());
        holder.itemCheckVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener saves the flag, redraws, then counts checked items among the
                // visible rows only; one or more enables delete in MainActivity, so mContext must
                // be a MainActivity or the cast throws.
                SmsArr.get((Integer) holder.itemCheckVisible.getTag()).setCheckDelete(isChecked);
                notifyDataSetChanged();
                if (getListCheck().size() > 0) {
                    ((MainActivity) mContext).setEnableDelete(true);
                } else ((MainActivity) mContext).setEnableDelete(false);
            }
        });

        return holder.rootView;
    }

    public void filter(String charText) {
        // Both the query and each name are lowercased with the default locale, so "an" matches
        // "Anna" and "Dan"; an empty query restores every entry, and entries with null names never
        // match.
        charText = charText.toLowerCase(Locale.getDefault());
        SmsArr.clear();
        if (charText.length() == 0) {
            SmsArr.addAll(arrFilter);
        } else {
            for (SMS wp : arrFilter) {
                if (wp.getName() != null && wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    SmsArr.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    public SMS getSMSCheck(int p) {
        return (SMS) getItem(p);

    }

    /**
     * Builds a fresh list of flagged items from SmsArr alone, so checked rows that the current
     * filter hides are left out.
     */
    public ArrayList<SMS> getListCheck() {
        ArrayList<SMS> box = new ArrayList<SMS>();
        for (SMS p : SmsArr) {
            if (p.isCheckDelete())
                box.add(p);
        }
        return box;

    }

}
