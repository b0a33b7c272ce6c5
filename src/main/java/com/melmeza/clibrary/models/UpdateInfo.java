/*
 * Turns the results of a version check into one update state and the version and download URL to
 * act on. The constructor reduces three below-version flags to a single VersionType, picks the
 * matching version/URL pair, and asks VersionFileHlpr whether that version has already been
 * downloaded. After construction the object is read-only, since it has only getters.
 */
package com.melmeza.clibrary.models;

import com.melmeza.clibrary.version.VersionFileHlpr;

public class UpdateInfo {
    //constants
    public static final String FILE_FORMAT = "%s.apk";

    public enum VersionType {
        NO_UPDATE,
        BELOW_MIN,
        BELOW_CURRENT,
        BELOW_AVAILABLE
    }

    /**
     * These initial values are always overwritten by the constructor, except mCustomMessage, which
     * stays empty.
     */
    private VersionType mVersionType = VersionType.BELOW_CURRENT;
    private String mVersion = "";
    private String mDownloadUrl = "";
    private String mCustomMessage = "";
    private boolean mHaveNewVersionFile = false;

    /**
     * Constructor
     *
     * @param pIsBelowMinimum   Is below minimum
     * @param pIsBelowCurrent   Is below current
     * @param pVersionString    Version
     * @param pDownloadUrl      Download Url
     * @param pIsBelowAvailable Is Below Available
     * @param pAvailableVersion Available version
     * @param pAvailableUrl     Version DownloadUrl
     */
    public UpdateInfo(boolean pIsBelowMinimum, boolean pIsBelowCurrent, String pVersionString, String pDownloadUrl, boolean pIsBelowAvailable, String pAvailableVersion, String pAvailableUrl) {
        // The flags are checked in priority order: minimum, then current, then available. For
        // example, if pIsBelowMinimum and pIsBelowAvailable are both true, the result is
        // BELOW_MIN.
        if (pIsBelowMinimum)
            mVersionType = VersionType.BELOW_MIN;
        else if (pIsBelowCurrent)
            mVersionType = VersionType.BELOW_CURRENT;
        else if (pIsBelowAvailable)
            mVersionType = VersionType.BELOW_AVAILABLE;
        else
            mVersionType = VersionType.NO_UPDATE;


        // Only BELOW_AVAILABLE uses the available version and URL. BELOW_MIN, BELOW_CURRENT and
        // NO_UPDATE all keep pVersionString and pDownloadUrl.
        if (mVersionType == VersionType.BELOW_AVAILABLE) {
            mDownloadUrl = pAvailableUrl;
            mVersion = pAvailableVersion;
        } else {
            mDownloadUrl = pDownloadUrl;
            mVersion = pVersionString;
        }

        // Checked once, using the chosen pair, so the result matches getVersion and
        // getDownloadUrl.
        mHaveNewVersionFile = VersionFileHlpr.getInstance().hasDownloadedVersionFile(mVersion, mDownloadUrl);
    }

    public boolean getHaveNewVersionFile() {
        return mHaveNewVersionFile;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public VersionType getVersionType() {
        return mVersionType;
    }

    public String getCustomMesasge() {
        return mCustomMessage;
    }
}
