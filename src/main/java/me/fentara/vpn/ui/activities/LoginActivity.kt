/*
 * Runs the sign-in screen: it shows the layout edge to edge, sends button presses to the
 * LoginViewModel, and renders the view model's uiState. Three coroutines each watch one field of
 * uiState and react only when that field changes: one shows dialog messages, one shows or hides a
 * loading overlay, and one turns login results into toasts or opens the main screen. The
 * restore-purchases button hands control back to the calling activity through a result Intent
 * instead of logging in here.
 */
package me.fentara.vpn.ui.activities

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import me.fentara.vpn.ui.viewmodels.LoginResult
import me.fentara.vpn.ui.viewmodels.LoginViewModel
import fentara.me.vpn.R
import fentara.me.vpn.databinding.SignInLayoutBinding

@AndroidEntryPoint
class LoginActivity : Hilt_LoginActivity() {

    /**
     * Assigned at the start of onCreate, before any listener or collector can read it.
     */
    lateinit var binding: SignInLayoutBinding
    val viewModel: LoginViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SignInLayoutBinding.inflate(layoutInflater)
        // The layout gets the view model before the content is set, so its bindings have data as
        // soon as the view is attached.
        binding.viewModel = viewModel
        setContentView(binding.root)

        // The content draws behind the system bars and the navigation bar is hidden; a swipe shows
        // the bars again only for a short time.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowInsetsControllerCompat(window, binding.root).run {
            hide(WindowInsetsCompat.Type.navigationBars())
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }

        // On TV the close button is removed, so leaving the screen depends on other navigation.
        if (viewModel.utils.isTv()) {
            binding.btnClose.visibility = View.GONE
        }

        binding.btnClose.setOnClickListener { finish() }

        binding.btnSignIn.setOnClickListener {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            // Hides the keyboard before logging in; a new View stands in when nothing has focus,
            // because currentFocus can be null.
            imm.hideSoftInputFromWindow(
                (currentFocus ?: View(this)).windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
            viewModel.login()
        }

        binding.btnRestorePurchases.setOnClickListener {
            // The caller gets RESULT_OK with the extra "result" set to "restore" and decides what
            // to do with it.
            val intent = Intent()
            intent.putExtra("result", "restore")
            setResult(RESULT_OK, intent)
            finish()
        }

        binding.btnForgot.setOnClickListener { clickForgotPassword() }

        binding.btnRegister.setOnClickListener {
            startActivity(
                Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.registerLink)))
            )
        }

        // repeatOnLifecycle stops collecting when the activity goes below STARTED and starts again
        // on return; distinctUntilChanged keeps changes to other state fields from showing the
        // same message again.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState
                    .map { it.lastDialogMessage }
                    .distinctUntilChanged()
                    .collect { msg ->
                        if (!msg.isNullOrEmpty()) {
                            // The dialog can't be cancelled by tapping outside or pressing back,
                            // so the user must press Ok to close it.
                            AlertDialog.Builder(this@LoginActivity)
                                .setTitle("VPN Secure")
                                .setMessage(msg)
                                .setIcon(R.drawable.icon)
                                .setCancelable(false)
                                .setNegativeButton("Ok") { dialog, _ -> dialog.cancel() }
                                .create()
                                .show()
                        }
                    }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState
                    .map { it.currentTask }
                    .distinctUntilChanged()
                    .collect { task ->
                        if (task == null) {
                            binding.loadingOverlay.loadingOverlay.visibility = View.GONE
                        } else {
                            binding.loadingOverlay.loadingOverlayTextview.text = task
                            binding.loadingOverlay.loadingOverlay.visibility = View.VISIBLE
                        }
                    }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState
                    .map { it.lastLoginResult }
                    .distinctUntilChanged()
                    .collect { result ->
                        when (result) {
                            is LoginResult.UserMissing ->
                                Toast.makeText(applicationContext, "No username entered!", Toast.LENGTH_SHORT).show()
                            is LoginResult.PasswordMissing ->
                                Toast.makeText(applicationContext, "No password entered!", Toast.LENGTH_SHORT).show()
                            is LoginResult.InvalidUsernameOrPassword ->
                                Toast.makeText(applicationContext, "Invalid username/password!", Toast.LENGTH_SHORT).show()
                            is LoginResult.NetworkFailure ->
                                Toast.makeText(applicationContext, "Trouble accessing the internet", Toast.LENGTH_SHORT).show()
                            is LoginResult.Success -> {
                                val intent = Intent(this@LoginActivity, MainActivity::class.java)
                                // CLEAR_TASK with NEW_TASK removes this screen from the back
                                // stack, so pressing back in MainActivity doesn't return to the
                                // login screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                                finish()
                            }
                            else -> { /* null or no action */ }
                        }
                    }
            }
        }

        binding.etUsername.requestFocus()
    }

    private fun clickForgotPassword() {
        val username = binding.etUsername.text.toString()
        // Only an empty field is refused; a username of only spaces still goes to resetPassword.
        if (username.isNotEmpty()) {
            viewModel.resetPassword(this, username)
        } else {
            Toast.makeText(this, "Please enter username to continue", Toast.LENGTH_SHORT).show()
        }
    }
}
