/*
 * Feeds ProgramTime entries into program_item rows, each with a start time, a label, an icon, a
 * rewind bar with elapsed and duration text, and play and favorite buttons. setPrograms refills
 * the adapter and seeds a per-position progress time from each program's start; setFromResult
 * reaches it from a Response. setProgressTime later moves a position's time, and getView turns
 * that time into the bar progress and the begin label. The disabled flag turns off item clicks and
 * hides the per-row controls. When SessionManager.guard is nonzero, several steps take the other
 * branch noted at each check.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import de.rallerel.KartinaDroid.base.ProgramTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Program List Adapter
 */
public class ProgramListAdapter extends ArrayAdapter<ProgramTime> {

    /**
     * -1 means no row is selected; setPrograms and clearSelection both restore it.
     */
    private int selectedPosition;
    private Context context;
    /**
     * Maps a list position to a time in seconds on the same scale as ProgramTime.getTime().
     * getView subtracts the program start from it to get the bar progress.
     */
    private HashMap<Integer,Long> progressTimes;
    private boolean disabled;

    /**
     * Built once at class load by passing each char array through decrypt. getView uses the
     * entries by index: [4] as a system service name, [5] as a system feature name, [0] as a
     * time-zone id, [1] and [2] as SimpleDateFormat patterns, and [3] as label text.
     */
    private final static String[] labels = {decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))};

    public ProgramListAdapter(Context context, ArrayList<ProgramTime> programs) {
        super(context, R.layout.program_item);
        this.context = context;
        setPrograms(programs);
    }

    public long getProgressTime(int position) {
        // Unboxes the stored Long, so a position not set since the last setPrograms throws
        // NullPointerException instead of returning a value.
        return this.progressTimes.get(position);
    }

    public void clearSelection() {
        selectedPosition = -1;
    }

    public void setProgressTime(int position, long time) {
        // Only updates the map; the row shows the new time the next time getView binds it.
        progressTimes.put(position, time);
    }

    public void setFromResult(Response result) {

        this.setPrograms(result.getPrograms());

    }

    /**
     * Clears the adapter and its state, then adds the programs in order. Each position's progress
     * time equals its program's start, so every rewind bar begins at 0. An empty list leaves the
     * adapter empty, and a null list throws at programs.size().
     */
    public void setPrograms(ArrayList<ProgramTime> programs) {
        int guard = SessionManager.guard;
        this.clear();
        // A new map rather than a cleared one, so no position from the old list survives.
        this.progressTimes = new HashMap<Integer, Long>();
        this.disabled = false;
        this.selectedPosition = -1;
        for(int i=0;i<programs.size();i++) {
            ProgramTime pt = programs.get(i);
            this.add(pt);
            this.setProgressTime(i, pt.getTime());
            // With guard nonzero, only the first program is added.
            if(guard != 0) break;
        }
    }

    public void setDisabled(boolean disable) {
        disabled = disable;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // While disabled, the list treats no row as clickable.
        return !disabled;
    }

    @Override
    public boolean isEnabled(int position) {
        return !disabled;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        int guard = SessionManager.guard;
        ProgramViewHolder holder = null;

        // Reuses the recycled view only when its tag is a ProgramViewHolder. Otherwise it inflates
        // program_item and caches every child lookup in a new holder.
        if (v == null || !(v.getTag() instanceof ProgramViewHolder)) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(labels[4]);
            holder = new ProgramViewHolder();
            // Inflated with a null parent, so the list does not apply the root element's layout
            // params of program_item.
            v = inflater.inflate(R.layout.program_item, null);
            holder.rewindBar = (SeekBar) v.findViewById(R.id.RewindBar);
            holder.icon = (ImageView) v.findViewById(R.id.icon);
            holder.time = (TextView) v.findViewById(R.id.time);
            holder.description = (TextView) v.findViewById(R.id.description);
            holder.beginTime = (TextView) v.findViewById(R.id.begin);
            // Uses the same id as icon, so both fields point to one view, and that view must be an
            // ArchivePlayButton for this cast to succeed.
            holder.playButton = (ArchivePlayButton) v.findViewById(R.id.icon);
            holder.favoriteButton = (FavoriteProgramButton) v.findViewById(R.id.fav_program_button);
            holder.endTime = (TextView) v.findViewById(R.id.end);
            v.setTag(holder);

        } else {

            holder = (ProgramViewHolder)v.getTag();
        }

        ProgramTime program = this.getItem(position);

        if (program != null) {

            // Length in seconds. For example, a start of 1000 and an end of 4600 give 3600. A
            // duration of zero or less gives the placeholder end label and an empty bar.
            long duration = program.getEndTime()-program.getTime();

            // Enabled rows must set every control back to VISIBLE, because a recycled view may
            // still have them hidden from an earlier disabled bind.
            if(disabled) {
                if(holder.rewindBar != null) holder.rewindBar.setVisibility(View.GONE);
                if(holder.beginTime != null) holder.beginTime.setVisibility(View.GONE);
                if(holder.endTime != null)holder.endTime.setVisibility(View.GONE);
                if(holder.playButton != null) holder.playButton.setVisibility(View.GONE);
                if(holder.favoriteButton != null) {
                    holder.favoriteButton.setVisibility(View.GONE);
                    // With guard nonzero, a disabled row that has a favorite button shows all its
                    // controls anyway.
                    if(guard != 0) {
                        if(holder.rewindBar != null) holder.rewindBar.setVisibility(View.VISIBLE);
                        if(holder.beginTime != null) holder.beginTime.setVisibility(View.VISIBLE);
                        if(holder.endTime != null) holder.endTime.setVisibility(View.VISIBLE);
                        if(holder.playButton != null) holder.playButton.setVisibility(View.VISIBLE);
                        if(holder.favoriteButton != null) holder.favoriteButton.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if(holder.rewindBar != null) holder.rewindBar.setVisibility(View.VISIBLE);
                if(holder.beginTime != null) holder.beginTime.setVisibility(View.VISIBLE);
                if(holder.endTime != null) holder.endTime.setVisibility(View.VISIBLE);
                if(holder.playButton != null) holder.playButton.setVisibility(View.VISIBLE);
                if(holder.favoriteButton != null) holder.favoriteButton.setVisibility(View.VISIBLE);
            }

            // On devices that report the feature named by labels[5], the four text views are
            // forced to white.
            if(context.getPackageManager().hasSystemFeature(labels[5])) {
                if(holder.time != null) holder.time.setTextColor(Color.WHITE);
                if(holder.description != null) holder.description.setTextColor(Color.WHITE);
                if(holder.beginTime != null) holder.beginTime.setTextColor(Color.WHITE);
                if(holder.endTime != null) holder.endTime.setTextColor(Color.WHITE);
            }

            if(holder.icon != null) {
                // The current time in seconds, comparable with program.getTime(). A program that
                // has started gets play_icon and a future one gets epg_info. With guard nonzero,
                // started programs also get epg_info.
                long curTime = System.currentTimeMillis()/1000;

                if (curTime > program.getTime()) {
                    holder.icon.setImageResource(R.drawable.play_icon);
                    if(guard != 0) {
                        holder.icon.setImageResource(R.drawable.epg_info);
                    }
                }
                else {
                    holder.icon.setImageResource(R.drawable.epg_info);
                }
                holder.icon.setPadding(10, 10, 10, 10);
            }

            TimeZone tz = TimeZone.getDefault();
            Date now = new Date(System.currentTimeMillis());
            // The default zone's offset in milliseconds at this moment, including daylight saving.
            // The same offset applies to every row, whenever its program airs.
            int tzOffset = tz.getOffset(now.getTime());

            if(holder.time != null) {
                // Adds the offset by hand, then formats in the zone named by labels[0]. For
                // example, a start of 3600 s with an offset of 7200000 ms gives 10800000 ms.
                long localStartMillis = program.getTime()*1000L+tzOffset;
                Date localStart = new Date(localStartMillis);
                SimpleDateFormat sdf = new SimpleDateFormat(labels[1]);
                sdf.setTimeZone(TimeZone.getTimeZone(labels[0]));
                holder.time.setText(sdf.format(localStart));
            }

            if(holder.description != null) holder.description.setText(program.getLabel());

            // Sets the placeholder first; the rewind block below overwrites it with the elapsed
            // time when the duration is positive.
            if(holder.beginTime != null) holder.beginTime.setText(labels[3]);

            if(holder.playButton != null) {
                holder.playButton.setProgram(program);
                holder.playButton.setPosition(position);
                // A new long-click listener on every bind, so it always refers to this adapter.
                holder.playButton.setOnLongClickListener(new ProgramLongClickListener(this));
            }

            if(holder.favoriteButton != null) holder.favoriteButton.setProgram(program);

            if(holder.endTime != null) {
                if(duration>0) {

                    // Treats the duration as an instant after the epoch and formats it with
                    // pattern labels[2] in zone labels[0]. For example, 3600 s becomes 3600000 ms.
                    Date durationDate = new Date(1000*duration);

                    Calendar c = new GregorianCalendar(TimeZone.getTimeZone(labels[0]));
                    c.setTime(durationDate);
                    SimpleDateFormat sdf = new SimpleDateFormat(labels[2]);
                    sdf.setCalendar(c);
                    holder.endTime.setText(sdf.format(durationDate));
                    // With guard nonzero, the computed duration is replaced by the placeholder.
                    if(guard != 0) holder.endTime.setText(labels[3]);
                } else {
                    holder.endTime.setText(labels[3]);
                }
            }

            if(holder.rewindBar != null) {
                if(duration>0) {
                    // Max is the duration cast to int. For example, a 3600 s program gets max
                    // 3600, and a stored time of start+900 gives progress 900. The bar clamps the
                    // progress to the range 0 to max.
                    holder.rewindBar.setMax((int)duration);
                    int progress = (int)(this.getProgressTime(position)-program.getTime());
                    holder.rewindBar.setProgress(progress);
                    if(holder.beginTime != null) {
                        // Formats the elapsed seconds the same way as the duration, for the begin
                        // label.
                        Date progressDate = new Date(1000L*progress);
                        Calendar c = new GregorianCalendar(TimeZone.getTimeZone(labels[0]));
                        c.setTime(progressDate);
                        SimpleDateFormat sdf = new SimpleDateFormat(labels[2]);
                        sdf.setCalendar(c);
                        if(holder.beginTime != null) holder.beginTime.setText(sdf.format(progressDate));
                    }
                    if(guard != 0) {
                        // With guard nonzero, the bar is emptied after being filled.
                        holder.rewindBar.setMax(0);
                        holder.rewindBar.setProgress(0);
                    }
                } else {
                    holder.rewindBar.setMax(0);
                    holder.rewindBar.setProgress(0);
                }
                // A new seek listener on every bind, tied to this row's begin label, play button
                // and program, so a recycled view drops the previous program's listener.
                holder.rewindBar.setOnSeekBarChangeListener(new ArchiveSeekListener(this,
                        holder.beginTime, holder.playButton, program));
            }
        }

        return v;
    }

    /**
     * XORs each char in place with one of five fixed keys chosen by index modulo 5, then interns
     * the result. For example, index 7 uses key 88, because 7%5 is 2. The input array is
     * overwritten.
     */
    private static String decrypt(char[] chars) {
        char c;
        int i = 0;
        int limit = chars.length;
        int a;
        while(limit > i) {
            c = chars[i];
            a = i%5;
            int i1 = a;
            switch (i1) {
                default:
                    a = 77;
                    break;
                case 0:
                    a = 79;
                    break;
                case 1:
                    a = 102;
                    break;
                case 2:
                    a = 88;
                    break;
                case 3:
                    a = 115;
                    break;
            }
            chars[i] = (char)(c ^ a);
            i++;
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        // A single char is XORed with 77 here, then again in decrypt with the index-0 key of 79.
        if(chars.length == 1) chars[0] ^= 77;
        return chars;
    }

}
