/*
 * Shows the live TV channel list inside a tabbed parent: it asks the shared session for channel
 * groups, fills a group spinner and a channel ListView, and turns clicks, long clicks and key
 * presses into playing, favoriting or opening a channel's archive. Every request to the session is
 * answered through onResult, because this activity registers itself as the session's listener and
 * context in onCreate, in each lifecycle callback and before each reload. onResult sends channel
 * data to updateChannels and rebuildAdapter, which read groupId, sortMode and the session's
 * current response to decide what the list holds. Stream URLs that come back are opened as view
 * intents, and the time spent in the player or archive activity decides in onActivityResult
 * whether the channel list is reloaded. Many branches test SessionManager.guard: with it zero,
 * each step returns or breaks after its own work, and with it non-zero, control runs on into the
 * following steps.
 */
package de.rallerel.KartinaDroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.rallerel.KartinaDroid.base.Channel2;
import de.rallerel.KartinaDroid.base.ChannelGroup;
import de.rallerel.KartinaDroid.base.ContentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

public class ChannelsActivity extends Activity implements ResultCallback, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener, View.OnKeyListener {
    /**
     * Boxed flag set to true in onCreate and unboxed in updateChannels, so it must not be null
     * when a response arrives.
     */
    private Boolean active;
    /**
     * Stored by setListening, which also registers this activity with the session when the value
     * is true.
     */
    private boolean listening;
    /**
     * Table of strings used as preference keys, intent extra names, the intent action, MIME types,
     * package names and URL rewrite patterns. Each entry is built once, at class load, by passing
     * its literal through toCharArrayPadded and then decryptString; code refers to entries only by
     * index.
     */
    private static final String encryptedStrings[] = {
            /* 00 */ decryptString(toCharArrayPadded("")),
            /* 01 */ decryptString(toCharArrayPadded("")),
            /* 02 */ decryptString(toCharArrayPadded("")),
            /* 03 */ decryptString(toCharArrayPadded("")),
            /* 04 */ decryptString(toCharArrayPadded("")),
            /* 05 */ decryptString(toCharArrayPadded("")),
            /* 06 */ decryptString(toCharArrayPadded("")),
            /* 07 */ decryptString(toCharArrayPadded("")),
            /* 08 */ decryptString(toCharArrayPadded("")),
            /* 09 */ decryptString(toCharArrayPadded("")),
            /* 10 */ decryptString(toCharArrayPadded("")),
            /* 11 */ decryptString(toCharArrayPadded("")),
            /* 12 */ decryptString(toCharArrayPadded("")),
            /* 13 */ decryptString(toCharArrayPadded("")),
            /* 14 */ decryptString(toCharArrayPadded("")),
            /* 15 */ decryptString(toCharArrayPadded("")),
            /* 16 */ decryptString(toCharArrayPadded("")),
            /* 17 */ decryptString(toCharArrayPadded("")),
            /* 18 */ decryptString(toCharArrayPadded("")),
            /* 19 */ decryptString(toCharArrayPadded("")),
            /* 20 */ decryptString(toCharArrayPadded("")),
    };
    /**
     * Selected group index: -1 until the first group is chosen; the values tested by
     * isGroupedMode, isFavoritesMode and isSearchMode pick special list modes, and any other value
     * must match a ChannelGroup index in the response.
     */
    private int groupId;
    private Spinner groupsSpinner = null;
    private ListView channelsList;
    private ListView archiveList;
    private SessionManager session = null;
    /**
     * Zero keeps the response order; any other value makes rebuildAdapter sort its items with
     * ChannelComparator.
     */
    private int sortMode;
    private int displayMode;
    /**
     * Set by playChannel and read back in onResult when the stream URL arrives, to find that
     * channel and choose a video or audio MIME type.
     */
    private int selectedChannelId = -1;
    /**
     * Times in milliseconds at which the archive and player activities were started;
     * onActivityResult compares them with the current time to decide on a reload.
     */
    private long archiveOpenTime, playStartTime;
    /**
     * Request codes passed to startActivityForResult; onActivityResult ignores any result whose
     * code is not one of these three.
     */
    static private final int REQUEST_ARCHIVE = 1;
    static private final int REQUEST_SHOW_HIDE = 2;
    static private final int REQUEST_PLAYER = 3;
    /**
     * Item id of the play entry in the channel popup, handed with the other item ids to
     * ActionPopupWindow.
     */
    static private final int ACTION_PLAY = 4;

    // Accessors for the listener classes

    static ActionPopupWindow getContextMenu(ChannelsActivity activity) {
        return activity.contextMenu;
    }

    /**
     * Returns the value it stored, so a listener can assign and test in one expression.
     */
    static Boolean setActive(ChannelsActivity activity, Boolean active) {
        activity.active = active;
        return active;
    }

    static void accessRemoveFavoriteById(ChannelsActivity activity, int id) {
        activity.removeFavoriteById(id);
    }

    static void accessOpenArchive(ChannelsActivity activity, Channel2 channel) {
        activity.openArchive(channel);
    }

    static int getSortMode(ChannelsActivity activity) {
        return activity.sortMode;
    }

    static int setGroupId(ChannelsActivity activity, int groupId) {
        activity.groupId = groupId;
        return groupId;
    }

    static void accessAddFavoriteProgram(ChannelsActivity activity, Channel2 channel) {
        activity.addFavoriteProgram(channel);
    }

    static Boolean getActive(ChannelsActivity activity) {
        return activity.active;
    }

    static void accessPlayChannel(ChannelsActivity activity, Channel2 channel) {
        activity.playChannel(channel);
    }

    static SessionManager getSession(ChannelsActivity activity) {
        return activity.session;
    }

    static void accessStartPlayer(ChannelsActivity activity, Channel2 channel) {
        activity.startPlayer(channel);
    }

    static void accessToggleFavorite(ChannelsActivity activity, Channel2 channel) {
        activity.toggleFavorite(channel);
    }

    /**
     * Marks the list items whose id matches with the given favorite state; the caller must call
     * notifyDataSetChanged afterwards for the rows to redraw.
     */
    private void updateFavoriteById(int id, boolean favorite) {
        int guard = SessionManager.guard;
        ChannelListAdapter adapter = (ChannelListAdapter) channelsList.getAdapter();
        if (adapter != null) {
            // With guard zero, the loop skips non-matching items and stops after the first match;
            // otherwise it stops at the first item that is null or does not match.
            for (int j = 0; j < adapter.getCount(); j++) {
                Channel2 channel = adapter.getItem(j);
                if (channel == null || channel.getId() != id) {
                    if (guard == 0) {
                        continue;
                    }
                    break;
                }
                channel.setFavorite(favorite);
                if (guard == 0) {
                    break;
                }
            }
        }
    }

    /**
     * Notify listener about favorite status change
     */
    private void notifyChannelChanged(long id, boolean fav) {
        // Both the marked state and the flag of the item in the session response are set to the
        // same value; nothing happens when no response has been loaded yet.
        if (session.getResponse() != null) {
            session.getResponse().setItemMarked(id, fav);
        }
        if (session.getResponse() != null) {
            session.getResponse().setItemFlag(id, fav);
        }
    }

    /**
     * Remove favorite channel
     */
    private void removeFavoriteChannel(Channel2 channel) {
        // Order: the session, the favorites index, the channel object and the response are all
        // updated before the adapter redraws, so the row reflects the new state.
        session.removeFavorite(channel.getId());
        ChannelIndex.getInstance().remove(channel.getId());
        channel.setFavorite(false);
        notifyChannelChanged(channel.getId(), false);
        ChannelListAdapter adapter = (ChannelListAdapter) channelsList.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Channel actions popup
     */
    private void showChannelMenu(final Channel2 channel) {
        // popup items
        ChannelListItem mark = new ChannelListItem(1,
                getResources().getString(R.string.add_remove_fav_channel),
                getResources().getDrawable(android.R.drawable.btn_star_big_on));
        // Item ids 1, ACTION_PLAY, 2 and 3 are what ChannelActionListener receives; the play label
        // and the archive or EPG label and icon depend on the channel.
        ChannelListItem play = new ChannelListItem(ACTION_PLAY,
                getResources().getString(channel.isVideo() ? R.string.play_video : R.string.play_audio),
                getResources().getDrawable(R.drawable.play_icon));
        ChannelListItem epg = new ChannelListItem(2,
                channel.hasArchive() ? getResources().getString(R.string.show_archive) : getResources().getString(R.string.show_epg),
                channel.hasArchive() ? getResources().getDrawable(R.drawable.epg_icon) : getResources().getDrawable(R.drawable.epg_icon_no_archive));
        ChannelListItem markProgram = new ChannelListItem(3,
                getResources().getString(R.string.add_remove_fav_program),
                getResources().getDrawable(R.drawable.favorite_program_icon));

        // The popup is rebuilt on every call and kept in a field, so callers must call
        // showChannelMenu before contextMenu.show, as onKey and onItemLongClick do.
        contextMenu = new ActionPopupWindow(this, 1);
        // Video channels get favorite, play and EPG or archive entries, plus the favorite program
        // entry when an archive exists; other channels get only the play entry.
        if (channel.isVideo()) {
            contextMenu.addItem(mark);
            contextMenu.addItem(play);
            contextMenu.addItem(epg);
            if (channel.hasArchive()) {
                contextMenu.addItem(markProgram);
                if (SessionManager.guard != 0) {
                    contextMenu.addItem(play);
                }
            }
        } else {
            contextMenu.addItem(play);
        }
        // The action listener holds the channel chosen here; the dismiss listener is given only
        // the activity.
        contextMenu.setActionListener(new ChannelActionListener(this, channel));
        contextMenu.setDismissListener(new ChannelsCallback(this));
    }

    /**
     * Popup built by showChannelMenu; null until the first menu is requested.
     */
    private ActionPopupWindow contextMenu = null;

    /**
     * Replace adapter items with the items of the response
     */
    private void updateAdapterItems(Response response) {
        // Adds the response's search results to the current adapter; skipped when the list has no
        // adapter.
        ChannelListAdapter adapter = (ChannelListAdapter) channelsList.getAdapter();
        if (adapter != null) {
            adapter.addChannels(response.getSearchResults());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Add favorite program to favorites
     */
    private void addFavoriteProgram(Channel2 channel) {
        // Copies the channel's current program details into a ProgramInfo record, saves it in the
        // cache database and closes the database before the toast appears.
        CacheDatabase cache = new CacheDatabase(this).open();
        ProgramInfo program = new ProgramInfo();
        program.setIconUrl(channel.getUrl());
        program.setChannelId(channel.getId());
        program.setChannelName(channel.getName());
        program.setProtected(channel.isProtected());
        program.setHasArchive(channel.hasArchive());
        program.setColor(channel.getColor());
        program.setStartTime(channel.getStartTime());
        program.setEndTime(channel.getEndTime());
        program.setProgramTitle(channel.getProgramTitle());
        cache.saveEntry(program);
        cache.close();
        Toast.makeText(this, String.format(
                        getResources().getString(R.string.add_fav_program_fmt),
                        channel.getProgramTitle()),
                Toast.LENGTH_SHORT).show();
        // The favorites tab in the parent is refreshed so that the new program shows there.
        refreshParentList();
    }

    /**
     * Notify parent about VOD list reload
     */
    private void notifyParentReloaded() {
        // Only a hosted activity has a parent, and it is cast to KartinaDroidActivity; the same
        // pattern is used by updateParentStatus, updateParentHeader and refreshParentList.
        if (getParent() != null) {
            KartinaDroidActivity parent = (KartinaDroidActivity) getParent();
            if (parent != null) {
                parent.selectVodTab();
            }
        }
    }

    /**
     * Add/Remove Favorite
     */
    private void toggleFavorite(Channel2 channel) {
        // A channel that is not a favorite is added, unless the favorites index is full; a
        // favorite channel is removed, after a confirmation dialog when the warning preference is
        // on.
        int guard = SessionManager.guard;
        if (channel != null) {
            boolean isFav = channel.isFavorite();
            int id = channel.getId();
            if (!isFav) {
                // When the index is full, nothing is added and a toast says so; with guard zero
                // the method returns after either outcome.
                if (!ChannelIndex.getInstance().isFull()) {
                    ChannelIndex.getInstance().add(id);
                    channel.setFavorite(true);
                    session.setFavorite(id);
                    notifyChannelChanged(id, true);
                    ChannelListAdapter adapter = (ChannelListAdapter) channelsList.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (guard == 0) {
                        return;
                    }
                }
                Toast.makeText(this, getResources().getString(R.string.favorites_full), Toast.LENGTH_LONG).show();
                if (guard == 0) {
                    return;
                }
            }

            // The warning preference defaults to true, so the dialog shows until the user turns it
            // off.
            boolean shouldWarn = PreferenceManager
                    .getDefaultSharedPreferences(getBaseContext())
                    .getBoolean(encryptedStrings[7], true);
            if (shouldWarn) {
                AlertDialog.Builder builder;
                View layout = getLayoutInflater().inflate(R.layout.delete_favorite_warning, null);
                CheckBox checkbox = (CheckBox) layout.findViewById(R.id.delete_favorite_check_not_show_again);
                CharSequence checkText = getResources().getString(R.string.check_not_show_again);
                checkbox.setText(checkText);
                String warn_message = getResources().getString(R.string.delete_favorite_warning_msg);
                ((TextView) layout.findViewById(R.id.delete_favorite_warning_message)).setText(warn_message);
                // The check listener and the OK listener both get the dialog's checkbox or state;
                // the OK listener also receives the channel id, and with guard zero the removal is
                // left to that listener.
                checkbox.setOnCheckedChangeListener(new ChannelsCheckListener(this));
                builder = new AlertDialog.Builder(this)
                        .setTitle(R.string.warning)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setView(layout)
                        .setNegativeButton(android.R.string.cancel,
                                new ChannelsActivityCancelListener(this))
                        .setPositiveButton(android.R.string.ok,
                                new ToggleSettingClickListener(this, checkbox, id));
                builder.create().show();
                if (guard == 0) {
                    return;
                }
            }
            // Reached without a dialog when the warning is turned off.
            removeFavoriteChannel(channel);
        }
    }

    /**
     * Remove Favorite By ID
     */
    private void removeFavoriteById(int id) {
        // Works from an id alone: updateFavoriteById finds the matching list items, then the
        // adapter redraws.
        session.removeFavorite(id);
        ChannelIndex.getInstance().remove(id);
        updateFavoriteById(id, false);
        notifyChannelChanged(id, false);
        ChannelListAdapter adapter = (ChannelListAdapter) channelsList.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Play channel, asking for the parental code when it is protected
     */
    private void playChannel(Channel2 channel) {
        // A null channel does nothing, and selectedChannelId is left unchanged.
        if (channel == null) {
            return;
        }
        selectedChannelId = channel.getId();
        if (channel.isProtected()) {
            // A protected channel cannot play while the session's parental code is empty; the user
            // only sees a toast.
            if ("".equals(session.getParentalCode())) {
                // parental code is not set
                Toast.makeText(this, getResources().getString(R.string.parental_code_empty), Toast.LENGTH_LONG).show();
                return;
            } else {
                // request parental code
                View layout = LayoutInflater.from(this).inflate(R.layout.protected_channel, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(getResources().getString(R.string.protected_channel));
                builder.setMessage(getResources().getString(R.string.enter_code));
                builder.setView(layout);
                // The OK listener receives the dialog layout and the channel, so the entered code
                // is read from that layout; with guard zero playback is left to that listener.
                builder.setPositiveButton(getResources().getString(android.R.string.ok),
                        new PasswordDialogListener(this, layout, channel));
                builder.setNegativeButton(getResources().getString(android.R.string.cancel),
                        new EmptyClickListener(this));
                builder.show();
                if (SessionManager.guard == 0) {
                    return;
                }
            }
        }
        // Unprotected channels go straight to startPlayer.
        startPlayer(channel);
    }

    /**
     * Check if favorite mode is enabled
     */
    private boolean isFavoritesMode() {
        // Favorites mode lists only favorite channels from the response's first group, as
        // updateChannels and rebuildAdapter do.
        return groupId == 5669;
    }

    /**
     * Open archive view
     */
    private void openArchive(Channel2 channel) {
        if (channel != null) {
            // Extras hold the channel id, the program start and end times, the start of the day in
            // seconds and two flags, the last of which is set when the channel has no archive.
            Intent intent = new Intent(this, ArchiveActivity.class);
            intent.putExtra(encryptedStrings[2], channel.getId());
            intent.putExtra(encryptedStrings[6], channel.getStartTime());
            intent.putExtra(encryptedStrings[3], channel.getEndTime());
            // Start times are seconds; a missing or non-positive start falls back to now. Example:
            // a start of 0 uses the current time, which is then cut to midnight by truncateToDay
            // and divided by 1000 to give seconds again.
            long timestamp = channel.getStartTime() * 1000L;
            if (timestamp <= 0) {
                timestamp = System.currentTimeMillis();
            }
            timestamp = AppUtils.truncateToDay(new Date(timestamp)).getTime() / 1000L;
            intent.putExtra(encryptedStrings[1], timestamp);
            intent.putExtra(encryptedStrings[4], true);
            intent.putExtra(encryptedStrings[5], !channel.hasArchive());
            // Recorded so that onActivityResult can reload the channels when the archive stayed
            // open for more than two minutes.
            archiveOpenTime = System.currentTimeMillis();
            startActivityForResult(intent, REQUEST_ARCHIVE);
            if (SessionManager.guard == 0) {
                return;
            }
        }
        // A null channel gets this toast; with guard zero an opened archive returns before it.
        Toast.makeText(this, getResources().getString(R.string.no_archive), Toast.LENGTH_LONG).show();
    }

    /**
     * Add/Remove Favorite Channel
     */
    public void FavoriteAddRemove(View view) {
        // Bound to a FavoriteButton view; any other view type throws ClassCastException, and a
        // null view does nothing.
        FavoriteButton button = (FavoriteButton) view;
        if (button != null) {
            toggleFavorite(button.getChannel());
        }
    }

    /**
     * Open Archive Of Channel
     */
    public void OpenArchive(View view) {
        EpgButton archiveButton = (EpgButton) view;
        if (archiveButton != null) {
            openArchive(archiveButton.getChannel());
        }
    }

    /**
     * Show search dialog
     */
    public void SearchInEPG(View view) {
        // The view argument is not read, so onKey calls this with null. The typed text goes to
        // SearchClickListener when OK is pressed.
        View layout = getLayoutInflater().inflate(R.layout.search_vod_dialog, null);
        String search_msg = getResources().getString(R.string.search_msg);
        ((TextView) layout.findViewById(R.id.search_msg)).setText(search_msg);
        EditText textbox = (EditText) layout.findViewById(R.id.search_text);

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.search_in_epg)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel,
                        new ChannelsActivityDialogListener(this))
                .setPositiveButton(android.R.string.ok,
                        new SearchClickListener(this, textbox));
        builder.create().show();
    }

    /**
     * Check if search mode is disabled
     */
    private boolean isNotSearchMode() {
        // Negation of isSearchMode; startPlayer uses it to choose between the archive URL and the
        // stream URL.
        return groupId != 5671;
    }

    /**
     * Start VOD player
     */
    private void startPlayer(Channel2 channel) {
        int guard = SessionManager.guard;
        Context context = getApplicationContext();
        boolean hasPlayerApp = false;
        // The warning appears only when neither a TV app nor a video player app is found and
        // AppUtils says the banner should show; its positive button opens the market through
        // RateAppListener.
        hasPlayerApp = AppUtils.hasTvApp(context) || AppUtils.hasVideoPlayerApp(context);
        boolean shouldShow = AppUtils.shouldShowBanner(this);
        if (!hasPlayerApp && shouldShow) {
            AlertDialog.Builder builder;
            View v = getLayoutInflater().inflate(R.layout.video_player_warning, null);
            CheckBox cb = (CheckBox) v.findViewById(R.id.check_not_show_again);
            String checkText = getResources().getString(R.string.check_not_show_again);
            cb.setText(checkText);
            String warnMsg = getResources().getString(R.string.player_warning_msg);
            ((TextView) v.findViewById(R.id.player_warning_message)).setText(warnMsg);
            cb.setOnCheckedChangeListener(new ChannelsWarningCheckListener(this, cb));
            builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.warning)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setView(v)
                    .setNegativeButton(android.R.string.cancel,
                            new ChannelsDialogListener(this))
                    .setPositiveButton(R.string.mx_google_market,
                            new RateAppListener(this, cb));
            builder.create().show();
            if (guard == 0) {
                return;
            }
        }
        // Outside search mode, the session loads the channel's archive URL; in search mode it
        // loads a stream URL for the channel and the program's start time. Either answer comes
        // back through onResult.
        if (isNotSearchMode()) {
            session.loadArchiveUrl(channel.getId());
            if (guard == 0) {
                return;
            }
        }
        session.loadStreamUrl(channel.getId(), channel.getStartTime());
    }

    /**
     * Check if grouped mode is enabled
     */
    private boolean isGroupedMode() {
        // Grouped mode inserts a separator row whenever the channels' group title changes.
        return groupId == 5668;
    }

    /**
     * Update favorites tab
     */
    private void updateParentStatus() {
        if (getParent() != null) {
            KartinaDroidActivity parent = (KartinaDroidActivity) getParent();
            if (parent != null) {
                parent.selectFavoritesTab();
            }
        }
    }

    /**
     * Update parent's header
     */
    private void updateParentHeader() {
        if (getParent() != null) {
            KartinaDroidActivity parent = (KartinaDroidActivity) getParent();
            if (parent != null) {
                parent.showOptionsMenu();
            }
        }
    }

    /**
     * Refresh parent favorites tab
     */
    private void refreshParentList() {
        if (getParent() != null) {
            KartinaDroidActivity parent = (KartinaDroidActivity) getParent();
            if (parent != null) {
                parent.refreshFavorites();
            }
        }
    }

    /**
     * Decrypt string
     */
    private static String decryptString(char[] chars) {
        // Each char is XORed with one of five fixed values chosen by its index modulo 5, so the
        // key cycle restarts at every fifth char; the resulting string is interned.
        int mLength = chars.length;
        int i = 0;
        while (mLength > i) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x79;
                    break;
                case 1:
                    c ^= 0x5C;
                    break;
                case 2:
                    c ^= 0x12;
                    break;
                case 3:
                    c ^= 0x23;
                    break;
                default:
                    c ^= 0x7F;
                    break;
            }
            chars[i] = c;
            i++;
        }
        String encoded = new String(chars);
        return encoded.intern();
    }

    /**
     * Convert string to char array
     */
    private static char[] toCharArrayPadded(String s) {
        // Only a one-char input is XORed with 0x7F here, before decryptString applies its cycle to
        // every char.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7F;
        }
        return chars;
    }

    /**
     * Get start of day timestamp
     */
    public static long startOfDay(Date date) {
        // The offset is taken at the given instant, so daylight saving is respected for that day.
        TimeZone tz = TimeZone.getDefault();
        long dayMs = 24 * 60 * 60 * 1000L;
        long time = date.getTime();
        long tzOffset = tz.getOffset(time);
        // Shifts to local time, drops the part after midnight and shifts back. Example: 90,000,000
        // ms with a +3,600,000 offset gives 93,600,000, which rounds down to 86,400,000 and
        // returns 82,800,000, the local midnight.
        long offsetTime = (time + tzOffset) / dayMs * dayMs - tzOffset;
        return new Date(offsetTime).getTime();
    }

    /**
     * Apply selected filter group
     */
    public void applyGroupFilter(int groupIndex) {
        // Does nothing until the session has a response; otherwise it stores the new group and
        // either runs a search or reloads the channel list.
        int guard = SessionManager.guard;
        if (session.getResponse() != null) {
            groupId = groupIndex;
            if (isSearchMode()) {
                String search = PreferenceManager.getDefaultSharedPreferences(getBaseContext())
                        .getString(encryptedStrings[0], "");
                // The saved search text is used only when its trimmed form has at least three
                // chars; a shorter text clears the list.
                if (search.trim().length() > 2) {
                    session.searchEpg(search.trim());
                    if (guard == 0) {
                        return;
                    }
                }
                ChannelListAdapter adapter = (ChannelListAdapter) channelsList.getAdapter();
                if (adapter != null) {
                    adapter.reset();
                    adapter.notifyDataSetChanged();
                }
                if (guard == 0) {
                    return;
                }
            }

            // 120000 ms is two minutes: a reload is treated as expired when the last sync is older
            // than that, and only an expired reload updates the sync time.
            boolean expired = System.currentTimeMillis() - AppUtils.getLastSyncTime(this) > 120000L;
            session.reloadChannelList(expired);
            if (expired) {
                AppUtils.setLastSyncTime(System.currentTimeMillis(), this);
            }
        }
    }

    /**
     * Handle response from backend
     */
    @Override
    public void onResult(Response response) {
        // An error toast shows the server message or a login failure text when the message is
        // empty; when ContentType treats the error code as known, the activity finishes and the
        // response is not processed.
        int guard = SessionManager.guard;
        if (response.getErrorCode() != 0L) {
            String title = response.getErrorMessage();
            Toast.makeText(this, title.equals("") ? getResources().getString(R.string.login_failed) : title,
                    Toast.LENGTH_LONG).show();
            final ContentType requestTypes = new ContentType();
            if (requestTypes.isKnownType(response.getErrorCode())) {
                finish();
                return;
            }
        }

        // The response state's ordinal is mapped through RequestTypeOrdinalMap.requestTypeOrder to
        // a case number. With guard zero each case returns after its work; otherwise control falls
        // through the following cases and reaches updateAdapterItems.
        switch (RequestTypeOrdinalMap.requestTypeOrder[response.getState().ordinal()]) {
            // Triggers a channel list load without forcing it; the list data itself comes back in
            // a later response.
            case 1:
                loadChannels(false);
                if (guard == 0) {
                    return;
                }
            case 2:
                if (guard == 0) {
                    return;
                }
            // Both channel list responses refill the spinner and the list through updateChannels.
            case 3:
            case 4:
                updateChannels(response);
                if (guard == 0) {
                    return;
                }
            // Stream URL response: an empty URL only shows a failure toast.
            case 5:
                String url = response.getStreamUrl();
                if (url.length() != 0) {
                    // Uses the id stored by playChannel; a channel not found in the response is
                    // null, and the video MIME type is kept.
                    Channel2 channel = response.findItem(selectedChannelId);
                    // One pattern is replaced in the URL, then the URL is split with another
                    // pattern, as a regular expression, and only the text before the first match
                    // is parsed.
                    Uri uri = Uri.parse(url.replace(encryptedStrings[20], encryptedStrings[17])
                            .split(encryptedStrings[19])[0]);
                    Intent intent = new Intent(encryptedStrings[18]);
                    intent.setDataAndType(uri, encryptedStrings[15]);
                    if (channel != null && !channel.isVideo()) {
                        intent.setDataAndType(uri, encryptedStrings[13]);
                    }
                    Context context = getApplicationContext();
                    boolean shouldAds = AppUtils.shouldShowAds(context);
                    String targetPackage;
                    // When ads should show and a TV app or a video player app exists, the intent
                    // is limited to the TV app's package if present, otherwise to the player's
                    // package, and gets an extra byte value of 2.
                    if (shouldAds) {
                        boolean hasTvApp = AppUtils.hasTvApp(context);
                        boolean hasVideoApp = AppUtils.hasVideoPlayerApp(context);
                        if (hasTvApp || hasVideoApp) {
                            targetPackage = AppUtils.hasTvApp(context) ?
                                    encryptedStrings[14] : encryptedStrings[12];
                            intent.setPackage(targetPackage);
                            intent.putExtra(encryptedStrings[16], (byte) 2);
                        }
                    }
                    // Start time of playback; onActivityResult uses it to decide whether a forced
                    // reload is due.
                    playStartTime = System.currentTimeMillis();
                    startActivityForResult(intent, REQUEST_PLAYER);
                    if (guard != 0) {
                        Toast.makeText(this, getResources().getString(R.string.url_failed), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.url_failed), Toast.LENGTH_LONG).show();
                }
                if (guard == 0) {
                    return;
                }
            case 6:
                break;
            // Unmapped states are ignored; only case 6, or a fall-through, reaches
            // updateAdapterItems.
            default:
                return;
        }
        // Adds the response's search results to the current list.
        updateAdapterItems(response);
    }

    public void setListening(boolean listening) {
        this.listening = listening;
        if (listening) {
            session.setContext(this);
            session.setListener(this);
        }
    }

    /**
     * Check if search mode is enabled
     */
    public boolean isSearchMode() {
        // Search mode lists the response's search results instead of a channel group.
        return groupId == 5671;
    }

    public void onRefresh() {

    }

    /**
     * Takes effect on the next rebuildAdapter call; the list is not re-sorted here.
     */
    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    /**
     * Update channels in adapter
     */
    public void updateChannels(Response response) {
        // Refills the spinner from the response, picks the current group, then fills the list for
        // that group, for favorites, or for all channels, and finishes with rebuildAdapter in most
        // paths.
        int guard = SessionManager.guard;
        ArrayList<ChannelGroup> groups = response.getGroups();
        // The spinner work runs only while active and when the response has at least one group.
        if (active && groups.size() > 0) {
            GroupsSpinnerAdapter groupsSpinnerAdapter = null;
            if (groupsSpinner != null) {
                groupsSpinnerAdapter = (GroupsSpinnerAdapter) groupsSpinner.getAdapter();
                if (groupsSpinnerAdapter != null) {
                    groupsSpinnerAdapter.replaceAll(response.getGroups());
                }
            }
            if (groupsSpinner != null && groupsSpinnerAdapter != null) {
                groupsSpinner.setAdapter(groupsSpinnerAdapter);
            }
            int selection = 0;
            // In the compact layout, the second spinner entry is selected by default, so groupId
            // comes from groups.get(1).
            boolean compact = active && AppUtils.isCompactLayout(getApplicationContext());
            if (compact) {
                selection = 1;
                if (groupsSpinner != null) {
                    groupsSpinner.setSelection(selection);
                }
            }

            // the saved group is only restored outside the compact layout
            if ((!compact || guard != 0) && active && groupsSpinnerAdapter != null && AppUtils.isFullscreen(getApplicationContext())) {
                // In fullscreen, the position is looked up from the saved channel id and then
                // replaces the default selection.
                selection = groupsSpinnerAdapter.findPositionByType(AppUtils.getSavedChannelId(getApplicationContext()));
                if (groupsSpinner != null) {
                    groupsSpinner.setSelection(selection);
                }
            }
            // groupId follows the index of the group at the chosen position, not the position
            // itself.
            groupId = groups.get(selection).getIndex();
            if (!AppUtils.isCompactLayout(getApplicationContext())
                    && !AppUtils.isFullscreen(getApplicationContext()) && groupsSpinnerAdapter != null) {
                groupsSpinnerAdapter.notifyDataSetChanged();
            }
        }
        // Still -1 means no group was chosen: a fresh adapter with every channel replaces the old
        // one, and the spinner gets an adapter built from the groups if it has none.
        if (groupId == -1) {
            ArrayList<Channel2> allChannels = response.getAllItems();
            ChannelListAdapter channelAdapter = new ChannelListAdapter(this, allChannels);
            channelsList.setAdapter(channelAdapter);
            channelAdapter.notifyDataSetChanged();
            if (groupsSpinner != null && groupsSpinner.getAdapter() == null) {
                groups = response.getGroups();
                GroupsSpinnerAdapter groupsSpinnerAdapter = new GroupsSpinnerAdapter(this, groups);
                groupsSpinner.setAdapter(groupsSpinnerAdapter);
                groupsSpinnerAdapter.notifyDataSetChanged();
            }
            rebuildAdapter();
            if (guard == 0) {
                return;
            }
        }
        // The compact layout skips the manual fill and relies on rebuildAdapter alone.
        if (isFavoritesMode()) {
            if (active && AppUtils.isCompactLayout(getApplicationContext())) {
                rebuildAdapter();
                return;
            }
            ChannelListAdapter channelAdapter = (ChannelListAdapter) channelsList.getAdapter();
            groups = response.getGroups();
            // Favorites are read only from the first group; with guard zero, each of its channels
            // that is marked favorite is added in order.
            boolean hasFavorites = groups.size() > 0 && groups.get(0).getChannels().size() > 0;
            if (hasFavorites) {
                channelAdapter.reset();
                ArrayList<Channel2> favoriteChannels = groups.get(0).getChannels();
                for (int i = 0; i < favoriteChannels.size(); i++) {
                    Channel2 channel = favoriteChannels.get(i);
                    if (guard == 0) {
                        if (channel.isFavorite())
                            channelAdapter.add(channel);
                        continue;
                    }
                    break;
                }
                channelAdapter.notifyDataSetChanged();
            }
            if (guard == 0) {
                rebuildAdapter();
                return;
            }
        }
        // Compact layout: the list is built only by rebuildAdapter.
        if (active && AppUtils.isCompactLayout(getApplicationContext())) {
            rebuildAdapter();
            return;
        }
        // Finds the group whose index equals groupId, resets the list and adds that group's
        // channels; with guard zero the search stops at the first match.
        groups = response.getGroups();
        String currentLabel = "";
        int idx = 0;
        while (true) {
            if (idx >= groups.size()) break;
            if (guard != 0) return;
            ChannelGroup group = groups.get(idx);
            if (group.getIndex() == groupId) {
                ChannelListAdapter channelAdapter = (ChannelListAdapter) channelsList.getAdapter();
                channelAdapter.reset();
                if (group.getChannels().size() > 0) {
                    ArrayList<Channel2> channels = group.getChannels();
                    for (int i = 0; i < channels.size(); i++) {
                        Channel2 channel = channels.get(i);
                        if (guard != 0) break;
                        // currentLabel starts as an empty string, so the first channel with a
                        // non-empty title gets a separator. Example: titles A, A, B give separator
                        // A, two channels, separator B, one channel.
                        boolean labelChanged = !TextUtils.equals(currentLabel, channel.getGroupTitle());
                        if (labelChanged && isGroupedMode()) {
                            channelAdapter.addSeparator(channel.getGroupTitle());
                            currentLabel = channel.getGroupTitle();
                        }
                        channelAdapter.add(channel);
                        if (guard != 0) break;
                    }
                }
                channelAdapter.notifyDataSetChanged();
                if (guard == 0) break;
            }
            if (guard == 0) idx++;
        }
        // rebuildAdapter reads session.getResponse(), not the response passed in, so the two must
        // be the same object for the list to match.
        rebuildAdapter();
    }

    /**
     * Without session cookies the user sees a login failure toast, and with guard zero nothing is
     * loaded.
     */
    public void loadChannels(boolean force) {
        if (!session.hasCookies()) {
            // notify about invalid session
            Toast.makeText(this, getResources().getString(R.string.login_failed), Toast.LENGTH_LONG).show();
            if (SessionManager.guard == 0) {
                return;
            }
        }
        session.setContext(this);
        session.setListener(this);
        // A reload is forced when asked for or when the last sync is more than two minutes old;
        // only then is the sync time reset to now.
        boolean expired = System.currentTimeMillis() - AppUtils.getLastSyncTime(this) >
                120000L;
        session.loadChannelList(expired || force);
        if (expired || force) {
            AppUtils.setLastSyncTime(System.currentTimeMillis(), this);
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only key-down events are handled, and every other action returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // The call key opens the EPG search dialog.
                case KeyEvent.KEYCODE_CALL:
                    SearchInEPG(null);
                    return true;
                // Left and C break out of the switch and open the group spinner.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_C:
                    break;
                // The selected-item cases fall through when nothing is selected: center or play
                // with no selection run through menu, favorite, archive, refresh and header, and
                // end by opening the group spinner.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_MEDIA_PLAY: {
                    Channel2 channel = (Channel2) channelsList.getSelectedItem();
                    if (channel != null) {
                        playChannel(channel);
                        return true;
                    }
                }
                // Builds the popup and shows it at the list before setting its animation mode 4.
                case KeyEvent.KEYCODE_M: {
                    Channel2 selected = (Channel2) channelsList.getSelectedItem();
                    if (selected != null) {
                        showChannelMenu(selected);
                        contextMenu.show(channelsList);
                        contextMenu.setAnimMode(4);
                        return true;
                    }
                }
                case KeyEvent.KEYCODE_F: {
                    Channel2 selected = (Channel2) channelsList.getSelectedItem();
                    if (selected != null) {
                        toggleFavorite(selected);
                        return true;
                    }
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_A: {
                    Channel2 selected = (Channel2) channelsList.getSelectedItem();
                    if (selected != null) {
                        openArchive(selected);
                        return true;
                    }
                }
                // Forces a channel reload while an item is selected; otherwise the key falls
                // through to the S case.
                case KeyEvent.KEYCODE_R:
                    if ((Channel2) channelsList.getSelectedItem() != null) {
                        loadChannels(true);
                        return true;
                    }
                // Asks the parent to show its options menu; with nothing selected, control breaks
                // to openGroupSpinner.
                case KeyEvent.KEYCODE_S:
                    if ((Channel2) channelsList.getSelectedItem() != null) {
                        updateParentHeader();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_B:
                    updateParentStatus();
                    return true;
                case KeyEvent.KEYCODE_V:
                    notifyParentReloaded();
                    return true;
                default:
                    return false;
            }
            // Reached only through a break from the switch, after which the key is reported as
            // handled.
            openGroupSpinner();
            return true;
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Rebuild channel list from the current response
     */
    public void rebuildAdapter() {
        // Builds a new list of Channel2 copies from the session's current response for the mode in
        // effect, sorts it when needed and hands it to the adapter. It needs a response, since
        // getResponse() is dereferenced.
        int guard = SessionManager.guard;
        ChannelListAdapter channelAdapter = (ChannelListAdapter) channelsList.getAdapter();
        if (channelAdapter == null) {
            return;
        }
        ArrayList<Channel2> items = new ArrayList<Channel2>();
        ArrayList<ChannelGroup> groups = session.getResponse().getGroups();
        // Favorites come only from the first group and only those marked favorite; search mode
        // copies every search result; any other mode copies the channels of the group whose index
        // equals groupId.
        if (isFavoritesMode()) {
            boolean hasFavorites = 0 < groups.size() && groups.get(0).getChannels().size() > 0;
            if (hasFavorites) {
                ArrayList<Channel2> favoriteChannels = groups.get(0).getChannels();
                for (int i = 0; i < favoriteChannels.size(); i++) {
                    Channel2 channel = favoriteChannels.get(i);
                    boolean isFavorite = channel.isFavorite();
                    if (guard != 0) break;
                    if (isFavorite) {
                        items.add(new Channel2(channel));
                    }
                }
            }
        } else if (isSearchMode()) {
            ArrayList<Channel2> searchItems = session.getResponse().getSearchResults();
            for (int si = 0; si < searchItems.size(); si++) {
                Channel2 channel = searchItems.get(si);
                items.add(new Channel2(channel));
                if (guard != 0) break;
            }
        } else {
            for (int gi = 0; gi < groups.size(); gi++) {
                int groupIndex = groups.get(gi).getIndex();
                boolean selectedNow = groupIndex == groupId;
                if (guard != 0) break;
                if (selectedNow) {
                    ChannelGroup selectedGroup = groups.get(gi);
                    if (selectedGroup.getChannels().size() > 0) {
                        ArrayList<Channel2> liveChannels = selectedGroup.getChannels();
                        for (int ci = 0; ci < liveChannels.size(); ci++) {
                            Channel2 channel = liveChannels.get(ci);
                            items.add(new Channel2(channel));
                            if (guard != 0) break;
                        }
                    }
                    break;
                }
            }
        }
        // The copies are sorted, not the channel lists held by the response.
        boolean needSort = sortMode != 0;
        if (needSort) {
            Collections.sort(items, new ChannelComparator(this));
        }
        if (sortMode != 0) {
            channelAdapter.addChannels(items);
        } else if (isGroupedMode()) {
            channelAdapter.setChannels(items);
            if (guard != 0) {
                channelAdapter.addChannels(items);
            }
        } else {
            channelAdapter.addChannels(items);
        }
        channelAdapter.notifyDataSetChanged();
    }

    /**
     * Open Show/Hide Channels Dialog
     */
    public void openShowHide() {
        // The result arrives as REQUEST_SHOW_HIDE, and onActivityResult then reloads the channels
        // when auto update is off.
        Intent intent = new Intent(this, ShowHideChannels.class);
        startActivityForResult(intent, REQUEST_SHOW_HIDE);
    }

    /**
     * Open Group spinner
     */
    public void openGroupSpinner() {
        // performClick opens the spinner's dropdown as a tap would; it does nothing when the
        // layout has no spinner.
        if (groupsSpinner != null) {
            groupsSpinner.performClick();
        }
    }

    /**
     * Verify Session ID
     */
    public void ensureParentalCode() {
        // An empty saved parental code is replaced by the session password, which is saved through
        // AppUtils before the session gets the code.
        String parentalCode = AppUtils.getParentalCode(this);
        if ("".equals(parentalCode)) {
            parentalCode = session.getPassword();
            AppUtils.setParentalCode(parentalCode, this);
        }
        session.setParentalCode(parentalCode);
    }

    /**
     * Position 1 matches the default that updateChannels uses in the compact layout.
     */
    public void selectDefaultGroup() {
        if (groupsSpinner != null) {
            groupsSpinner.setSelection(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set from the archive result and used to decide whether to refresh the parent's favorites
        // tab.
        boolean reloadChannels = false;
        int guard = SessionManager.guard;
        // The loop runs at most once: it breaks for the three known request codes and returns for
        // any other.
        for (; ; ) {
            if (!(requestCode != REQUEST_ARCHIVE)) {
                break;
            }
            if (!(requestCode != REQUEST_SHOW_HIDE)) {
                break;
            }
            if (!(requestCode != REQUEST_PLAYER)) {
                break;
            }
            return;
        }
        // Registered again before any reload so the answer reaches this activity's onResult.
        session.setListener(this);
        session.setContext(this);
        switch (requestCode) {
            case REQUEST_SHOW_HIDE:
                // When auto update is on, no forced reload is made here.
                if (!AppUtils.isAutoUpdateEnabled(this)) {
                    loadChannels(true);
                }
                break;
            case REQUEST_ARCHIVE:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // Action code 34 in the archive result shows its error message, or the
                        // login failure text when it is empty, and finishes this activity.
                        int action = extras.getInt(encryptedStrings[9]);
                        if (action == 34) {
                            String errorMessage = extras.getString(encryptedStrings[10]);
                            Toast.makeText(this, errorMessage.equals("") ? getResources().getString(R.string.login_failed) : errorMessage, Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        } else {
                            // When the extra is true, the parent's favorites tab is refreshed, and
                            // with guard zero no reload follows.
                            reloadChannels = extras.getBoolean(encryptedStrings[8]);
                        }
                    }
                }
                if (reloadChannels) {
                    refreshParentList();
                    if (guard == 0) {
                        break;
                    }
                }
                // More than two minutes in the archive forces a channel reload and resets the sync
                // time first.
                if (System.currentTimeMillis() - archiveOpenTime > 120000L) {
                    AppUtils.setLastSyncTime(System.currentTimeMillis(), this);
                    session.loadChannelList(true);
                }
                break;
            case REQUEST_PLAYER:
                // playStartTime is cleared after use; a session longer than two minutes forces a
                // channel reload.
                long elapsed = System.currentTimeMillis() - playStartTime;
                playStartTime = 0L;
                if (elapsed > 120000L) {
                    AppUtils.setLastSyncTime(System.currentTimeMillis(), this);
                    session.loadChannelList(true);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish at once; it opens a ChannelsDialog with the exit text.
        new ChannelsDialog(this, this, R.string.exit).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The text size setting picks one of three themes; other values keep the default theme.
        // Android requires setTheme and requestWindowFeature to come before setContentView.
        int guard = SessionManager.guard;
        int size = AppUtils.getTextSizeSetting(getApplicationContext());
        for (; ; ) {
            switch (size) {
                case 0:
                    setTheme(R.style.Theme_Normal);
                    if (guard == 0) {
                        break;
                    }
                    continue;
                case 1:
                    setTheme(R.style.Theme_Large);
                    if (guard == 0) {
                        break;
                    }
                    continue;
                case 2:
                    setTheme(R.style.Theme_VeryLarge);
                    if (guard == 0) {
                        break;
                    }
                    continue;
            }
            break;
        }
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channels_main_layout);
        // groupId starts at -1 so the first updateChannels takes the all-channels path unless a
        // group is chosen from the response.
        listening = false;
        groupId = -1;
        active = true;
        // The session is taken from SessionManager.getInstance() and registered before any
        // request, so every later response reaches onResult.
        session = SessionManager.getInstance();
        session.setContext(this);
        session.setListener(this);
        channelsList = (ListView) findViewById(R.id.channels_list);
        channelsList.setOnItemClickListener(ChannelsActivity.this);
        channelsList.setOnItemLongClickListener(ChannelsActivity.this);
        channelsList.setClickable(true);
        // The key listener on the list makes the list's focus the source of onKey shortcuts.
        channelsList.setOnKeyListener(this);
        channelsList.setDivider(new ColorDrawable(0xAA7B7B7B));
        channelsList.setDividerHeight(1);
        archiveList = (ListView) findViewById(R.id.archive);
        if (archiveList != null) {
            archiveList.setOnItemClickListener(ChannelsActivity.this);
            archiveList.setOnItemLongClickListener(ChannelsActivity.this);
            archiveList.setClickable(true);
            archiveList.setOnKeyListener(this);
            archiveList.setDivider(new ColorDrawable(0xAA7B7B7B));
            archiveList.setDividerHeight(1);
        }
        // The spinner is optional in the layout; when present it starts with an empty
        // GroupsSpinnerAdapter that updateChannels fills.
        groupsSpinner = (Spinner) findViewById(R.id.groups_spinner);
        if (groupsSpinner != null) {
            groupsSpinner.setOnItemSelectedListener(new ChannelSelectionListener(
                    ChannelsActivity.this, this, ChannelsActivity.this.session));
            GroupsSpinnerAdapter groupsSpinnerAdapter = new GroupsSpinnerAdapter(
                    ChannelsActivity.this, new ArrayList<ChannelGroup>());
            groupsSpinner.setAdapter(groupsSpinnerAdapter);
        }

        // Create an empty adapter we will use to display the loaded data.
        ChannelListAdapter channelAdapter = new ChannelListAdapter(this,
                new ArrayList<Channel2>());
        // An adapter must exist before the first response, since updateChannels and rebuildAdapter
        // read it from the list.
        channelsList.setAdapter(channelAdapter);

        AppUtils.loadAllGroupsLabel(this);
        AppUtils.loadVodItemsLabel(this);
        AppUtils.loadLastSearchLabel(this);
        AppUtils.loadFavoritesLabel(this);
        AppUtils.loadVodSearchLabel(this);

        // The parental code must be set on the session before any protected channel is played.
        ensureParentalCode();
        sortMode = AppUtils.getSortMode(getBaseContext());
        displayMode = AppUtils.getLastTabIndex(getBaseContext());
        selectedChannelId = -1;
        archiveOpenTime = System.currentTimeMillis();
        playStartTime = System.currentTimeMillis();
        // The last sync is marked as two minutes old, and loadChannels(true) then forces a reload
        // and stores the current time.
        AppUtils.setLastSyncTime(System.currentTimeMillis() - 120000L, this);
        loadChannels(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Separator rows and any non-channel item would fail this cast; the item is passed to
        // playChannel, which ignores null.
        Channel2 channel = (Channel2) parent.getItemAtPosition(position);
        playChannel(channel);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        // The popup is built and shown only for a non-null item, and the long click counts as
        // handled only then.
        ChannelListAdapter adapter = (ChannelListAdapter) ((ListView) parent).getAdapter();
        Channel2 channel = adapter.getItem(position);
        if (channel != null) {
            showChannelMenu(channel);
            contextMenu.show(v);
            contextMenu.setAnimMode(4);
        }
        return channel != null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each lifecycle callback registers this activity with the session again, so responses
        // return here when it comes back to the foreground.
        session.setContext(this);
        session.setListener(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        session.setContext(this);
        session.setListener(this);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current group is saved under a key from the string table; onRestoreInstanceState
        // only calls the superclass.
        outState.putInt(encryptedStrings[11], groupId);
    }

    @Override
    protected void onStart() {
        // Same registration as in onRestart and onResume, done after the superclass call.
        super.onStart();
        session.setContext(this);
        session.setListener(this);
    }
}
