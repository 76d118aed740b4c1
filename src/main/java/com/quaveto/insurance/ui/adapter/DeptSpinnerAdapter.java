/*
 * Feeds a list of DeptBean items to a Spinner and shows each item's department name in the
 * built-in Android spinner layouts. getView draws the closed spinner row, and getDropDownView
 * draws each row of the open list with extra padding. The adapter keeps the list it was given, not
 * a copy.
 */
package com.quaveto.insurance.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.quaveto.insurance.R;
import com.quaveto.insurance.model.DeptBean;

import java.util.List;

public class DeptSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    /**
     * The list must be non-null before the spinner asks for the count, or getCount throws. Later
     * changes to it show only after notifyDataSetChanged.
     */
    private List<DeptBean> mDataSets = null;
    private Context mContext = null;

    public DeptSpinnerAdapter(Context mContext, List<DeptBean> dataSets) {
        this.mDataSets = dataSets;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mDataSets.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataSets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list order stays the
        // same.
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled view is reused and only its text is reset, so anything set on the TextView
        // must be set on every call.
        if (convertView == null) {
            // Inflating with a null parent ignores layout params from the XML root; the adapter
            // view assigns its own.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_item, null);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mDataSets.get(position).getDeptName());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, null);
        }
        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
        // Padding is twice the table_textview_padding dimension, already in pixels, and is applied
        // on all four sides. It is set on every call because recycled rows keep earlier values.
        int dp_8 = mContext.getResources().getDimensionPixelSize(R.dimen.table_textview_padding) * 2;
        tv.setPadding(dp_8, dp_8, dp_8, dp_8);
        tv.setText(mDataSets.get(position).getDeptName());
        return convertView;
    }
}
