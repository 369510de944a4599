package com.zallarix.lib.showlargeimage;

/**
 * A Marker that holds a single Owner reference.
 */
class OwnerRef implements Marker {
    final Owner owner;

    OwnerRef(Owner owner) {
        this.owner = owner;
    }
}
