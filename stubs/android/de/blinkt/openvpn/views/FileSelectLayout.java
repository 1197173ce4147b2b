// Stand-in for the VPN engine library's file picker row, which can't be had here. It is a plain
// stand-in: an empty LinearLayout a layout inflater can create, so the settings binding that holds
// it compiles and runs. It picks no files and starts no VPN.
package de.blinkt.openvpn.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FileSelectLayout extends LinearLayout {

    public FileSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
