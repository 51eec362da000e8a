package me.telbevia.wireway.room;

/**
 * All rooms should implement this interface and
 * have a public constructor that does not use
 * any parameters.
 *
 */
public interface RoomObject {
	
	/**
	 * Read by RoomSystem right after activation to record which Room is active.
	 */
	public Room getRoom();
	public void onRoomCreate();
	/**
	 * Called on the outgoing room before the incoming room's onRoomCreate.
	 */
	public void onRoomDispose();
	public void onStep();
	public void onDraw();
	public void onResume();
	public void onPause();
	public void onScreenResize(int width, int height);

}
