package com.google.android.ump;

/**
 * Stand-in for Google's UMP consent SDK: an error of the consent update or form.
 */
public class FormError
{
}
