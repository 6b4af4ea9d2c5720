/*
 * Callbacks the suggestions dialog uses to report saved addresses or a cancel.
 */
package com.telnetro.instameet.app;

import java.util.List;

public interface EmailSuggestionsListener {
    void onSuggestionsSaved(final List<String> suggestions);
    void onCancelled();
}
