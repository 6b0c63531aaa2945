/*
 * Declares an empty class with no fields or behavior.
 */
package com.norrilio.ui.guide.base;

public class BaseGuide {

}
