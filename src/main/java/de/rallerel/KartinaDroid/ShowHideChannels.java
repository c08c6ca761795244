/*
 * Lists the channels of one channel group in an expandable list and lets the user reset them.
 * onCreate attaches an empty adapter, registers with the SessionManager singleton and calls
 * reloadChannels, which requests the full channel list if the manager holds cookies. Replies
 * arrive in onResult: a full list fills the adapter from the reply, and a reset, started from the
 * menu, refills it from the manager's stored response with every channel marked visible. Error
 * code 19 shows a wrong-password message.
 */
package de.rallerel.KartinaDroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.Toast;

import de.rallerel.KartinaDroid.base.Channel2;
import de.rallerel.KartinaDroid.base.ChannelGroup;

import java.util.ArrayList;

public class ShowHideChannels extends Activity implements ResultCallback {

    private ExpandableListView channelList = null;

    private SessionManager manager = null;

    /**
     * Without cookies it shows a login-failed toast and, when guard is zero, sends no request.
     */
    public void reloadChannels() {
        int guard = SessionManager.guard;
        if (!this.manager.hasCookies()) {
            Toast
                .makeText(this,
                        getResources().getString(R.string.login_failed),
                        Toast.LENGTH_LONG).show();
            if (guard == 0) {
                return;
            }
        }
        // The manager is a shared singleton that Settings also registers with, so this activity
        // re-registers before each request to receive the reply.
        this.manager.setContext(this);
        this.manager.setListener(this);
        this.manager.loadFullChannelList();
    }

    @Override
    public void onResult(Response result) {
        int guard = SessionManager.guard;
        // When guard is zero, each case returns after its work. When guard is nonzero, a full-list
        // reply falls through and also runs the reset path.
        switch (result.getState()) {
            case CHANNEL_LIST_FULL:
                // Error 19 shows the wrong-password toast. When guard is zero, it returns without
                // touching the list.
                if (result.getErrorCode() == 19) {
                    Toast.makeText(
                            this,
                            getResources().getString(
                                    R.string.channels_list_wrong_password),
                            Toast.LENGTH_LONG).show();
                    if (guard == 0) {
                        return;
                    }
                }
                this.populateChannelList(result);
                if (guard == 0) {
                    return;
                }
            case RESET_CHANNELS:
                if (result.getErrorCode() == 19) {
                    Toast.makeText(
                            this,
                            getResources().getString(
                                    R.string.channels_list_wrong_password),
                            Toast.LENGTH_LONG).show();
                    if (guard == 0) {
                        return;
                    }
                }
                this.refreshChannelList();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds from manager.getResponse() rather than from a reply. It clears the adapter, copies
     * only the channels of group index 5668 and marks each one visible before adding it. It does
     * nothing when the list has no adapter.
     */
    public void refreshChannelList() {
        int guard = SessionManager.guard;
        ShowHideChannelsAdapter adapter = (ShowHideChannelsAdapter) channelList
                .getExpandableListAdapter();
        if (adapter != null) {
            adapter.clear();
            ArrayList<ChannelGroup> groups = this.manager.getResponse()
                    .getGroups();
            ArrayList<Channel2> channels;
            int i = 0;
            while (i < groups.size()) {
                if (guard != 0) {
                    return;
                }
                // Only the group with index 5668 is shown; any other group is skipped, and an
                // empty group adds nothing.
                if (groups.get(i).getIndex() == 5668) {
                    if (groups.get(i).getChannels().size() > 0) {
                        channels = groups.get(i).getChannels();
                        for (int j = 0; j < channels.size(); j++) {
                            channels.get(j).setHidden(false);
                            adapter.addChannel(channels.get(j));
                            if (guard != 0) {
                                break;
                            }
                        }
                    }
                }
                if (guard != 0) {
                    break;
                }
                i++;
            }
            // The cleared and refilled adapter reaches the screen only after this notification.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same filtering as refreshChannelList, but it reads the given reply and keeps each channel's
     * hidden state as received.
     */
    public void populateChannelList(Response result) {
        int guard = SessionManager.guard;
        ShowHideChannelsAdapter adapter = (ShowHideChannelsAdapter) channelList
                .getExpandableListAdapter();
        if (adapter != null) {
            adapter.clear();
            ArrayList<ChannelGroup> groups = result.getGroups();
            ArrayList<Channel2> channels;
            int i = 0;
            while (i < groups.size()) {
                if (guard != 0) {
                    return;
                }
                if (groups.get(i).getIndex() == 5668) {
                    if (groups.get(i).getChannels().size() > 0) {
                        channels = groups.get(i).getChannels();
                        for (int j = 0; j < channels.size(); j++) {
                            adapter.addChannel(channels.get(j));
                            if (guard != 0) {
                                break;
                            }
                        }
                    }
                }
                if (guard != 0) {
                    break;
                }
                i++;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_hide_channels);
        this.manager = SessionManager.getInstance();
        this.manager.setContext(this);
        this.manager.setListener(this);
        this.channelList = (ExpandableListView) findViewById(R.id.channels_list);
        this.channelList.setClickable(true);
        // The adapter starts with empty group and child lists; the populate and refresh methods
        // fill it through addChannel.
        ShowHideChannelsAdapter adapter = new ShowHideChannelsAdapter(this,
                new ArrayList<String>(), new ArrayList<ArrayList<Channel2>>());
        this.channelList.setAdapter(adapter);
        this.channelList.setGroupIndicator(null);
        this.channelList.setDivider(null);
        this.reloadChannels();
    }

    /**
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Id 7 is the value onOptionsItemSelected matches to reset the channels.
        menu.add(0, 7, 0, getResources().getString(R.string.reset_channels))
                .setIcon(android.R.drawable.ic_menu_revert);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 7:
                // The reset runs through the manager, and its reply comes back to onResult as
                // RESET_CHANNELS.
                this.manager.resetChannels();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
