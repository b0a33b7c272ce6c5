// Stand-in for androidx.core.preference.PreferenceFragment, a third-party class that no registry
// here serves: an androidx Fragment that shows an android.preference screen in a ListView, as the
// platform's own PreferenceFragment does for framework fragments. Only what the app calls.
package androidx.core.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Method;

import androidx.fragment.app.Fragment;

public abstract class PreferenceFragment extends Fragment {

    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager mPreferenceManager;
    private PreferenceScreen mPreferenceScreen;
    private ListView mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferenceManager = new PreferenceManager(requireActivity(), FIRST_REQUEST_CODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new ListView(requireContext());
        mList.setId(android.R.id.list);
        return mList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            screen.bind(mList);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        call("dispatchActivityStop");
    }

    /** Lets the screen's dialog preferences close their dialogs, as the platform fragment does. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        call("dispatchActivityDestroy");
    }

    /** PreferenceManager's calls for its hosting fragment are package-private in the framework. */
    private void call(String name, Object... args) {
        try {
            for (Method method : PreferenceManager.class.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    method.invoke(mPreferenceManager, args);
                    return;
                }
            }
            throw new NoSuchMethodException(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e);
        }
    }

    public PreferenceManager getPreferenceManager() {
        return mPreferenceManager;
    }

    public PreferenceScreen getPreferenceScreen() {
        return mPreferenceScreen;
    }

    public void addPreferencesFromResource(int preferencesResId) {
        mPreferenceScreen = mPreferenceManager.inflateFromResource(requireActivity(), preferencesResId, mPreferenceScreen);
        call("setPreferences", mPreferenceScreen);
    }

    public Preference findPreference(CharSequence key) {
        return mPreferenceScreen == null ? null : mPreferenceScreen.findPreference(key);
    }
}
