/*
 * Supplies a ListView-style widget with rows for a list of Univ objects, showing each title. In
 * the white theme it also shows a marker on the row whose id matches myUnivId. The theme flag
 * chooses which row layout is inflated, and rows are recycled through convertView.
 */
package com.talmetec.ggoolgang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.vo.Univ;

import java.util.ArrayList;

public class UnivListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater infalter;
    private ArrayList<Univ> arUniv;
    /**
     * Read only when a row is inflated or bound; setWhiteTheme can set it to true but nothing sets
     * it back.
     */
    private boolean isWhiteTheme = false;
    /**
     * With -1, no row is marked unless a university actually has id -1.
     */
    private int myUnivId = -1;

    public UnivListAdapter(Context context) {
        this.context = context;
        this.infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arUniv = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return arUniv.size();
    }

    @Override
    public Univ getItem(int position) {
        return arUniv.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with a university when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Univ univ = arUniv.get(position);

        // A recycled row keeps the layout it was inflated with, so setWhiteTheme must be called
        // before rows exist for every row to use the white layout.
        if (convertView == null) {
            if(isWhiteTheme) {
                convertView = infalter.inflate(R.layout.layout_list_univ_white, parent, false);
            } else {
                convertView = infalter.inflate(R.layout.layout_list_univ, parent, false);
            }
        }

        // Marker visibility is set only in the white theme; rows in the default layout keep their
        // inflated state.
        if(isWhiteTheme) {
            if(univ.getUnivId() == myUnivId) {
                convertView.findViewById(R.id.LayoutListUniv_ivMy).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.LayoutListUniv_ivMy).setVisibility(View.GONE);
            }
        }

        ((TextView) convertView.findViewById(R.id.LayoutListUniv_tvTitle)).setText(univ.getTitle());

        return convertView;
    }

    public void clear() {
        arUniv.clear();
    }

    public void setUnivList(ArrayList<Univ> arUniv) {
        this.arUniv = arUniv;
    }

    public void add(Univ univ) {
        arUniv.add(univ);
    }

    public void setWhiteTheme() {
        this.isWhiteTheme = true;
    }

    public void setMyUnivId(int univId) {
        myUnivId = univId;
    }

    public int getMyUnivId() {
        return this.myUnivId;
    }
}
