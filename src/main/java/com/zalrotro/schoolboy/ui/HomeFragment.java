/*
 * Shows a character screen for either the current player or another user's profile passed in the
 * arguments, and lets the player open category screens, a safe dialog, or share a screenshot. All
 * view filling goes through bindViews. With no argument model it builds one from UserDataManager
 * and GameManager and shows the player's own controls; otherwise it shows the passed model and
 * hides those controls. Views are looked up in onViewCreated and filled in onStart. Between
 * onStart and onStop the fragment listens on EventBus: UpdateUiEvent rebinds, and CreateSelfi
 * captures the view to a JPEG and opens a share chooser.
 */
package com.zalrotro.schoolboy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrotro.schoolboy.App;
import com.zalrotro.schoolboy.R;
import com.zalrotro.schoolboy.api.ApiZalroTroTask;
import com.zalrotro.schoolboy.api.BaseModel;
import com.zalrotro.schoolboy.api.UserModel;
import com.zalrotro.schoolboy.model.GameManager;
import com.zalrotro.schoolboy.model.UserDataManager;
import com.zalrotro.schoolboy.ui.events.CreateSelfi;
import com.zalrotro.schoolboy.ui.events.ScreenshotEvent;
import com.zalrotro.schoolboy.ui.events.UpdateUiEvent;
import com.zalrotro.schoolboy.utils.CodeUtils;
import com.zalrotro.schoolboy.utils.SBConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {
    /**
     * Bundle key for the UserModel set by newInstance(UserModel) and read back in bindViews.
     */
    private static final String USER_DATA = "USER_DATA";
    private static final int REQUEST_WRITE_DISK = 2;
    /**
     * Read from App when the fragment is constructed, so the App instance must already exist by
     * then.
     */
    private UserDataManager mUserDataManager = App.getInstance().getUserDataManager();
    /**
     * Host activity, set in onAttach; tab and selfie clicks are forwarded to it.
     */
    private OnItemButtonClickListener mOnItemButtonClickListener;
    private ImageView mSuitTab;
    private ImageView mGirlTab;
    private ImageView mCarTab;
    private ImageView mGadgetTab;
    private ImageView mSafeTab;
    /**
     * The "new" markers: bindViews shows each one only while its category is in
     * getNewSubCategories.
     */
    private ImageView mNewSuitTab;
    private ImageView mNewCarTab;
    private ImageView mNewGirlTab;
    private ImageView mNewGadgetTab;
    private ImageButton mSelfiButton;
    private TextView mUserNameText;
    private TextView mUserLevelText;
    private ImageView mHeroImage;
    private ImageView mGirlImage;
    private ImageView mGirlPremiumHollywoodImage;
    private ImageView mGirlPremiumMissImage;
    private ImageView mCarImage;
    private ImageView mGadgetImage;
    private Button mCallFriends;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Profile variant: bindViews shows this model's data and hides the player's own tabs and
     * selfie button.
     */
    public static HomeFragment newInstance(UserModel userModel) {
        HomeFragment homeFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(USER_DATA, userModel);
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // OnItemButtonClickListener.
        mOnItemButtonClickListener = (OnItemButtonClickListener) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUserNameText = (TextView) view.findViewById(R.id.user_name);
        // Views start blank here and are filled by bindViews in onStart.
        mUserNameText.setText("");
        mUserLevelText = (TextView) view.findViewById(R.id.user_level);
        mUserLevelText.setText("");
        mHeroImage = (ImageView) view.findViewById(R.id.hero);
        mHeroImage.setImageDrawable(null);
        mGirlImage = (ImageView) view.findViewById(R.id.girl);
        mGirlImage.setImageDrawable(null);
        mGirlPremiumHollywoodImage = (ImageView) view.findViewById(R.id.girl_premium_hollywood);
        // Both premium girl images start hidden; bindViews shows at most one of them.
        mGirlPremiumHollywoodImage.setVisibility(View.GONE);
        mGirlPremiumMissImage = (ImageView) view.findViewById(R.id.girl_premium_miss);
        mGirlPremiumMissImage.setVisibility(View.GONE);
        mCarImage = (ImageView) view.findViewById(R.id.transport);
        mCarImage.setImageDrawable(null);
        mGadgetImage = (ImageView) view.findViewById(R.id.gadget);
        mGadgetImage.setImageDrawable(null);
        mCallFriends = (Button) view.findViewById(R.id.call_friend);

        mNewSuitTab = (ImageView) view.findViewById(R.id.new_suit_button);
        mNewCarTab = (ImageView) view.findViewById(R.id.new_car_button);
        mNewGirlTab = (ImageView) view.findViewById(R.id.new_girl_button);
        mNewGadgetTab = (ImageView) view.findViewById(R.id.new_gadget_button);

        mSuitTab = (ImageView) view.findViewById(R.id.suit_button);
        mGirlTab = (ImageView) view.findViewById(R.id.girl_button);
        mCarTab = (ImageView) view.findViewById(R.id.car_button);
        mGadgetTab = (ImageView) view.findViewById(R.id.gadget_button);

        mSafeTab = (ImageView) view.findViewById(R.id.safe_button);

        mSelfiButton = (ImageButton) view.findViewById(R.id.selfi_button);
        // The click only notifies the host; the capture itself runs when a CreateSelfi event
        // reaches onEvent.
        mSelfiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemButtonClickListener.clickCreateSelfi();
            }
        });

        mSafeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment fragment = null;
                // If isSafeEnable is true, SafeDialogExpire is shown; otherwise SafeDialog is
                // shown.
                if (mUserDataManager.isSafeEnable())
                    fragment =  new SafeDialogExpire();
                else
                    fragment = new SafeDialog();
                fragment.show(getFragmentManager(), "");
            }
        });

        mSuitTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemButtonClickListener.clickSuit();
                // The marker is hidden at once, and the category is removed from the collection
                // bindViews checks when it decides the marker's visibility.
                mUserDataManager.getNewSubCategories().remove(SBConstants.CATEGORY_IMPRESS);
                mNewSuitTab.setVisibility(View.GONE);
            }
        });
        mGirlTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemButtonClickListener.clickGirl();
                mUserDataManager.getNewSubCategories().remove(SBConstants.CATEGORY_CLASSMATE);
                mNewGirlTab.setVisibility(View.GONE);
            }
        });
        mCarTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemButtonClickListener.clickCar();
                mUserDataManager.getNewSubCategories().remove(SBConstants.CATEGORY_TRANSPORT);
                mNewCarTab.setVisibility(View.GONE);
            }
        });
        mGadgetTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemButtonClickListener.clickGadget();
                mUserDataManager.getNewSubCategories().remove(SBConstants.CATEGORY_GADGET);
                mNewGadgetTab.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Exceptions are not caught here; onEvent(CreateSelfi) catches them and rebinds so the hidden
     * buttons come back.
     */
    private void createSelfi() throws Exception {
        EventBus.getDefault().post(new ScreenshotEvent());
        // Buttons are hidden before the drawing cache is built, so they are left out of the
        // picture.
        hideAllButtons();
        View v = getView();
        v.setDrawingCacheEnabled(true);
        // The cache bitmap is copied because disabling the drawing cache on the next line destroys
        // it.
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        FileOutputStream fileOutputStream = null;
        // Always the same file name in the external storage root, so each selfie overwrites the
        // last one.
        File file = new File(Environment.getExternalStorageDirectory(), "selfi.jpg");
        if (!file.exists()) {
            file.createNewFile();
        }
        try {
            fileOutputStream = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {}
            }
        }
        // The text is a random entry from selfie_messages, a blank line, then the value of getRef.
        String message = String.format("%s\n\n%s", CodeUtils.getRandomItem(getResources().getStringArray(R.array.selfie_messages)), mUserDataManager.getRef());
        // Restores the buttons hidden before the capture, using the same bindViews path as
        // onStart.
        bindViews();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, getActivity().getString(R.string.send_selfi_to)));
    }

    @Override
    public void onStart() {
        super.onStart();
        bindViews();
        // Registered only after bindViews, so events are handled only after the views have been
        // filled once; onStop unregisters to keep the pair balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Runs on the main thread because createSelfi changes views and starts an activity. Exceptions
     * are printed, and the views are bound again to show the buttons that createSelfi hid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CreateSelfi event) {
        try {
            createSelfi();
        } catch (Exception e) {
            e.printStackTrace();
            bindViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateUiEvent event) {
        // Rebuilds the whole screen from current data, so it also refreshes the "new" markers and
        // the equipped items.
        bindViews();
    }

    /**
     * Fills every view from one UserModel, preferring the one in the arguments and otherwise
     * building it from the player's stored data. For the player, each category shows its getLast
     * item.
     */
    private void bindViews() {
        final GameManager gameManager = App.getInstance().getGameManager();
        // getArguments is null for newInstance(), so that path always builds the player's own
        // model.
        UserModel userModel = getArguments() != null ? getArguments().getParcelable(USER_DATA) : null;
        if (userModel == null) {
            userModel = new UserModel();
            userModel.setName(mUserDataManager.getName());
            userModel.setClassParam(gameManager.getClassName());
            userModel.setLevel(gameManager.getCurrentLevel().getLevel());
            userModel.setImpress(mUserDataManager.getClothe().getLast());
            userModel.setGirl(mUserDataManager.getGirl().getLast());
            userModel.setTransport(mUserDataManager.getCar().getLast());
            userModel.setGadget(mUserDataManager.getGadget().getLast());

            // Only the player's own screen shows the tabs and the selfie button; the call-friend
            // button is hidden here.
            mSuitTab.setVisibility(View.VISIBLE);
            mGirlTab.setVisibility(View.VISIBLE);
            mCarTab.setVisibility(View.VISIBLE);
            mGadgetTab.setVisibility(View.VISIBLE);
            mSafeTab.setVisibility(View.VISIBLE);

            mNewSuitTab.setVisibility(mUserDataManager.getNewSubCategories().contains(SBConstants.CATEGORY_IMPRESS) ? View.VISIBLE : View.GONE);
            mNewCarTab.setVisibility(mUserDataManager.getNewSubCategories().contains(SBConstants.CATEGORY_TRANSPORT) ? View.VISIBLE : View.GONE);
            mNewGirlTab.setVisibility(mUserDataManager.getNewSubCategories().contains(SBConstants.CATEGORY_CLASSMATE) ? View.VISIBLE : View.GONE);
            mNewGadgetTab.setVisibility(mUserDataManager.getNewSubCategories().contains(SBConstants.CATEGORY_GADGET) ? View.VISIBLE : View.GONE);

            mSelfiButton.setVisibility(View.VISIBLE);
            mCallFriends.setVisibility(View.GONE);
        } else {
            // Another user's profile: all of the player's controls are hidden, and the call button
            // appears only when isVkFriend is true.
            hideAllButtons();
            if (userModel.isVkFriend()) {
                // A final copy is needed because the anonymous listener captures it.
                final UserModel finalUserModel = userModel;
                mCallFriends.setVisibility(View.VISIBLE);
                mCallFriends.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled on click so one press sends one request.
                        mCallFriends.setEnabled(false);
                        CallFriendTask callFriendTask = new CallFriendTask(HomeFragment.this, finalUserModel.getUser_id());
                        callFriendTask.execute();
                    }
                });
            } else {
                mCallFriends.setVisibility(View.GONE);
            }
        }

        mUserNameText.setText(userModel.getName());
        mUserLevelText.setText(userModel.getClassParam());

        // A result of 0 means no hero image exists for any age variant of this clothe, so the
        // default clothe is tried instead.
        int clotheImage = clotheImage(userModel);
        if (clotheImage == 0) {
            // no image for this clothe, fall back to the default one
            userModel.setImpress(App.getInstance().getUserDataManager().getClothe().getDefault());
            clotheImage = clotheImage(userModel);
        }
        mHeroImage.setImageResource(clotheImage);

        String girl = userModel.getGirl();
        // Item images are looked up by resource name "screen_" plus the item name.
        int girlImage = CodeUtils.imageIdByName(getActivity(), "screen_" + girl);
        mGirlPremiumHollywoodImage.setVisibility(View.GONE);
        mGirlPremiumMissImage.setVisibility(View.GONE);
        // The two premium girls have their own ImageViews, so the normal girl image is cleared and
        // one of them is shown instead.
        if ("hollywood_star".equals(girl) || "miss_world".equals(girl)) {
            mGirlImage.setImageDrawable(null);
            if ("hollywood_star".equals(girl))
                mGirlPremiumHollywoodImage.setVisibility(View.VISIBLE);
            else
                mGirlPremiumMissImage.setVisibility(View.VISIBLE);
        } else {
            mGirlImage.setImageResource(girlImage);
        }

        mCarImage.setImageResource(CodeUtils.imageIdByName(getActivity(), "screen_" + userModel.getTransport()));
        mGadgetImage.setImageResource(CodeUtils.imageIdByName(getActivity(), "screen_" + userModel.getGadget()));

        // The invisibility cloak gadget draws the hero at 20% opacity; every other gadget resets
        // full opacity.
        if (UserDataManager.INVISIBILITY_CLOAK_NAME.equals(userModel.getGadget()))
            mHeroImage.setAlpha(0.2f);
        else
            mHeroImage.setAlpha(1f);
    }

    /**
     * Builds a resource name from the clothe name and an age number, for example name "x" and num
     * 2 give "screen_x2".
     */
    public static int heroImage(String name, int num, Context c) {
        return CodeUtils.imageIdByName(c, "screen_" + name + num);
    }

    /**
     * Picks the hero image for the clothe at the age index of the model's level. It scans variants
     * 4 down to 1 and stops at num if that variant exists. Otherwise the last match kept is the
     * lowest-numbered existing variant. For example, with num 3 and only variants 1, 2 and 4
     * present, it returns variant 1. It returns 0 when no variant exists.
     */
    private int clotheImage(UserModel userModel) {
        int num = App.getInstance().getGameManager().calcAgeIndex(userModel.getLevel());
        int clotheImage = 0;
        for (int i = 4; i >= 1; i--) {
            int temp = heroImage(userModel.getImpress(), i, getActivity());
            if (i == num && temp > 0) {
                clotheImage = temp;
                break;
            }
            if (temp > 0) {
                clotheImage = temp;
            }
        }
        return clotheImage;
    }

    /**
     * Hides the player's own controls; the call-friend button is left as it is and handled by
     * bindViews.
     */
    private void hideAllButtons() {
        mSuitTab.setVisibility(View.GONE);
        mGirlTab.setVisibility(View.GONE);
        mCarTab.setVisibility(View.GONE);
        mGadgetTab.setVisibility(View.GONE);
        mSafeTab.setVisibility(View.GONE);

        mNewSuitTab.setVisibility(View.GONE);
        mNewCarTab.setVisibility(View.GONE);
        mNewGirlTab.setVisibility(View.GONE);
        mNewGadgetTab.setVisibility(View.GONE);

        mSelfiButton.setVisibility(View.GONE);
    }

    /**
     * Must be implemented by the host activity, which onAttach casts to this type.
     */
    public interface OnItemButtonClickListener {
        void clickSuit();
        void clickGirl();
        void clickCar();
        void clickGadget();
        void clickCreateSelfi();
    }

    /**
     * A static nested class, so it holds no implicit reference to HomeFragment; the fragment is
     * passed to the base task instead and handed back in onSuccess.
     */
    private static class CallFriendTask extends ApiZalroTroTask<Object, BaseFragment> {

        private final String mFriendVkId;

        public CallFriendTask(BaseFragment activity, String friendId) {
            super(activity);
            mFriendVkId = friendId;
        }

        @Override
        public BaseModel<Object> doInBackground() throws Exception {
            // The UID is derived from a fixed string and the friend's id, and sent along with that
            // id to callFriend.
            String uid = generateUID("YOUR_API_SECRET", mFriendVkId);
            return mApp.getApi().callFriend(mFriendVkId, uid);
        }

        @Override
        public void onSuccess(BaseModel<Object> result, BaseFragment activity) {
            // The base handling runs first, then a success toast is shown in the fragment's
            // context.
            super.onSuccess(result, activity);
            Toast.makeText(activity.getContext(), R.string.call_friend_success, Toast.LENGTH_LONG).show();
        }
    }
}
