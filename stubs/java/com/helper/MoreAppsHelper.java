// Replacement for the maker's "more apps" helper: it keeps the publisher's search term for the
// store search. There is no server to ask, so the term is a constant.
package com.helper;

import android.content.Context;

public class MoreAppsHelper {

    private static final String PUBLISHER_TERM = "Dorrorix";

    private String terminZaPretragu = PUBLISHER_TERM;

    public MoreAppsHelper(Context context) {
    }

    public void ProveriTerminZaMoreAppsPoPotrebi() {
        terminZaPretragu = PUBLISHER_TERM;
    }

    public String VratiTerminZaPretragu() {
        return terminZaPretragu;
    }

    // Nothing runs in the background, so there is nothing to cancel.
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }
}
