/*
 * Tests LoadingScene and PauseScene against a fake GameHost that counts scene changes and menu
 * requests. Loading must hand control back to its target once, only after the host reports
 * resources ready, without drawing the target; each new load hands back again. Pause must draw its
 * frozen target on every draw and ask for the menu once per enter.
 */
package com.melverio.fruitcut_bysc.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.melverio.fruitcut_bysc.GameContext;
import com.melverio.game.GameScene;

import org.junit.Test;

/** The loading and pause overlays and what they ask of the host. */
public class WrapperScenesTest {

	/**
	 * Fake host: ready drives isResourcesReady, each callback is counted, and the scenes passed to
	 * onSceneChanged are kept.
	 */
	static class Host implements GameHost {
		boolean ready;
		int changes, menus;
		GameScene finished, next;

		public void onSceneChanged(GameScene finished, GameScene next) {
			changes++;
			this.finished = finished;
			this.next = next;
		}

		public boolean isResourcesReady() {
			return ready;
		}

		public GameContext getGameContext() {
			return null;
		}

		public void requestMenu() {
			menus++;
		}
	}

	/**
	 * Scene with id 81 whose only behaviour is counting its draws.
	 */
	static class Target extends GameScene {
		int draws;

		Target() {
			super(81);
		}

		@Override
		public void draw(com.melverio.game.render.RenderContext context) {
			draws++;
		}
	}

	@Test
	public void loadingHandsBackItsTargetOnce() {
		Host host = new Host();
		Target target = new Target();
		LoadingScene loading = new LoadingScene(host);
		loading.setTarget(target);
		loading.load(null, null);

		loading.draw(null);
		assertEquals(0, host.changes);
		host.ready = true;
		loading.draw(null);
		loading.draw(null);
		assertEquals(1, host.changes);
		assertSame(loading, host.finished);
		assertSame(target, host.next);
		// The target is never drawn by the loading scene, not even on the draw that hands it back.
		assertEquals(0, target.draws);

		// A new surface loads again and hands back again.
		loading.load(null, null);
		loading.draw(null);
		assertEquals(2, host.changes);
	}

	@Test
	public void pauseDrawsTheFrozenSceneAndAsksForTheMenuOnce() {
		Host host = new Host();
		Target target = new Target();
		PauseScene pause = new PauseScene(host);
		pause.setTarget(target);
		pause.enter();
		pause.draw(null);
		pause.draw(null);
		// Both draws reach the target, but only the first after enter asks for the menu.
		assertEquals(2, target.draws);
		assertEquals(1, host.menus);
		// A second enter allows exactly one more menu request.
		pause.enter();
		pause.draw(null);
		assertEquals(2, host.menus);
	}
}
