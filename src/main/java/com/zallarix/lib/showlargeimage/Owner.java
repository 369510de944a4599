/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.zallarix.lib.showlargeimage;

public interface Owner {

}
