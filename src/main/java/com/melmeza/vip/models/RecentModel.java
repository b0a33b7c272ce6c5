package com.melmeza.vip.models;

/**
 * Class container for recent vip numbers activities.
 *
 */
public class RecentModel {

    //region Properties.

    private long mId;

    //endregion

    //region Members.

    private final String mTargetNumber;
    /**
     * Stays null until setTargetName() is called. Apart from mId, this is the only member that can
     * change after construction.
     */
    private String mTargetName;
    private final long mTimestamp;
    private final boolean mIsIncomming;

    //endregion

    //region Constructors.

    /** Constructor. */
    public RecentModel(long id, String targetNumber, long timestamp, boolean isIncomming) {
        mId = id;
        mTargetNumber = targetNumber;
        mTimestamp = timestamp;
        mIsIncomming = isIncomming;
    }

    /** Constructor. */
    public RecentModel( String targetNumber, long timestamp, boolean isIncomming) {
        mTargetNumber = targetNumber;
        mTimestamp = timestamp;
        mIsIncomming = isIncomming;
    }

    //endregion

    //region Getters and Setters.

    /** Set the id. */
    public void setId(long id) {
        // Overwrites any id given to the constructor.
        mId = id;
    }

    /** Get the id. */
    public long getId() {
        return mId;
    }

    //region Targets

    /** Returns target number. */
    public String getTargetNumber() {
        return mTargetNumber;
    }

    /** Set the target name. */
    public void setTargetName(String name) {
        mTargetName = name;
    }

    /** Retur the target name. */
    public String getTargetName() {
        return mTargetName;
    }

    //endregion

    /** Returns the activity timestamp. */
    public long getTimestamp() {
        return mTimestamp;
    }

    /** Returns true if incoming. */
    public boolean getIsIncomming() {
        // Fixed at construction. There is no setter.
        return mIsIncomming;
    }

    //endregion
}
