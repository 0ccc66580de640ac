/*
 * Empty Fragment subclass that the SDK's fragments extend as a shared base.
 */
package com.sysabex.loginsdk.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
