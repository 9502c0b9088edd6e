/*
 * Hosts a single BaseFragment chosen at start time and returns its result to the starter. start
 * puts the fragment's class name and the bean into the intent. onCreate builds a container view,
 * instantiates that class and gives it all the intent extras as arguments. Back presses go to the
 * fragment first, and setResult keys the bean by its class name.
 */
package com.torritor.sy.sdk.core.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torritor.sy.sdk.core.R;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.utils.activity.OnSyActivityResultListener;

import java.io.Serializable;

/**
 * Hosts one SDK fragment in a container view.
 */
public class ContainerActivity extends FragmentActivity {

    /**
     * Intent extra key for the fragment's class name; it also ends up in the fragment's arguments.
     */
    private static final String FRAGMENT = "sy_container_fragment";

    private FrameLayout container;

    /** Shows the fragment with the bean in its arguments; its result code reaches the listener. */
    public static void start(Activity activity, Class<? extends BaseFragment> fragment, Serializable bean,
                             OnSyActivityResultListener listener) {
        Intent intent = ActUtil.intent(activity, ContainerActivity.class, bean).putExtra(FRAGMENT, fragment.getName());
        ActUtil.startActivityForResult(activity, intent, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        // Needs a fixed id because the transaction in replace and findFragmentById both find the
        // container by id.
        container.setId(R.id.sy_container);
        setContentView(container);
        String fragment = getIntent().getStringExtra(FRAGMENT);
        // Skipped on recreation, when the fragment manager restores the fragment itself. Without
        // the check, a fresh instance would replace the restored one and its state would be lost.
        if (fragment != null && savedInstanceState == null) {
            // The named class needs a no-argument constructor and must extend BaseFragment for the
            // cast below to hold.
            Fragment shown = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragment);
            shown.setArguments(getIntent().getExtras());
            replace((BaseFragment) shown);
        }
    }

    public FrameLayout getContainer() {
        return container;
    }

    public int getContainerId() {
        return container.getId();
    }

    public void setPanelColor(int color) {
        container.setBackgroundColor(color);
    }

    /** Full screen fills the window; otherwise a centred panel of four fifths of the screen. */
    public void smallContainer(boolean fullScreen) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // On a 1080x2400 screen the panel is 864x1920 px; integer division rounds down.
        int width = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : metrics.widthPixels * 4 / 5;
        int height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : metrics.heightPixels * 4 / 5;
        container.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
    }

    public void replace(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(getContainerId(), fragment).commit();
    }

    public <T extends Serializable> void setResult(ActivityResult<T> result, T bean) {
        // The receiver must read the bean back with the same class name used as the key.
        setResult(result.getResultCode(), new Intent().putExtra(result.getType().getName(), bean));
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getContainerId());
        // Back closes the activity unless the shown fragment is a BaseFragment whose onBackPressed
        // returns true.
        if (!(fragment instanceof BaseFragment shown && shown.onBackPressed())) {
            super.onBackPressed();
        }
    }
}
