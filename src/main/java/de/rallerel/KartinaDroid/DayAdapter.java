/*
 * Shows a list of dates, each row holding a capitalised weekday name and a formatted date. A row
 * layout is inflated only when no recycled view is supplied. The constructor fills the adapter
 * through replaceDays, which clears the items and adds them again, so one method serves both the
 * first load and later refreshes. The weekday name comes from AppUtils with a locale built from
 * the strings table, and the date text uses a SimpleDateFormat pattern from the same table.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class DayAdapter extends ArrayAdapter<Date> {
    /**
     * Index 0 is the system service name for the inflater, 1 is the language passed to new Locale,
     * and 2 is the SimpleDateFormat pattern.
     */
    private static final String[] strings = { decrypt(toCharBuffer("")), decrypt(toCharBuffer("")), decrypt(toCharBuffer("")) };

    private Context context;

    public DayAdapter(Context context, ArrayList<Date> days) {
        super(context, R.layout.day);
        this.context = context;
        replaceDays(days);
    }

    /**
     * XORs each char in place with a key picked by index modulo 5 and returns the interned string.
     */
    private static String decrypt(char[] cs) {
        int length = cs.length;
        for (int i = 0; length > i; i++) {
            char ch = cs[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 15;
                    break;
            }
            cs[i] = (char) (key ^ ch);
        }
        return new String(cs).intern();
    }

    private static char[] toCharBuffer(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0xf;
        }
        return cs;
    }

    /**
     * The guard is read once, before the loop starts. When SessionManager.guard is nonzero, the
     * loop stops after the first date, so a list of three yields one item. When it is zero, every
     * date is added in order. An empty list leaves the adapter empty.
     */
    public void replaceDays(ArrayList<Date> newListOfDays) {
        int guard = SessionManager.guard;
        clear();
        int i = 0;
        while (i < newListOfDays.size()) {
            add(newListOfDays.get(i));
            ++i;
            if (guard != 0) {
                break;
            }
        }
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses convertView when the list hands back a recycled row and inflates a new one
        // otherwise.
        if (null == view) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(strings[0]);
            view = inflater.inflate(R.layout.day, null);
        }

        Date currentDay = getItem(index);
        // A null item leaves the row's views untouched, so a recycled row keeps the text of its
        // previous item.
        if (null != currentDay) {
            TextView dayTextView = (TextView) view.findViewById(R.id.day);
            if (null != dayTextView) {
                Calendar day = Calendar.getInstance();
                day.setTime(currentDay);
                String weekdayName = AppUtils.getWeekdayName(
                        day.get(Calendar.DAY_OF_WEEK)
                        , new Locale(strings[1]));

                // Upper-cases only the first char, so "monday" becomes "Monday". An empty name is
                // skipped because substring(0, 1) would throw on it.
                if (0 < weekdayName.length()) {
                    weekdayName = weekdayName.substring(0, 1).toUpperCase() + weekdayName.substring(1);
                }

                dayTextView.setText(weekdayName);
            }

            TextView dateTextView = (TextView) view.findViewById(R.id.date);
            if (null != dateTextView) {
                Calendar day = Calendar.getInstance();
                day.setTime(currentDay);

                // A new formatter is made for each row, its calendar is set to one holding this
                // day, and the date is formatted with the table pattern.
                SimpleDateFormat sdf = new SimpleDateFormat(strings[2]);
                sdf.setCalendar(day);
                String theDate = sdf.format(currentDay);
                dateTextView.setText(theDate);
            }
        }

        return view;
    }
}
