/*
 * Opens the encrypted recents database through DatabaseHlpr and puts a RecentDAO on that one
 * connection; the public methods pass through to the DAO. storeRecent and updateApiData wrap their
 * DAO call in a transaction that commits only if the call returns without throwing. A successful
 * insert also refreshes the registered RecentsFrag on the UI thread. closeDb closes the shared
 * connection, which the DAO's compiled insert statement also uses.
 */
package com.melmeza.vip.data.management;

import com.melmeza.clibrary.helpers.ThreadHlpr;
import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.vip.app.VipAppHlpr;
import com.melmeza.vip.fragments.RecentsFrag;
import com.melmeza.vip.models.RecentModel;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class DataManager {

    private static final String LOG_TAG = "DataManager";
    
    private SQLiteDatabase mDb;
    private RecentDAO mRecentDAO;

    public DataManager() {
        mDb = new DatabaseHlpr().getWritableDatabase();
        mRecentDAO = new RecentDAO(mDb);
    }

    public void closeDb() {
        mDb.close();
    }
    
    /* RECENTS - START */

    public long storeRecent(RecentModel recentModel) {
        // -1 marks a rolled-back insert; a null model yields 0 from RecentDAO.add, and a stored
        // row yields its positive id.
        long insertID = -1;

        try {
            mDb.beginTransaction();

            insertID = mRecentDAO.add(recentModel);

            // Reached only when add did not throw; endTransaction in finally then commits,
            // otherwise it rolls back.
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Could not store recent (Transaction rolled back): " + recentModel.getTargetNumber(), e, false);
            insertID = -1;
        } finally {
            mDb.endTransaction();
        }
        
        // Only a real new row id triggers a refresh, so 0 (null model) and -1 (failure) skip it.
        if(insertID > 0) {
            final RecentsFrag recentsFrag = ((VipAppHlpr) VipAppHlpr.getInstance()).getRecentsFrag();
            if(recentsFrag != null) {
                // The adapter is updated on the UI thread, posted through the fragment's activity.
                ThreadHlpr.getInstance().runOnUiThread(recentsFrag.getActivity(), new ThreadHlpr.Listener() {
                    @Override
                    public void onUiThreadRun() {
                        recentsFrag.updateRecentsAdapter();
                    }
                });
            }
        }

        return insertID;
    }

    public boolean updateApiData(RecentModel recentModel) {
        boolean result = false;

        try {
            mDb.beginTransaction();

            // True only when exactly one row matched the model's id; an exception from update
            // skips setTransactionSuccessful, so the change rolls back and false is returned.
            result = mRecentDAO.update(recentModel);

            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Could not Update recent (Transaction rolled back): " + recentModel.getTargetNumber(), e, false);
        } finally {
            mDb.endTransaction();
        }
        return result;
    }

    public RecentModel getRecent(long recentID) {
        return mRecentDAO.get(recentID);
    }

    public List<RecentModel> getRecents() {
        return mRecentDAO.getAll();
    }

    public boolean deleteRecent(RecentModel recent) {
        return mRecentDAO.delete(recent);
    }

    public boolean deleteAll() {
        return mRecentDAO.deleteAll();
    }

    /* RECENTS - END */
}
