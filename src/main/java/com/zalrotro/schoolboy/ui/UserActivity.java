/*
 * Shows a user's profile. start packs a UserModel into the intent, and onCreate reads it back to
 * set the name-and-level title and to create a HomeFragment for that user. The button callbacks
 * from HomeFragment are implemented as empty methods, so those buttons do nothing on this screen.
 */
package com.zalrotro.schoolboy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.api.UserModel;

public class UserActivity extends FragmentActivity implements HomeFragment.OnItemButtonClickListener {
    private static final String USER_FRAGMENT_TAG = "USER_FRAGMENT_TAG";
    private static final String DATA_PARAM = "DATA_PARAM";

    /**
     * This is how DATA_PARAM gets supplied; onCreate dereferences the model without a null check,
     * so the activity needs this extra.
     */
    public static void start(Context c, UserModel userModel) {
        Intent intent = new Intent(c, UserActivity.class);
        intent.putExtra(DATA_PARAM, userModel);

        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        UserModel userModel = getIntent().getParcelableExtra(DATA_PARAM);

        TextView title = (TextView) findViewById(R.id.activity_user_title);
        title.setText(String.format(getString(R.string.activity_user_level), userModel.getName(), userModel.getLevel()));

        // Looking the fragment up by tag lets a fragment restored after recreation be reused
        // instead of a second one being added.
        HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(USER_FRAGMENT_TAG);

        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance(userModel);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_user_fragment, homeFragment, USER_FRAGMENT_TAG)
                    .commit();
        }
    }

    /**
     * Empty on purpose: this screen takes no action for the HomeFragment buttons.
     */
    @Override
    public void clickSuit() {

    }

    @Override
    public void clickCar() {

    }

    @Override
    public void clickGirl() {

    }

    @Override
    public void clickGadget() {

    }

    @Override
    public void clickCreateSelfi() {

    }
}
