/*
 * Periodically shows a tinted hint sprite that fades in, slides along a short, slightly tilted
 * line through the anchor point, and fades out. update adds the frame time to cycleTimer and calls
 * start each time it passes cycleLength. start only acts when the state is idle (3); from there
 * the state runs 0, 1, 2, then back to 3. Fades change alpha by a fixed step per update call,
 * while the slide uses frame time. disable freezes everything and hides the sprite.
 */
package com.melverio.fruitcut_bysc.play;

import android.util.FloatMath;

import com.melverio.fruitcut_bysc.GameContext;
import com.melverio.game.scene.Layer;
import com.melverio.game.render.RenderContext;
import com.melverio.game.sprite.TintedSprite;

public class BladeHint extends Layer
{
   protected boolean frozen = false;
   public float anchorX = 0;
   public float anchorY = -100f;

   /**
    * Only the default for cycleLength; the constructor replaces it with 200.
    */
   private static final float CYCLE_DURATION = 300f;
   private static final float FADE_TIME = 7f;
   private static final float MOVE_TIME = 15f;
   private static final float DISTANCE = 150f;

   public int tickCount = 0;

   public BladeHint(GameContext context)
   {
      super(context);
      this.sprite = new TintedSprite(context.textures, 164);
      this.sprite.setOffset(-66.0f, (5 - this.sprite.getHeight()));

      this.fadeDuration = FADE_TIME;
      this.moveDuration = MOVE_TIME;
      this.distance = DISTANCE;
      this.cycleLength = 200.0f;
      // With these values speed is 150 / 15 = 10 units per second, so the slide covers the full
      // 150 units in 15 seconds of frame time.
      this.speed = distance / moveDuration;
      // fadeStep is 1 / 7, so a fade lasts about seven update calls whatever the frame rate.
      this.fadeStep = 1f / fadeDuration;
      this.elapsed = 0.0f;
      this.state = 3;
   }


   protected TintedSprite sprite = null;

   public float elapsed = 0f;
   public float moveDuration = 0f;
   public float distance = 0f;
   public float speed = 0f;

   public float velX = 0f;
   public float velY = 0f;

   // 0 fading in, 1 moving, 2 fading out, 3 idle
   public int state = 3;

   public float cycleTimer = 0.0f;
   public float cycleLength = CYCLE_DURATION;
   private float fadeDuration = 0.0f;
   private float fadeStep = 0.0f;

   public int initialPhase = 1;

   /**
    * start repositions the sprite only while phase equals initialPhase; both fields are public and
    * start out equal.
    */
   public int phase = this.initialPhase;

   public synchronized void start()
   {
      if (this.state == 3)
      {
         if (this.phase == this.initialPhase)
         {
            // The cosine of this angle is about -0.995 and the sine about -0.105. The sprite
            // therefore starts about +74.6 in x and +7.8 in y from the anchor and moves at about
            // (-9.95, -1.05) per second, ending the same distance past the anchor on the other
            // side.
            float angle = (float) (0.10471976F + Math.PI);

            float sinValue = FloatMath.sin(angle);
            float cosValue = FloatMath.cos(angle);
            this.sprite.posX = (-this.distance * cosValue / 2.0f + this.anchorX);
            this.sprite.posY = (-this.distance * sinValue / 2.0f + this.anchorY);
            this.velX = (this.speed * cosValue);
            this.velY = (this.speed * sinValue);

            this.sprite.scale = 1f;
            this.sprite.scaleY = 1f;
         }
         this.sprite.alpha = 0.0f;
         this.elapsed = 0.0f;
         this.cycleTimer = 0f;
         this.state = 0;
      }
   }

   public void setAnchor(float x, float y)
   {
      this.anchorX = x;
      this.anchorY = y;
   }

   public void update(GameContext context)
   {
      if (frozen)
      {
         return;
      }
      float t = context.getDeltaSeconds();
      this.cycleTimer += t;
      // Subtracting the length keeps the overshoot so cycles do not drift; a start from idle
      // restarts the timer at zero, and if the state is not idle the start is skipped for this
      // cycle.
      if (this.cycleTimer > this.cycleLength)
      {
         this.cycleTimer -= this.cycleLength;
         start();
      }
      switch (this.state)
      {
         case 0:
            if (this.sprite.alpha < 1.0f)
            {
               if (this.sprite.alpha + this.fadeStep < 1.0f)
               {
                  this.sprite.alpha += this.fadeStep;
               }
               else
               {
                  this.sprite.alpha = 1.0f;
                  this.state = 1;
               }
            }
            break;
         case 1:
            // The last step is clamped: with elapsed at 14.9 and t at 0.2, t becomes 0.1, so the
            // slide stops exactly at the end of the line.
            if (this.elapsed + t > this.moveDuration)
            {
               t = this.moveDuration - this.elapsed;
               this.state = 2;
            }
            else
            {
               this.elapsed += t;
            }
            this.sprite.posX += this.velX * t;
            this.sprite.posY += this.velY * t;
            break;
         case 2:
            if (this.sprite.alpha - this.fadeStep < 0f)
            {
               this.sprite.alpha = 0f;
               this.state = 3;
            }
            else
            {
               this.sprite.alpha -= this.fadeStep;
            }
            break;
      }
   }

   public void draw(final RenderContext context)
   {
      if (this.state != 3)
      {
         this.sprite.draw(context);
      }
   }

   public void reset()
   {
   }

   public void disable()
   {
      this.frozen = true;
      this.state = 3;
   }

   /**
    * cycleTimer keeps its old value, so the hint returns at the next cycle boundary, not at once.
    */
   public void enable()
   {
      this.frozen = false;
      this.state = 3;
   }

}
