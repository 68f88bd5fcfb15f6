/*
 * Checked exception carrying a readable error text that getErrorMessage returns.
 */
package com.galnero.ui.view;

public class AMapNaviException extends Exception {
		
	public static final String ERROR_UNKNOWN = "未知的错误";
	
	public static final String ILLEGAL_ARGUMENT = "非法参数";
	
	public AMapNaviException(){
		
	}
	
	public AMapNaviException(String message) {
		super(message);
		// Field initializers run before this line despite appearing later, so the passed message
		// replaces the default.
		mDetailMessage = message;
	}
	
	private String mDetailMessage = ERROR_UNKNOWN;

	
	/**
	 * 获取错误信息
	 */
	public String getErrorMessage() {
		return this.mDetailMessage;
	}
}
