/*
 * Shows the stored recent calls in a list fragment and lets the user wipe them. It registers
 * itself with the app helper on attach and unregisters on detach. onCreateView sets up an empty
 * adapter and a clear button that asks for confirmation. onResume refills the adapter from the
 * database, and clearRecents deletes all stored rows before emptying the adapter. Each database
 * access opens a new DataManager and closes it right after.
 */
package com.melmeza.vip.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.ListFragment;

import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.vip.R;
import com.melmeza.vip.adapters.RecentsArrayAdpater;
import com.melmeza.vip.app.VipAppHlpr;
import com.melmeza.vip.data.management.DataManager;
import com.melmeza.vip.models.RecentModel;

import java.util.ArrayList;
import java.util.List;

public class RecentsFrag extends ListFragment
{
    private static final String CLEAR_RECENTS_MESSAGE = "Clear all recent calls?";

    private RecentsArrayAdpater mRecentsArrayAdpater = null;
    private AlertDialog mAlertDialog = null;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        ((VipAppHlpr)VipAppHlpr.getInstance()).setRecentsFrag(this);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Only this fragment's own registration is cleared, so a newer fragment's stays.
        VipAppHlpr appHlpr = (VipAppHlpr)VipAppHlpr.getInstance();
        if (appHlpr.getRecentsFrag() == this)
            appHlpr.setRecentsFrag(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        View v = inflater.inflate(R.layout.recents_frag_layout, container, false);

        ImageButton clearBtn = v.findViewById(R.id.recents_frag_layout_header_clear_btn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(CLEAR_RECENTS_MESSAGE);
                // Back and outside touches cannot close the dialog, so the user must pick Yes or
                // No.
                builder.setCancelable(false);
                builder.setPositiveButton("Yes",new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        clearRecents();
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                });

                // Stored in a field so onDestroy can dismiss it if the fragment is destroyed while
                // it is open.
                mAlertDialog = builder.create();

                if(GenHlpr.getInstance().isActRunning(getActivity()))
                    mAlertDialog.show();
            }
        });

        ArrayList<RecentModel> recents_array_list = new ArrayList<RecentModel>();

        // The adapter starts empty; rows arrive from updateRecentsAdapter in onResume, which runs
        // after the view is created.
        mRecentsArrayAdpater = new RecentsArrayAdpater(getActivity(), recents_array_list);
        setListAdapter(mRecentsArrayAdpater);

        return v;
    }

    public void clearRecents()
    {
        DataManager data_mngr = new DataManager();
        // Every stored recent is deleted before the adapter is cleared, so after a Yes both the
        // list and the database are empty.
        data_mngr.deleteAll();
        data_mngr.closeDb();

        // clearRecents and updateRecentsAdapter both use mRecentsArrayAdpater, so they must run
        // only after onCreateView has set it.
        mRecentsArrayAdpater.clear();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        updateRecentsAdapter();
    }

    public void updateRecentsAdapter()
    {
        DataManager data_mngr = new DataManager();
        List<RecentModel> recents_list = data_mngr.getRecents();
        data_mngr.closeDb();

        // Clearing before addAll replaces the rows instead of appending, so repeated resumes do
        // not duplicate entries.
        mRecentsArrayAdpater.clear();
        mRecentsArrayAdpater.addAll(recents_list);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if(mAlertDialog != null)
            mAlertDialog.dismiss();
    }
}
