/*
 * Package-local abstract alias of the common JsonParser, which the parsers here extend.
 */
package com.galnero.network.parser;

public abstract class JsonParser extends com.galnero.common.network.JsonParser {

}
