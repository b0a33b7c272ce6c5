/*
 * Keeps one RecentsFrag in a static field shared by every instance; DataManager reads it to
 * refresh recents after an insert.
 */
package com.melmeza.vip.app;

import com.melmeza.clibrary.internal.app.CInternalAppHlpr;
import com.melmeza.vip.fragments.RecentsFrag;

public class VipAppHlpr extends CInternalAppHlpr {

    private static RecentsFrag mRecentsFrag;

    public void setRecentsFrag(RecentsFrag recentsFrag) {
        mRecentsFrag = recentsFrag;
    }

    public RecentsFrag getRecentsFrag() {
        return mRecentsFrag;
    }
}
