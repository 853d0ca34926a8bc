/*
 * Stand-in for the OpenIAB billing library's IabException.
 */
package org.onepf.oms.appstore.googleUtils;

public class IabException extends Exception {
    public IabException(String message) {
        super(message);
    }
}
