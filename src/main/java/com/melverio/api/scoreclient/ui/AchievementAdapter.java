package com.melverio.api.scoreclient.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melverio.api.scoreclient.model.Achievement;
import com.xvly.cutfruit.R;

import java.util.List;

/**
 * Achievement rows (name, description). The resource is the screen's layout; each row is an
 * achievement_row, tinted with the activity's edge colour when it has one.
 */
class AchievementAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final AchievementListActivity activity;
	private final List achievements;

	AchievementAdapter(Context context, AchievementListActivity act, int resource, List achievements) {
		this.inflater = LayoutInflater.from(context);
		this.activity = act;
		this.achievements = achievements;
	}

	@Override
	public int getCount() {
		// The list is held rather than copied, so the caller's later changes show after
		// notifyDataSetChanged.
		return achievements.size();
	}

	@Override
	public Object getItem(int position) {
		return achievements.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = inflater.inflate(R.layout.achievement_row, parent, false);
		// The list must hold only Achievement objects, or this cast throws a ClassCastException.
		Achievement achievement = (Achievement) achievements.get(position);
		((TextView) row.findViewById(R.id.row_achievement_name)).setText(achievement.getName());
		((TextView) row.findViewById(R.id.row_achievement_desc)).setText(achievement.getDescription());
		// edgeColor is set after the adapter is made, so it is read here.
		if (activity.edgeColor != null) {
			((TextView) row.findViewById(R.id.row_achievement_name)).setTextColor(activity.edgeColor.intValue());
		}
		// Only the name is tinted. The description keeps its layout colour.
		return row;
	}
}
