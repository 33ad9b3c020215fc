package com.cybetix.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments, the type FragmentFactory and the pagers hand out.
 */
public class BaseFragment extends Fragment {
}
