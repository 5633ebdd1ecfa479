/*
 * Lists the fetched score page as highscore_row views, with optional paging rows before and after
 * it. The paging-row counts are read from the activity once, and every score position is shifted
 * by prevRows. getItem returns null for a paging row, and getView uses that null to choose between
 * a paging row and a score row.
 */
package com.melverio.api.scoreclient.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melverio.api.scoreclient.model.ScoreEntry;
import com.xvly.cutfruit.R;

import java.util.List;

/**
 * Score rows (rank, name, score), between a previous-page row and a next-page row when the
 * activity's hasPrevPage / hasNextPage are set; those rows page through activity.clickListener.
 * The resource is the screen's layout; each row is a highscore_row.
 */
class ScoreAdapter extends BaseAdapter {

	private static final String PREV_PAGE = "< Previous page";
	private static final String NEXT_PAGE = "Next page >";

	private final LayoutInflater inflater;
	private final HighScoresActivity activity;
	private final List scores;
	private final int prevRows;
	private final int nextRows;

	ScoreAdapter(Context context, HighScoresActivity act, int resource, List scores) {
		this.inflater = LayoutInflater.from(context);
		this.activity = act;
		this.scores = scores;
		// Copied once; later changes to hasPrevPage or hasNextPage take effect only with a new
		// adapter.
		this.prevRows = act.hasPrevPage;
		this.nextRows = act.hasNextPage;
	}

	@Override
	public int getCount() {
		// Example: prevRows 1, five scores and nextRows 1 give 7 rows, positions 0 to 6.
		return prevRows + scores.size() + nextRows;
	}

	@Override
	public Object getItem(int position) {
		int index = position - prevRows;
		// With prevRows 1, position 0 maps to index -1 and position 6 to index 5, equal to size;
		// both give null.
		return (index >= 0 && index < scores.size()) ? scores.get(index) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is never reused.
		View row = inflater.inflate(R.layout.highscore_row, parent, false);
		TextView rank = (TextView) row.findViewById(R.id.row_rank);
		TextView name = (TextView) row.findViewById(R.id.row_name);
		TextView score = (TextView) row.findViewById(R.id.row_score);

		ScoreEntry entry = (ScoreEntry) getItem(position);
		if (entry == null) {
			// a paging row
			name.setText(position < prevRows ? PREV_PAGE : NEXT_PAGE);
			// The tag, -1 or 1, is the direction that TabClickListener multiplies by pageSize.
			row.setTag(Integer.valueOf(position < prevRows ? -1 : 1));
			row.setOnClickListener(activity.clickListener);
			return row;
		}
		rank.setText(String.valueOf(entry.getRank()));
		name.setText(entry.getName());
		// scoreType 1 shows the raw double; any other value truncates toward zero, so 1234.9 shows
		// as 1234.
		if (activity.scoreType == 1) {
			score.setText(String.valueOf(entry.getScore()));
		}
		else {
			score.setText(String.valueOf((int) entry.getScore()));
		}
		return row;
	}
}
