package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * Stand-in for Google Play services' Task (not served by any registry here): a task that is already
 * complete, with a result or failed, so that listeners run at once.
 */
public class Task<T>
{
	private final T m_Result;
	private final boolean m_Successful;

	public Task( T Result, boolean Successful )
	{
		m_Result = Result;
		m_Successful = Successful;
	}

	public boolean isSuccessful( )
	{
		return m_Successful;
	}

	public Task<T> addOnCompleteListener( Activity activity, OnCompleteListener<T> Listener )
	{
		// The SDK would run this later on the main thread.
		Listener.onComplete( this );
		return this;
	}

	public Task<T> addOnSuccessListener( OnSuccessListener<T> Listener )
	{
		if ( m_Successful )
		{
			Listener.onSuccess( m_Result );
		}
		return this;
	}
}
