/*
 * Gives subclasses the host activity as mContext; it is set in onCreate, so it is null before that
 * runs.
 */
package com.zalrara.base.fragment;

import android.app.Fragment;
import android.os.Bundle;

public abstract class KcBaseFragment extends Fragment {
	protected android.content.Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}
}
