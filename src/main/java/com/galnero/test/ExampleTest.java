/*
 * Declares an empty public class with no fields or methods.
 */
package com.galnero.test;

public class ExampleTest {
}
