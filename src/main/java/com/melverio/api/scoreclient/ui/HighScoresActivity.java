/*
 * Leaderboard screen with a local board and a remote board fetched in pages, each split into game
 * modes picked by buttons or, when there are more modes than buttons, a spinner. onCreate reads
 * mode, board, score and flags from the intent, and saved state overrides mode and board. It then
 * shows local scores, loads the remote board and fetches a page, or loads and submits a score.
 * Network work runs on ScoreSubmitThread and PageFetchThread. Each starts only while its field is
 * null, and clicks are ignored while either runs. ScoreSubmitThread clears submitThread when done
 * and posts its result code to messageHandler.
 */
package com.melverio.api.scoreclient.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melverio.api.scoreclient.AdBanner;
import com.melverio.api.scoreclient.achievement.ScoreManager;
import com.melverio.api.scoreclient.model.GameMode;
import com.melverio.api.scoreclient.model.ScoreEntry;
import com.xvly.cutfruit.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HighScoresActivity extends Activity implements
		android.view.View.OnClickListener {

	private ListView scoresList;
	private ScoreRepository repository;

	/**
	 * One slot per mode button in layout order. Slots 3 to 5 may be null when the layout has only
	 * three buttons.
	 */
	private Button[] modeButtons = new Button[6];
	private int modeCount = 0;
	/**
	 * Usable mode buttons: 6, or 3 when the layout lacks the fourth. More modes than this switch
	 * the screen to the spinner.
	 */
	private int maxButtonModes = 6;
	private Button[] tabButtons = new Button[2];

	ScoreManager scoreManager;
	private ScoreAdapter scoreAdapter;
	/**
	 * Selected mode index. It serves as the button slot, the spinner position and the mode passed
	 * to score queries.
	 */
	int mode;
	
	/**
	 * Set when the player taps their own row, and cleared when a board is reloaded from the top.
	 */
	boolean showMe = false;
	/**
	 * True when scoreManager had no own score, which makes a tap on the show-me row do nothing.
	 */
	private boolean noScore = false;
	
	/**
	 * Start offset of the shown remote page. It is passed to startFetchPage and refreshed from
	 * scoreManager in loadScores.
	 */
	int playerRank = 0;
	int pageSize = 20;
	private int totalScores = 0;

	List scores;
	/**
	 * 1 shows scores with decimals; any other value shows them truncated to whole numbers.
	 */
	int scoreType;
	double score;
	/**
	 * 0 is the local board and 1 the remote one; it is also the tab index for highlightTab.
	 */
	int board;

	private LinearLayout showMeLayout;
	private ImageView myScoreTip;
	private LinearLayout myScoreLayout;
	private TextView myNameNoScore;
	private TextView noScoreTip;

	Toast toast;

	View.OnClickListener clickListener = new TabClickListener(this);

	/**
	 * 1/0 flags that the adapter reads. loadScores sets them, and local scores clear both.
	 */
	int hasPrevPage = 0;
	int hasNextPage = 0;

	Handler messageHandler = new MessageHandler(this);

	/**
	 * Non-null while a submit runs. The thread sets it back to null before posting its result,
	 * which reopens clicks and further submits.
	 */
	ScoreSubmitThread submitThread = null;
	PageFetchThread pageThread = null;

	final void loadScores() {
		scores = scoreManager.getScores();

		playerRank = scoreManager.getPlayerRank();
		totalScores = scoreManager.getTotalScores();
		// Paging flags, e.g. with pageSize 20 and 50 scores: a start of 20 gives prev 1 and next 1
		// (40 < 50), while a start of 40 gives next 0 (60 is not below 50).
		if (playerRank > 0) {
			hasPrevPage = 1;
		}
		else {
			hasPrevPage = 0;
		}
		if (playerRank + pageSize < totalScores) {
			hasNextPage = 1;
		}
		else {
			hasNextPage = 0;
		}
		// The adapter reads the paging flags, so it is made after them (as in loadLocalScores).
		scoreAdapter = new ScoreAdapter(this, this, R.layout.highscores, scores);
		scoresList.setAdapter(scoreAdapter);

		// The own-score row is filled from scoreManager's own entry, separate from the page list.
		ScoreEntry myScore = scoreManager.getMyScore();
		if (myScore != null) {
			noScore = false;
			showMeLayout.setVisibility(View.VISIBLE);
			myScoreTip.setVisibility(View.VISIBLE);
			myScoreLayout.setVisibility(View.VISIBLE);
			myNameNoScore.setVisibility(View.GONE);
			noScoreTip.setVisibility(View.GONE);

			TextView myScoreRank = (TextView) findViewById(R.id.my_score_rank);						
			TextView myName = (TextView) findViewById(R.id.my_name);			
			TextView myScoreScore = (TextView) findViewById(R.id.my_score);		
			myScoreRank.setText(String.valueOf(myScore.getRank()), null);
			myName.setText(myScore.getName(), null);
			// A score of 12.5 shows as 12.5 when scoreType is 1 and as 12 otherwise, since the
			// cast truncates toward zero.
			if (this.scoreType == 1) {
				myScoreScore.setText(String.valueOf(myScore.getScore()), null);
			}
			else {
				myScoreScore.setText(String.valueOf((int)myScore.getScore()), null);
			}
		}
		else {
			// With no own score the show-me row stays visible but shows the player's name and a
			// no-score tip instead of rank and score.
			noScore = true;
			showMeLayout.setVisibility(View.VISIBLE);
			myScoreTip.setVisibility(View.GONE);
			myScoreLayout.setVisibility(View.GONE);
			myNameNoScore.setVisibility(View.VISIBLE);
			noScoreTip.setVisibility(View.VISIBLE);

			myNameNoScore.setText(AppContextHolder.get().getPlayerName());
		}
	}

	/**
	 * Starts at most one ScoreSubmitThread. A call while submitThread is non-null is ignored.
	 */
	private void startSubmit(double score, int mode) {

		if (submitThread == null) {
			this.showProgress(true);
			submitThread = new ScoreSubmitThread(this, score, mode);
			submitThread.start();
		}
	}

	/**
	 * Starts at most one PageFetchThread, with the page start and count. A call while
	 * pageThread is non-null is ignored.
	 */
	private void startFetchPage(int start, int count) {
		if (pageThread == null) {
			this.showProgress(true);
			pageThread = new PageFetchThread(this, start, count);
			pageThread.start();
		}
	}

	private void showProgress(boolean show) {
		ProgressBar pb = (ProgressBar) findViewById(R.id.network_progress);
		if (show) {
			pb.setVisibility(View.VISIBLE);
		}
		else {
			pb.setVisibility(View.GONE);
		}
	}

	final void reloadScores() {
		// The local board reloads synchronously. The remote board restarts at the top with showMe
		// cleared and fetches a page in the background.
		if (board == 0) {
			loadLocalScores(mode);
		}
		else {
			this.showMe = false;
			this.playerRank = 0;
			startFetchPage(this.playerRank, pageSize);
		}
	}

	final void highlightTab(int id) {
		// Gives the chosen tab its selected left or right background and resets the other tab to
		// its selector.
		for (int i = 0; i < 2; i++) {
			if (i == id) {
				if (i == 0) {
					tabButtons[i].setBackgroundResource(R.drawable.tab_selected_left);
				}
				else if (i == 1) {
					tabButtons[i].setBackgroundResource(R.drawable.tab_selected_right);
				}
				else {
					tabButtons[i].setBackgroundResource(R.drawable.tab_selected_middle);
				}
			}
			else {
				if (i == 0) {
					tabButtons[i].setBackgroundResource(R.drawable.tab_left_selector);
				}
				else if (i == 1) {
					tabButtons[i].setBackgroundResource(R.drawable.tab_right_selector);
				}
				else {
					tabButtons[i].setBackgroundResource(R.drawable.tab_middle_selector);
				}
			}
		}
	}

	final void loadLocalScores(int mode) {
		// Local scores have no paging and no own-score row, so both flags are cleared and the row
		// hidden before the adapter, which reads the flags, is built.
		this.hasPrevPage = 0;
		this.hasNextPage = 0;
		showMeLayout.setVisibility(View.GONE);

		scores = scoreManager.getLocalScores(mode);
		scoreAdapter = new ScoreAdapter(this, this, R.layout.highscores, scores);
		scoresList.setAdapter(scoreAdapter);
	}

	@Override
	public void onClick(View v) {

		// While a submit or page fetch runs, every click is ignored, so clicks never start a
		// second network operation or change mode or board mid-operation.
		if (this.submitThread == null && this.pageThread == null) {
			switch (v.getId()) {
			// Each mode button reloads only when it picks a different mode, and its index must
			// match its slot in modeButtons for highlighting to follow.
			case R.id.mode_A_btn:
				if (this.mode != 0) {
					this.mode = 0;
					highlightMode(this.mode);
					reloadScores();
				}
				break;
			case R.id.mode_B_btn:
				if (this.mode != 1) {
					this.mode = 1;
					highlightMode(this.mode);
					reloadScores();
				}
				break;
			case R.id.mode_C_btn:
				if (this.mode != 2) {
					this.mode = 2;
					highlightMode(this.mode);
					reloadScores();
				}
				break;
			case R.id.local_highscores:
				if (this.board != 0) {
					this.board = 0;
					highlightTab(this.board);
					loadLocalScores(mode);
				}
				break;
			case R.id.daily_highscores:
			{
				// Switching to the remote board starts from offset 0, not from the player's own
				// position.
				if (this.board != 1) {
					this.board = 1;
					highlightTab(this.board);
					this.showMe = false;
					this.playerRank = 0;
					startFetchPage(this.playerRank, pageSize);
				}
				break;
			}
			case R.id.showme:
				// The show-me row acts only when the player has an own score; it sets showMe and
				// fetches from offset 0.
				if (!this.noScore) {
					this.showMe = true;
					startFetchPage(0, pageSize);
				}
				break;
			case R.id.mode_D_btn:
				if (this.mode != 3) {
					this.mode = 3;
					highlightMode(this.mode);
					reloadScores();
				}
				break;
			case R.id.mode_E_btn:
				if (this.mode != 4) {
					this.mode = 4;
					highlightMode(this.mode);
					reloadScores();
				}
				break;
			case R.id.mode_F_btn:
				if (this.mode != 5) {
					this.mode = 5;
					highlightMode(this.mode);
					reloadScores();
				}
				break;
			}
		}
	}

	/**
	 * Only the first modeCount buttons, at most maxButtonModes, are restyled. The buttons beyond
	 * that are hidden in onCreate.
	 */
	private void highlightMode(int mode) {
		Resources resources = getResources();
		int textColor = resources.getColor(R.color.white);
		int textColorNormal = resources.getColor(R.color.black);
		int textShadow = resources.getColor(R.color.white_text_shadow);
		int shadowNormal = resources.getColor(R.color.black_text_shadow);

		for (int i = 0; i < this.modeCount && i < this.maxButtonModes; i++) {
			if (i == mode) {
				modeButtons[i].setBackgroundResource(R.drawable.mode_btn_bg_selected);
				modeButtons[i].setTextColor(textColor);
				modeButtons[i].setShadowLayer(1f, 1f, 1f, textShadow);
			}
			else {
				modeButtons[i].setBackgroundResource(R.drawable.mode_btn_bg);
				modeButtons[i].setTextColor(textColorNormal);
				modeButtons[i].setShadowLayer(1f, 1f, 1f, shadowNormal);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highscores);
		scoresList = (ListView) findViewById(R.id.highscores_list);

		// find the buttons
		modeButtons[0] = (Button) findViewById(R.id.mode_A_btn);
		modeButtons[1] = (Button) findViewById(R.id.mode_B_btn);
		modeButtons[2] = (Button) findViewById(R.id.mode_C_btn);
		modeButtons[3] = (Button) findViewById(R.id.mode_D_btn);
		modeButtons[4] = (Button) findViewById(R.id.mode_E_btn);
		modeButtons[5] = (Button) findViewById(R.id.mode_F_btn);

		tabButtons[0] = (Button) findViewById(R.id.local_highscores);
		tabButtons[1] = (Button) findViewById(R.id.daily_highscores);

		showMeLayout = (LinearLayout) findViewById(R.id.showme);
		showMeLayout.setOnClickListener(this);

		myScoreTip = (ImageView) findViewById(R.id.my_score_tip);
		myNameNoScore = (TextView) findViewById(R.id.my_name_no_score);
		noScoreTip = (TextView) findViewById(R.id.no_score_tip);
		myScoreLayout = (LinearLayout) findViewById(R.id.my_score_layout);

		// A layout without the fourth button supports only three, so four or more modes move to
		// the spinner.
		if (modeButtons[3] == null) {
			maxButtonModes = 3;
		}

		repository = ScoreRepository.create(AppContextHolder.get());
		scoreManager = repository.getScoreManager();
		scoreType = scoreManager.getScoreType();

		ThemeColors tc = repository.getThemeColors();
		if (tc != null) {
			findViewById(R.id.highscores_layout).setBackgroundColor(tc.getBackgroundColor());
		}
		
		GameInfo gameInfo = repository.getGameInfo();
		TextView nameView = (TextView) findViewById(R.id.game_title);
    	ImageView gameIcon = (ImageView) findViewById(R.id.game_icon);
    	if (gameInfo != null) {
    		try {
				nameView.setText(gameInfo.getTitle(), null);
				InputStream icon = getAssets().open(gameInfo.getIconPath());
				gameIcon.setImageBitmap(BitmapFactory.decodeStream(icon));
				icon.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	else {
    		try{
    			String gamePackage = getPackageName();
                PackageManager pm = getPackageManager();        
                nameView.setText(pm.getApplicationLabel(getApplicationInfo()));
                gameIcon.setImageDrawable(pm.getApplicationIcon(gamePackage));
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
		
    	
		Intent intent = getIntent();
		// Intent extras: mode, board and score default to 0; submit and global default to false.
		this.mode = intent.getIntExtra("mode", 0);
		boolean submit = intent.getBooleanExtra("submit", false);
		this.score = intent.getDoubleExtra("score", 0);
		boolean viewGlobal = intent.getBooleanExtra("global", false);
		this.board = intent.getIntExtra("board", 0);
		
		
		// Saved state wins over the intent for mode and board, so a recreated screen keeps the
		// user's choice.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("mode")) {
				mode = savedInstanceState.getInt("mode");
			}

			if (savedInstanceState.containsKey("board")) {
				board = savedInstanceState.getInt("board");
			}
		}		
		
		// A submission always targets the remote board, overriding both the intent and the saved
		// board.
		if (submit) {
			board = 1;
		}

		// Tabs appear only for a submit or a global view; otherwise the score header stays and
		// board switching is not offered.
		if (submit || viewGlobal) {
			findViewById(R.id.score_header).setVisibility(View.GONE);
			
			findViewById(R.id.tab_layout).setVisibility(View.VISIBLE);
			for (int i = 0; i < 2; i++) {
				tabButtons[i].setOnClickListener(this);
			}
			
			highlightTab(this.board);
		}

		List modes = scoreManager.getModes();
		modeCount = modes.size();
		LinearLayout modeButtonsLayout = (LinearLayout) findViewById(R.id.mode_btns_layout);
		// use spinner ui
		Spinner spinner = (Spinner) findViewById(R.id.mode_spinner);
		// The spinner is used only when the layout has one and the modes exceed the buttons, e.g.
		// 4 modes with a three-button layout.
		if (spinner != null && modeCount > maxButtonModes) {
			spinner.setVisibility(View.VISIBLE);
			modeButtonsLayout.setVisibility(View.GONE);

			List labels = new ArrayList();
			for (int i = 0; i < modeCount; i++) {
				GameMode gameMode = (GameMode) modes.get(i);
				labels.add(gameMode.getLabel());
			}

			ArrayAdapter adapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item, labels);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spinner.setAdapter(adapter);
			// The current mode selects the spinner row, so mode must be below modeCount.
			spinner.setSelection(this.mode);
			spinner.setOnItemSelectedListener(new ModeSpinnerListener(this));
		}
		else {
			// Hides buttons beyond the mode count, e.g. 4 modes on six buttons hides slots 4 and
			// 5.
			for (int i = modeCount; i < this.maxButtonModes; i++) {
				if (this.modeButtons[i] != null) {
					this.modeButtons[i].setVisibility(View.GONE);
				}
			}
			for (int i = 0; i < modeCount && i < this.maxButtonModes; i++) {
				if (this.modeButtons[i] != null) {
					GameMode gameMode = (GameMode) modes.get(i);
					this.modeButtons[i].setText(gameMode.getLabel());
					this.modeButtons[i].setOnClickListener(this);
				}
			}
			highlightMode(this.mode);
		}
		this.playerRank = 0;
		// A submit shows the current remote data and then submits, marking showMe. A global view
		// of the remote board loads and fetches from the top. Anything else shows local scores.
		if (submit) {
			this.loadScores();
			this.startSubmit(this.score, this.mode);
			this.showMe = true;
		}
		else if (viewGlobal && this.board != 0) {
			this.loadScores();
			startFetchPage(this.playerRank, pageSize);
			this.showMe = false;
		}
		else {
			loadLocalScores(mode);
		}

		// The ad is shown only when a banner is registered in ScoreClientHolder and the layout has
		// an ad area.
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_layout);
		AdBanner ad = ScoreClientHolder.client;
		if (ad != null && adLayout != null) {
			ad.show(this, adLayout);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Dialog id 1 is the submit-failure prompt; its retry and close listeners get this
		// activity.
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.dialog_submit_failed_message)
					.setPositiveButton(R.string.dialog_btn_retry,
							new DialogRetryListener(this)).setNegativeButton(
							R.string.dialog_btn_close,
							new DialogCancelListener(this));
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes menu and search presses.
		if (keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only mode and board are saved; onCreate restores them over the intent values.
		outState.putInt("mode", mode);
		outState.putInt("board", board);
		super.onSaveInstanceState(outState);
	}
}
