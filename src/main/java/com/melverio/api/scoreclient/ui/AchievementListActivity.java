/*
 * Screen that lists a game's achievements under a header with the game's title, its icon and an
 * unlocked/total count. All the work happens in onCreate. It takes the game info, the achievement
 * store and the theme colors from the ScoreRepository, falls back to the installed app's label and
 * icon when there is no game info, and fills the list through an AchievementAdapter. Menu and
 * search keys are swallowed.
 */
package com.melverio.api.scoreclient.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melverio.api.scoreclient.achievement.AchievementStore;
import com.xvly.cutfruit.R;

import java.io.IOException;
import java.util.List;

public class AchievementListActivity extends Activity
{
    private ListView listView;
    private AchievementStore achievementStore;
    private List achievements;
    Integer edgeColor;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.achievements_list);
    	listView = (ListView)this.findViewById(R.id.achievements_list);    	    	
    	
    	ScoreRepository repository = ScoreRepository.create(AppContextHolder.get());
    	GameInfo gameInfo = repository.getGameInfo();
    	TextView nameView = (TextView) findViewById(R.id.game_title);
    	ImageView gameIcon = (ImageView) findViewById(R.id.game_icon);
    	if (gameInfo != null) {
    		try {
				nameView.setText(gameInfo.getTitle(), null);
				// The icon path names an asset. If opening it fails, the error is only logged and
				// the title set above stays.
				gameIcon.setImageBitmap(BitmapFactory.decodeStream(getAssets().open(gameInfo.getIconPath())));
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	else {
    		try{
    			String gamePackage = getPackageName();
                PackageManager pm = getPackageManager();        
                // Without game info the header uses the app's own label and launcher icon. Any
                // failure here is logged and leaves the views as the layout defined them.
                nameView.setText(pm.getApplicationLabel(getApplicationInfo()));
                gameIcon.setImageDrawable(pm.getApplicationIcon(gamePackage));
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	
    	achievementStore = repository.getAchievementStore();
    	// Sorting, if pending, happens inside getAchievements, so the adapter gets the list in its
    	// final order.
    	achievements = achievementStore.getAchievements();
    	AchievementAdapter adapter = new AchievementAdapter(this, this,
    			R.layout.achievements_list, achievements);
    	listView.setAdapter(adapter);
    	    	   	
    	StringBuilder achievementCount = new StringBuilder();
    	// Unlocked over total, e.g. 3 unlocked out of 10 achievements shows 3/10.
    	achievementCount.append(achievementStore.getUnlockedCount()).append("/")
    		.append(achievements.size());
    	((TextView)findViewById(R.id.achievement_count)).setText(achievementCount.toString());    	
    	String gameName = achievementStore.getGameName();
    	if (gameName != null) {
    		((TextView)findViewById(R.id.achievement_name)).setText(gameName);
    	}
        ThemeColors tc = repository.getThemeColors();
        // With no theme colors the header keeps its layout colors and edgeColor stays null.
        if (tc != null) {
        	edgeColor = tc.getEdgeColor();
        	findViewById(R.id.achievements_header_layout).setBackgroundColor(tc.getBackgroundColor());
        	findViewById(R.id.achievements_header_edge).setBackgroundColor(edgeColor);
        }
    }
    
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{				
		// Returning true consumes menu and search presses so they do nothing on this screen.
		if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
