/*
 * Collects a phone number for the device on the screen that follows the VIP number screen, using
 * the same activity-scoped RegistrationViewModel as that screen. When the view is created, the
 * field formats input as it is typed. The field is filled from a cached number once through a
 * coroutine and again whenever cachedDeviceNumber emits. Continue sends the entered DeviceNumber
 * to the view model on an IO thread and handles the reply on the main thread. The view model must
 * be set in onCreate before onViewCreated uses it.
 */
package com.melmeza.vip.domain.registration

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.melmeza.vip.databinding.FragmentSetDeviceNumberBinding
import com.melmeza.vip.domain.registration.models.DeviceNumber
import com.melmeza.vip.domain.shared.enableBackPressed
import com.melmeza.vip.domain.shared.toEditable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SetDeviceNumberFragment : Fragment() {

    companion object {
        /**
         * This is an exclusive upper bound on a cached number's length: a 21-character number is
         * filled in, but a 22-character one is ignored.
         */
        private const val MAX_PHONE_NUMBER_SIZE = 22
    }

    private var _binding: FragmentSetDeviceNumberBinding? = null
    /**
     * Throws NullPointerException if read outside the window from onCreateView to onDestroyView,
     * when _binding is null.
     */
    private val binding: FragmentSetDeviceNumberBinding get() = _binding!!
    private lateinit var registrationViewModel: RegistrationViewModel

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoping to the activity gives this fragment the same view model instance as
        // SetVipNumberFragment. If no activity is attached, the lateinit stays unset.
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
            FragmentSetDeviceNumberBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back press returns to the VIP number screen.
        enableBackPressed(true) {
            registrationViewModel.navigateTo(RegistrationDestination.SET_VIP_NUMBER)
        }

        // Setup phone number to have proper formatting when entered
        binding.fragmentSetPhoneNumberPhoneNumber.addTextChangedListener(
            registrationViewModel.phoneNumberInputFormatter()
        )

        // Runs on the main thread because setCachedNumber writes to the view, and ends with the
        // view.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            getCachedNumber()
        }

        // Later emissions refill the field after the one-off lookup above, through the same length
        // checks in setCachedNumber.
        registrationViewModel.cachedDeviceNumber.observe(viewLifecycleOwner) { deviceNumber ->
            setCachedNumber(deviceNumber)
        }

        binding.fragmentSetPhoneNumberBtnContinue.setOnClickListener {
            continueBtnClickListener()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The view model reports whether it consumed the result, and only unhandled results go on
        // to the default handling.
        if (!registrationViewModel.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults
            )
        ) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private suspend fun getCachedNumber() {
        // An empty DeviceNumber is passed in and the result is cast back to DeviceNumber, so the
        // cast throws ClassCastException if another type comes back.
        val cachedNumber = registrationViewModel.checkForCachedNumber(
            this@SetDeviceNumberFragment,
            DeviceNumber("")
        ) as DeviceNumber
        setCachedNumber(cachedNumber)
    }

    private fun setCachedNumber(
        cachedNumber: DeviceNumber
    ) {
        if (cachedNumber.number.isNotEmpty()
            && cachedNumber.number.length < MAX_PHONE_NUMBER_SIZE
        ) {
            val number: Editable = cachedNumber.number.toEditable()
            binding.fragmentSetPhoneNumberPhoneNumber.setText(number)
            // Moves the caret after the filled text so typing continues at the end.
            binding.fragmentSetPhoneNumberPhoneNumber.setSelection(number.length)
        }
    }

    private fun continueBtnClickListener() {
        // Work runs on an IO thread and the result is delivered on the main thread, where toasts
        // can be shown. The subscription is added to disposables so onDestroyView can cancel it.
        registrationViewModel.onContinueBtnPressed(
            DeviceNumber(
                binding.fragmentSetPhoneNumberPhoneNumber.text.toString()
            )
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result == true) {
                    // A null result matches neither branch and shows nothing. Disposing, unlike
                    // clearing, also cancels anything added to the composite afterwards.
                    disposeOfDisposables()
                } else if (result == false) {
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
