/*
 * Hosts GuidanceFragment in a container built in code and receives the fragment's events through
 * OnActivityEventCallback.
 */
package com.torritor.sy.sdk.plugin.propocol.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.yw.lib.view.propocol.R;

/**
 * Shows the privacy guidance; RESULT_OK once the player agrees, RESULT_CANCELED when the player
 * leaves from the tip. Optional extras: User_url_tag, PRIVATE_URL_TAG.
 */
public class UserProtocolActivity extends Activity implements OnActivityEventCallback {

    public static String defaultUserProtocolUrl() {
        return SyGlobalUtils.config().server() + "/h5sdk/protocol/user";
    }

    public static String defaultPrivateProtocolUrl(String appKey) {
        // appKey is appended as given, so with key k the url ends in private?appkey=k.
        return SyGlobalUtils.config().server() + "/h5sdk/protocol/private?appkey=" + appKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The id lets the fragment transaction find this container.
        container.setId(R.id.sy_container);
        setContentView(container);
        // On recreation the fragment manager restores the fragment itself, and adding another
        // would stack a second copy.
        if (savedInstanceState == null) {
            GuidanceFragment fragment = new GuidanceFragment();
            // The extras, including the optional protocol url tags, become the fragment's
            // arguments.
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().replace(R.id.sy_container, fragment).commit();
        }
    }

    @Override
    public void agreeProtocol() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void replaceToTip() {
        // The dialog is not cancelable, so back and outside taps cannot dismiss it; the view
        // button only closes the dialog and leaves the guidance showing.
        new AlertDialog.Builder(this)
                .setMessage("需要同意《用户隐私保护协议》和《用户服务协议》才能进入游戏")
                .setCancelable(false)
                .setPositiveButton("查看协议", null)
                .setNegativeButton("退出游戏", (dialog, which) -> {
                    setResult(RESULT_CANCELED);
                    finish();
                })
                .show();
    }
}
