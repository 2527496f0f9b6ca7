/* Stand-in for AwesomeValidation's ValidationStyle (not served here): the one style the app uses. */
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC
}
