/*
 * Turns blade segments into fruit cuts and a drawn trail. spawn queues segments in objectPool,
 * oldest first; every access to that queue locks it, and readers work on array snapshots copied by
 * collectActive. Each update, processSlices marks segments older than AssetPaths.segmentLifetime
 * inactive, builds world-space rectangles for the five newest, and tests every snapshot fruit
 * against them. removeExpired then releases the inactive segments, and the handler ticks. draw
 * joins the live segments into one textured TrailMesh that ends in a fan.
 */
package com.melverio.fruitcut_bysc.play;

import android.util.FloatMath;

import com.melverio.fruitcut_bysc.AssetPaths;
import com.melverio.fruitcut_bysc.Config;
import com.melverio.fruitcut_bysc.GameContext;
import com.melverio.fruitcut_bysc.Globals;
import com.melverio.fruitcut_bysc.sprite.ShapeState;
import com.melverio.fruitcut_bysc.sprite.Sprite;
import com.melverio.game.collect.CacheableQueue;
import com.melverio.game.matrix.Vector3Pool;
import com.melverio.game.matrix.MatrixStack;
import com.melverio.game.mesh.TrailMesh;
import com.melverio.game.scene.Layer;
import com.melverio.game.render.RenderContext;

import app.geometry.Circle;
import app.geometry.OverlapDetector;
import app.geometry.Polygon;
import app.geometry.Rectangle;
import app.geometry.Transform;
import app.geometry.Vec2;
import app.geometry.Vec2Pool;

import math.linear.MatrixUtil;
import math.linear.Vector3;
import math.linear.VectorOps;

import org.common.util.pool.generic.ObjectPool;

import java.util.Iterator;
import java.util.Random;

public class SliceManager extends Layer
{
   /**
    * One of these ids is picked at random whenever processSlices finds no live segment.
    */
   private static int[] trailTextureIds =
   {
      101,
      102,
      103,
      104,
      105,
      106
   };

   /**
    * The segment queue and both segment snapshot arrays hold twice this, 64; the fruit snapshot
    * holds 32.
    */
   private final int maxObjects = 32;

   private CacheableQueue objectPool = null;
   private ObjectPool trailPool = new ParticlePool(this, maxObjects);
   private BladeSegment[] activeObjects = null;
   private BladeSegment[] spawnedObjects = null;
   private Sprite[] fruits = null;
   private TrailMesh trailRenderer = null;
   private Random random = new Random();
   private float trailWidth = 12f;
   /**
    * updateShape leaves meshA as identity, so the rectangles, whose vertices are already in world
    * space, pass through it unchanged in the collision tests.
    */
   private Transform meshA = null;
   private Transform meshB = null;
   private Transform meshScratch = null;
   /**
    * Reused every frame; shapes[0] belongs to the newest live segment.
    */
   private Rectangle[] shapes = null;
   private Polygon stripBuilder = null;
   private Circle hitCircle = null;
   private MatrixStack pathCalc = null;
   private Vector3 lastPosition = new Vector3();
   private Vector3 lastVelocity = new Vector3();
   private FruitManager fruitTracker = null;
   private OverlapDetector collider = null;
   /**
    * When set, processSlices still expires segments and marks fruit shapes stale but tests
    * nothing, and it stops mid-loop if the flag becomes set while testing.
    */
   public boolean aborted = false;

   /**
    * Only spawn checks this, so segments already queued still cut fruit and still draw.
    */
   public boolean disabled = false;

   private SliceHandler handler;

   public SliceManager(final GameContext context)
   {
      super(context);
      this.handler = GestureTrail.EMPTY;
      fruitTracker = context.fruitManager;
      trailWidth = 12;

      this.objectPool = new CacheableQueue(maxObjects * 2);
      this.spawnedObjects = new BladeSegment[maxObjects * 2];
      this.activeObjects = new BladeSegment[maxObjects * 2];
      this.trailRenderer = new TrailMesh(103, 138);
      this.fruits = new Sprite[maxObjects];

      this.meshA = new Transform();
      this.meshB = new Transform();
      this.meshScratch = new Transform();
      this.stripBuilder = new Polygon();
      this.hitCircle = new Circle();
      shapes = new Rectangle[5];
      for (int i = 0; i < shapes.length; i++)
      {
         shapes[i] = new Rectangle();
      }

      Vec2[] vertices = new Vec2[3];
      for (int j = 0; j < vertices.length; j++)
      {
         vertices[j] = Vec2Pool.acquire();
      }
      this.stripBuilder.setVertices(vertices);
      this.collider = new OverlapDetector();
      this.pathCalc = new MatrixStack();
   }

   /**
    * Copies the queue into objects under the lock and returns the count; entries past the count
    * hold segments from earlier frames and must be ignored.
    */
   private int collectActive(BladeSegment[] objects)
   {
      synchronized (objectPool)
      {
         int count = objectPool.size();
         objectPool.copyTo(objects);
         return count;
      }
   }

   /**
    * Picks a random trail texture from trailTextureIds.
    */
   private void pickRandomTrailTexture()
   {
      int i = random.nextInt(trailTextureIds.length);
      this.trailRenderer.setTextureId(trailTextureIds[i]);
   }

   /**
    * Clears obj.cutShape first so it is never left pointing at a half-updated rectangle, then builds
    * a blade-width strip of the segment length, rotated and moved to the segment.
    */
   private void updateShape(BladeSegment obj, Rectangle shape)
   {
      obj.cutShape = null;
      shape.setSize(trailWidth, obj.length);
      shape.updateTopAnchoredVertices();
      this.meshA.setIdentity();
      this.meshA.rotate(obj.angle);
      this.meshA.translate(obj.x, obj.y);
      Vec2[] stripVertices = shape.getVertices();

      int j = stripVertices.length;
      for (int i = 0; i < j; i++)
      {
         this.meshA.transformInPlace(stripVertices[i]);
      }
      this.meshA.transformInPlace(shape.getCenter());
      this.meshA.setIdentity();
      // The bounds are recomputed from the moved vertices; overlapsRect and overlapsFruit read
      // them as minX, maxX, minY and maxY.
      shape.updateBounds();
      obj.cutShape = shape;
   }

   /**
    * Sets the cut fruit's motion from the blade angle. For angle 0, tiltX is 1 and tiltY is 0, so
    * axisA becomes (0, -1.2, 1) and normalizes to about (0, -0.77, 0.64). A random factor in [3,
    * 5) then scales tiltX while tiltY stays 0, giving scale and offset values such as (4, 0).
    */
   private void launchFruit(Sprite sprite, BladeSegment sliceObj)
   {
      sprite.startFlash();

      sprite.rotation = sliceObj.angle;
      double halfPi = Math.PI / 2;
      float tiltX = (float)Math.sin(sliceObj.angle + halfPi);
      float tiltY = (float)Math.cos(sliceObj.angle + halfPi);

      sprite.axisA.x = tiltY;
      sprite.axisA.y = tiltX;
      Vector3.scale(sprite.axisA, -1.2f);
      sprite.axisA.z = 1;
      Vector3.normalize(sprite.axisA);


      // A quarter of the angle speed is projected against axisA with -3.5 and 3.5 to give the two
      // accelerations.
      float scaledVelY = sprite.getAngleSpeed() * 0.25F;
      float rangeX = VectorOps.project(sprite.rotationAxis, scaledVelY, sprite.axisA, -3.5f, sprite.axisBack);
      sprite.setRangeX(0);
      sprite.setAccelX(rangeX);
      sprite.setAccelY(VectorOps.project(sprite.rotationAxis, scaledVelY, sprite.axisA, 3.5f, sprite.axisFront));
      sprite.setVelX(0);

      float randomY = random.nextFloat() * 2f + 3.0f;
      tiltX *= randomY;
      tiltY *= -randomY;

      sprite.setScaleX(tiltX);
      sprite.setScaleY(tiltY);

      sprite.setOffsetX(tiltX * 1.0f);
      sprite.setOffsetY(tiltY * 1.0f);

      // The returned flip flag becomes mirrored; copyMatrix runs only after computeBladeHit has
      // filled matrixD.
      boolean mirrorSprite = computeBladeHit(sprite.rotationAxis, sprite.getAngle(), sprite.fruit.direction, sprite.rotation, sprite.matrixD);
      sprite.copyMatrix();
      sprite.mirrored = mirrorSprite;

      sprite.animating = true;
   }

   /**
    * The fruit is launched first, then the handler is told about the cut, then the sound for the
    * fruit's group plays.
    */
   private void registerSlice(Sprite sprite, BladeSegment sliceObj)
   {
      launchFruit(sprite, sliceObj);
      this.handler.onFruitCut(sprite, sliceObj);
      Globals.sounds.playSound(sprite.fruit.group);
   }

   /**
    * Marking every snapshot fruit stale each frame makes its hit shape rebuild at most once per
    * frame, and only if the fruit reaches the polygon test.
    */
   private void resetFruits(Sprite[] fruits, int count)
   {
      for (int i = 0; i < count; i++)
      {
         fruits[i].shapeState.markStale();
      }
   }

   /**
    * Frees the segments that processSlices marked inactive, removing each from the queue before
    * releasing it.
    */
   private void removeExpired(GameContext context)
   {
      synchronized (objectPool)
      {
         Iterator<BladeSegment> iter = objectPool.iterator();
         while (iter.hasNext())
         {
            BladeSegment obj = iter.next();
            if (obj.active)
            {
               continue;
            }
            iter.remove();
            obj.release();
         }
      }
   }

   /**
    * An axis-aligned bounds test with strict comparisons, so rectangles that only touch at an edge
    * do not count as overlapping.
    */
   private boolean overlapsRect(ShapeState state, BladeSegment obj)
   {
      Rectangle k = obj.cutShape;
      return k.minX < state.maxX && state.minX < k.maxX && k.maxY > state.minY && state.maxY > k.minY;
   }

   /**
    * Rejects first by the circle's bounding square, then runs the exact circle-versus-rectangle
    * test. A fruit at (0, 0) with radius 40 is rejected at once by a rectangle whose minX is 40 or
    * more.
    */
   private boolean overlapsFruit(Sprite sprite, BladeSegment obj)
   {
      Rectangle k = obj.cutShape;
      float fx = sprite.getPosX();
      float fy = sprite.getPosY();
      float r = sprite.fruit.hitRadius;
      if(k.minX >= (fx + r)) return false;
      if(k.maxX <= (fx - r)) return false;
      if(k.maxY <= (fy - r)) return false;
      if(k.minY >= (fy + r)) return false;
      this.hitCircle.setCenter(sprite.getPosX(), sprite.getPosY());
      this.hitCircle.setRadius(r);
      this.meshScratch.setIdentity();
      return this.collider.overlaps(this.hitCircle, this.meshScratch, k, this.meshA);
   }

   public void spawn(float x, float y, float size, float dx, float dy, float dz, float angle)
   {
      if (disabled)
      {
         return;
      }
      synchronized (objectPool)
      {
         BladeSegment pos = (BladeSegment)this.trailPool.obtain();
         pos.x = x;
         pos.y = y;
         pos.dx = dx;
         pos.dy = dy;
         pos.rotation = dz;
         pos.length = size;
         pos.angle = angle;
         pos.active = true;
         pos.time = Globals.now();
         objectPool.add(pos);
      }
   }

   public void clearAll()
   {
      synchronized (objectPool)
      {
         Iterator<BladeSegment> iters = objectPool.iterator();
         while (iters.hasNext())
         {
            BladeSegment obj = iters.next();
            obj.active = false;
            iters.remove();
            obj.release();
         }
      }
   }


   public void processSlices(GameContext context)
   {
      int count = collectActive(spawnedObjects);
      long currentTime = context.getTime();
      int sliceIndex = -1;
      // The snapshot is oldest first, so the scan stops at the first segment still within its
      // lifetime. With four segments whose two oldest have expired, sliceIndex ends at 1 and
      // objCount is 4 - 1 - 1 = 2. With none expired, sliceIndex stays -1 and objCount equals
      // count.
      for (int i = 0; i < count; i++)
      {
         BladeSegment obj = spawnedObjects[i];
         if ((currentTime - obj.time) <= AssetPaths.segmentLifetime)
         {
            break;
         }
         sliceIndex = i;
         obj.active = false;
      }
      int fruitCount = fruitTracker.snapshotObjects(fruits);
      int objCount = count - sliceIndex - 1;

      // Runs before the abort check, so the stale flags are set even when nothing is tested.
      resetFruits(this.fruits, fruitCount);

      if(aborted) return;

      // Moves the live segments to the front, so indexes 0 to objCount - 1 run from oldest to
      // newest.
      System.arraycopy(spawnedObjects, sliceIndex + 1, spawnedObjects, 0, objCount);
      if (objCount == 0)
      {
         // no live segments left
         pickRandomTrailTexture();
         return;
      }
      // only the newest five segments are tested
      int lastObjIndex = objCount - 6;
      // With five segments or fewer, the bound stays at -1 so index 0 is still tested; at most
      // five shapes exist.
      if (lastObjIndex < -1)
      {
         lastObjIndex = -1;
      }
      int shapeIndex = 0;
      // With eight live segments, lastObjIndex is 2 and i runs from 7 down to 3, filling shapes 0
      // to 4. With three, lastObjIndex is clamped to -1 and i runs from 2 down to 0.
      for (int i = objCount - 1; i > lastObjIndex; i--)
      {
         updateShape(spawnedObjects[i], shapes[shapeIndex]);
         shapeIndex++;
      }

      for (int fruitIndex = 0; fruitIndex < fruitCount; fruitIndex++)
      {
         if(aborted) break;
         Sprite sprite = fruits[fruitIndex];
         // Sprites the handler claims, and sprites already split or hidden, are never cut.
         if (handler.accepts(sprite) || sprite.isSplitOrHidden())
         {
            continue;
         }
         // Segments are tried newest first, and the breaks stop at the first hit, so a fruit is
         // cut at most once per update.
         for (int objIndex = objCount - 1; objIndex > lastObjIndex; objIndex--)
         {
            if(aborted) break;
            BladeSegment obj = spawnedObjects[objIndex];
            // A circular fruit that passes the circle test is cut at once. If it misses, or if the
            // fruit is not circular, the polygon path below is tried.
            if (!sprite.fruit.circular || !overlapsFruit(sprite, obj))
            {
               if (sprite.shapeState.stale)
               {
                  sprite.updateHitShape(this.pathCalc, lastPosition, lastVelocity);
               }
               if (overlapsRect(sprite.shapeState, obj))
               {
                  if (sprite.collides(this.collider, this.meshB, obj, this.meshA))
                  {
                     registerSlice(sprite, obj);
                     break;
                  }
               }

            }
            else
            {
               registerSlice(sprite, obj);
               break;
            }
         }
      }
   }


   public void drawOverlay(final RenderContext context) {
     draw(context);
   }

   public void start() {
   }

   /**
    * Null falls back to GestureTrail.EMPTY, as in the constructor, so update and processSlices
    * call handler without a null check.
    */
   public void setHandler(SliceHandler newHandler) {
     if (newHandler == null)
       this.handler = GestureTrail.EMPTY;
     else
       this.handler = newHandler;
   }

   /**
    * processSlices must run first: it marks the expired segments that removeExpired then releases.
    */
   public void update(GameContext context) {
     processSlices(context);
     removeExpired(context);
     this.handler.tick(context);
   }

   public void draw(final RenderContext context) {
     int activeCount = collectActive(this.activeObjects);
     if (activeCount == 0) {
       return;
     }

     // Example: two segments of lengths 20 and 30 with trailWidth 12 give trailLength 10 + 50 = 60
     // and nodeLength 12 / 60 * 0.5 = 0.1. percentFrom is then 2 after the first segment and 5
     // after the second. percentTo grows by each length divided by Config.trailTextureLength.
     float trailLength = 10.0f;
     float invSegments = 1.0f / Config.trailTextureLength;

     for (int i = 0; i < activeCount; i++) {
       trailLength += this.activeObjects[i].length;
     }

     float totalTexCoord = trailLength * invSegments;
     float nodeLength = this.trailWidth / trailLength * 0.5f;

     // A single segment is added on its own; otherwise the first is added and each later one
     // extends the strip with running totals.
     if (activeCount == 1) {
       this.trailRenderer.reset();
       BladeSegment trailPos = this.activeObjects[0];
       float percentFromThis = 0.0f + trailPos.length * nodeLength;
       float percentToThis = 0.0f + trailPos.length * invSegments;

       this.trailRenderer.addSegment(trailPos.x, trailPos.y, 
           trailPos.angle, percentFromThis, trailPos.length, percentToThis);
     } else {
       this.trailRenderer.reset();
       BladeSegment trailPos = this.activeObjects[0];
       float percentFromLast = 0.0f + trailPos.length * nodeLength;
       float percentToLast = 0.0f + trailPos.length * invSegments;
       this.trailRenderer.addSegment(trailPos.x, trailPos.y, 
           trailPos.angle, percentFromLast, trailPos.length, percentToLast);
       for (int i = 1; i < activeCount; i++) {
         BladeSegment pos = this.activeObjects[i];

         percentFromLast += pos.length * nodeLength;
         percentToLast += pos.length * invSegments;
         this.trailRenderer.extendSegment(pos.x, pos.y, pos.angle,
             percentFromLast, percentToLast);
       }

     }

     // The fan sits at the newest segment, offset by trailWidth along (-sin, cos) of its angle;
     // for angle 0, that is 12 units in +y.
     BladeSegment trailPos = this.activeObjects[(activeCount - 1)];

     float tailAngle = trailPos.angle;

     float tailX = -FloatMath.sin(tailAngle);
     float tailY = FloatMath.cos(tailAngle);

     this.trailRenderer.addFan(trailPos.x + tailX * this.trailWidth, trailPos.y + tailY * this.trailWidth, 
         totalTexCoord);

     this.trailRenderer.upload();

     this.trailRenderer.draw(context);
   }

   /**
    * Rotates by angle degrees about origin, moves target into that frame, and compares it with the
    * unit vector at axisAngle. The cross product of the two gives the rotation axis, and the asin
    * of its length gives an angle of at most π/2; a negative dot product negates the axis and
    * returns true. If the cross product's length is under 0.001, only the first rotation is
    * written to out. For example, target (0, 1, 0) against (1, 0, 0) gives cross (0, 0, -1), a
    * rotation of π/2, and a return of false.
    */
   public boolean computeBladeHit(Vector3 origin, float angle, Vector3 target, float axisAngle, double[] out) {
     boolean flipped = false;
     this.pathCalc.loadIdentity();
     this.pathCalc.rotateDegrees(angle, origin);

     Vector3 localTarget = this.pathCalc.transformVector(target);
     Vector3Pool pool = Vector3Pool.instance;
     Vector3 reference = pool.obtainVector(Math.cos(axisAngle), Math.sin(axisAngle), 0.0D);
     Vector3 rotationAxis = localTarget.cross(reference);

     if (localTarget.dot(reference) < 0.0D) {
       flipped = true;
     } else {
       flipped = false;
     }
     double sinTheta = rotationAxis.length();
     if (sinTheta < 1.000000E-03D){
       MatrixUtil.toDoubles(this.pathCalc.getMatrix(), out);

       pool.recycleVector(localTarget);
       pool.recycleVector(rotationAxis);
       pool.recycleVector(reference);

       return flipped;
     }
     if (flipped)
       Vector3.scale(rotationAxis, -1.0D);
     Vector3 unitAxis = rotationAxis.normalized();
     double angleRad = (float) Math.asin(sinTheta);

     this.pathCalc.rotate(angleRad, unitAxis);

     MatrixUtil.toDoubles(this.pathCalc.getMatrix(), out);

     pool.recycleVector(reference);
     pool.recycleVector(unitAxis);

     pool.recycleVector(localTarget);
     pool.recycleVector(rotationAxis);

     return flipped;
   }
 }
