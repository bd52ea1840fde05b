package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services: called when a Task completes.
 */
public interface OnCompleteListener<T>
{
	void onComplete( Task<T> task );
}
