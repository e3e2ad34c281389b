/*
 * An FMutilsError that carries the failing NetworkResponse. The no-argument form stores the
 * "empty" detail entry.
 */
package com.android.Mobi.fmutils;

public class ServerError extends FMutilsError {
	public ServerError(NetworkResponse response){
		super(response);
	}
	
	public ServerError(){
		
	}
}
