/*
 * Collects the VIP phone number on a screen whose back press finishes the app, sharing the
 * activity-scoped RegistrationViewModel with the device number screen. When the view is created,
 * input is formatted as it is typed, and the field is filled once from a cached VipNumber.
 * Continue submits the entered VipNumber on an IO thread. A toast is shown on the main thread when
 * the number is rejected or the request fails.
 */
package com.melmeza.vip.domain.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.melmeza.vip.databinding.FragmentSetVipNumberBinding
import com.melmeza.vip.domain.registration.models.VipNumber
import com.melmeza.vip.domain.shared.enableBackPressed
import com.melmeza.vip.domain.shared.toEditable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SetVipNumberFragment : Fragment() {

    private var _binding: FragmentSetVipNumberBinding? = null
    /**
     * Throws NullPointerException outside the window from onCreateView to onDestroyView.
     */
    private val binding: FragmentSetVipNumberBinding get() = _binding!!
    private lateinit var registrationViewModel: RegistrationViewModel

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Activity scope shares the view model with SetDeviceNumberFragment, and onViewCreated
        // relies on this assignment having run.
        activity?.let { activity ->
            registrationViewModel = ViewModelProvider(
                activity
            ).get(RegistrationViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =
            FragmentSetVipNumberBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Enable back press to close the app.
        enableBackPressed(true) {
            registrationViewModel.navigateTo(RegistrationDestination.FINISH_APP)
        }

        // Setup phone number to have proper formatting when entered
        binding.fragmentSetVipNumberPhoneNumber.addTextChangedListener(
            registrationViewModel.phoneNumberInputFormatter()
        )

        // Runs on the main thread because the result is written to the view, and the coroutine is
        // cancelled with the view lifecycle.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // The result is cast back to VipNumber and throws ClassCastException if another type
            // comes back.
            val cachedNumber = registrationViewModel.checkForCachedNumber(
                this@SetVipNumberFragment,
                VipNumber("")
            ) as VipNumber
            // Unlike the device number screen, there is no length limit here and the caret is not
            // moved to the end.
            if (cachedNumber.number.isNotEmpty()) {
                binding.fragmentSetVipNumberPhoneNumber.setText(cachedNumber.number.toEditable())
            }
        }

        binding.fragmentSetVipNumberBtnContinue.setOnClickListener {
            continueBtnClickListener()
        }
    }

    private fun continueBtnClickListener() {
        // The request is subscribed on an IO thread and observed on the main thread. It is added
        // to disposables so onDestroyView can cancel it.
        registrationViewModel.onContinueBtnPressed(
            VipNumber(
                binding.fragmentSetVipNumberPhoneNumber.text.toString()
            )
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isValid ->
                if (isValid) {
                    // Disposing, unlike clearing, also cancels any subscription added to the
                    // composite afterwards.
                    disposeOfDisposables()
                } else {
                    Toast.makeText(activity, "Bad Input", Toast.LENGTH_SHORT).show()
                }
            }, {
                // A failed request leaves the screen as it is.
                Toast.makeText(activity, "Bad Input", Toast.LENGTH_SHORT).show()
            }).run { disposables.add(this) }
    }

    private fun disposeOfDisposables() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment outlives its view, so the binding and the view's pending requests are
        // released here.
        disposables.clear()
        // After this the binding getter throws until onCreateView runs again.
        _binding = null
    }
}
