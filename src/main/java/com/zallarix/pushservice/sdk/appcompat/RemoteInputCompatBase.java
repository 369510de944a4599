/*
 * Abstract shape of a remote input, made of a result key, a label, choices, a free-form flag and
 * extras. A factory builds one of them or an array of them.
 */
package com.zallarix.pushservice.sdk.appcompat;

import android.os.Bundle;

class RemoteInputCompatBase {

    public abstract static class RemoteInput {
        protected abstract String getResultKey();

        protected abstract CharSequence getLabel();

        protected abstract CharSequence[] getChoices();

        protected abstract boolean getAllowFreeFormInput();

        protected abstract Bundle getExtras();

        /**
         * Lets callers build concrete inputs and arrays without naming the subclass.
         */
        public interface Factory {
            RemoteInput build(String resultKey, CharSequence label, CharSequence[] choices,
                    boolean allowFreeFormInput, Bundle extras);

            RemoteInput[] newArray(int size);
        }
    }
}
