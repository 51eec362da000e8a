package me.telbevia.wireway.room;

/**
 * Effect that RoomSystem advances by the frame delta through afterDraw until isDone returns true.
 */
public interface TransitionObject {

	void afterDraw(float delta);
	boolean isDone();

}
