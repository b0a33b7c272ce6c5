/*
 * Drives the WebView authentication step of registration. It shares the activity's
 * RegistrationViewModel, hands that view model the WebView to configure, and loads the view
 * model's texting URL. It also mirrors the view model's page-loading stream in a progress bar.
 * Back presses return to the device-number step, and a finished-authentication event hides the
 * WebView. The view model is fetched in onCreate, which runs before onViewCreated uses it.
 */
package com.melmeza.vip.domain.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.melmeza.vip.databinding.FragmentAuthenticationBinding
import com.melmeza.vip.domain.shared.enableBackPressed
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class AuthenticationFragment : Fragment() {

    private var authenticationBinding: FragmentAuthenticationBinding? = null
    private var pageLoadingDisposable: Disposable? = null
    private lateinit var registrationViewModel: RegistrationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // Scoped to the activity, so this fragment and the activity share one view model and
            // its state.
            registrationViewModel =
                ViewModelProvider(it).get(RegistrationViewModel::class.java)
        }

        // Observed with the fragment's lifecycle rather than the view's, so it can fire while no
        // view exists, and the safe call then skips the hide.
        registrationViewModel.authenticationFinishedEvent.observe(this) { authenticationFinished ->
            if (authenticationFinished) {
                authenticationBinding?.authenticationWebView?.visibility = View.GONE
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentAuthenticationBinding.inflate(inflater, container, false)
        authenticationBinding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A back press goes back one registration step instead of leaving the activity.
        enableBackPressed(true) {
            registrationViewModel.navigateTo(RegistrationDestination.SET_DEVICE_NUMBER)
        }

        authenticationBinding?.let { fragmentAuthenticationBinding ->
            registrationViewModel.setupWebView(fragmentAuthenticationBinding.authenticationWebView)
        }

        // Events are moved to the main thread because each one changes the progress bar's
        // visibility and indeterminate state.
        pageLoadingDisposable = registrationViewModel.pageLoadingEvent
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isPageLoading ->
                authenticationBinding?.let { fragmentAuthenticationBinding ->
                    if (isPageLoading) {
                        fragmentAuthenticationBinding.authenticationProgressBar.visibility =
                            View.VISIBLE
                        fragmentAuthenticationBinding.authenticationProgressBar.isIndeterminate =
                            true
                    } else {
                        fragmentAuthenticationBinding.authenticationProgressBar.visibility =
                            View.GONE
                        fragmentAuthenticationBinding.authenticationProgressBar.isIndeterminate =
                            false
                    }
                }
            }

        // Runs after setupWebView, so the page loads into the WebView the view model has already
        // configured.
        loadUrl(registrationViewModel.textingUrl)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to stop holding the
        // destroyed views, and its progress subscription with them.
        pageLoadingDisposable?.dispose()
        authenticationBinding = null
    }

    private fun loadUrl(url: String?) {
        // A null, empty or whitespace-only URL is never loaded, and the view model decides what
        // happens instead.
        if (url.isNullOrBlank()) {
            registrationViewModel.handleInvalidUrl()
        } else {
            authenticationBinding?.authenticationWebView?.loadUrl(url)
        }
    }
}
