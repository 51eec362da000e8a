/*
 * Owns the current screen and switches between screens either at once or through a two-phase
 * transition. setActiveRoom swaps immediately. transitionToRoom only records the target, which is
 * either a prebuilt RoomObject or a Room to instantiate later, plus two optional effects, and
 * enters END_TRANSITION. Each afterDraw call then advances the end effect by
 * Gdx.graphics.getDeltaTime() until it is done, swaps rooms, enters START_TRANSITION, plays the
 * start effect and finally returns to NO_TRANSITION.
 */
package me.telbevia.wireway.room;

import com.badlogic.gdx.Gdx;

public class RoomSystem {

	public enum RoomTransitionState {
		START_TRANSITION,
		NO_TRANSITION,
		END_TRANSITION
	}

	private RoomObject activeRoomObject = null;
	private Room activeRoom = null;
	
	private RoomTransitionState roomTransitionState = RoomTransitionState.NO_TRANSITION;
	private TransitionObject startTransition = null;
	private TransitionObject endTransition = null;
	private Room nextRoom = null;
	private RoomObject nextRoomObject = null;
	/**
	 * Tells afterDraw whether to use nextRoomObject or to build nextRoom.
	 */
	boolean isNextRoomObjectConstructed = false;
	
	/**
	 * Uses the constructor without parameters; on InstantiationException or IllegalAccessException
	 * the stack trace is printed and null is returned.
	 */
	private RoomObject createNewRoom(Room room) {
		RoomObject roomObject = null;
		try {
			roomObject = room.getRoomObjectClass().newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return roomObject;
	}
	
	/**
	 * The old room is disposed before the new one is assigned and created, so the two are never
	 * live at the same time.
	 */
	public void setActiveRoom(RoomObject roomObject) {
		if (activeRoomObject != null) {
			activeRoomObject.onRoomDispose();
		}
		activeRoomObject = roomObject;
		activeRoom = roomObject.getRoom();
		activeRoomObject.onRoomCreate();
	}
	
	public void setActiveRoom(Room room) {
		setActiveRoom(createNewRoom(room));
	}
	
	/**
	 * No swap happens here. A call made during a running transition overwrites the pending target
	 * and both effects and restarts from END_TRANSITION.
	 */
	public void transitionToRoom(RoomObject roomObject, TransitionObject startTransition, TransitionObject endTransition) {
		roomTransitionState = RoomTransitionState.END_TRANSITION;
		this.startTransition = startTransition;
		this.endTransition = endTransition;
		nextRoom = null;
		nextRoomObject = roomObject;
		isNextRoomObjectConstructed = true;
	}
	
	public void transitionToRoom(Room room, TransitionObject startTransition, TransitionObject endTransition) {
		roomTransitionState = RoomTransitionState.END_TRANSITION;
		this.startTransition = startTransition;
		this.endTransition = endTransition;
		nextRoom = room;
		nextRoomObject = null;
		isNextRoomObjectConstructed = false;
	}
	
	/**
	 * A null effect counts as finished at once. Passing null for both effects therefore switches
	 * rooms on the first call and ends the transition on the second.
	 */
	public void afterDraw() {
		float deltaTime = Gdx.graphics.getDeltaTime();
		if (roomTransitionState == RoomTransitionState.END_TRANSITION) {
			if (endTransition != null) {
				endTransition.afterDraw(deltaTime);
			}
			if (endTransition == null || endTransition.isDone()) {
				endTransition = null;
				roomTransitionState = RoomTransitionState.START_TRANSITION;
				if (isNextRoomObjectConstructed) {
					setActiveRoom(nextRoomObject);
				}
				else {
					setActiveRoom(nextRoom);
				}
				nextRoom = null;
				nextRoomObject = null;
			}
		}
		else if (roomTransitionState == RoomTransitionState.START_TRANSITION) {
			if (startTransition != null) {
				startTransition.afterDraw(deltaTime);
			}
			if (startTransition == null || startTransition.isDone()) {
				startTransition = null;
				roomTransitionState = RoomTransitionState.NO_TRANSITION;
			}
		}
	}

	public Room getActiveRoom() {
		return activeRoom;
	}

	public RoomObject getActiveRoomObject() {
		return activeRoomObject;
	}

	public RoomTransitionState getTransitionState() {
		return roomTransitionState;
	}

	public TransitionObject getStartTransition() {
		return startTransition;
	}

	public TransitionObject getEndTransition() {
		return endTransition;
	}

	public Room getNextRoom() {
		return nextRoom;
	}

	public RoomObject getNextRoomObject() {
		return nextRoomObject;
	}

}
