/*
 * Declares positional size, read and removal access for index-based iteration.
 */
package com.melverio.game.collect;

public interface Indexable {

  int size();

  Object get(int index);
  
  Object removeAt (int i);

}
