/*
 * Holds a static API domain and token that any caller can read or replace at runtime;
 * setBaseDomain replaces the domain.
 */
package com.dradatro.sino_library.framework.Utils;

public class BaseUrlManager {

	public static String Domain = "http://api-dev.sample-service.example/index.php";
	public static String baseToken = "";

	public static void setBaseDomain(String domain){
		Domain = domain;
	}
}
