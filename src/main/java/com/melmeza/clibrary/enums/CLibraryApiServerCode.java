/*
 * Server result codes, each with an integer code and a message string, resolved from a raw server
 * integer. The static block indexes the constants by code and by message; fromValue reads the code
 * index, and isEqual compares codes with any ICLibraryApiServiceCode.
 */
package com.melmeza.clibrary.enums;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Default server result codes with their messages.
 */
public enum  CLibraryApiServerCode implements ICLibraryApiServiceCode
{

    NOT_FOUND_SERVER_404_CODE ( -404, "404" ),
    UNKNOWN_CODE( -1, "UNKNOWN CODE" ),
    SUCCESS ( 100, "SUCCESS" ),
    GENERAL_ERROR ( 200, "GENERAL_ERROR" ),
    INCORRECT_MISSING_INPUTS ( 210, "INCORRECT_MISSING_INPUTS" ),
    MAC_ERROR ( 220, "MAC_ERROR" ),
    DB_ERROR ( 230, "DB_ERROR" ),
    AUTH_ERROR ( 240, "AUTH_ERROR" ),
    JSON_ERROR ( 250, "JSON_ERROR" ),
    INVALID_PHONE_NUMBER_ERROR( 260, "INVALID_PHONE_NUMBER_ERROR" );

    /**
     * Filled from each constant's value once all constants are built; read by fromValue.
     */
    private static final SparseArray<CLibraryApiServerCode> intToTypeSparseArray;
    private static final Map<String, CLibraryApiServerCode> stringToEnum;


    private final int value;
    private final String string;


    static
    {
        stringToEnum = new HashMap<String, CLibraryApiServerCode>();
        for( CLibraryApiServerCode e : values() )
            stringToEnum.put( e.toString(), e );

        intToTypeSparseArray = new SparseArray<CLibraryApiServerCode>();
        for( CLibraryApiServerCode e : values() )
            intToTypeSparseArray.put( e.value, e );
    }

    CLibraryApiServerCode( int intVal, String stringval )
    {
        value = intVal;
        string = stringval;
    }

    @SuppressWarnings ("deprecation")
    public final String toString()
    {
        return this.string;
    }

    public final int toInt()
    {
        return this.value;
    }

    /**
     * Compares only the integer codes, so a different ICLibraryApiServiceCode implementation with
     * code 100 counts as equal to SUCCESS; a null argument throws NullPointerException.
     */
    public boolean isEqual( ICLibraryApiServiceCode iCLibraryApiResultCode )
    {
        return value == iCLibraryApiResultCode.toInt();
    }

    /**
     * Unmapped codes fall back to GENERAL_ERROR, not UNKNOWN_CODE: fromValue(999) returns
     * GENERAL_ERROR (200), while fromValue(-404) returns NOT_FOUND_SERVER_404_CODE.
     */
    public static CLibraryApiServerCode fromValue( int value )
    {
        CLibraryApiServerCode serverCode = intToTypeSparseArray.get( value );

        if ( serverCode == null )
        {
            serverCode = GENERAL_ERROR;
        }
        return ( serverCode );
    }

}
