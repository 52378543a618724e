/*
 * Fetches one feed per intent on the IntentService worker thread, parses it with a rule-based
 * Parser into a ChannelUpdater, and announces the start and the finish with broadcasts.
 * onHandleIntent first stores a refresh timestamp in shared preferences. It then takes one of two
 * fetch paths: a fixed RSS rule set with redirects off when FLICKR_ACTIVITY is set, or rules
 * picked by sniffing the document head with redirects on. After either path it calls
 * feedWriter.end and may delete this channel's entries older than the timestamp. Failures reach
 * the user through showToast, which posts to the Handler made in onCreate, and the static parser
 * field lets onDestroy clear the running flag of the parser in use.
 */
package com.mivorio.dev682265.app1072421;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import com.a.a.ParseException;
import com.a.a.Parser;
import com.a.a.a.Rule;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class RssService extends IntentService 
{
	/**
	 * Static, so it is shared by every instance of the service. It rises when FEED_STARTING is
	 * sent and falls after feedWriter.end, and FEED_PROCESSED is sent only when it is back at
	 * zero.
	 */
	static private int activeRequests=0;

    /**
     * Overwritten from CHANNEL_ID on each intent that has extras; Bundle.getLong gives 0, not this
     * -1, when the key is absent.
     */
    private long channelId = -1;
    private String url = "";

    private Handler handler = null;

    /**
     * Called from the worker thread. It posts to the Handler made in onCreate so the Toast is
     * shown on the main thread.
     */
    private void showToast(String text)
    {
        if(handler!=null)
            handler.post(new ToastRunnable(text));
    }

    final class ToastRunnable implements Runnable {
        String message;
        public ToastRunnable(String errorMessage) {
            message = errorMessage;
        }
        public final void run() {
            Toast.makeText(RssService.this, message, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Makes skip keep going until the requested count is reached or the stream ends, because the
     * wrapped stream's skip may move fewer bytes, even zero, before its end.
     */
    static final class SkippingInputStream extends FilterInputStream {
        public SkippingInputStream(InputStream source) {
            super(source);
        }

        @Override
        public final long skip(long count) throws IOException {
            long skipped = 0;
            while (skipped < count) {
                long inc = in.skip(count - skipped);
                // A zero from skip does not mean end of stream, so one byte is read: -1 ends the
                // loop, and any other byte counts as one skipped. Example: for skip(10), a source
                // that skips 4, then 0, then yields a byte gives 5 so far, and the loop asks for
                // the remaining 5.
                if (inc == 0) {
                    if (read() < 0) {
                        break;
                    } else {
                        inc = 1;
                    }
                }
                skipped += inc;
            }
            // Below count only when the stream ended first.
            return skipped;
        }
    }

	public RssService() 
	{
		super("RssService");
	}

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Built on the main thread, so posts run on the main looper; showToast does nothing until
        // this has run.
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        // The parser is static, so this reaches the one from the intent currently being handled,
        // if there is one.
        if(parser!=null)
        {
            parser.running = false;
            parser = null;
        }
        super.onDestroy();
    }

    private FeedHandlers handlers = new FeedHandlers();

    private static Parser<ChannelUpdater> parser;
    private ChannelUpdater feedWriter = null;

	@Override
	protected void onHandleIntent(Intent intent) 
	{
        // An intent without extras does nothing at all: no broadcast, no counter change and no
        // fetch.
        Bundle extras = intent.getExtras();
        url = "";
        if (extras != null)
        {
            channelId = extras.getLong("CHANNEL_ID");

            url = extras.getString("URL");

            boolean mediaSupport = extras.getBoolean("MEDIA_SUPPORT");

            boolean isFlickr = extras.getBoolean("FLICKR_ACTIVITY", false);

            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("com.mivorio.dev682265.app1072421.intent.action.FEED_STARTING");
            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
            broadcastIntent.putExtra("URL", url);
            broadcastIntent.putExtra("STARTING", true);
            sendBroadcast(broadcastIntent);
            activeRequests++;

            // Taken before the fetch. The later delete removes this channel's entries whose
            // last_update is below this string.
            String lastUpdate = DateParser.getCurrentDateString();
            // Set once a feed was read to its end; only then are the entries it lacks removed.
            boolean fetched = false;
            String channel_id = String.valueOf(channelId);
            final String RSS_REFRESH_PREF_FILE = "com.mivorio.dev682265.app1072421.RssRefreshDates";
            // There is one key per channel, its id as text, so channel 42 stores its last refresh
            // time under "42".
            SharedPreferences prefManager = getSharedPreferences(RSS_REFRESH_PREF_FILE, MODE_PRIVATE);
            if (prefManager != null)
            {
                SharedPreferences.Editor prefEditor = prefManager.edit();
                if (prefEditor != null)
                {
                    prefEditor.putString(channel_id, lastUpdate);
                    prefEditor.commit();
                }
            }

            if (isFlickr)
            {
                // Instantiate a new ChannelUpdater
                ContentResolver contentResolver = getContentResolver();
                // The Flickr path always passes true and false here, whatever MEDIA_SUPPORT and
                // the URL say.
                feedWriter = new ChannelUpdater(contentResolver, channelId,true,false);

                // begin is called before any network work, and end runs after both paths, even
                // when the fetch failed.
                feedWriter.begin();

                System.setProperty("httpclient.useragent", "com.mivorio.dev682265.app1072421");

                HttpClient httpclient = new DefaultHttpClient();
                HttpParams httpParams = httpclient.getParams();
                try
                {
                    HttpGet method = new HttpGet(url);

                    // Socket timeout of 10000 ms. A stall during execute ends in an IOException
                    // toast, but a stall during parsing falls into the silent catch-all.
                    httpParams.setParameter("http.socket.timeout", 10000);
                    HttpClientParams.setRedirecting(httpParams, false); // Turn off automatic redirection

                    HttpResponse response = httpclient.execute(method);
                    InputStream is = response.getEntity().getContent();
                    Header contentEncoding = response.getFirstHeader("Content-Encoding");
                    // Decompression is added only when the server names gzip; other encodings
                    // reach the parser as they arrive.
                    if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
                        is = new GZIPInputStream(is);
                    PushbackInputStream pis = null;
                    try
                    {
                        pis = new PushbackInputStream(is, 1024);

                        ArrayList<Rule> handlerList = new ArrayList<Rule>();
                        handlers.register(handlerList, new FeedHandlers.RssHandler(true), true, false);

                        Rule[] rules = handlerList.toArray(new Rule[handlerList.size()]);

                        parser = new Parser<ChannelUpdater>(rules);
                        parser.parse(pis, feedWriter);
                        // Reached only when parse returns normally. Every exception leaves fetched
                        // false, so no entries are deleted.
                        fetched = true;
                    } catch (ParseException e) {
                        showToast(getString(R.string.error_parsing_xml));
                    } catch (Exception e) {
                        // other failures while parsing show no message, and nothing is removed
                    } finally {
                        if (pis != null)
                            pis.close();
                        is.close();
                    }
                } catch (UnknownHostException e) {
                    // Must stay before the IOException catch, since UnknownHostException is a
                    // subclass of it.
                    showToast(getString(R.string.unable_to_resolve_host));
                } catch (IOException e) {
                    showToast(e.getMessage());
                } catch (IllegalArgumentException e) {
                    showToast(e.getMessage());
                } catch (IllegalStateException e) {
                    showToast(getString(R.string.invalid_url_unable_to_process_data));
                } finally {
                    // Runs on every outcome of this path and releases the client's connections.
                    httpclient.getConnectionManager().shutdown();
                }
            }
            else
            {
            // Instantiate a new ChannelUpdater
            ContentResolver contentResolver = getContentResolver();

            boolean isPinterest = (url != null && !url.equals("") && url.contains("www.pinterest.com"));
            feedWriter = new ChannelUpdater(contentResolver, channelId, mediaSupport, isPinterest);

            feedWriter.begin();

            // The user agent is set both as a system property and as the client's http.useragent
            // parameter below.
            System.setProperty("httpclient.useragent", "Mozilla/5.0 (com.mivorio.dev682265.app1072421)");
            HttpClient httpclient = new DefaultHttpClient();
            HttpParams httpParams = httpclient.getParams();
            try
            {
                HttpGet method = new HttpGet(url);

                httpParams.setParameter("http.socket.timeout", 10000);
                httpParams.setParameter("http.useragent", "Mozilla/5.0 (com.mivorio.dev682265.app1072421)");
                HttpClientParams.setRedirecting(httpParams, true);

                HttpResponse response = httpclient.execute(method);
                InputStream is = response.getEntity().getContent();
                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
                    is = new GZIPInputStream(is);
                PushbackInputStream pis = null;
                try
                {
                    // SkippingInputStream makes skip calls reach the requested count. The
                    // 1024-byte pushback buffer matches the size of the peeked block.
                    pis = new PushbackInputStream(new SkippingInputStream(is), 1024);

                    // Peek at the start of the document to decide which handlers to use
                    boolean isRDF = false;
                    boolean isATOM = false;
                    boolean isRSS = false;
                    byte[] bytes = new byte[1024];
                    // One read may return fewer than 1024 bytes, and head is built from the whole
                    // array, so only what this first read delivered is searched. Example: if it
                    // returns 300 bytes and "<rss" begins at byte 400, no root is found and the
                    // fallback below applies.
                    int len = pis.read(bytes);
                    String head = new String(bytes);

                    isRDF = head.contains("<rdf:RDF");
                    isATOM = head.contains("<feed");
                    isRSS = head.contains("<rss");

                    // Pushes back exactly the bytes read, so the parser starts at the first byte.
                    // An empty stream gives -1, and nothing is pushed back.
                    if (len > 0)
                        pis.unread(bytes, 0, len);
                    // When no known root is seen, both the RSS and the Atom rules are registered.
                    if (!isRDF && !isATOM && !isRSS)
                    {
                        // Unknown root element: try both RSS and Atom
                        isATOM = true;
                        isRSS = true;
                    }

                    ArrayList<Rule> handlerList = new ArrayList<Rule>();
                    // Rules are added in the order RDF, item, RSS, Atom, and more than one group
                    // can be active. For example, a head holding both "<rss" and "<feed" registers
                    // the RSS and the Atom rules.
                    if (isRDF)
                        handlers.register(handlerList, new FeedHandlers.RdfHandler(), mediaSupport, true);
                    if (isRDF)
                        handlers.register(handlerList, new FeedHandlers.ItemHandler(), mediaSupport, true);
                    if (isRSS)
                        handlers.register(handlerList, new FeedHandlers.RssHandler(mediaSupport), mediaSupport, true);
                    if (isATOM)
                        handlers.register(handlerList, new FeedHandlers.AtomHandler(), mediaSupport, true);

                    Rule[] rules = handlerList.toArray(new Rule[handlerList.size()]);

                    parser = new Parser<ChannelUpdater>(rules);
                    parser.parse(pis, feedWriter);
                    fetched = true;
                } catch (ParseException e) {
                    showToast(getString(R.string.error_parsing_xml));
                } catch (Exception e) {
                    // other failures while parsing show no message, and nothing is removed
                } finally {
                    // This also runs after the other parse failures. An IOException from close goes
                    // to the outer catches.
                    if (pis != null)
                        pis.close();
                    is.close();
                }
            } catch (UnknownHostException e) {
                showToast(getString(R.string.unable_to_resolve_host));
            } catch (IOException e) {
                showToast(e.getMessage());
            } catch (IllegalArgumentException e) {
                showToast(e.getMessage());
            } catch (IllegalStateException e) {
                showToast(getString(R.string.invalid_url_unable_to_process_data));
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            }

            feedWriter.end();

            // Decremented before the delete and the finished broadcast, so the zero check below
            // counts this request as done.
            activeRequests--;

            // Remove the items that were not updated by this refresh
            if (fetched && extras.getBoolean("REMOVE_ITEMS_NOT_IN_FEED", false))
            {
                ContentResolver cr = getContentResolver();
                String[] selectionArgs = { String.valueOf(channelId), lastUpdate };
                cr.delete(FeedContract.Entries.CONTENT_URI, "channel_id= ? AND last_update < ?", selectionArgs);
            }

            if (activeRequests == 0)
            {
                // Carries this intent's URL and STARTING false, mirroring the fields of the
                // FEED_STARTING broadcast.
                Intent finishedIntent = new Intent();
                finishedIntent.setAction("com.mivorio.dev682265.app1072421.intent.action.FEED_PROCESSED");
                finishedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                finishedIntent.putExtra("URL", url);
                finishedIntent.putExtra("STARTING", false);
                sendBroadcast(finishedIntent);
            }

            // Cleared so that onDestroy does not touch a parser whose run is over.
            parser = null;
        }
	}

}
