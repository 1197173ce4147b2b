/*
 * Slider page that inflates slide_fragment and keeps references to its button, text and image
 * views, which are looked up once when the view is created. Nothing shown here fills those views
 * with data.
 */
package me.fentara.vpn.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import fentara.me.vpn.R

class SliderFragment : Fragment() {
    private lateinit var tvIPAddress: TextView
    private lateinit var tvCountrySlide: TextView
    private lateinit var tvMembershipType: TextView
    private lateinit var tvRemainingDays: TextView
    private lateinit var btnSlider: Button
    private lateinit var ivCountrySlide: ImageView
    private lateinit var ivPublicIP: ImageView

    companion object {
        /**
         * Lives in the companion, so one value is shared by every SliderFragment instance for the
         * life of the process.
         */
        var top = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // resolved against a container.
        val view: View = inflater.inflate(R.layout.slide_fragment, null)
        // The lateinit fields are set only here; reading one before onCreateView has run throws
        // UninitializedPropertyAccessException.
        btnSlider = view.findViewById<Button>(R.id.btnSliderBottom)
        tvIPAddress = view.findViewById<TextView>(R.id.tvIPAddress)
        tvCountrySlide = view.findViewById<TextView>(R.id.tvCountrySlide)
        tvMembershipType = view.findViewById<TextView>(R.id.tvMembershipType)
        tvRemainingDays = view.findViewById<TextView>(R.id.tvRemainingDays)
        ivCountrySlide = view.findViewById<ImageView>(R.id.ivCountrySlide)
        ivPublicIP = view.findViewById<ImageView>(R.id.ivPublicIP)

        return view
    }
}
