/*
 * MMS content kinds with integer codes and labels; the static block indexes them by label and by
 * code once all constants exist, and fromString turns a label into a constant, answering Unknown
 * when nothing matches.
 */
package com.melmeza.clibrary.enums;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public enum MMSContentType
{
	/**
	 * Unknown has code 0 and is also the value that fromString falls back to.
	 */
	Unknown( 0, "Unknown" ), Image( 1, "Image" ), Video( 2, "Video" ), Audio( 3, "Audio" ), Location( 4, "Location" );

	private static final SparseArray<MMSContentType> intToTypeSparseArray;
	private static final Map<String, MMSContentType> stringToEnum;

	private final int value;
	private final String string;

	static
	{
		stringToEnum = new HashMap<String, MMSContentType>();
		for ( MMSContentType e : values() )
			stringToEnum.put( e.toString(), e );

		intToTypeSparseArray = new SparseArray<MMSContentType>();
		for ( MMSContentType e : values() )
			intToTypeSparseArray.put( e.value, e );
	}

	MMSContentType( final int intVal, final String stringVal )
	{
		this.value = intVal;
		this.string = stringVal;
	}

	@SuppressWarnings ( "deprecation" )
	@Override
	public final String toString()
	{
		return this.string;
	}

	/**
	 * Case-sensitive: "Video" gives Video, while "video" gives Unknown.
	 */
	public static MMSContentType fromString( String type )
	{
		MMSContentType valueToReturn = stringToEnum.get( type );

		if ( valueToReturn == null )
		{
			valueToReturn = MMSContentType.Unknown;
		}
		return valueToReturn;
	}
}
