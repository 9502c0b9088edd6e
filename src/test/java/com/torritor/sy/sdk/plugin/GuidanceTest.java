/*
 * Opens UserProtocolActivity under Robolectric and checks its guidance screen: the layout chosen
 * by the GAME_NAME_UI metadata value, the protocol links in its content text, the agree and refuse
 * buttons with the refuse tip, and GuidanceFragment.getMetaData. Metadata is edited in the shadow
 * package manager before each launch, so a value set earlier in a test is still there for later
 * launches in the same test.
 */
package com.torritor.sy.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.torritor.sy.sdk.SdkTest;
import com.torritor.sy.sdk.plugin.propocol.view.GuidanceFragment;
import com.torritor.sy.sdk.plugin.propocol.view.UserProtocolActivity;
import com.yw.lib.view.propocol.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class GuidanceTest extends SdkTest {

    /**
     * Edits made through this Bundle are seen by activities opened later, which the tests rely on;
     * metaDataRules sets it to null at the end, so it cannot be used after that point.
     */
    private Bundle metaData() {
        return shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
    }

    /**
     * setup() takes the activity through create, start and resume; a null intent carries no URL
     * extras.
     */
    private UserProtocolActivity open(Intent intent) {
        return Robolectric.buildActivity(UserProtocolActivity.class, intent).setup().get();
    }

    /**
     * Each call sets the value before opening a new activity, so the layout follows it; the root
     * is the first child of sy_container, and its background must be a ColorDrawable.
     */
    private int rootColor(String gameNameUi) {
        metaData().putString("GAME_NAME_UI", gameNameUi);
        View root = open(null).<android.view.ViewGroup>findViewById(R.id.sy_container).getChildAt(0);
        return ((ColorDrawable) root.getBackground()).getColor();
    }

    @Test
    public void eachGameUiHasItsLayout() {
        assertEquals(0xFF2E7D32, rootColor("ysmdsl"));
        assertEquals(0xFFC62828, rootColor("dhcl"));
        assertEquals(0xFF6A1B9A, rootColor("dhmx"));
        assertEquals(0xFFEF6C00, rootColor("ssxcz"));
        // A value outside the known ones, here "other", gives 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, rootColor("other"));
        // This layout is checked through the title's top padding of 80, its text color and the
        // bitmap backgrounds on four views, not through a plain background color.
        metaData().putString("GAME_NAME_UI", "tgfml2");
        UserProtocolActivity activity = open(null);
        TextView title = activity.findViewById(R.id.tx_title);
        assertEquals(80, title.getPaddingTop());
        assertEquals(activity.getColor(R.color.default_background_color), title.getCurrentTextColor());
        for (int id : new int[]{R.id.ll_guidance, R.id.sl_guidance_content, R.id.btn_refuse, R.id.btn_agree}) {
            assertTrue(activity.findViewById(id).getBackground() instanceof BitmapDrawable);
        }
    }

    /**
     * Finds the first occurrence of the title in tv_content, clicks the clickable span on its
     * first character and returns the "url" extra of the activity that starts;
     * getNextStartedActivity consumes that intent, so each click is read only once.
     */
    private String clickLink(Activity activity, String title) {
        TextView content = activity.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        int at = text.toString().indexOf(title);
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(content);
        return shadowOf(activity).getNextStartedActivity().getStringExtra("url");
    }

    @Test
    public void linksOpenTheProtocolPages() {
        UserProtocolActivity activity = open(null);
        assertEquals(UserProtocolActivity.defaultPrivateProtocolUrl("demo-app-key"), clickLink(activity, "《用户隐私保护协议》"));
        assertEquals(UserProtocolActivity.defaultUserProtocolUrl(), clickLink(activity, "《用户服务协议》"));
        // The extra keys are used as they stand, with their differing case; when they are set,
        // they replace both default URLs.
        activity = open(new Intent().putExtra("User_url_tag", "https://u.example").putExtra("PRIVATE_URL_TAG", "https://p.example"));
        assertEquals("https://p.example", clickLink(activity, "《用户隐私保护协议》"));
        assertEquals("https://u.example", clickLink(activity, "《用户服务协议》"));
    }

    @Test
    public void agreeOrLeaveFromTheTip() {
        UserProtocolActivity activity = open(null);
        activity.findViewById(R.id.btn_agree).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        activity = open(null);
        // Refusing shows a tip instead of leaving; the tip's positive button closes it and keeps
        // the activity open.
        activity.findViewById(R.id.btn_refuse).performClick();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(tip.isShowing() || activity.isFinishing());
        activity.findViewById(R.id.btn_refuse).performClick();
        // getLatestAlertDialog returns the tip from this second refuse; its negative button gives
        // RESULT_CANCELED and finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void metaDataRules() {
        // The value "id=123 " comes back as "123".
        metaData().putString("GAME_NAME_UI", "id=123 ");
        assertEquals("123", GuidanceFragment.getMetaData(game, "GAME_NAME_UI", "d"));
        assertEquals("d", GuidanceFragment.getMetaData(game, "ABSENT", "d"));
        // With no metadata bundle at all, the default is returned and no exception is thrown.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = null;
        assertEquals("d", GuidanceFragment.getMetaData(game, "GAME_NAME_UI", "d"));
    }
}
