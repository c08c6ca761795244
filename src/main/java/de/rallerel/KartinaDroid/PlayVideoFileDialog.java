/*
 * Shows a film's details and a list of playable entries, loading the data through the shared
 * SessionManager. onCreate inflates the content, adds a header view to the list, attaches an empty
 * ChannelAdapter and calls refresh. refresh registers this dialog as the session's result listener
 * and requests the film's data by id. The answer arrives in onResult, where the film-data state
 * makes bindDetails fill the header from the film and the returned Channel and hand the entries to
 * the adapter. showFilm swaps the film and reloads at once, while assignFilm only swaps it.
 */
package de.rallerel.KartinaDroid;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.rallerel.KartinaDroid.base.Channel;
import de.rallerel.KartinaDroid.base.ContentType;
import de.rallerel.KartinaDroid.base.MediaInfo;
import de.rallerel.KartinaDroid.base.ProgramItem;

import java.util.ArrayList;

public class PlayVideoFileDialog extends AlertDialog implements ResultCallback {
    /**
     * Index 0 is the system service name for the inflater in onCreate; index 1 is a format pattern
     * that takes a label and a rating in bindDetails.
     */
    private static final String[] strings = {decrypt(toCharBuffer("")),
            decrypt(toCharBuffer(""))};

    /**
     * Set in refresh from SessionManager.getInstance.
     */
    private SessionManager controller = null;

    /**
     * Built in onCreate and passed to the image loader for the cover.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

    private ListView fileList;
    /**
     * Header added to the list in onCreate; bindDetails does nothing while this is still null.
     */
    private View header = null;
    private ProgramItem film;

    /**
     * Read and written only through the getter and setter; the constructors just clear it.
     */
    private MediaInfo selectedVideo = null;
    private Context context = null;

    /**
     * Cleared by the constructors, showFilm and assignFilm, and read through isBusy.
     */
    boolean busy;

    /**
     * No film is set here, so refresh loads nothing until showFilm or assignFilm supplies one.
     */
    public PlayVideoFileDialog  (Context context, int theme) {
        super(context, theme);

        film = null;
        selectedVideo = null;
        busy = false;

        this.context = context;
    }

    /**
     * Stores the film; loading starts when onCreate calls refresh.
     */
    public PlayVideoFileDialog(Context context, ProgramItem film) {
        super(context);

        this.film = film;
        selectedVideo = null;
        busy = false;
        this.context = context;
    }

    /**
     * Fills the header in two independent parts. The film fields (title, cover, country, year,
     * description and the select label) are filled when a film is set. The channel fields (length,
     * directors, actors, two ratings and the entries) are filled when details is non-null. Each
     * view is looked up by id and skipped if missing.
     */
    private void bindDetails(Channel details) {

        if (null != header) {
            if (null != film) {
                setTitle(film.getName());

                ImageView cover = (ImageView) header.findViewById(R.id.cover);
                if (null != cover) {
                    ImageLoader.getInstance().displayImage(film.getThumb(), cover, imageOptions);
                }

                TextView country = (TextView) header.findViewById(R.id.vod_country);
                if (null != country) {
                    country.setText(getContext().getString(R.string.vod_country) + " " + film.getCountry());
                }

                TextView releaseYear = (TextView) header.findViewById(R.id.vod_release_year);
                if (null != releaseYear) {
                    releaseYear.setText(getContext().getString(R.string.vod_release_date) + " " + film.getYear());
                }

                TextView description = (TextView) header.findViewById(R.id.description);
                if (null != description) {
                    description.setText(film.getText());
                }

                TextView selectVideo = (TextView) header.findViewById(R.id.select_video);
                if (null != selectVideo) {
                    selectVideo.setText(R.string.vod_select_video);
                    selectVideo.setTypeface(null, Typeface.BOLD);
                }
            }

            if (null != details) {
                TextView length = (TextView) header.findViewById(R.id.vod_length);
                if (null != length) {
                    // The vod_length string serves as a format pattern, with the length as its
                    // argument.
                    length.setText(String.format(getContext().getString(R.string.vod_length), details.getLength()));
                }

                TextView director = (TextView) header.findViewById(R.id.vod_director);
                if (null != director) {
                    director.setText(getContext().getString(R.string.vod_directors) + " " + details.getDirector());
                }

                TextView actors = (TextView) header.findViewById(R.id.vod_actors);
                if (null != actors) {
                    actors.setText(getContext().getString(R.string.vod_actors) + " " + details.getActors());
                }

                TextView imdbRating = (TextView) header.findViewById(R.id.imdb_rating);
                if (null != imdbRating) {
                    imdbRating.setText(String.format(strings[1], getContext().getString(R.string.vod_imdb), details.getImdbRating()));
                }

                RatingBar imdbRatingBar = (RatingBar) header.findViewById(R.id.imdb_rating_bar);
                if (null != imdbRatingBar) {
                    // A rating that does not parse as a float, such as "N/A", leaves the bar at 0;
                    // "7.4" shows 7.4.
                    float rating = 0;
                    try {
                        rating = Float.parseFloat(details.getImdbRating());
                    }
                    catch (NumberFormatException ex) {}

                    imdbRatingBar.setRating(rating);
                }

                TextView kinopoiskRating = (TextView) header.findViewById(R.id.kinopoisk_rating);
                if (null != kinopoiskRating) {
                    kinopoiskRating.setText(String.format(strings[1], getContext().getString(R.string.vod_kinopoisk), details.getKinopoiskRating()));
                }

                RatingBar kinopoiskRatingBar = (RatingBar) header.findViewById(R.id.kinopoisk_rating_bar);
                if (null != kinopoiskRatingBar) {
                    float rating = 0;
                    try {
                        rating = Float.parseFloat(details.getKinopoiskRating());
                    }
                    catch (NumberFormatException ex) {}

                    kinopoiskRatingBar.setRating(rating);
                }

                // Because the list has a header, getAdapter returns a HeaderViewListAdapter
                // wrapper, and the ChannelAdapter set in onCreate is reached through
                // getWrappedAdapter.
                ListAdapter listAdapter = fileList.getAdapter();
                HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter ) listAdapter;
                ChannelAdapter adapter = (ChannelAdapter)headerAdapter.getWrappedAdapter();

                if (null != adapter) {
                    // Replaces the rows with the channel's entries; the change is then announced
                    // so the list redraws.
                    adapter.setItems(details.getEntries());
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    private static String decrypt(char[] cs) {
        int length = cs.length;
        for (int i = 0; length > i; i++) {
            char ch = cs[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 120;
                    break;
            }
            cs[i] = (char) (key ^ ch);
        }
        return new String(cs).intern();
    }

    private static char[] toCharBuffer(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x78;
        }
        return cs;
    }

    public MediaInfo getSelectedVideo() {
        return selectedVideo;
    }

    public void setSelectedVideo(MediaInfo video) {
        selectedVideo = video;
    }

    public ListView getFileList() {
        return fileList;
    }

    @Override
    public void onResult(Response response) {

        // A nonzero error code shows a toast, using the generic httppost_error text when the
        // message is empty. If ContentType reports the code as known, the dialog is dismissed and
        // the state is not processed. An unknown code falls through to the state switch.
        if (0 != response.getErrorCode()) {
            String message = response.getErrorMessage();

            if (message.equals("") && null != context) {
                message = context.getResources().getString(R.string.httppost_error);
            }

            if (null != context)
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();

            if (new ContentType().isKnownType(response.getErrorCode())) {
                dismiss();
                return;
            }
        }



        // Only VOD_FILM_DATA is handled; every other state is ignored.
        switch (response.getState()) {
            case VOD_FILM_DATA: {
                bindDetails(response.getEpg());
            }
        }
    }

    /**
     * Resets busy, stores the film and reloads at once.
     */
    public void showFilm(ProgramItem film) {
        busy = false;
        this.film = film;
        refresh();
    }
    /**
     * Same as showFilm but without reloading, so the data is fetched on the next refresh.
     */
    public void assignFilm(ProgramItem film) {
        busy = false;
        this.film = film;
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Registers this dialog as the listener on every call so that results come back here; no
     * request is made while film is null.
     */
    public void refresh() {
        controller = SessionManager.getInstance();
        controller.setListener(this);

        if (null != film)
            controller.loadVodFilmData(film.getFilmId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(strings[0]);
        View dialogLayout = inflater.inflate(R.layout.play_video_file_content, null);

        // Set before super.onCreate so the alert is built with this content.
        setView(dialogLayout);
        setCancelable(true);
        setTitle(R.string.selectVideoFile);

        super.onCreate(savedInstanceState);

        // Options for the cover image: reset the view before loading, cache in memory and on disk,
        // and stretch to the view's exact size.
        imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .resetViewBeforeLoading()
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        // Re-reads the context from the dialog; onResult uses it for toasts and resources.
        context = this.getContext();

        fileList = (ListView) dialogLayout.findViewById(R.id.video_files);

        header = inflater.inflate(R.layout.play_video_file_header, null);
        // Added before setAdapter, so the list wraps the adapter in the HeaderViewListAdapter that
        // bindDetails casts to.
        fileList.addHeaderView(header);

        // Starts empty and is filled by bindDetails.
        ChannelAdapter adapter = new ChannelAdapter(getContext(), new ArrayList<>());
        fileList.setAdapter(adapter);

        fileList.setOnItemClickListener(new ChannelItemClickListener(this));

        // Loads the data only after the list and header exist, so the response can be bound to
        // them.
        refresh();
    }
}
