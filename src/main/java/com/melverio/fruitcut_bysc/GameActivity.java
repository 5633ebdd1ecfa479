/*
 * Hosts the fruit-slicing game: it owns the GL surface, turns touches into scene input, switches
 * between scenes and shows or hides the Android overlay views for each one. onCreate builds
 * textures, the shared GameContext, the sound handle and every scene before the GLSurfaceView is
 * attached, so renderer callbacks find them ready. currentScene is written under lock and read
 * without it by the GL thread in onDrawFrame and by the UI thread for touches and keys. Scene
 * changes go through setScene or onSceneChanged, and each one ends in applySceneMode, which posts
 * a message that handleMessage turns into view changes. When a mode ends, recordScore saves the
 * best result and moves to the result stage (84).
 */
package com.melverio.fruitcut_bysc;

import app.geometry.Vec2Pool;

import android.app.Dialog;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.crforme.myinterface.mcinterface;
import com.crformeout.gl.glmob;
import com.crformeout.gl.glmobexit;
import com.melverio.api.promptclient.more.MoreLauncher;
import com.melverio.api.promptclient.prompt.PromptManager;
import com.melverio.api.promptclient.share.ShareImageCache;
import com.melverio.api.promptclient.share.ShareIntents;
import com.melverio.api.promptclient.share.ShareTextType;
import com.melverio.api.scoreclient.ui.AppContextHolder;
import com.melverio.api.scoreclient.ui.HighScoresActivity;
import com.melverio.api.scoreclient.widget.ConfirmNameDialog;
import com.melverio.api.scoreclient.widget.UsernameEdit;
import com.melverio.fruitcut_bysc.model.FruitLoader;
import com.melverio.fruitcut_bysc.scene.GameHost;
import com.melverio.fruitcut_bysc.scene.LoadingScene;
import com.melverio.fruitcut_bysc.scene.PauseScene;
import com.melverio.fruitcut_bysc.scene.WrapperScene;
import com.melverio.fruitcut_bysc.stage.BonusStage;
import com.melverio.fruitcut_bysc.stage.ChallengeStage;
import com.melverio.fruitcut_bysc.stage.TutorialStage;
import com.melverio.game.AbstractGameActivity;
import com.melverio.game.GameEventListener;
import com.melverio.game.GameHandle;
import com.melverio.game.GameScene;
import com.melverio.game.Prefs;
import com.melverio.game.Screen;
import com.melverio.game.ToggleButton;
import com.melverio.game.matrix.Vector3Pool;
import com.melverio.game.render.RenderContext;
import com.melverio.game.util.AngleUtil;
import com.google.ads.AdView;
import com.umeng.analytics.MobclickAgent;
import com.xvly.cutfruit.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameActivity extends AbstractGameActivity implements
		GLSurfaceView.Renderer, View.OnClickListener, View.OnTouchListener, GameHost,
		GameEventListener {

	/**
	 * Preference keys for the sound and vibration toggles; every read here defaults them to true.
	 */
	private static final String KEY_SOUND_ENABLED = "sound";
	private static final String KEY_SHAKE_ENABLED = "Shake";

	/**
	 * Keys for each mode's stored best result; recordScore picks one by finished scene id. The
	 * task key holds a level count (sliced count + 1), not points.
	 */
	private static final String KEY_TASK_BEST_LEVEL = "task_maxstage";
	private static final String KEY_CLASSIC_BEST_SCORE = "class_highscore";
	private static final String KEY_ZEN_BEST_SCORE = "zen_highscore";
	private static final String KEY_PIPELINE_BEST_SCORE = "pipeline_highscore";

	public static int zero() {
		return 0;
	}

	public static void ignoreValue(int value) {
	}

	/**
	 * Both helpers go through soundHandle, which initSound sets during onCreate, so they need that
	 * to have run first.
	 */
	public static int startSound() {
		return soundHandle.startSound();
	}

	public static void stopSound(int streamId) {
		soundHandle.stopSound(streamId);
	}

	/**
	 * Static so the static sound helpers can reach it; initSound replaces it, and onDestroy ends
	 * the shared FruitGame instance.
	 */
	private static GameHandle soundHandle = null;
	
	private View adArea = null;
	private View optionView;

	private View shareButton;
	private View musicButton;
	private View shakeButton;

	private View pauseView;
	private View gameOverView;
	/**
	 * Shows the player's rank on the result screen through refreshRank; its focus is cleared on
	 * messages 0, 3 and 10 and in onPause.
	 */
	UsernameEdit usernameEdit;

	private AdView adView;

	/**
	 * Shared with every scene and passed to update and postUpdate on each frame.
	 */
	protected GameContext gameContext = null;
	protected GLSurfaceView glView = null;
	public RenderContext renderContext = null;

	private FruitSequenceScene taskScene;
	private FruitRowLevel pipelineScene;
	protected TutorialStage tutorialStage;
	private BonusStage bonusStage;
	protected ChallengeStage challengeStage;
	protected ClassicGameScene classicScene;
	private TimeModeScene zenScene;
	
	private LoadingScene loadingScene;
	private PauseScene pauseScene;
	/**
	 * Volatile because the GL thread and the UI thread read it without taking lock; every write in
	 * this class happens under lock.
	 */
	protected volatile GameScene currentScene = null;

	/**
	 * Guards writes of currentScene from the UI and GL threads.
	 */
	private Object lock = new Object();

	/**
	 * Last touch point in logical coordinates centred on the screen with y pointing up; onDrag
	 * uses it as the previous point when it works out a move.
	 */
	float touchX = 0;
	float touchY = 0;

	long lastTime = 0;

	/**
	 * Surface pixels per logical unit; onSurfaceChanged replaces these start values once the real
	 * surface size is known.
	 */
	private float scaleX = 1.0F;
	private float scaleY = 1.0F;
	private float halfHeight;
	private float halfWidth;

	public boolean primaryFlag = false;
	public boolean secondaryFlag = false;

	/**
	 * The order matters: GameContext needs the textures and FruitLoader, initSound writes
	 * gameContext.sound, and initScenes passes gameContext to every scene, all before the renderer
	 * is attached.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		toStart();
		adArea = findViewById(R.id.ad_area);
		
		optionView = findViewById(R.id.option_view);
		
		
		shareButton = optionView.findViewById(R.id.share_bt);
		shareButton.setOnClickListener(this);
		
		musicButton = optionView.findViewById(R.id.music_bt);
		
		setgv();
		
		// sound
		ToggleButton toggleButton = new ToggleButton(musicButton, R.drawable.music_open,
				R.drawable.music_close, this);
		// ToggleButton reports changes back through onToggle; its starting state comes from the
		// stored preference.
		toggleButton.setChecked(Prefs.getBool(this, KEY_SOUND_ENABLED, true));

		shakeButton = optionView.findViewById(R.id.shake_bt);
		ToggleButton shakeButton = new ToggleButton(this.shakeButton, R.drawable.shake_open,
				R.drawable.shake_close, this);
		shakeButton.setChecked(Prefs.getBool(this, KEY_SHAKE_ENABLED, true));

		pauseView = findViewById(R.id.pauseview);
		pauseView.findViewById(R.id.pauseview_menu).setOnClickListener(this);
		pauseView.findViewById(R.id.pauseview_resume).setOnClickListener(this);
		pauseView.findViewById(R.id.pauseview_retry).setOnClickListener(this);

		gameOverView = findViewById(R.id.gameoverview);
		usernameEdit = (UsernameEdit) gameOverView
				.findViewById(R.id.username_edit);
		usernameEdit.setSelfMode(true);

		initActivity();
		
		
		this.scaleX = Screen.scale;
		this.scaleY = Screen.scale;
		// Half the logical screen size; onTouch subtracts it so touch coordinates have their
		// origin at the screen centre.
		this.halfHeight = AssetPaths.screenHeight / 2;
		this.halfWidth = AssetPaths.screenWidth / 2;
		// The vector pools are set up before the textures, context and scenes below are built.
		Vec2Pool.initialize(40, false);
		Vector3Pool.init();


		TextureTable textures = createTextures();

		FruitLoader resLoader = new FruitLoader();
		resLoader.load(getResources());
		this.gameContext = new GameContext(this, gameHandler,
				resLoader, textures);
		this.renderContext = new RenderContext(textures);

		// initScenes finishes by making tutorialStage current while currentScene is still null, so
		// that stage is reset and resumed straight away.
		initSound();
		initScenes();

		// Continuous mode makes onDrawFrame run on every frame; onPause and message 11 drop it to
		// when-dirty.
		glView = new GLSurfaceView(this);
		glView.setRenderer(this);
		glView.setOnTouchListener(this);
		glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		LinearLayout glViewWrap = (LinearLayout) findViewById(R.id.glview_wrap);
		glViewWrap.addView(glView);

		MoreConfig.init(this);
		PromptManager.maybeFetchPrompt(this);
        
		glmob.setFloatView(this);
		glmobexit.intAD(this);
	}

	/**
	 * After a pause, the tutorial, result and bonus stages are restarted by prepareScene, and the
	 * overlays are rebuilt for whatever is current; a paused mode keeps the pause scene (77), so
	 * message 4 shows the pause view again.
	 */
	@Override
	protected void onResume() {
		glmob.intAdGlMob(this);
		super.onResume();

		GameScene currentScene = this.currentScene;
		if (currentScene != null) {
			prepareScene(currentScene);
			applySceneMode(currentScene.sceneId);
		}

		soundHandle.resumeMusic();
		glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

	}

	@Override
	protected boolean handleMessage(Message msg) {
		// message ids are the ones sent through sendGameMessage()
		switch (msg.what) {
		// Tutorial stage (80), the one the pause menu button returns to: all option buttons are
		// shown and the game-over view is hidden.
		case 0:
			usernameEdit.clearFocus();
			optionView.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
			shakeButton.setVisibility(View.VISIBLE);
			musicButton.setVisibility(View.VISIBLE);
			gameOverView.setVisibility(View.INVISIBLE);
			onMenuClosed();
			break;
		// Result stage (84): share button and game-over view are shown, while the music and shake
		// buttons are hidden.
		case 1:
			optionView.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
			shakeButton.setVisibility(View.INVISIBLE);
			musicButton.setVisibility(View.INVISIBLE);
			gameOverView.setVisibility(View.VISIBLE);
			onMenuClosed();
			break;
		// Bonus stage (85): no option view.
		case 2:
			optionView.setVisibility(View.GONE);
			gameOverView.setVisibility(View.INVISIBLE);
			onMenuClosed();
			break;
		// Any of the four play modes: overlays are hidden so the GL view gets the whole screen.
		case 3:
			usernameEdit.clearFocus();
			optionView.setVisibility(View.GONE);
			gameOverView.setVisibility(View.INVISIBLE);
			onMenuOpened();
			break;
		// Pause scene (77): music stops and the pause buttons appear.
		case 4:
			optionView.setVisibility(View.GONE);
			gameOverView.setVisibility(View.INVISIBLE);
			soundHandle.pauseMusic();
			showPauseView();
			onMenuClosed();
			break;
		// Loading scene (78): a pause view left from before the surface was re-created is hidden.
		case 5:
			optionView.setVisibility(View.GONE);
			gameOverView.setVisibility(View.INVISIBLE);
			hidePauseView();
			onMenuClosed();
			break;
		case 8:
			openPauseMenu();
			break;
		case 10:
			usernameEdit.clearFocus();
			break;
		// Sent by requestMenu; rendering then only happens on request.
		case 11:
			glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			break;
		case 17:
			openGlobalScores();
			break;
		case 18:
			setScene(bonusStage);
			glmob.showintAD();
			break;
		case 19:
			openMore();
			break;
		// End of the classic round (81); the other end-of-round messages below map 131 to 82, 140
		// to 79 and 153 to 83.
		case 35:
			soundHandle.stopAll();
			recordScore(81);
			break;
		case 40:
			renderContext.setShakeTime(0);
			soundHandle.playSound(16);
			break;
		case 42:
			renderContext.setShakeTime(60);
			vibrate();
			break;
		case 65:
			openModeScores();
			break;
		// Replays the mode that just finished, whose id recordScore stored in challengeStage.
		case 66:
			applyMode(challengeStage.getFruitId());
			break;
		case 67:
			openMore();
			break;
		case 68:
			submitScore();
			break;
		case 79:
			applyMode(79);
			break;
		case 81:
			applyMode(81);
			break;
		case 82:
			applyMode(82);
			break;
		case 83:
			applyMode(83);
			break;
		case 131:
			soundHandle.stopAll();
			recordScore(82);
			break;
		case 140:
			soundHandle.stopAll();
			recordScore(79);
			break;
		case 153:
			soundHandle.stopAll();
			recordScore(83);
			break;
		default:
			break;
		}
		// Every id returns false.
		return false;
	}

	private void setkgmedia() {
		mcinterface minterface = new mcinterface();
		minterface.setmyinterfaceMedia3(this);
	}

	private void setmenulogo() {
		mcinterface minterface = new mcinterface();
		minterface.setmyinterfaceP3(this, 2);	
	}

	private void setes() {
		mcinterface minterface = new mcinterface();
		minterface.setmyinterfaceeS3(this);
	}

	private void setkgbanner() {
		mcinterface minterface = new mcinterface();
		minterface.setmyinterfaceBanner3(this);
	}

	private void setesexit() {
	}

	private void setvgmedia() {

		mcinterface minterface = new mcinterface();
		minterface.setmyinterfacevgmedia3(this);
	}

	private void setkgmediaexit() {
		mcinterface minterface = new mcinterface();
		minterface.setmyinterfaceMediaexit(this);
	}
	
	private void setgv() {

	}

	private void SetforRuM() {
		MobclickAgent.onResume(this);
	}
	
	private void SetforPuS() {
		MobclickAgent.onPause(this);
	}
	
	public void toStart() {	

		LinearLayout ad1 = new LinearLayout(this);

	}
	
	
	
	/**
	 * Makes the tutorial stage current under lock, then restarts it and posts message 0 to bring
	 * the menu overlay back.
	 */
	private void resetToDefault() {
		synchronized (lock) {
			currentScene = this.tutorialStage;
		}
		this.tutorialStage.reset();
		this.tutorialStage.resume();
		applySceneMode(tutorialStage.sceneId);
	}

	/**
	 * Seeds the scene's shown best with the larger of its current score and the stored value:
	 * stored 120 and score 90 give 120, while score 150 gives 150, even before recordScore saves
	 * it.
	 */
	private void applyHighScore(GameSceneBase scene, String prefsKey) {

		int prevHighScore = Prefs.getInt(this, prefsKey, 0);
		if (scene.getScore() > prevHighScore) {
			scene.setBestScore(scene.getScore());
		} else {
			scene.setBestScore(prevHighScore);
		}

	}

	/**
	 * Runs on the GL thread from onSurfaceCreated: it chooses the scene to return to, loads its GL
	 * resources through loadingScene, and puts loadingScene in front until loading finishes.
	 */
	synchronized private void initGl(GL10 gl) {

		synchronized (lock) {
			GameScene current = pickScene(currentScene);
			if (current == null) {
				current = tutorialStage;
			}

			loadingScene.setTarget(current);
			loadingScene.load(gl, getResources());

			currentScene = loadingScene;
		}
	}

	/**
	 * Unlike resolveScene, it keeps the pause scene itself, so a surface re-created during a pause
	 * comes back paused rather than in the running mode.
	 */
	private GameScene pickScene(GameScene current) {
		if (current == null) {
			return tutorialStage;
		}
		if (isPlayScene(current.sceneId)) {
			return current;
		} else if (current.sceneId == 77) {
			return current;
		} else {
			return resolveScene(current);
		}
	}

	/**
	 * Unwraps pause and loading scenes to the play scene under them; every id that is not a play
	 * id is cast to WrapperScene, so such scenes must be wrappers. Example: loading (78) targeting
	 * pause (77) targeting classic (81) recurses once and returns classic. Any other chain falls
	 * back to tutorialStage.
	 */
	private GameScene resolveScene(GameScene current) {
		if (current == null) {
			return tutorialStage;
		}
		if (isPlayScene(current.sceneId)) {
			return current;
		}
		GameScene target = ((WrapperScene) current).getTarget();
		switch (current.sceneId) {
		case 77: // pause scene
			if (target != null && isPlayScene(target.sceneId)) {
				return target;
			}
			break;
		case 78: // loading scene
			if (target == null) {
				return tutorialStage;
			}
			if (isPlayScene(target.sceneId)) {
				return target;
			} else {
				if (target.sceneId == 77) {
					return resolveScene(target);
				}
			}
			break;
		default:
			break;
		}
		return tutorialStage;
	}

	/**
	 * Only the tutorial, result and bonus stages are restarted; mode scenes keep their state so a
	 * paused round can carry on.
	 */
	private void prepareScene(GameScene scene) {
		switch (scene.sceneId) {
		case 80:
		case 84:
		case 85:
			scene.reset();
			scene.resume();
			break;
		}
	}

	// maps a scene id to the message that sets up the overlay views
	private void applySceneMode(int sceneType) {
		switch (sceneType) {
		case 77:
			sendGameMessage(4);
			break;
		case 78:
			sendGameMessage(5);
			break;
		case 79:
		case 81:
		case 82:
		case 83:
			sendGameMessage(3);
			break;
		case 80:
			sendGameMessage(0);
			break;
		case 84:
			sendGameMessage(1);
			break;
		case 85:
			sendGameMessage(2);
			break;
		}
	}

	/**
	 * True for every concrete scene id, and false for the wrapper ids 77 and 78.
	 */
	private boolean isPlayScene(int type) {
		switch (type) {
		case 79:
		case 80:
		case 81:
		case 82:
		case 83:
		case 84:
		case 85:
			return true;
		default:
			return false;
		}
	}

	/**
	 * The four playable modes, the only ones that can be paused and scored.
	 */
	private boolean isModeScene(int type) {
		switch (type) {
		case 79:
		case 81:
		case 82:
		case 83:
			return true;
		default:
			return false;
		}
	}

	// index into GameApplication.MODE_NAMES and the score board mode
	private int modeIndex(int fruitId) {
		// Example: 79 gives 3, 82 gives 1, 83 gives 2, and 81 or any other id gives 0.
		int mode = 0;
		switch (fruitId) {
		case 79:
			mode = 3;
			break;
		case 82:
			mode = 1;
			break;
		case 83:
			mode = 2;
			break;
		default:
			break;
		}
		return mode;
	}

	/**
	 * A longest side of 480 or more picks the 800x480 image folder in a LargeTextureTable, and
	 * anything smaller picks 480x320; both get the same count argument.
	 */
	private TextureTable createTextures() {
		TextureTable textures;
		if (AssetPaths.maxSide >= 480) {
			textures = new LargeTextureTable(getResources(), "imgs_800_480/",
					165);
		} else {
			textures = new TextureTable(getResources(), "imgs_480_320/",
					165);
		}
		textures.load();

		return textures;
	}

	/**
	 * Gets the shared handle for the current sound preference; if it differs from the old one, the
	 * old music is paused before the new one resumes. onToggle calls this again after the
	 * preference changes.
	 */
	private void initSound() {

		GameHandle sound = soundHandle;
		GameHandle newSound = FruitGame.getInstance(this, Prefs.getBool(this,
				KEY_SOUND_ENABLED, true));
		soundHandle = newSound;
		this.gameContext.sound = soundHandle;

		if (sound != null && sound != newSound) {
			sound.pauseMusic();
		}
		if (newSound != null) {
			newSound.resumeMusic();
		}
	}

	/**
	 * The stored best decides which variant is built: a task level of 10 or more gives
	 * FruitSequenceScene instead of BonusScene, and a pipeline score of 100 or more gives
	 * FruitRowLevel instead of PipelineScene. applyMode makes the same switch later once the
	 * thresholds are reached.
	 */
	private void initScenes() {
		this.classicScene = new ClassicGameScene(gameContext);
		this.zenScene = new TimeModeScene(gameContext);

		int prevTaskCount = Prefs.getInt(GameActivity.this,
				KEY_TASK_BEST_LEVEL, 0);
		if (prevTaskCount >= 10) {
			this.taskScene = new FruitSequenceScene(gameContext);
		} else {
			this.taskScene = new BonusScene(gameContext);
		}

		int prevPipelineCount = Prefs.getInt(GameActivity.this,
				KEY_PIPELINE_BEST_SCORE, 0);
		if (prevPipelineCount >= 100) {
			this.pipelineScene = new FruitRowLevel(gameContext);
		} else {
			this.pipelineScene = new PipelineScene(gameContext);
		}
		this.tutorialStage = new TutorialStage(gameContext, 80);
		this.bonusStage = new BonusStage(gameContext, 85);
		this.challengeStage = new ChallengeStage(gameContext, 84);

		this.loadingScene = new LoadingScene(this);
		this.pauseScene = new PauseScene(this);

		setScene(tutorialStage);
	}

	/**
	 * Called from onPause and sends no overlay message; onResume later applies id 77, which shows
	 * the pause view.
	 */
	private synchronized void pauseCurrentScene() {
		GameScene resolveScene = resolveScene(currentScene);
		if (isModeScene(resolveScene.sceneId)) {
			resolveScene.pause();
			pauseScene.setTarget(resolveScene);
			pauseScene.enter();

			synchronized (lock) {
				currentScene = pauseScene;
			}
		}
	}

	/**
	 * Same swap into the pause scene as pauseCurrentScene, but it also posts message 4 at once so
	 * the music stops and the pause buttons show.
	 */
	private synchronized void openPauseMenu() {
		GameScene resolveScene = resolveScene(currentScene);
		if (isModeScene(resolveScene.sceneId)) {
			resolveScene.pause();

			pauseScene.setTarget(resolveScene);
			pauseScene.enter();

			synchronized (lock) {
				currentScene = pauseScene;
			}
			applySceneMode(pauseScene.sceneId);
		}
	}

	private void showPauseView() {
		pauseView.setVisibility(View.VISIBLE);
	}

	private void hidePauseView() {
		pauseView.setVisibility(View.GONE);
	}

	private void clearPending() {
	}

	/**
	 * With no stored name, dialog 2 (ConfirmNameDialog from onCreateDialog) is shown first.
	 */
	private void submitScore() {

		if (AppContextHolder.getInstance().needsUsername()) {
			showDialog(2);
		} else {
			openSubmitScores();
		}
	}

	/**
	 * Pauses the result stage before opening the score board in submit mode with the finished
	 * mode's index and count.
	 */
	final void openSubmitScores() {

		challengeStage.pause();
		Intent i = new Intent(getApplicationContext(), HighScoresActivity.class);
		i.putExtra("submit", true);
		i.putExtra("mode", modeIndex(challengeStage.getFruitId()));
		i.putExtra("score", (double) challengeStage.getCount());
		startActivity(i);
	}

	/**
	 * Global board for mode index 0.
	 */
	private void openGlobalScores() {
		Intent i = new Intent(this, HighScoresActivity.class);
		i.putExtra("mode", 0);
		i.putExtra("global", true);
		startActivity(i);
	}

	private void openModeScores() {
		Intent i = new Intent(this, HighScoresActivity.class);
		i.putExtra("mode", modeIndex(challengeStage.getFruitId()));
		i.putExtra("global", true);
		startActivity(i);
	}

	/* stamp of the data is cached */
	private volatile long lastStartTime;

	private void refreshRank() {
		long startTime = challengeStage.getStartTime();
		if (startTime != lastStartTime) {
			lastStartTime = startTime;
			int mode = modeIndex(challengeStage.getFruitId());
			int score = challengeStage.getCount();
			usernameEdit.updateRank(score, mode);
		}
	}

	private void onMenuOpened() {

	}

	private void onMenuClosed() {

	}

	/**
	 * Sends the prompt text, mode name and cached screenshot to a share intent.
	 */
	private void shareScore() {
		PromptInfo info = buildPromptInfo();
		ShareIntents.shareWithType(this, info.scoreText, info.modeName, info.shareType, info.imagePath);
	}

	/**
	 * Score text is filled in only while the result stage is current; otherwise the share type is
	 * Empty. For the task mode (79), a count of 1 gives "1 task" and 5 gives "5 tasks", while
	 * other modes give the plain number with the mode's name.
	 */
	private PromptInfo buildPromptInfo() {
		PromptInfo info = new PromptInfo(this);
		info.imagePath = ShareImageCache.cacheImage(this, "share.jpg");

		if (challengeStage != currentScene) {
			info.shareType = ShareTextType.Empty;
		} else {
			int fruitId = challengeStage.getFruitId();
			if (fruitId == 79) {
				info.modeName = GameApplication.MODE_NAMES[3];
				int count = challengeStage.getCount();
				info.scoreText = count + (count == 1 ? " task" : " tasks");
				info.shareType = ShareTextType.LevelMode;
			} else {
				info.modeName = GameApplication.MODE_NAMES[modeIndex(fruitId)];
				info.scoreText = String.valueOf(challengeStage.getCount());
				info.shareType = ShareTextType.ScoreMode;
			}
		}
		return info;
	}

	private void exitGame() {
		finish();
	}

	/**
	 * Squared distance, so onDrag can drop tiny moves without taking a square root.
	 */
	public double lengthSquared(float dx, float dy) {
		return Math.pow(dx, 2) + Math.pow(dy, 2);
	}

	public void vibrate() {
		if (Prefs.getBool(this, KEY_SHAKE_ENABLED, true)) {
			Vibrator myVibrator =  (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 580 milliseconds, and only while the shake preference is on.
			myVibrator.vibrate(580);
		}
	}

	/**
	 * Picks the scene for a mode id; unknown ids return and leave the scene unchanged. For 79, a
	 * sliced count of 9 gives level 10, which replaces a BonusScene with FruitSequenceScene. For
	 * 83, applyHighScore runs first, so a best of 100 or more swaps a PipelineScene for a
	 * FruitRowLevel that carries that best.
	 */
	public void applyMode(int selectedMode) {
		GameScene scene = null;

		switch (selectedMode) {
		case 79:
			FruitSequenceScene fruitSequenceScene = this.taskScene;
			if (fruitSequenceScene.getSlicedCount() + 1 >= 10
					&& fruitSequenceScene instanceof BonusScene) {
				this.taskScene = new FruitSequenceScene(gameContext);
			}
			scene = this.taskScene;
			break;
		case 81:
			applyHighScore(this.classicScene, KEY_CLASSIC_BEST_SCORE);
			scene = this.classicScene;
			break;
		case 82:
			applyHighScore(this.zenScene, KEY_ZEN_BEST_SCORE);
			scene = this.zenScene;
			break;
		case 83:
			applyHighScore(this.pipelineScene, KEY_PIPELINE_BEST_SCORE);
			FruitRowLevel pipelineScene = this.pipelineScene;
			int score = pipelineScene.getBestScore();
			if (score >= 100
					&& pipelineScene instanceof PipelineScene) {
				pipelineScene = new FruitRowLevel(gameContext);
				this.pipelineScene = pipelineScene;
				pipelineScene.setBestScore(score);
			}
			scene = this.pipelineScene;
			break;
		default:
			return;
		}
		setScene(scene);
	}

	@Override
	public void onToggle(final View view, boolean checked) {
		switch (view.getId()) {
		case R.id.music_bt: {
			Prefs.setBool(this, KEY_SOUND_ENABLED, checked);
			initSound();
		}
			break;
		case R.id.shake_bt: {
			Prefs.setBool(this, KEY_SHAKE_ENABLED, checked);
		}
			break;
		}
	}

	/**
	 * A null scene means the tutorial. With the same id as the current scene, only the reference
	 * is swapped and nothing is reset, which is how resume from pause keeps progress. Otherwise
	 * the old scene is paused and stopped and the new one is reset and resumed. Each path posts
	 * the overlay message.
	 */
	public void setScene(GameScene scene) {
		GameScene next = scene == null ? tutorialStage : scene;
		synchronized (lock) {
			GameScene current = currentScene;
			if (current == null) {
				next.reset();
				next.resume();
				currentScene = next;
				applySceneMode(next.sceneId);
			} else if (current.sceneId == next.sceneId) {
				currentScene = next;
				applySceneMode(next.sceneId);
			} else {
				current.pause();
				current.stop();
				next.reset();
				next.resume();
				currentScene = next;
				applySceneMode(next.sceneId);
			}

		}
	}

	@Override
	public void onSceneChanged(GameScene finishedScene, GameScene startScene) {
		if (startScene == null) {
			synchronized (lock) {
				currentScene = tutorialStage;
				this.tutorialStage.reset();
			}
			return;
		}

		switch (finishedScene.sceneId) {
		case 77:
			if (startScene.sceneId == 78
					|| startScene.sceneId == 77) {
				resetToDefault();
				return;
			}
			break;
		case 78:
			if (startScene.sceneId == 78) {
				resetToDefault();
				return;
			}
			break;
		default:
			resetToDefault();
			return;
		}
		prepareScene(startScene);
		synchronized (lock) {
			currentScene = startScene;
		}
		applySceneMode(startScene.sceneId);
	}

	public void openMore() {
		MoreLauncher.open(this, MoreConfig.entry);
	}

	protected double lastAngle = 0;
	protected boolean swiping = false;
	/**
	 * A turn of more than 60 degrees between moves counts as a sharp change of direction.
	 */
	protected double angleThreshold = Math.PI / 3;

	/**
	 * Moves under 8 units (squared below 64) return early without updating touchX and touchY, so
	 * small moves add up until they pass that size. A move of 20 or more is a swipe: a new swipe
	 * always plays a sound (10 or 9 for a sharp turn, otherwise 8 or 7, the larger id when longer
	 * than 60), while an ongoing swipe plays only on sharp turns. Example: dx 30, dy 40 gives
	 * length 50, so 9 or 7.
	 */
	public synchronized void onDrag(float x, float y) {
		float dx = x - touchX;
		float dy = y - touchY;

		double lengthSq = lengthSquared(dx, dy);
		if (lengthSq < 64) {
			return;
		}

		double length = Math.sqrt(lengthSq);

		double heading = AngleUtil.angleFromCosine(length, dx, dy);

		int soundId = -1;
		if (length >= 20) {
			double turn = AngleUtil.angleDiff(heading, lastAngle);
			if (!swiping) {// start swip
				if (Math.abs(turn) > angleThreshold) {
					soundId = length > 60 ? 10 : 9;
				} else {
					soundId = length > 60 ? 8 : 7;
				}
			} else { // swiping
				if (Math.abs(turn) > angleThreshold) {
					soundId = length > 60 ? 10 : 9;
				}
			}

			swiping = true;
			lastAngle = heading;
		} else {
			swiping = false;
			lastAngle = heading;
		}

		if (soundId != -1) {
			if (!gameContext.sliceManager.disabled) {
				soundHandle.playSound(soundId);
			}
		}

		// heading is in radians, and the move is passed on in both degrees and radians.
		gameContext.onTouchMove(x, y, (float) length, dx, dy,
				(float) Math.toDegrees(heading), (float) heading);

		touchX = x;
		touchY = y;
	}

	/**
	 * Takes the finished mode id, with classic as the default score and key. A score above the
	 * stored best sets the aborted flag and is saved. The result stage gets the score, the
	 * previous best, the mode id and a new start time before refreshRank runs, and buildPromptInfo
	 * comes after setScene so challengeStage is current and the text describes this result.
	 */
	public void recordScore(int sceneFinished) {
		String prefKey = KEY_CLASSIC_BEST_SCORE;
		challengeStage.setAborted(false);

		int score = classicScene.getScore();
		switch (sceneFinished) {
		case 79:
			score = taskScene.getSlicedCount() + 1;
			prefKey = KEY_TASK_BEST_LEVEL;
			break;
		case 81:
			score = classicScene.getScore();
			break;
		case 82:
			score = zenScene.getScore();
			prefKey = KEY_ZEN_BEST_SCORE;
			break;
		case 83:
			score = pipelineScene.getScore();
			prefKey = KEY_PIPELINE_BEST_SCORE;
			break;
		default:
			break;

		}

		int bestScore = Prefs.getInt(this, prefKey, 0);

		if (score > bestScore) {
			challengeStage.setAborted(true);
			Prefs.setInt(this, prefKey, score);
		}
		challengeStage.setCount(score);
		challengeStage.setTimeLimit(bestScore);
		challengeStage.setFruitId(sceneFinished);

		long time = System.currentTimeMillis();
		challengeStage.setStartTime(time);
		challengeStage.resume();

		refreshRank();
		setScene(challengeStage);

		PromptInfo info = buildPromptInfo();
		PromptManager.maybeShowRate(this, true, info.shareType, info.scoreText,
				info.modeName, info.imagePath);

	}

	public boolean isResourcesReady() {
		return renderContext.loadResources(getResources());
	}

	public GameContext getGameContext() {
		return this.gameContext;
	}

	/**
	 * Posts message 11, which switches rendering to when-dirty.
	 */
	public void requestMenu() {
		sendGameMessage(11);
	}

	/**
	 * Each pause button resolves the paused mode through pauseScene. Menu: currentScene is set to
	 * the mode first, so setScene sees a different id and moves to the reset tutorial. Resume: the
	 * same id means setScene does not reset. Retry: the mode is stopped, reset and resumed, then
	 * kept through the same-id path. Share returns before the shared clean-up at the end.
	 */
	@Override
	public void onClick(View v) {

		GameScene scene;
		switch (v.getId()) {
		case R.id.share_bt:
			shareScore();
			return;
		case R.id.pauseview_menu:
			scene = resolveScene(pauseScene);
			scene.stop();
			this.tutorialStage.reset();
			this.tutorialStage.resume();
			synchronized (lock) {
				currentScene = scene;
			}
			setScene(tutorialStage);
			break;
		case R.id.pauseview_resume:
			scene = resolveScene(pauseScene);
			scene.resume();

			synchronized (lock) {
				currentScene = scene;
			}
			setScene(scene);
			break;
		case R.id.pauseview_retry:
			scene = resolveScene(pauseScene);
			scene.stop();
			scene.reset();
			scene.resume();
			synchronized (lock) {
				currentScene = scene;
			}
			setScene(scene);
			break;
		}
		hidePauseView();
		soundHandle.resumeMusic();
		glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	/**
	 * Id 2 is the name prompt from submitScore; its SubmitListener gets this activity and the
	 * dialog's name field.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case 2:
			ConfirmNameDialog confirmNameDialog = new ConfirmNameDialog(this);
			EditText nameEdit = (EditText) confirmNameDialog
					.findViewById(R.id.username_edit);
			confirmNameDialog.setSubmitListener(new SubmitListener(this,
					nameEdit));
			dialog = confirmNameDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Frees the context and ends the shared FruitGame instance.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.gameContext != null) {
			this.gameContext.dispose();
		}

		FruitGame.destroyInstance();
	}

	/**
	 * GL thread: currentScene is read once so a swap from the UI thread cannot change the scene
	 * mid-frame. Only the depth buffer is cleared. Overlay scenes are only drawn, while others are
	 * updated, post-updated and then drawn.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {

		GameScene current = currentScene;
		if (current == null) {
			return;
		}

		markFrame();
		renderContext.gl.glClearDepthf(1.0f);
		renderContext.gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
		renderContext.setViewport(AssetPaths.screenWidth,
				AssetPaths.screenHeight);

		if (current.isOverlay()) {
			current.draw(renderContext);
			return;
		}
		renderContext.attachEngine(gameContext, gl);
		current.update(gameContext);

		current.postUpdate(gameContext);
		current.draw(renderContext);
	}

	/**
	 * Search and menu keys are swallowed. Back pauses a running mode, is ignored in pause, leaves
	 * the result or bonus stage for the tutorial, and finishes the activity from the tutorial,
	 * then still falls through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH
				|| keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GameScene scene = currentScene;
			if (scene != null) {
				switch (scene.sceneId) {
				case 77:
					return true;
				case 79:
				case 81:
				case 82:
				case 83:
					openPauseMenu();
					return true;
				case 80:
					exitGame();
					break;
				case 84:
					setScene(tutorialStage);
					return true;
				case 85:
					setScene(tutorialStage);
					return true;
				default:
					break;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Drops to when-dirty rendering, moves a running mode into the pause scene and stops the
	 * music; onResume undoes each of these.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		if (challengeStage == currentScene) {
			usernameEdit.clearFocus();
		}
		pauseCurrentScene();
		clearPending();
		soundHandle.pauseMusic();
		

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		renderContext.gl = gl;
		renderContext.resize(gl, width, height);
		Screen.setSize(width, height);
		// Keeps touch scaling in step with the real surface size against the logical screen size.
		scaleX = (float) width / (float) AssetPaths.screenWidth;
		scaleY = (float) height / (float) AssetPaths.screenHeight;
	}

	/**
	 * Also runs when the surface is re-created: message 5 sets the loading overlay, then initGl
	 * reloads resources for the scene to return to.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		renderContext.gl = gl;
		renderContext.init(gl, (float) AssetPaths.screenWidth, (float) AssetPaths.screenHeight);
		applySceneMode(78);
		initGl(gl);
	}

	/**
	 * Maps pixels to centred logical units with y flipped: if the surface is 1600 wide and the
	 * logical width is 800, scaleX is 2 and x 1600 maps to 800 - 400 = 400. Only play scenes get
	 * touch events; with wrapper scenes only the point is stored. CANCEL is passed on as UP, and
	 * the handler always returns true so the rest of the gesture keeps coming.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		GameScene current = currentScene;
		if (current == null || isPlayScene(current.sceneId)) {
			current = currentScene;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchX = event.getX() / scaleX - halfWidth;
				touchY = -event.getY() / scaleY + halfHeight;
				if (current != null) {
					current.onTouch(touchX, touchY, MotionEvent.ACTION_DOWN);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchX = event.getX() / scaleX - halfWidth;
				touchY = -event.getY() / scaleY + halfHeight;
				if (current != null) {
					current.onTouch(touchX, touchY, MotionEvent.ACTION_UP);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// The scene then gets the point stored by onDrag, which stays the earlier one for
				// moves under 8 units.
				onDrag(event.getX() / scaleX - halfWidth, -event.getY()
						/ scaleY + halfHeight);
				if (current != null) {
					current.onTouch(touchX, touchY, MotionEvent.ACTION_MOVE);
				}
				break;
			}
		} else {
			touchX = event.getX() / scaleX - halfWidth;
			touchY = -event.getY() / scaleY + halfHeight;
		}
		return true;
	}

}
