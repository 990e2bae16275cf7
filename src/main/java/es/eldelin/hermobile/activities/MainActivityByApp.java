/*
 * Runs the home screen: a ViewPager of three fragments with matching tabs, a parallel list of
 * toolbar titles, and the session menu. onCreate builds the fragments and titles together,
 * attaches the pager to the tabs, starts three background tasks for recharge amounts, payment
 * methods and recharge history, and then decorates the tabs. After that, page events keep the
 * toolbar title in step with the visible page. Through the BaseAction methods goStep and
 * sendPetitionFragment, other code can ask the recharge fragment to rebuild parts of its view or
 * request a fresh history download.
 */
package es.eldelin.hermobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import es.eldelin.hermobile.R;
import es.eldelin.hermobile.activities.adapters.MainFragmentAdapter;
import es.eldelin.hermobile.activities.fragments.EnrolamientoFragment;
import es.eldelin.hermobile.activities.fragments.RecargasFragment;
import es.eldelin.hermobile.activities.fragments.SaldoFragment;
import es.eldelin.hermobile.asynctask.GetRechargeHistory;
import es.eldelin.hermobile.asynctask.actual.GetAmountRechargeData;
import es.eldelin.hermobile.asynctask.actual.GetPaymentMethodsRechargeData;
import es.eldelin.hermobile.dialogs.AlertDialog;
import es.eldelin.hermobile.presentation.utils.SoftKeyboardUtils;
import es.eldelin.hermobile.utils.Constants;
import es.eldelin.hermobile.utils.SharedPreferencesUtilsNew;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen with three tabs, balance first, recharges second and enrolment third; it also hosts
 * the step codes sent through BaseAction.
 */
public class MainActivityByApp extends OriginBaseActivity implements ViewPager.OnPageChangeListener {

    private static final String TAG = MainActivityByApp.class.getCanonicalName();
    Activity context;

    TabLayout tablayout;

    Toolbar toolbar;

    MainFragmentAdapter mainFragmentAdapter;
    ViewPager viewPager;
    List<String> sectionTitles;
    /**
     * Role flags read once in onCreate from the stored session values, false when absent.
     */
    boolean isRepre, isCoor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        context = this;

        toolbar = findViewById(R.id.main_app_bar);
        setSupportActionBar(toolbar);

        isRepre = SharedPreferencesUtilsNew.readFromPreferencesBoolean(MainActivityByApp.this, "is_representante_initial", false);
        isCoor = SharedPreferencesUtilsNew.readFromPreferencesBoolean(MainActivityByApp.this, "is_coordinadora_initial", false);

        viewPager = findViewById(R.id.main_viewpager);
        tablayout = findViewById(R.id.main_tab_layout);
        mainFragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager());
        sectionTitles = new ArrayList<>();
        // Must run before setAdapter so the pager and the tabs see all three fragments; it also
        // fills sectionTitles, whose indexes the page listeners read.
        addFragmentsAndTitles();
        viewPager.setAdapter(mainFragmentAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);
        tablayout.setupWithViewPager(viewPager);

        new GetAmountRechargeData(MainActivityByApp.this).execute();

        new GetPaymentMethodsRechargeData(MainActivityByApp.this).execute();

        // The history request passes false here, while sendPetitionFragment passes true for a
        // later refresh.
        new GetRechargeHistory(MainActivityByApp.this, false).execute();

        // Tabs 0 to 2 exist only because setupWithViewPager made one tab per fragment; these
        // indexes must follow any change to the fragment list.
        tablayout.getTabAt(0).setIcon(R.drawable.ic_actual);
        tablayout.getTabAt(1).setIcon(R.drawable.ic_recharge3);
        tablayout.getTabAt(2).setIcon(R.drawable.ic_enrolment);

        // The listener was added after setCurrentItem(0), so it never saw the first selection, and
        // page 0's title is set directly here.
        if(getSupportActionBar() != null && sectionTitles != null)
            getSupportActionBar().setTitle(sectionTitles.get(0));

        // Must run after the icons are set, because each tab's icon is read back here and tinted
        // with the primary color, so every tab needs an icon by this point.
        for(int i=0; i < tablayout.getTabCount(); i++) {
            TabLayout.Tab tab = tablayout.getTabAt(i);
            if(tab != null) {
                tab.setCustomView(R.layout.tab_style);
                Drawable wrapped = DrawableCompat.wrap(tab.getIcon());
                DrawableCompat.setTint(wrapped, ContextCompat.getColor(this, R.color.colorPrimary));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the exit item acts: it opens a confirmation dialog carrying ACTION_LOG_OUT that
        // back presses and outside taps cannot dismiss. The method returns true for every item, so
        // each counts as handled.
        if (id == R.id.nav_menu_exit) {
            AlertDialog alertDialog = new AlertDialog(
                    context,
                    getString(R.string.menu_close_session_title),
                    getString(R.string.menu_close_session_message), Constants.ACTION_LOG_OUT);
            alertDialog.setCancelable(false);
            // A transparent window background leaves only the dialog layout's own shape visible.
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            alertDialog.show();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    private void addFragmentsAndTitles() {
        mainFragmentAdapter.addFragment(new SaldoFragment());
        sectionTitles.add(getString(R.string.dashboard_titles_home));//Se añaden titulos a los fragments
        mainFragmentAdapter.addFragment(new RecargasFragment());
        sectionTitles.add(getString(R.string.home_fragment_recargas));
        mainFragmentAdapter.addFragment(new EnrolamientoFragment());
        sectionTitles.add(getString(R.string.home_fragment_enrolamiento));
    }


    /**
     * Zero is never a valid resource id, so callers can pass 0 to mean there is no message.
     */
    public void showError(int messageResource) {
        if (messageResource != 0) {
            Toast.makeText(MainActivityByApp.this, messageResource, Toast.LENGTH_SHORT).show();
        }
    }

    public void showError(String message) {
        Toast.makeText(MainActivityByApp.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Hands the result to the base class, which passes results on to the fragments that
        // started them.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // Fires repeatedly during a swipe with i as the leftmost visible page, so while moving
        // from page 0 to page 1 the title stays on page 0's until the swipe settles. The keyboard
        // is hidden from the content root's first child.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(sectionTitles.get(i));
            SoftKeyboardUtils.hideKeyBoard(context, (ViewGroup) ((ViewGroup) this
                    .findViewById(android.R.id.content)).getChildAt(0));
        }
    }

    @Override
    public void onPageSelected(int position) {
        if(getSupportActionBar() != null && sectionTitles != null){
            // Titles are looked up by position, so sectionTitles must hold one entry per fragment
            // in adapter order. invalidateOptionsMenu makes onCreateOptionsMenu run again.
            getSupportActionBar().setTitle(sectionTitles.get(position));
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        Log.v(TAG, i + "");
    }

    @Override
    public void goStep(int code) {
        // Only attached fragments are called, so views that are not created are never touched.
        switch (code){
            case Constants.STEP_RECHARGE_FRAGMENT_PAYMENT_METHOD:
                for(int i = 0; i < mainFragmentAdapter.getCount(); i++){
                    Fragment fragment = mainFragmentAdapter.getItem(i);
                    if(fragment instanceof RecargasFragment && fragment.isAdded()){
                        ((RecargasFragment)fragment).makeRadioButton();
                    }
                }
                break;
            case Constants.STEP_RECHARGE_FRAGMENT_AMOUNTS:
                for(int i = 0; i < mainFragmentAdapter.getCount(); i++){
                    Fragment fragment = mainFragmentAdapter.getItem(i);
                    if(fragment instanceof RecargasFragment && fragment.isAdded()){
                        ((RecargasFragment)fragment).makeSpinnerAmounts();
                    }
                }
                break;
            case Constants.STEP_RECHARGE_FRAGMENT_REFRESH_INFO:
                for(int i = 0; i < mainFragmentAdapter.getCount(); i++){
                    Fragment fragment = mainFragmentAdapter.getItem(i);
                    if(fragment instanceof RecargasFragment && fragment.isAdded()){
                        ((RecargasFragment)fragment).printComission(true);
                    }
                }
                break;
        }
    }

    @Override
    public void sendPetitionFragment(int code, List<Object> data) {
        // Only the client history code is handled: it starts a new history download with true. The
        // data list is not read, and other codes are ignored.
        switch (code){
            case Constants.RECHARGE_FRAGMENT_GET_RECHARGE_HISTORY_CLIENT:
                new GetRechargeHistory(MainActivityByApp.this, true).execute();
                break;

        }
    }
}
