/*
 * Returns the host activity's ViewModelStore, so ViewModels fetched through it outlive the
 * fragment and are shared with the activity.
 */
package me.fentara.vpn.ui.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityStoreProducer(private val fragment: Fragment) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
