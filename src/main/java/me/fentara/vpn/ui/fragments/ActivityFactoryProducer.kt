/*
 * Gives a fragment the host activity's default ViewModel factory, so activity-scoped ViewModels
 * are built the way the activity builds them.
 */
package me.fentara.vpn.ui.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityFactoryProducer(private val fragment: Fragment) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // Valid only while attached, because requireActivity throws otherwise.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
