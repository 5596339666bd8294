/*
 * Renders the profile row of a preference screen. When its view is inflated, it titles the row
 * with a user's name and either shows a colored square holding the first part of that name or
 * hides the square. The user comes from setUser, or from the User singleton when none was set. The
 * choice is made inside onCreateView, so setUser affects only views created after the call.
 */
package com.talmetec.ggoolgang.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.vo.User;
import com.talmetec.ggoolgang.widget.TextViewSquare;

public class ProfilePreference extends Preference {

    TextViewSquare tvs;
    View line;
    /**
     * Once filled from User.getInstance() the field keeps that user, so later inflations show the
     * same user until setUser replaces it.
     */
    User user;

    public ProfilePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProfilePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfilePreference(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(final ViewGroup parent) {
        super.onCreateView(parent);


        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.preference_profile_line, parent, false);

        tvs = (TextViewSquare)view.findViewById(R.id.tvs);
        line = view.findViewById(R.id.line);

        // 유저 정보 설정
        // The user set through setUser is shown; without one, User.getInstance().
        if(user == null) user = User.getInstance();
        setTitle(user.getUserName());
        // Facebook users get no square: GONE removes its space entirely, while INVISIBLE keeps the
        // line's space in the layout.
        if(user.isFacebookUser()) {
            tvs.setVisibility(View.GONE);
            line.setVisibility(View.INVISIBLE);
        }
        else {
            tvs.setColor(user.getUserColorInt(), 1);
            tvs.setText(user.getUserNameFirst());
            tvs.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);

        }


        return view;
    }

    public void setUser(User user) {

        this.user = user;
    }

}
