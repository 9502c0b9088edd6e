/*
 * Sends activity results to a listener instead of the caller's onActivityResult. A throwaway
 * ResultFragment is added to the starting activity, starts the intent from its onCreate and
 * removes itself when the result arrives. Beans are written and read under their class name, so
 * the getSerializable readers work the same on an Intent and on fragment arguments.
 */
package com.torritor.sy.sdk.core.utils.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.torritor.sy.sdk.core.base.ActivityResult;

import java.io.Serializable;

/**
 * Starts activities for a result through a headless fragment on the starting activity. A bean
 * travels in the extras under its class name, so the extras also serve as fragment arguments.
 */
public final class ActUtil {

    private ActUtil() {
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, OnSyActivityResultListener listener) {
        startActivityForResult(activity, new Intent(activity, cls), listener);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Serializable bean,
                                              OnSyActivityResultListener listener) {
        startActivityForResult(activity, intent(activity, cls, bean), listener);
    }

    /** An intent for cls carrying the bean under its class name. */
    public static Intent intent(Activity activity, Class<?> cls, Serializable bean) {
        // The key is the bean's runtime class name, so a reader must pass that exact class; a
        // subclass bean is not found under its parent's name.
        return new Intent(activity, cls).putExtra(bean.getClass().getName(), bean);
    }

    public static void startActivityForResult(Activity activity, Intent intent, OnSyActivityResultListener listener) {
        ResultFragment fragment = new ResultFragment();
        fragment.intent = intent;
        fragment.listener = listener;
        // Allowing state loss lets this run even after the activity has saved its state; the
        // intent starts later, from the fragment's onCreate.
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    public static <T> T getSerializable(Class<T> type, Intent intent, T defaultValue) {
        // A null intent, missing extras or a missing entry all give defaultValue.
        T value = intent == null ? null : getSerializable(type, intent.getExtras());
        return value == null ? defaultValue : value;
    }

    public static <T> T getSerializable(Class<T> type, Bundle bundle) {
        // type.cast keeps the result typed and passes null through when the entry is missing.
        return bundle == null ? null : type.cast(bundle.getSerializable(type.getName()));
    }

    public static <T> T getResultIntentEntity(ActivityResult<T> result, Intent intent) {
        return getSerializable(result.getType(), intent, null);
    }

    public static class ResultFragment extends Fragment {

        /**
         * Set only before the fragment is added, so a fragment the system recreates has neither
         * field and starts and reports nothing.
         */
        private Intent intent;
        private OnSyActivityResultListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent != null) {
                startActivityForResult(intent, 1);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Each fragment serves one result, so it removes itself before handing the result on.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener != null) {
                listener.forResult(resultCode, data);
            }
        }
    }
}
