package com.melverio.fruitcut_bysc.model;

import math.linear.Vector3;

/**
 * Loaded mesh data plus per-kind settings filled by FruitLoader; hitRadius is derived from
 * baseRadius, scale and a factor.
 */
public class FruitModel {
    public int type = -1;
    public float scale = 1.0f;
    public float baseRadius = 0.0f;
    public MeshBuffers face = null;
    public MeshBuffers[] faces = null;
    public float range;
    public float hitRadius;
    public Vector3 direction = new Vector3(1.0, 0.0, 0.0);
    public int group = 0;
    public int subGroup = 0;
    public boolean splits = false;
    public int[] idsA = null;
    public int[] idsB = null;
    public boolean isBomb = false;
    /** True when the circle test alone decides a cut (plain Sprite and SpinningSprite). */
    public boolean circular = true;
    public float overlayOffsetY = 0.0f;
}
