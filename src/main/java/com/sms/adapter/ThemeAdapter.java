/*
 * Shows theme preview images from a list of drawable resource ids and puts a check mark on the
 * entry whose position equals the saved theme index from SaveShare. Rows are recycled through a
 * view holder kept on each row's tag.
 */
package com.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sms.contans.SaveShare;
import com.sms.messegessms.R;

import java.util.ArrayList;

public class ThemeAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Each entry is a drawable resource id, and its index is the number compared with the saved
     * theme.
     */
    private ArrayList<Integer> arrTheme;
    private LayoutInflater mInflater;
    public ThemeAdapter(Context context, ArrayList<Integer> arrTheme) {
        mContext = context;
        this.arrTheme = arrTheme;
    }
    @Override
    public int getCount() {
        return arrTheme.size();
    }
    private static class ViewHolder {
        public final RelativeLayout rootView;
        public final ImageView imgItemTheme;
        public final ImageView imgItemCheck;

        private ViewHolder(RelativeLayout rootView, ImageView imgItemTheme, ImageView imgItemCheck) {
            this.rootView = rootView;
            this.imgItemTheme = imgItemTheme;
            this.imgItemCheck = imgItemCheck;
        }

        public static ViewHolder create(RelativeLayout rootView) {
            ImageView imgItemTheme = (ImageView) rootView.findViewById(R.id.imgItemTheme);
            ImageView imgItemCheck = (ImageView) rootView.findViewById(R.id.imgItemCheck);
            return new ViewHolder(rootView, imgItemTheme, imgItemCheck);
        }
    }
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A row is inflated only when there is no recycled view to reuse.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        if (convertView == null) {
            View view = mInflater.inflate(R.layout.item_theme_gr, viewGroup, false);
            holder = ViewHolder.create((RelativeLayout) view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.imgItemTheme.setImageResource(arrTheme.get(i));
        // Selection is matched by position: a saved theme of 2 checks the third image, so
        // reordering arrTheme changes which theme appears selected. Visibility is set in both
        // branches because recycled rows may still show an old check.
        if (SaveShare.getAppTheme(mContext) == i) {
            holder.imgItemCheck.setVisibility(View.VISIBLE);
        } else holder.imgItemCheck.setVisibility(View.GONE);
        return holder.rootView;

    }
}
