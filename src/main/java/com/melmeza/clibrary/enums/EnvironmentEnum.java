/*
 * Names the three server environments and attaches a mutable Environment and custom name to each
 * constant. fromString resolves a name: on a match it stores the given Environment, plus a
 * non-empty custom name, on that constant; on a miss it returns the app's default enum for the API
 * type from CLibraryAppInfo. Enum constants are process-wide singletons, so these fields are
 * shared by every holder of the constant, and the last setEnvironment call wins.
 */
package com.melmeza.clibrary.enums;

import android.util.SparseArray;

import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.models.CLibraryAppInfo;
import com.melmeza.clibrary.models.Environment;

import java.util.HashMap;
import java.util.Map;

public enum EnvironmentEnum
{
	Production ( 0, "Production" ),
	Blue		( 1, "Blue" ),
	Sandbox 	( 2, "Sandbox" );
	
	public static final String BLUE_NAME 		= "Blue";
	public static final String PRODUCTION_NAME 	= "Production";
	public static final String SANDBOX_NAME 	= "Sandbox";

	private static final SparseArray<EnvironmentEnum> intToTypeSparseArray;
	private static final Map<String, EnvironmentEnum> stringToEnum;

	private final int mIndex;
	private final String mName;
	/**
	 * Initial value, kept until a two-argument setEnvironment call replaces it.
	 */
	private String mEnvironmentCustomName = "CUStom";
	/**
	 * Null until a setEnvironment call.
	 */
	private Environment mEnvironment;

	static
	{
		stringToEnum = new HashMap<String, EnvironmentEnum>();
		for ( EnvironmentEnum e : values() )
			stringToEnum.put( e.toString(), e );

		intToTypeSparseArray = new SparseArray<EnvironmentEnum>();
		for ( EnvironmentEnum e : values() )
			intToTypeSparseArray.put( e.mIndex, e );
	}
	
	
	EnvironmentEnum( final int intVal, final String stringVal )
	{
		this.mIndex = intVal;
		this.mName = stringVal;
	}
	
	public void setEnvironment( Environment aEnvironment, String aEnvironmentCustomName )
	{
		this.mEnvironment = aEnvironment;
		this.mEnvironmentCustomName = aEnvironmentCustomName;
	}
	
	/**
	 * Leaves mEnvironmentCustomName as it was, so a custom name set by an earlier call stays in
	 * place.
	 */
	public void setEnvironment( Environment aEnvironment )
	{
		this.mEnvironment = aEnvironment;
	}

	@SuppressWarnings( "deprecation" )
	@Override
	public final String toString()
	{
		return this.mName;
	}
	
	public Environment getEnvironment()
	{
		return this.mEnvironment;
	}
	
	public String getEnvironmentCustomName()
	{
		return this.mEnvironmentCustomName;
	}

	public static EnvironmentEnum fromString( EnvironmentApiType aApiType, String aType, Environment aEnvironment, String aEnvironmentCustomName)
	{
		EnvironmentEnum valueToReturn = stringToEnum.get( aType );

		
		// The returns below skip the setEnvironment step, so the default constant keeps whatever
		// Environment it already carries; for example, "Staging" with Web returns the app's web
		// default unchanged.
		if (valueToReturn == null) {
		    
		    // unknown name: fall back to the app's default for this api type
		    switch(aApiType) {
		        
		        case Web:
		            return CLibraryAppInfo.getInstance().getDefaultWebEnvironmentEnum();
		        case WebMvc:
		            return CLibraryAppInfo.getInstance().getDefaultWebMvcEnvironmentEnum();
		        case Mobile:
		            return CLibraryAppInfo.getInstance().getDefaultMobileEnvironmentEnum();
		        default:
		            break;
		    }
		}
		
		if ( !GenHlpr.getInstance().isStrEmpty( aEnvironmentCustomName)) {
			valueToReturn.setEnvironment(aEnvironment, aEnvironmentCustomName );
		} else {
			valueToReturn.setEnvironment(aEnvironment );
		}
		
		return valueToReturn;
	}
}
