/*
 * Shows a consent disclosure screen and either records consent or closes the app. onViewCreated
 * builds the view model through its factory from the activity-scoped preference repository. It
 * then subscribes to the view model's link events and wires the text and buttons through the view
 * binding. That binding exists only between onCreateView and onDestroyView. Both the negative
 * button and the back button finish the activity and remove its task.
 */
package com.melmeza.vip.domain.disclosure

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.melmeza.vip.data.disclosure.DisclosurePreferenceRepository
import com.melmeza.vip.databinding.DisclosureFragmentBinding

class DisclosureFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no view references
     * once its view is gone; every use goes through a null-safe call.
     */
    private var disclosureBinding: DisclosureFragmentBinding? = null
    private lateinit var viewModel: DisclosureViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return DisclosureFragmentBinding.inflate(inflater, container, false).also {
            disclosureBinding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val preferences = DisclosurePreferenceRepository.getInstance(requireActivity())

        val viewModel = ViewModelProvider(this, DisclosureViewModel.Factory(preferences))
                .get(DisclosureViewModel::class.java)

        setupPrivacyPolicyWebView(viewModel)
        this.viewModel = viewModel

        disclosureBinding?.let { binding ->
            setupDisclosureView(binding, viewModel)
        }
        addCallbackToCloseAppIfBackButtonPressed()
    }

    // region ====== setup =======================================================================

    private fun setupPrivacyPolicyWebView(viewModel: DisclosureViewModel) {
        // Observing with viewLifecycleOwner detaches the observer when the view is destroyed, so a
        // recreated view does not stack extra observers that would each show a dialog.
        viewModel.navigateToUrl.observe(viewLifecycleOwner) {
            buildWebViewDialog(requireContext(), it).show()
        }
    }

    private fun setupDisclosureView(binding: DisclosureFragmentBinding, viewModel: DisclosureViewModel) {
        binding.fragDisclosureJustificationTextView.apply {
            text = viewModel.disclosureText
            // Without LinkMovementMethod the ClickableSpan inside the text never receives taps, so
            // the policy link would do nothing.
            movementMethod = LinkMovementMethod.getInstance()
        }
        binding.fragDisclosurePositiveButton.setOnClickListener {
            viewModel.disclosureGrantedAction()
        }
        binding.fragDisclosureNegativeButton.setOnClickListener {
            // Declining never calls the view model, so no consent is stored and the app closes.
            activity?.finishAndRemoveTask()
        }
    }

    private fun addCallbackToCloseAppIfBackButtonPressed() {
        // Bound to viewLifecycleOwner so the callback is removed with the view; while it is
        // registered, back never pops to a previous screen.
        requireActivity().onBackPressedDispatcher
                .addCallback(viewLifecycleOwner) { activity?.finishAndRemoveTask() }
    }

    // endregion ============================================================================================================

    override fun onDestroyView() {
        super.onDestroyView()
        disclosureBinding = null
    }
}
