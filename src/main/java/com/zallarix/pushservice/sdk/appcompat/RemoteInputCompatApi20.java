/*
 * Converts remote-input descriptions between the library's own compat form and the platform
 * RemoteInput class, and moves result bundles into and out of intents through the platform.
 * fromCompat copies each field into a platform builder, while toCompat passes the same fields to a
 * caller-supplied factory that also allocates the result array. addResultsToIntent converts with
 * fromCompat before handing off. Both conversions return null for null input and keep element
 * order, so output index i always matches input index i.
 */
package com.zallarix.pushservice.sdk.appcompat;

import android.content.Intent;
import android.os.Bundle;

class RemoteInputCompatApi20 {
    RemoteInputCompatApi20() {
    }

    static android.app.RemoteInput[] fromCompat(RemoteInputCompatBase.RemoteInput[] inputs) {
        if(inputs == null) {
            return null;
        } else {
            android.app.RemoteInput[] results = new android.app.RemoteInput[inputs.length];

            for(int i = 0; i < inputs.length; ++i) {
                RemoteInputCompatBase.RemoteInput src = inputs[i];
                // Each field is copied one to one, so a compat input and its platform copy carry
                // the same key, label, choices, free-form flag and extras.
                results[i] = (new android.app.RemoteInput.Builder(src.getResultKey())).setLabel(src.getLabel()).setChoices(src.getChoices()).setAllowFreeFormInput(src.getAllowFreeFormInput()).addExtras(src.getExtras()).build();
            }

            return results;
        }
    }

    static RemoteInputCompatBase.RemoteInput[] toCompat(android.app.RemoteInput[] inputs, RemoteInputCompatBase.RemoteInput.Factory factory) {
        if(inputs == null) {
            return null;
        } else {
            // The factory allocates the array, so its element type matches the concrete class the
            // factory builds.
            RemoteInputCompatBase.RemoteInput[] results = factory.newArray(inputs.length);

            for(int i = 0; i < inputs.length; ++i) {
                android.app.RemoteInput src = inputs[i];
                results[i] = factory.build(src.getResultKey(), src.getLabel(), src.getChoices(), src.getAllowFreeFormInput(), src.getExtras());
            }

            return results;
        }
    }

    static Bundle getResultsFromIntent(Intent intent) {
        return android.app.RemoteInput.getResultsFromIntent(intent);
    }

    static void addResultsToIntent(RemoteInputCompatBase.RemoteInput[] remoteInputs, Intent intent, Bundle results) {
        // The platform call only accepts platform RemoteInput objects, hence the conversion first.
        android.app.RemoteInput.addResultsToIntent(fromCompat(remoteInputs), intent, results);
    }
}
