/*
 * Shows the privacy-protocol guidance screen, choosing a layout and optional styling from manifest
 * meta-data read through getMetaData. The body text gets two clickable spans that open the privacy
 * and user-service agreement URLs, taken from the arguments or from UserProtocolActivity defaults.
 * The host activity, when it implements OnActivityEventCallback, is kept at attach time and
 * receives the refuse and agree clicks.
 */
package com.torritor.sy.sdk.plugin.propocol.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yw.lib.view.propocol.R;

public class GuidanceFragment extends Fragment {

    /**
     * Set only when the host implements OnActivityEventCallback; the two button listeners call it
     * directly.
     */
    private OnActivityEventCallback onActivityEventCallback;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnActivityEventCallback) {
            this.onActivityEventCallback = (OnActivityEventCallback) context;
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The null check keeps a callback already set by the Context overload from being assigned
        // twice.
        if (context instanceof OnActivityEventCallback && onActivityEventCallback == null) {
            this.onActivityEventCallback = (OnActivityEventCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing GAME_NAME_UI reads as "", and it or any unrecognised value falls through to the
        // default layout.
        String gameNameUi = getMetaData(getActivity(), "GAME_NAME_UI", "");
        // Each GameUi constant's name() is matched exactly and case-sensitively against the
        // meta-data value.
        if (GameUi.ysmdsl.name().equals(gameNameUi)) {
            return inflater.inflate(R.layout.wx_lib_view_guidance_ysmdsl, container, false);
        } else if (GameUi.dhcl.name().equals(gameNameUi)) {
            return inflater.inflate(R.layout.wx_lib_view_guidance_dhcl, container, false);
        } else if (GameUi.dhmx.name().equals(gameNameUi)) {
            return inflater.inflate(R.layout.wx_lib_view_guidance_dhmx, container, false);
        }  else if (GameUi.ssxcz.name().equals(gameNameUi)) {
            return inflater.inflate(R.layout.wx_lib_view_guidance_ssxcz, container, false);
        } else {
            return inflater.inflate(R.layout.wx_lib_view_guidance, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            // An empty bundle makes both getString calls below fall back to their default URLs.
            args = new Bundle();
        }
        String appKey = getMetaData(getActivity(), "SY_APP_KEY", "");
        final String userUrl = args.getString("User_url_tag", UserProtocolActivity.defaultUserProtocolUrl());
        // The default privacy URL is built from the SY_APP_KEY meta-data, which is "" when absent.
        final String privateUrl = args.getString("PRIVATE_URL_TAG", UserProtocolActivity.defaultPrivateProtocolUrl(appKey));
        String text = getString(R.string.wx_person_provider_guidance_protocol_msg_1);
        Log.w("sy-GuidanceFragment", "privateUrl:\n " + privateUrl);
        final TextView refuse = view.findViewById(R.id.btn_refuse);
        final TextView agree = view.findViewById(R.id.btn_agree);
        final LinearLayout guidance = view.findViewById(R.id.ll_guidance);
        final ScrollView guidanceContent = view.findViewById(R.id.sl_guidance_content);
        String gameNameUi = getMetaData(getActivity(), "GAME_NAME_UI", "");
        // This restyling applies to whichever layout onCreateView inflated; the padding values are
        // in pixels.
        if ("tgfml2".equals(gameNameUi) ) {
            TextView tvTitle = view.findViewById(R.id.tx_title);
            tvTitle.setPadding(20, 80, 0, 30);
            tvTitle.setTextColor(getResources().getColor(R.color.default_background_color));
            guidance.setBackgroundResource(R.drawable.sy_tg2_bg);
            guidanceContent.setBackgroundResource(R.drawable.sy_tg2_bg2);
            refuse.setBackgroundResource(R.drawable.sy_switch_cancel_btn);
            agree.setBackgroundResource(R.drawable.sy_tg2_switch_switch_btn);
        }
        // Each span covers the first occurrence of its bracketed title, from indexOf to indexOf
        // plus the title length, so the message string must contain both titles.
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ProtocolWebActivity.skip(getActivity(), privateUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The super call keeps the default link drawing before the text color is replaced.
                super.updateDrawState(ds);
                ds.setColor(getActivity().getResources().getColor(R.color.wx_default_primary_color));
            }
        }, text.indexOf("《用户隐私保护协议》"), text.indexOf("《用户隐私保护协议》") + "《用户隐私保护协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ProtocolWebActivity.skip(getActivity(), userUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getActivity().getResources().getColor(R.color.wx_default_primary_color));
            }
        }, text.indexOf("《用户服务协议》"), text.indexOf("《用户服务协议》") + "《用户服务协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView contentView = view.findViewById(R.id.tv_content);
        contentView.setText(sb);
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // Refuse goes to replaceToTip and agree to agreeProtocol on the host.
        refuse.setOnClickListener(v -> onActivityEventCallback.replaceToTip());
        agree.setOnClickListener(v -> onActivityEventCallback.agreeProtocol());
    }

    /**
     * 在manifest.xml中获取配置的值
     *
     * @param context      上下文
     * @param key          配置的key
     * @param defaultValue 默认值
     * @return 值
     */
    public static String getMetaData(Context context, String key, String defaultValue) {
        try {
            // GET_META_DATA is needed for appInfo.metaData to be filled in.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData == null) {
                return defaultValue;
            }
            Object value = metaData.get(key);
            // A key that is absent from an existing bundle returns defaultValue too.
            if (value == null) {
                return defaultValue;
            }
            // Non-string values are turned into text, so an integer 3 comes back as "3".
            String valueString = String.valueOf(value);
            // A leading "id=" is removed before trimming, so "id= dhcl" yields "dhcl".
            if (valueString.startsWith("id=")) {
                return valueString.substring("id=".length()).trim();
            }
            return valueString.trim();
        } catch (PackageManager.NameNotFoundException e) {
            // A package-name lookup failure is logged and the default is returned.
            e.printStackTrace();
        }
        return defaultValue;
    }


}
