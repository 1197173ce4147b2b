/*
 * Plays a MediaPlayer for about one second, starting it on a countdown tick and stopping it when
 * the 1000 ms countdown finishes.
 */
package me.fentara.vpn.ui.fragments

import android.media.MediaPlayer
import android.os.CountDownTimer

class SoundCountdownTimer (private val mediaPlayer : MediaPlayer) :
        CountDownTimer(1000,1000)
{
    override fun onTick(millisUntilFinished: Long)
    {
        mediaPlayer.start()
    }
    override fun onFinish() {
        mediaPlayer.stop()
    }
}
