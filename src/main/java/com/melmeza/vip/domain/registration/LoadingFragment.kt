/*
 * Holds no state; it only inflates the loading layout and hands back its root as the fragment's
 * view.
 */
package com.melmeza.vip.domain.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.melmeza.vip.databinding.FragmentLoadingLayoutBinding

/**
 * Shown while registration waits, for example for the texting link.
 */
class LoadingFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is not attached here because the fragment manager adds the returned view to
        // the container itself.
        return FragmentLoadingLayoutBinding.inflate(inflater, container, false).root
    }
}
