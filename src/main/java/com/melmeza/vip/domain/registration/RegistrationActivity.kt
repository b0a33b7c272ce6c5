/*
 * Hosts the registration flow by collecting the view model's destination stream while started. It
 * turns each destination into a fragment swap, a dialog, a hand-off to the launcher or finishing
 * the activity. shownDestination filters out a destination equal to the last one acted on, so a
 * replay after a restart does not redo its fragment or dialog. Fragments replace one another in a
 * single container and are committed synchronously.
 */
package com.melmeza.vip.domain.registration

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.commitNow
import androidx.fragment.app.replace
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.melmeza.clibrary.activities.CLibraryFragAct
import com.melmeza.clibrary.activities.LauncherAct
import com.melmeza.clibrary.app.CLibraryAppHlpr
import com.melmeza.vip.R
import kotlinx.coroutines.launch

class RegistrationActivity : CLibraryFragAct() {

    /**
     * This is the same instance AuthenticationFragment gets through ViewModelProvider on this
     * activity.
     */
    lateinit var registrationViewModel: RegistrationViewModel
    /** The destination last acted on; collection replays it after each restart. */
    private var shownDestination: RegistrationDestination? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        setSupportActionBar(findViewById(R.id.vip_toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Get ViewModel
        registrationViewModel = ViewModelProvider(this).get(RegistrationViewModel::class.java)
        setupObservers()
    }

    private fun setupObservers() {
        // Observe event to navigate to fragments
        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED and starts again from
            // the flow each time it returns to that state.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                registrationViewModel.destinationEvent.collect { event ->
                    // A replayed destination is already on screen, its fragment and dialog too.
                    if (event == shownDestination) return@collect
                    // Recorded before acting, so a destination repeated back to back is handled
                    // once. For example, after INVALID_VIP_NUMBER the dialog's OK sends
                    // SET_VIP_NUMBER, which differs and so loads its fragment.
                    shownDestination = event
                    when (event) {
                        RegistrationDestination.LOADING -> {
                            loadFragment<LoadingFragment>()
                        }
                        RegistrationDestination.SET_DEVICE_NUMBER -> {
                            loadFragment<SetDeviceNumberFragment>()
                        }
                        RegistrationDestination.SET_VIP_NUMBER -> {
                            loadFragment<SetVipNumberFragment>()
                        }
                        RegistrationDestination.AUTHENTICATION -> {
                            loadFragment<AuthenticationFragment>()
                        }
                        RegistrationDestination.REGISTRATION_DONE -> {
                            // The launcher is started in a new task and this activity finished
                            // only when the app has a main activity. Otherwise nothing happens,
                            // though shownDestination still records this destination.
                            val mainAct = CLibraryAppHlpr.getInstance().app.mainAct
                            if (mainAct != null) {
                                val lnchrAct = Intent(this@RegistrationActivity, LauncherAct::class.java)
                                lnchrAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(lnchrAct)
                                finish()
                            }
                        }
                        RegistrationDestination.INVALID_VIP_NUMBER -> {
                            // The dialog is not cancelable, so the only way out is OK, which sends
                            // the flow back to the VIP number step.
                            AlertDialog.Builder(this@RegistrationActivity)
                                .setCancelable(false)
                                .setTitle("Error")
                                .setMessage("Either the VIP number or the device number is incorrect. Please try again.")
                                .setPositiveButton("OK") { dialog, _ ->
                                    dialog.dismiss()
                                    registrationViewModel.navigateTo(RegistrationDestination.SET_VIP_NUMBER)
                                }
                                .show()
                        }
                        RegistrationDestination.SIM_CARD_NOT_AVAILABLE -> {
                            // This dialog is also not cancelable, and dismissing it ends the
                            // activity rather than returning to a step.
                            AlertDialog.Builder(this@RegistrationActivity)
                                .setCancelable(false)
                                .setTitle(R.string.sim_not_detected_dialog_title)
                                .setMessage(R.string.sim_not_detected_dialog_message)
                                .setPositiveButton(R.string.dismiss) { _, _ ->
                                    finish()
                                }
                                .show()
                        }
                        RegistrationDestination.FINISH_APP -> finish()
                        else -> { /* do nothing */ }
                    }
                }
            }
        }
    }

    /**
     * commitNow applies the replacement before returning, so the new fragment is in place before
     * the next destination is collected.
     */
    private inline fun <reified F : Fragment> loadFragment() {
        supportFragmentManager.commitNow {
            replace<F>(R.id.activity_registration_container)
        }
    }
}
