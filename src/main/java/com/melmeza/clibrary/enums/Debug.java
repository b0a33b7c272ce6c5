/*
 * Three-state debugging flag with integer codes and "Debugging-" labels; the static block indexes
 * the constants by label and by code, and fromString resolves a label, answering Unknown when none
 * matches.
 */
package com.melmeza.clibrary.enums;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public enum Debug
{
    /**
     * Yes has code 0 and No has code 1, so the codes do not follow the usual 1-for-true pattern.
     */
    Unknown( -1, "Debugging-Unknown" ), Yes( 0, "Debugging-Yes" ), No( 1, "Debugging-No" );

    private static final SparseArray<Debug> intToTypeSparseArray;
    private static final Map<String, Debug> stringToEnum;

    private final int value;
    private final String string;

    static
    {
        stringToEnum = new HashMap<String, Debug>();
        for( Debug e : values() )
            stringToEnum.put( e.toString(), e );

        intToTypeSparseArray = new SparseArray<Debug>();
        for( Debug e : values() )
            intToTypeSparseArray.put( e.value, e );
    }

    Debug( final int intVal, final String stringVal )
    {
        this.value = intVal;
        this.string = stringVal;
    }

    @SuppressWarnings ("deprecation")
    @Override
    public final String toString()
    {
        return this.string;
    }

    /**
     * Needs the full label, case-sensitive: "Debugging-Yes" gives Yes, but "Yes" gives Unknown.
     */
    public static Debug fromString( String type )
    {
        Debug valueToReturn = stringToEnum.get( type );

        if ( valueToReturn == null )
        {
            valueToReturn = Debug.Unknown;
        }
        return valueToReturn;
    }
}
