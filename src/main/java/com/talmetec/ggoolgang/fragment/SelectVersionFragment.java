/*
 * Shows the installed and the latest app version names taken from CommonData. When
 * isNotLastAppVersion is true, it also shows the new badge, swaps the updating image, reveals two
 * messages and makes the updating row open the app's store details page. Otherwise the row keeps
 * its layout defaults and has no click listener.
 */
package com.talmetec.ggoolgang.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.data.CommonData;

public class SelectVersionFragment extends Fragment {

    public static SelectVersionFragment newInstance() {
        SelectVersionFragment fragment = new SelectVersionFragment();
        return fragment;
    }

    public SelectVersionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_version, container, false);
        init(view);
        return view;
    }


    /**
     * 초기화 함수
     * @param view
     */
    private void init(View view)
    {
        // 버전 정보 불러오기
        String versionNow = CommonData.getInstance().getAppVersionName();
        String versionNew = CommonData.getInstance().getLastAppVersionName();

        // 버전 뷰
        TextView tvVersionNow = (TextView) view.findViewById(R.id.selectVersionFragment_tvVersionNow);
        TextView tvVersionNew = (TextView) view.findViewById(R.id.selectVersionFragment_tvVersionNew);
        View ivNew = view.findViewById(R.id.selectVersionFragment_ivNew);

        View llUpdating = view.findViewById(R.id.selectVersionFragment_llUpdating);
        ImageView ivUpdatingImg = (ImageView) view.findViewById(R.id.selectVersionFragment_ivUpdatingImg);
        View tvUpdatingMsg1 = view.findViewById(R.id.selectVersionFragment_tvUpdatingMsg1);
        View tvUpdatingMsg2 = view.findViewById(R.id.selectVersionFragment_tvUpdatingMsg2);

        // Both version texts are set in every case, even when they are the same.
        tvVersionNow.setText(versionNow);

        tvVersionNew.setText(versionNew);

        // Everything inside this branch is added only when an update exists. Nothing is hidden or
        // reset for the opposite case.
        if(CommonData.getInstance().isNotLastAppVersion())
        {
            ivNew.setVisibility(View.VISIBLE);

            ivUpdatingImg.setImageResource(R.drawable.v_btn_updating);
            tvUpdatingMsg1.setVisibility(View.VISIBLE);
            tvUpdatingMsg2.setVisibility(View.VISIBLE);

            llUpdating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // An ACTION_VIEW intent with a market: details URI for the app's package id is
                    // sent to whichever app handles that scheme.
                    intent.setData(Uri.parse("market://details?id="+"com.talmetec.ggoolgang"));
                    startActivity(intent);
                }
            });
        }


    }
}
