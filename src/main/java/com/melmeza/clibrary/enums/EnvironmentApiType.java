/*
 * Kinds of API environment (Web, WebMvc, Mobile) with integer codes and labels; the static block
 * indexes them by label and by code, and fromString resolves a label, defaulting to Mobile.
 */
package com.melmeza.clibrary.enums;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public enum EnvironmentApiType
{
    
    Web( 0, "Web" ), WebMvc( 1, "WebMvc" ), Mobile ( 2, "Mobile" );

    private static final SparseArray<EnvironmentApiType> intToTypeSparseArray;
    private static final Map<String, EnvironmentApiType> stringToEnum;

    private final int value;
    private final String string;

    
    static
    {
        stringToEnum = new HashMap<String, EnvironmentApiType>();
        for( EnvironmentApiType e : values() )
            stringToEnum.put( e.toString(), e );

        intToTypeSparseArray = new SparseArray<EnvironmentApiType>();
        for( EnvironmentApiType e : values() )
            intToTypeSparseArray.put( e.value, e );
    }

    EnvironmentApiType( final int intVal, final String stringVal )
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
     * Case-sensitive exact match on the label; anything else, such as "web", yields Mobile rather
     * than an error value. A null type also yields Mobile, since HashMap.get accepts a null key
     * and finds nothing.
     */
    public static EnvironmentApiType fromString( String type )
    {
        EnvironmentApiType valueToReturn = stringToEnum.get( type );

        if ( valueToReturn == null )
        {
            valueToReturn = EnvironmentApiType.Mobile;
        }
        return valueToReturn;
    }
    
}
