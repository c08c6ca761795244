/*
 * Spinner adapter for genre menu entries that builds both the closed spinner row and the drop-down
 * rows with one method. The constructor calls setGenres, so the list is filled before the first
 * draw. Rows are inflated through a system service whose name is unmasked when the class loads.
 */
package de.rallerel.KartinaDroid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class GenreSpinnerAdapter extends ArrayAdapter<MenuEntry> {
	private Context context = null;

	private static final int ConstMaskSize = 5;
	/**
	 * This must stay above inflaterServiceName, because static fields initialize in textual order
	 * and decoding reads this array.
	 */
	private static final int consts[] = new int[] { 0x7e, 0x54, 0x0b, 0x2e,
			0x19, };

	private static final String inflaterServiceName = decodeChars(toCharArray(
			"" // 0
			));

	// XOR-decodes the buffer with the repeating key above
	private static String decodeChars(char buffer[]) {
		for (int i = 0, max = buffer.length; i < max; ++i) {
			// The key position wraps by index mod 5, so char 7 uses consts[2].
			buffer[i] ^= (char) (consts[i % ConstMaskSize]);
		}
		return new String(buffer).intern();
	}

	private static char[] toCharArray(String value) {
		char[] res = value.toCharArray();
		if (res.length == 1) {
			// very short values get their first char masked once more
			res[0] ^= 0x19;
		}
		return res;
	}

	public GenreSpinnerAdapter(Context context, ArrayList<MenuEntry> genres) {
		super(context, R.layout.vod_genres_spinner);
		this.context = context;
		setGenres(genres);
	}

	/**
	 * Reuses convertView when one is given and inflates a new row only when it is null; a null
	 * item returns the row unchanged.
	 */
	public View getGenreView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(inflaterServiceName);
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.vod_genres_spinner, parent,
					false);
		}
		MenuEntry genre = getItem(position);
		if (genre != null) {
			TextView txtTitle = (TextView) view.findViewById(R.id.genre_name);
			String txtValue = genre.getSubtitle();
			// Only the first character is capitalized, so "drama" becomes "Drama"; an empty
			// subtitle is shown as is, which also keeps substring(0, 1) from throwing.
			if (genre.getSubtitle().length() > 0) {
				String firstChar = txtValue.substring(0, 1).toUpperCase();
				String restChars = txtValue.substring(1);
				txtValue = firstChar + restChars;
			}
			txtTitle.setText(txtValue);
			int pad = 5;
			txtTitle.setPadding(pad, pad + 2, pad, pad + 2);
		}
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getGenreView(position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getGenreView(position, convertView, parent);
	}

	public MenuEntry getGenre(int position) {
		return getItem(position);
	}

	public void setGenres(ArrayList<MenuEntry> genres) {
		// The guard is read once, before the loop; clear runs first, so an empty list leaves the
		// adapter empty.
		int guard = SessionManager.guard;
		clear();
		int i = 0;
		while (i < genres.size()) {
			MenuEntry genre = genres.get(i);
			add(genre);
			++i;
			// a set guard stops after the first item
			if (guard != 0) {
				break;
			}
		}
	}
}
