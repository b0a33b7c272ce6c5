/*
 * Device lifecycle states with integer codes and display labels, resolvable from either form. The
 * static block builds an upper-cased label index and a code index after all constants exist;
 * fromString and fromInt read them and answer UNKNOWN_STATE on any miss.
 */
package com.melmeza.clibrary.enums;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public enum DeviceState
{
    /**
     * Three negative codes sit below NONE: NO_CHANGE -3, DEVICE_UNKNOWN -2 and UNKNOWN_STATE -1;
     * only UNKNOWN_STATE is used as the lookup fallback.
     */
    NO_CHANGE ( -3, "No Change" ), UNKNOWN_STATE ( -1, "UNKNOWN" ), DEVICE_UNKNOWN ( -2,
            "Device Unknown" ), NONE ( 0, "None" ), PENDING ( 1, "Pending" ), REGISTERED ( 2,
                    "Registered" ), PAIRING ( 3, "Pairing" ), ONLINE ( 4, "Online" ), FAILED ( 5,
                            "Failed" ), EXPIRED ( 6, "Expired" ), OFFLINE ( 7,
                                    "Offline" ), UNINSTALLED ( 8, "Uninstalled" ), ROGUE ( 9, "Rogue" ), MISSING_TOKEN ( 10,"Missing Push Token");

    private static final SparseArray<DeviceState> intToTypeSparseArray;
    private static final Map<String, DeviceState> stringToEnum;

    private final int value;
    private final String string;

    static
    {
        // keys are upper-cased so that fromString matches regardless of case
        stringToEnum = new HashMap<String, DeviceState>();
        for( DeviceState e : values() )
            stringToEnum.put( e.toString().toUpperCase(), e );

        intToTypeSparseArray = new SparseArray<DeviceState>();
        for( DeviceState e : values() )
            intToTypeSparseArray.put( e.value, e );
    }

    DeviceState( final int intVal, final String stringVal )
    {
        this.value = intVal;
        this.string = stringVal;
    }

    public final int toInt()
    {
        return this.value;
    }

    @SuppressWarnings ("deprecation")
    @Override
    public final String toString()
    {
        return this.string;
    }

    /**
     * Upper-cases the input to match the keys, so "online" and "Online" both give ONLINE. The key
     * is the label, not the constant name, so "Missing Push Token" gives MISSING_TOKEN but
     * "MISSING_TOKEN" gives UNKNOWN_STATE. A null type throws NullPointerException before any
     * lookup.
     */
    public static DeviceState fromString( String type )
    {
        DeviceState valueToReturn = stringToEnum.get( type.toUpperCase() );

        if ( valueToReturn == null )
        {
            valueToReturn = DeviceState.UNKNOWN_STATE;
        }
        return valueToReturn;
    }

    /**
     * No entry exists for a code such as 11, so fromInt(11) returns UNKNOWN_STATE.
     */
    public static DeviceState fromInt( int i )
    {
        DeviceState valueToReturn = intToTypeSparseArray.get( i );

        if ( valueToReturn == null )
        {
            valueToReturn = DeviceState.UNKNOWN_STATE;
        }
        return valueToReturn;
    }
}
