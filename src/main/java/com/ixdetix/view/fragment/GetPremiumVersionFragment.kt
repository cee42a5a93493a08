/*
 * Shows a premium-only screen whose single image button starts the premium purchase through the
 * injected IabManager. The button is found in initializeUserInterface and wired in appendActions,
 * so the first must run before the second; the other lifecycle hooks do nothing.
 */
package com.ixdetix.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import com.ixdetix.core.App
import com.ixdetix.core.DG
import com.ixdetix.util.IabManager
import com.ixdetix.view.activity.MenuActivity
import com.kwazir.angel.R

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint(BaseFragment::class)
class GetPremiumVersionFragment : Hilt_GetPremiumVersionFragment {

    /**
     * Stays null when the no-argument constructor is used, which is the one Android calls when it
     * recreates a fragment.
     */
    private var activity: MenuActivity? = null
    private lateinit var goToPlayStoreImageButton: ImageButton

    @Inject
    lateinit var iabManager: IabManager

    constructor()

    constructor(activity: MenuActivity) {
        this.activity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The container attaches the view itself, so attachToRoot is false.
        return inflater.inflate(R.layout.fragment_only_pro, container, false)
    }

    override fun appendActions() {
        // Throws UninitializedPropertyAccessException if initializeUserInterface has not yet
        // assigned the button.
        goToPlayStoreImageButton.setOnClickListener {
            DG.d(App.TAG, "Upgrade button clicked; launching purchase flow for upgrade.")
            iabManager.purchasePremium()
        }
    }

    override fun enableActions() {}

    override fun disableActions() {}

    override fun initializeUserInterface() {
        // requireView throws IllegalStateException unless onCreateView has already returned a
        // view.
        goToPlayStoreImageButton = requireView().findViewById<View>(R.id.get_in_on_play_button) as ImageButton
    }

    override fun registerListeners() {}

    override fun unregisterListeners() {}

    override fun startThread() {}
}
