/*
 * Hosts one settings page chosen from an int intent extra: onCreate sets up a white-titled toolbar
 * with a back arrow, maps the extra to one of four fragments and a title, and adds the fragment to
 * the container only on first creation. The toolbar's up arrow and the back key both leave with
 * the same left-to-right slide animation.
 */
package com.talmetec.ggoolgang.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.fragment.SelectDisplayFragment;
import com.talmetec.ggoolgang.fragment.SelectReminderFragment;
import com.talmetec.ggoolgang.fragment.SelectSemesterFragment;
import com.talmetec.ggoolgang.fragment.SelectVersionFragment;

/**
 * Shows one settings sub screen, picked by the int extra CV.FRAGMENT_SUB_SETTING_TAG. The fragments
 * set the activity result themselves, so it is left alone here.
 */
public class SubSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.SubSettingActivity_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        setSupportActionBar(toolbar);
        // getSupportActionBar() here relies on setSupportActionBar just above having installed the
        // toolbar as the action bar, so these two lines must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.act_btn_back_w));

        Fragment fragment = null;
        String title = "";
        // A missing extra gives -1. That value, or any other outside the four cases, leaves
        // fragment null and title empty, so the screen shows a blank title over an empty
        // container.
        switch (getIntent().getIntExtra(CV.FRAGMENT_SUB_SETTING_TAG, -1)) {
            case CV.FRAGMENT_SELECT_VERSION:
                fragment = SelectVersionFragment.newInstance();
                title = "버전 정보";
                break;
            case CV.FRAGMENT_SELECT_DISPLAY:
                fragment = SelectDisplayFragment.newInstance();
                title = "화면 설정";
                break;
            case CV.FRAGMENT_SELECT_SEMESTER:
                fragment = SelectSemesterFragment.newInstance();
                title = "학기 선택";
                break;
            case CV.FRAGMENT_SELECT_REMINDER:
                fragment = SelectReminderFragment.newInstance();
                title = "알림 설정";
                break;
        }
        getSupportActionBar().setTitle(title);

        // On recreation the fragment manager restores the fragment itself.
        if (fragment != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.SubSettingActivity_flContainer, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Called right after finish() so the closing screen slides out to the right, the
                // same as in onBackPressed.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                return true;
        }
        // Every other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the animation applies to the finish that the default back handling
        // starts.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
