// Stand-in for the VPN engine library's tick-marked slider, which can't be had here. It is a plain
// stand-in: an ordinary SeekBar (no tick marks drawn) a layout inflater can create, so the log
// options binding that holds it compiles and runs. It starts no VPN.
package de.blinkt.openvpn.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SeekBarTicks extends SeekBar {

    public SeekBarTicks(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
