package com.galnero;

/**
 * Holds permission names as compile-time string constants, nested under permission.
 */
public final class Manifest {
	
    /** Permission names for the app */
    public final static class permission {
    	/** Permission used by the Getui push service */
        public static final String passenger ="getui.permission.GetuiService.com.shunbus.passenger"; 
      
    }
}
