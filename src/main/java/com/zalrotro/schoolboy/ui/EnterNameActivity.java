package com.zalrotro.schoolboy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.api.Logger;
import com.zalrotro.schoolboy.api.SetNameTask;
import com.zalrotro.schoolboy.model.UserDataManager;
import com.zalrotro.schoolboy.utils.CodeUtils;

/**
 * Asks the player's name, saves it, sends it to the server and opens the main screen.
 */
public class EnterNameActivity extends BaseActivity {
    private static final String SKIP_IF_NAMED_PARAM = "SKIP_IF_NAMED_PARAM";

    /**
     * With skipIfNamed true and a name already saved, the screen goes straight on to MainActivity.
     */
    public static void start(Activity activity, boolean skipIfNamed) {
        Intent intent = new Intent(activity, EnterNameActivity.class);
        intent.putExtra(SKIP_IF_NAMED_PARAM, skipIfNamed);
        activity.startActivity(intent);
    }

    private EditText mNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final UserDataManager um = App.getInstance().getUserDataManager();
        if (getIntent().getBooleanExtra(SKIP_IF_NAMED_PARAM, false) && !TextUtils.isEmpty(um.getName())) {
            openMain();
            return;
        }

        setContentView(R.layout.activity_enter_name);
        mNameEdit = (EditText) findViewById(R.id.activity_enter_name_edit);
        findViewById(R.id.activity_enter_name_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    CodeUtils.wrongInputAnimation(mNameEdit);
                } else {
                    Logger.logEvent("eEnterName_OK");
                    um.setName(name);
                    // This screen closes at once, so the answer is dropped; until the name is
                    // synced, MainActivity sends it again through StartServerRequestsHelper.
                    new SetNameTask(EnterNameActivity.this, name).execute();
                    openMain();
                }
            }
        });
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
