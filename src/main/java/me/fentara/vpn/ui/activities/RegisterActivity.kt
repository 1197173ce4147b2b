/*
 * Drives the registration screen by watching the view model's uiState flow for a toast message and
 * a finish flag. The register handler copies the four text fields into the view model and asks it
 * to register. The other handler opens LoginActivity and closes this screen.
 */
package me.fentara.vpn.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import me.fentara.vpn.ui.viewmodels.RegisterViewModel
import fentara.me.vpn.databinding.RegisterLayoutBinding

@AndroidEntryPoint
class RegisterActivity : Hilt_RegisterActivity() {

    private lateinit var binding: RegisterLayoutBinding
    private val viewModel: RegisterViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RegisterLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on each start with a fresh
            // distinctUntilChanged, so the first message received after a restart is shown again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState
                    .map { it.lastToastMessage }
                    .distinctUntilChanged()
                    .collect { message ->
                        if (!message.isNullOrEmpty()) {
                            Toast.makeText(this@RegisterActivity, message, Toast.LENGTH_LONG).show()
                        }
                    }
            }
        }
        // This collector is not tied to STARTED, so a finish flag raised while stopped still
        // closes the activity.
        lifecycleScope.launch {
            // Set once the new user is signed in and saved.
            viewModel.uiState.map { it.finishActivity }.distinctUntilChanged().collect { if (it) finish() }
        }
    }

    fun clickHaveAcc(v: View) {
        startActivity(Intent(this, LoginActivity::class.java))
        // Finishing removes this screen from the back stack, so Back from login does not return
        // here.
        finish()
    }

    fun clickRegister(v: View) {
        viewModel.email = binding.etRegisterEmail.text.toString()
        viewModel.username = binding.etRegisterUsername.text.toString()
        viewModel.password = binding.etRegisterPassword.text.toString()
        viewModel.passwordConfirm = binding.etRegisterConfirmPassword.text.toString()
        viewModel.registerUser()
    }
}
