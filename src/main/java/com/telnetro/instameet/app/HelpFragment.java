package com.telnetro.instameet.app;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telnetro.ecal.eventplanner.R;

/**
 * Fragment whose whole view is a WebView showing a help page from a fixed address.
 */
public final class HelpFragment extends Fragment {
    private WebView webView;

    /**
     * This is a factory method for creating new instances of the {@link HelpFragment}.
     *
     * @return the new instance.
     */
    public static HelpFragment newInstance() {
        // No arguments are set, so nothing needs restoring on recreation.
        final HelpFragment instance = new HelpFragment();
        return instance;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The root of fragment_help must be a WebView, or this cast throws.
        this.webView = (WebView) inflater.inflate(R.layout.fragment_help, container, false);
        // The WebView is passed to the caller and will be added to the view hierarchy by the platform.
        this.webView.loadUrl("http://www.helpsite.example/android-gettingstarted.html");
        // The page is loaded again whenever the view is created, since no WebView state is saved.
        return this.webView;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }
}
