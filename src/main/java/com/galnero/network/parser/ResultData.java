/*
 * Local subclass of the common ResultData that only forwards its three constructor arguments.
 */
package com.galnero.network.parser;

public class ResultData extends com.galnero.common.network.ResultData {

    public ResultData(int errorCode, Object resultData, String message) {
        super(errorCode, resultData, message);
    }
}
