/*
 * Maps audio input sources to fixed integer codes and display labels, with lookups in both
 * directions. A static block fills a label-keyed HashMap and an int-keyed SparseArray once every
 * constant exists, and fromString and fromInt read them, answering NOT_SET for any miss.
 */
package com.melmeza.clibrary.enums;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to select the audio recording input source.
 */
public enum AudioInputSource
{
    NOT_SET ( -1, "Not Set" ), //used default
    UNKNOWN ( 0, "Unkown" ),
    PHONE_MIC ( 1, "Phone Mic" ),
    SPEAKER_PHONE_MIC ( 2, "Speaker Phone Mic" ),
    HEADSET_MIC ( 3, "Headset Mic" ),
    LINE_IN ( 4, "Line In" ),
    BLUETOOTH ( 5, "Bluetooth" ),
    USB_AUDIO( 6, "USB Audio" ), 
    CAR_AUDIO( 7, "Car Audio" );   
    

    /**
     * Keyed by each constant's toInt() code and read by fromInt; filled in the static block, which
     * runs only after all constants are constructed.
     */
    private static final SparseArray<AudioInputSource> intToTypeSparseArray;
    /**
     * Keyed by the display label, not the constant name.
     */
    private static final Map<String, AudioInputSource> stringToEnum;

    private final int value;
    private final String string;

    static
    {
        stringToEnum = new HashMap<String, AudioInputSource>();
        for( AudioInputSource e : values() )
            stringToEnum.put( e.toString(), e );

        intToTypeSparseArray = new SparseArray<AudioInputSource>();
        for( AudioInputSource e : values() )
            intToTypeSparseArray.put( e.value, e );
    }

    AudioInputSource(final int intVal, final String stringVal)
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
     * Exact, case-sensitive label match: "Phone Mic" gives PHONE_MIC, while "PHONE_MIC" or "phone
     * mic" give NOT_SET.
     */
    public static AudioInputSource fromString( String type )
    {
        AudioInputSource valueToReturn = stringToEnum.get( type );

        if ( valueToReturn == null )
        {
            valueToReturn = AudioInputSource.NOT_SET;
        }
        return valueToReturn;
    }

    /**
     * SparseArray.get yields null for an absent key, so fromInt(9) returns NOT_SET (-1).
     */
    public static AudioInputSource fromInt( int i )
    {
        AudioInputSource valueToReturn = intToTypeSparseArray.get( i );

        if ( valueToReturn == null )
        {
            valueToReturn = AudioInputSource.NOT_SET;
        }
        return valueToReturn;
    }
}
