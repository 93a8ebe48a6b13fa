/*
 * Callback with a single button-click hook for implementers.
 */
package com.draverio.ezan7.util;

public interface RenkInterface {

    void onButtonClicked();

}
