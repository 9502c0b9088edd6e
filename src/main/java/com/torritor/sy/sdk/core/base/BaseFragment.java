/*
 * Base class for fragments hosted by ContainerActivity that lets them intercept back presses; by
 * default the press is passed on.
 */
package com.torritor.sy.sdk.core.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    /** Returns true when the fragment handled back itself. */
    public boolean onBackPressed() {
        return false;
    }
}
