/*
 * Runs the app's main tabbed screen, a four-page pager for phone, recents, messages and settings
 * with icon tabs; swiping and tab taps stay locked from creation until onResume finds a stored VIP
 * number and device number and no setup error, and otherwise it opens registration and finishes.
 * Attached fragments are kept as weak references, and the find methods search that list so
 * settings changes and messaging callbacks reach the live fragments. Intents carrying a target and
 * VIP number, checked at creation, on new intents and on resume, record a notification auth state
 * and switch to messaging once an auth token exists, or else wait for
 * messagesFragmentOnAuthenticated. The first visits to the phone and recents tabs show notices
 * that stay dismissed once the user taps Ok.
 */
package com.melmeza.vip.activities;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melmeza.clibrary.activities.CLibraryFragAct;
import com.melmeza.clibrary.helpers.DeviceHlpr;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.helpers.api.ImageHlpr;
import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.clibrary.prefs.PrefsHlpr;
import com.melmeza.vip.R;
import com.melmeza.vip.adapters.FragmentsAdapter;
import com.melmeza.vip.api.VipApiHlpr;
import com.melmeza.vip.app.VipAppHlpr;
import com.melmeza.vip.domain.messages.MessagesFragment;
import com.melmeza.vip.domain.messages.TextNotificationData;
import com.melmeza.vip.domain.messages.TextingNotificationAuthState;
import com.melmeza.vip.domain.registration.RegistrationActivity;
import com.melmeza.vip.fragments.PhoneFrag;
import com.melmeza.vip.fragments.RecentsFrag;
import com.melmeza.vip.fragments.SettingsFrag;
import com.melmeza.vip.widgets.LockableViewPager;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both fragment listener interfaces so the settings and messages fragments can call
 * back here to switch tabs or reset data tied to the VIP number.
 */
public class MainAct extends CLibraryFragAct implements SettingsFrag.SettingsFragListener, MessagesFragment.MessagesFragmentListener {
    private static final String LOG_TAG = "MainAct";

    /**
     * Set in onCreate; onResume uses it to cancel the outgoing-text notification.
     */
    private NotificationManager mNotificationManager = null;

    /**
     * These indices must match the order in which addTabs adds fragments to the adapter: phone,
     * recents, messages, settings.
     */
    public static final int PHONE_TAB_INDEX = 0;
    public static final int RECENTS_TAB_INDEX = 1;
    public static final int MESSAGES_TAB_INDEX = 2;
    public static final int SETTINGS_TAB_INDEX = 3;

    private FirebaseAnalytics mFirebaseAnalytics;

    private LockableViewPager mViewPager;

    private TabLayout mTabLayout;

    /**
     * Filled only by onAttachFragment and never pruned; a cleared reference returns null, which
     * the instanceof checks in the find methods skip.
     */
    private List<WeakReference<Fragment>> mFragList = new ArrayList<>();

    /**
     * Holds only the most recently created notice dialog, which onDestroy dismisses.
     */
    private AlertDialog mAlertDialog = null;

    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Updated by the page-change listener; onResume restores this page and onBackPressed uses it
     * to choose between returning to the phone tab and leaving.
     */
    private int currentTab = 0;

    private static final int MAX_WEB_VIEW_AUTOMATIC_NAVIGATION_ATTEMPTS = 30;

    @Override
    public void onAttachFragment(Fragment f) {
        // Every attached fragment is recorded, so the list can hold several references of one
        // type; each find method returns the first live match in attachment order.
        mFragList.add(new WeakReference<>(f));
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // A window feature must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mNotificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);

            setContentView(R.layout.main_act_layout);
            // addTabs looks up the pager and tab views in this layout, so it must run after
            // setContentView; it leaves swiping locked.
            addTabs();


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Handles a launch intent from a text notification; the same method runs again from
        // onNewIntent and onResume.
        handleNavigationToMessagingWithTarget(getIntent());
    }

    public LockableViewPager getViewPager(){
        return mViewPager;
    }

    private void addTabs(){
        ImageHlpr ih = ImageHlpr.newInstance();

        FragmentsAdapter fa = new FragmentsAdapter(this);
        fa.addTab(PhoneFrag.class);
        fa.addTab(RecentsFrag.class);
        fa.addTab(MessagesFragment.class);
        fa.addTab(SettingsFrag.class);

        mViewPager = findViewById(R.id.pager);
        // With four pages, a limit of 3 keeps every page's fragment alive from any position, so
        // all four attach and the find methods can locate them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(fa);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Phone and recents show their notice on selection; settings only updates
                // currentTab.
                if(position == MESSAGES_TAB_INDEX) {
                    findMessagesFragment();
                }
                else if(position == RECENTS_TAB_INDEX){
                    showRecentsNotice();
                }
                else if(position == PHONE_TAB_INDEX){
                    showPhoneNotice();
                }
                // Stored after any notice so onResume and onBackPressed see the page the user is
                // on.
                currentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabLayout = findViewById(R.id.tabs);
        // Passing false keeps the tabs from being rebuilt when the adapter's data changes, which
        // would drop the custom icon views set below.
        mTabLayout.setupWithViewPager(mViewPager, false);

        // Each tab needs its own freshly inflated layout because a view can have only one parent;
        // the four blocks differ only in icon and tab index.
        LinearLayout layout = getPhoneIcon();
        View icon = layout.findViewById(R.id.icon);
        icon.setBackground(ih.getDrawable(MainAct.this, android.R.drawable.ic_menu_call));
        TabLayout.Tab tab;

        // Set Icons
        tab = mTabLayout.getTabAt(PHONE_TAB_INDEX);
        // getTabAt returns null for an index outside the tab count, so a missing tab is skipped
        // instead of failing.
        if (tab != null) {
            tab.setCustomView(layout);
        }

        layout = getPhoneIcon();
        icon = layout.findViewById(R.id.icon);
        icon.setBackground(ih.getDrawable(MainAct.this, android.R.drawable.ic_menu_recent_history));
        tab = mTabLayout.getTabAt(RECENTS_TAB_INDEX);
        if (tab != null) {
            tab.setCustomView(layout);
        }

        layout = getPhoneIcon();
        icon = layout.findViewById(R.id.icon);
        icon.setBackground(ih.getDrawable(MainAct.this, R.drawable.ic_menu_start_conversation));
        tab = mTabLayout.getTabAt(MESSAGES_TAB_INDEX);
        if (tab != null) {
            tab.setCustomView(layout);
        }

        layout = getPhoneIcon();
        icon = layout.findViewById(R.id.icon);
        icon.setBackground(ih.getDrawable(MainAct.this, android.R.drawable.ic_menu_preferences));
        tab = mTabLayout.getTabAt(SETTINGS_TAB_INDEX);
        if (tab != null) {
            tab.setCustomView(layout);
        }

        // The tab layout's first child is treated as the strip holding the tab views;
        // SHOW_DIVIDER_MIDDLE draws dividers only between tabs, not at the ends.
        LinearLayout tabStrip = ((LinearLayout)mTabLayout.getChildAt(0));
        tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.GRAY);
        // A gray 1 by 1 shape gives a one-pixel divider line, inset by 10 pixels of padding at
        // each end.
        drawable.setSize(1, 1);

        tabStrip.setDividerPadding(10);
        tabStrip.setDividerDrawable(drawable);

        // Starts locked; onResume unlocks only after the registration check passes.
        setSwipeLocked(true);
    }

    private LinearLayout getPhoneIcon() {
        return (LinearLayout) getLayoutInflater().inflate(R.layout.tab_layout, null);
    }

    private void disposeOfDisposables() {
        if (!disposables.isDisposed()) disposables.dispose();
    }

    private static final String PHONE_NOTICE_TITLE = "Dial by Contacts";
    private static final String PHONE_NOTICE_MESSAGE = "Tap the People Icon (top left) to dial by contacts.";
    private static final String RECENTS_NOTICE_TITLE = "NOTICE";
    private static final String RECENTS_NOTICE_MESSAGE = "Recent Calls is provided as a convenience.\n\n" +
            "It is NOT an official call log.\n\n" +
            "Please view the VIP dashboard for official log.";

    private void showPhoneNotice(){
        // The flag is written only from the Ok button and the dialog cannot be cancelled, so the
        // notice reappears on each phone-tab selection until the user taps Ok.
        boolean hasDisplayedNotice = PrefsHlpr.getInstance().getPrefs().getBoolean("PREF_PHONE_NOTICE", false);
        if(!hasDisplayedNotice) {
            AlertDialog.Builder builder;

            builder = new AlertDialog.Builder(this);

            builder.setMessage(PHONE_NOTICE_MESSAGE);
            builder.setTitle(PHONE_NOTICE_TITLE);
            builder.setCancelable(false);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    PrefsHlpr.getInstance().putBool("PREF_PHONE_NOTICE", true);
                    dialogInterface.dismiss();
                }
            });

            // Overwrites any earlier dialog reference, so onDestroy can dismiss only the latest
            // one.
            mAlertDialog = builder.create();
            mAlertDialog.show();
        }
    }

    private void showRecentsNotice(){
        // Same one-time pattern as the phone notice, under its own preference key.
        boolean hasDisplayedNotice = PrefsHlpr.getInstance().getPrefs().getBoolean("PREF_RECENTS_NOTICE", false);
        if(!hasDisplayedNotice) {
            AlertDialog.Builder builder;

            builder = new AlertDialog.Builder(this);

            builder.setMessage(RECENTS_NOTICE_MESSAGE);
            builder.setTitle(RECENTS_NOTICE_TITLE);
            builder.setCancelable(false);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    PrefsHlpr.getInstance().putBool("PREF_RECENTS_NOTICE", true);
                    dialogInterface.dismiss();
                }
            });

            mAlertDialog = builder.create();


            mAlertDialog.show();
        }
    }
    @Override
    protected void onNewIntent(Intent i){
        super.onNewIntent(i);
        // Lets a notification that reaches an already running activity navigate to messaging using
        // the new intent.
        handleNavigationToMessagingWithTarget(i);
    }

    @Override
    public void onBackPressed() {
        // Back from any other tab returns to the phone tab first; only from the phone tab does
        // default back handling run.
        if(currentTab != PHONE_TAB_INDEX) {
            mViewPager.setCurrentItem(PHONE_TAB_INDEX);
        }
        else{
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHlpr.getInstance().logDebugMessage(LOG_TAG, "onResume");
        // Opening from the outgoing-text notification resets the shared counter and cancels that
        // notification.
        if(getIntent().getBooleanExtra(VipApiHlpr.INTENT_BOOL_IS_FROM_VIP_OUTGOING_TEXT_NOTIFICATION_KEY, false)){
            VipApiHlpr.vipOutgoingTextNotificationCount = 0;
            mNotificationManager.cancel(VipApiHlpr.VIP_OUTGOING_TEXT_NOTIFICATION_ID);
        }
        // IsNewIntent comes from the superclass; when false the registration check runs, otherwise
        // only the saved tab and notification handling are applied.
        if(!IsNewIntent) {

            String prefVipNumber = VipApiHlpr.getPrefVipNumber();
            String deviceNumber = DeviceHlpr.getInstance().getStoredDeviceNumber();

            boolean configError = PrefsHlpr.getInstance().getEncBoolPrefs("SETUP_ERROR");
            // A missing VIP number, a missing stored device number or a stored setup error sends
            // the user to registration; the error flag is cleared first so it does not force
            // registration again, and finish removes this screen from the back stack.
            if(GenHlpr.getInstance().isStrEmpty(prefVipNumber) || GenHlpr.getInstance().isStrEmpty(deviceNumber) || configError) {
                PrefsHlpr.getInstance().putEncPrefsBool("SETUP_ERROR", false);
                startActivity(new Intent(this, RegistrationActivity.class));
                this.finish();
            }
            else {
                // Publishes the VIP number to the app helper and unlocks swiping and tab taps,
                // which stay locked from addTabs until this point.
                VipAppHlpr.getInstance().setAppPhoneNumber(VipApiHlpr.getPrefVipNumber());
                mViewPager.setCurrentItem(currentTab);
                setSwipeLocked(false);
            }
        }
        else{
            mViewPager.setCurrentItem(currentTab);
            handleNavigationToMessagingWithTarget(getIntent());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isAuthenticatedForVipNumber(String vipUrlNumber){
        // Returns true only when the formatted stored VIP number equals the given number exactly,
        // the given number is non-empty, the device reports a phone number and no setup error is
        // stored, so callers must pass a number already in that formatted form.
        String vipAuthNumber = DeviceHlpr.getInstance().formatDevicePhoneNumber(VipApiHlpr.getPrefVipNumber());
        String deviceNumber = DeviceHlpr.getInstance().getDevicePhoneNumber();
        boolean configError = PrefsHlpr.getInstance().getEncBoolPrefs("SETUP_ERROR");
        return vipAuthNumber.equals(vipUrlNumber) && !GenHlpr.getInstance().isStrEmpty(vipUrlNumber) &&
                !GenHlpr.getInstance().isStrEmpty(deviceNumber) && !configError;
    }

    /**
     * Acts only when the intent has both extras. The auth state is created before any check, so it
     * is recorded even when navigation stops early; each early return leaves the current tab as it
     * is, and messagesFragmentOnAuthenticated hands the recorded state on once the token arrives.
     */
    private void handleNavigationToMessagingWithTarget(Intent intent) {
        String targetNumber = intent.getStringExtra("targetPhoneNumber");
        String senderNumber = intent.getStringExtra("vipNumber");
        if (targetNumber != null && senderNumber != null) {
            // The state is recorded before any check so a later messagesFragmentOnAuthenticated
            // call can act on it.
            TextNotificationData data = new TextNotificationData(senderNumber,targetNumber);
            TextingNotificationAuthState.Companion.createNotificationAuthState(data);
            if (!isAuthenticatedForVipNumber(senderNumber)) {
                Log.v("xxx", "Tried to navigate to message history for VIP: " + senderNumber + " and target: " + targetNumber + " but the user is not authenticated");
                return;
            }

            // Returns null when the messages fragment has not attached yet or its reference was
            // cleared.
            MessagesFragment messagesFragment = findMessagesFragment();

            if (messagesFragment == null) {
                Log.w("xxx","Tried to navigate to message history for VIP: " + senderNumber + " and target: " + targetNumber + " but were unable to located the messages fragment");
                return;
            }

            String authToken = messagesFragment.getAuthToken();
            // Without an auth token, navigation waits for messagesFragmentOnAuthenticated.
            if (authToken == null) {
                return;
            }

            mViewPager.setCurrentItem(MainAct.MESSAGES_TAB_INDEX);
            TextingNotificationAuthState.Companion.navigate(messagesFragment);
        }
    }

    /**
     * Returns the first live PhoneFrag in attachment order, or null when none is attached.
     */
    private PhoneFrag findPhoneFragment(){
        PhoneFrag frag = null;
        for(WeakReference<Fragment> wr : mFragList){
            Fragment f = wr.get();
            if(f instanceof PhoneFrag){
                frag = (PhoneFrag)f;
                break;
            }
        }
        return frag;
    }

    /**
     * Same search as findPhoneFragment for MessagesFragment; it can return null.
     */
    private MessagesFragment findMessagesFragment(){
        MessagesFragment frag = null;
        for(WeakReference<Fragment> wr : mFragList){
            Fragment f = wr.get();
            if(f instanceof MessagesFragment){
                frag = (MessagesFragment)f;
                break;
            }
        }
        return frag;
    }

    /**
     * Same search for RecentsFrag; it can return null.
     */
    private RecentsFrag findRecentsFrag() {
        RecentsFrag frag = null;
        for(WeakReference<Fragment> wr : mFragList){
            Fragment f = wr.get();
            if(f instanceof RecentsFrag){
                frag = (RecentsFrag)f;
                break;
            }
        }
        return frag;
    }

    /**
     * Locks or unlocks the swipe feature of the ViewPager
     * @param lock true to lock, false to unlock
     */
    public void setSwipeLocked(boolean lock) {
        // Locks pager swiping and disables the tab strip and each tab view's clicks, so while
        // locked the user cannot change tabs by touch.
        mViewPager.setSwipeLocked(lock);
        boolean enableTabs = !lock;
        LinearLayout tabStrip = ((LinearLayout)mTabLayout.getChildAt(0));
        tabStrip.setEnabled(enableTabs);

        for(int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(enableTabs);
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing an open notice here prevents Android reporting a leaked window when the
        // activity is destroyed with the dialog showing.
        super.onDestroy();
        disposeOfDisposables();
        if(mAlertDialog != null)
            mAlertDialog.dismiss();

    }

    @Override
    public boolean messagesFragmentGetIsTextCurrentTab() {
        // Reads the pager directly rather than currentTab, which the listener updates only on
        // selection.
        return mViewPager.getCurrentItem() == MESSAGES_TAB_INDEX;
    }

    @Override
    public void messagesFragmentOnAuthenticated(MessagesFragment messagesFragment) {
        TextingNotificationAuthState state = TextingNotificationAuthState.Companion.getInstance();
        // Switches to messaging only when a recorded state exists and its VIP number passes the
        // authentication check.
        if (state != null && isAuthenticatedForVipNumber(state.getTextNotificationData().getVipNumber())) {
            mViewPager.setCurrentItem(MESSAGES_TAB_INDEX);
        }
        // Clears the state in any case, so the notification is acted on once.
        TextingNotificationAuthState.Companion.navigate(messagesFragment);
    }

    @Override
    public void messagesFragmentOnSettingsClick() {
        // Lets the messages fragment's settings action jump straight to the settings tab.
        mViewPager.setCurrentItem(SETTINGS_TAB_INDEX);
    }

    @Override
    public void settingsFragUpdateVipNumber() {
        // After the VIP number changes, each live fragment clears data tied to the old number; any
        // fragment not found is skipped.
        MessagesFragment messagesFragment = findMessagesFragment();
        if(messagesFragment != null){
            messagesFragment.clearMessages();
        }
        PhoneFrag f = findPhoneFragment();
        if(f != null){
            f.vipNumberReset();
        }
        RecentsFrag frag = findRecentsFrag();
        if(frag != null){
            frag.clearRecents();
        }
    }

}
