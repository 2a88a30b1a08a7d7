package com.sms.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sms.adapter.ThemeAdapter;
import com.sms.contans.SaveShare;
import com.sms.contans.Static;
import com.sms.messegessms.R;

/**
 * Dialog showing the twelve themes in a grid, with a check on the saved one. A tap saves the
 * theme's position and tells the host activity, which must implement OnUpdateColor.
 */
public class FragDialogTheme extends DialogFragment implements AdapterView.OnItemClickListener {
	private GridView gvTheme;

	@Nullable
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_dialog_theme_layout, container, false);
		gvTheme = (GridView) v.findViewById(R.id.gvTheme);
		gvTheme.setAdapter(new ThemeAdapter(getActivity(), Static.InitTheme()));
		gvTheme.setOnItemClickListener(this);
		return v;
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SaveShare.addAppTheme(getActivity(), position);
		((OnUpdateColor) getActivity()).onUpdateColor();
		dismiss();
	}

	public interface OnUpdateColor {
		public void onUpdateColor();
	}
}
