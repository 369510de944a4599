/*
 * Holds the data for one request tied to an Owner; every field except the final owner starts null.
 */
package com.zallarix.lib.showlargeimage;

class LoadRequest {

    final Owner owner;
    Object target;
    String url;
    String fileName;
    String extra;
    Object callback;

    LoadRequest(Owner owner) {
        this.owner = owner;
        this.target = null;
        this.url = null;
        this.fileName = null;
        this.extra = null;
        this.callback = null;
    }
}
