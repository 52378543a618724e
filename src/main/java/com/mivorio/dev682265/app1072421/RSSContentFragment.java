/*
 * Keeps a feed entry's fields in the arguments Bundle that newInstance fills; onCreateView reads
 * them back into the title view, the date view and a WebView. The title's click handler sends the
 * link to that WebView or to another app, depending on openLinkInApp. A toast is shown when no app
 * opens it.
 */
package com.mivorio.dev682265.app1072421;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * One entry of the detail pager: its title, how long ago it was published and its content. A tap
 * on the title opens the entry's link, in the page's own view or in an outside app.
 */
public class RSSContentFragment extends Fragment {

    public static RSSContentFragment newInstance(String title, String link, String contents,
                                                 String relativeDate, boolean openLinkInApp) {
        // The values go into the arguments rather than fields, so they survive the system
        // recreating the fragment.
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("link", link);
        arguments.putString("contents", contents);
        arguments.putString("relativeDate", relativeDate);
        arguments.putBoolean("openLinkInApp", openLinkInApp);
        RSSContentFragment fragment = new RSSContentFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        View view = inflater.inflate(R.layout.rss_content_fragment, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(arguments.getString("title"));
        ((TextView) view.findViewById(R.id.date)).setText(arguments.getString("relativeDate"));
        final WebView content = (WebView) view.findViewById(R.id.content);
        final String link = arguments.getString("link");
        // The entry's link serves as the base URL, so relative links and images in the HTML
        // resolve against the entry's own page.
        content.loadDataWithBaseURL(link, arguments.getString("contents"), "text/html", "utf-8", null);
        view.findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // A missing or empty link makes the tap do nothing.
                if (link == null || link.equals("")) {
                    return;
                }
                if (arguments.getBoolean("openLinkInApp")) {
                    // In-app mode replaces the rendered content with the linked page in the same
                    // WebView.
                    content.loadUrl(link);
                    return;
                }
                try {
                    IntentUtils.openUrl(clicked.getContext(), link);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(clicked.getContext(), R.string.error_loading_url, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
}
