/*
 * Shows a fixed chat error layout: onCreateView only inflates fragment_chat_error, and every hook
 * the base class requires is left empty, so the screen wires no actions, starts no thread and
 * keeps no state.
 */
package com.ixdetix.view.fragment;

import dagger.hilt.android.AndroidEntryPoint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kwazir.angel.R;

@AndroidEntryPoint(BaseFragment.class)
public class ChatErrorFragment extends Hilt_ChatErrorFragment {

    /**
     * Public no-argument constructor, which Android needs to recreate the fragment.
     */
    public ChatErrorFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_error, container, false);

    }


    @Override
    protected void initializeUserInterface() {

    }

    @Override
    protected void appendActions() {

    }

    @Override
    protected void startThread() {

    }

    @Override
    public void disableActions() {

    }

    @Override
    public void enableActions() {

    }

    @Override
    public void registerListeners() {

    }

    @Override
    public void unregisterListeners() {

    }
}
