/*
 * Declares an empty class with no fields or methods.
 */
package com.selralin.test.client;

public class SelralinWeatherHandler {
}
