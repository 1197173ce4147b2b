package me.fentara.vpn.ui.activities

import androidx.appcompat.app.AppCompatActivity

/** The base RegisterActivity names; it needs nothing beyond an AppCompat activity. */
open class ThemeMenuActivity : AppCompatActivity()
