/*
 * Builds a LaunchViewModel from the disclosure preference repository through its Factory, then
 * observes its destination: Disclosure swaps DisclosureFragment into the nav host container, and
 * Registration starts LauncherAct and closes this activity.
 */
package com.melmeza.vip.domain.launch

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commitNow
import androidx.fragment.app.replace
import androidx.lifecycle.ViewModelProvider
import com.melmeza.clibrary.activities.LauncherAct
import com.melmeza.vip.R
import com.melmeza.vip.data.disclosure.DisclosurePreferenceRepository
import com.melmeza.vip.databinding.LaunchActivityBinding
import com.melmeza.vip.domain.disclosure.DisclosureFragment

/**
 * The app's first screen: the privacy disclosure until the user consents, then the launcher.
 */
class LaunchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LaunchActivityBinding.inflate(layoutInflater).root)

        val repository = DisclosurePreferenceRepository.getInstance(this)
        // The provider keeps the view model across configuration changes, so after a rotation this
        // activity observes the same destination rather than building a new one.
        ViewModelProvider(this, LaunchViewModel.Factory(repository)).get(LaunchViewModel::class.java)
            .destination.observe(this) { destination ->
                when (destination) {
                    // commitNow puts the fragment in place before the observer returns instead of
                    // queueing the transaction.
                    LaunchDestination.Disclosure -> supportFragmentManager.commitNow {
                        replace<DisclosureFragment>(R.id.nav_host_fragment)
                    }
                    LaunchDestination.Registration -> {
                        startActivity(Intent(this, LauncherAct::class.java))
                        // Finishing keeps Back from returning to this screen once the launcher is
                        // open.
                        finish()
                    }
                }
            }
    }
}
