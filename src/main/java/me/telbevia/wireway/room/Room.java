/*
 * Lists each screen of the app as an enum constant, each bound to the RoomObject class that
 * implements it. RoomSystem looks a constant up through getRoomObjectClass and builds the room
 * reflectively with newInstance, so every listed class needs an accessible constructor without
 * parameters. The Room a built object is filed under comes from that object's own getRoom, not
 * from the constant that created it.
 */
package me.telbevia.wireway.room;

import me.telbevia.wireway.rooms.AboutRoom;
import me.telbevia.wireway.rooms.CampaignLevelSelectRoom;
import me.telbevia.wireway.rooms.CampaignRoom;
import me.telbevia.wireway.rooms.CampaignStatisticsRoom;
import me.telbevia.wireway.rooms.GameCompletedRoom;
import me.telbevia.wireway.rooms.GameRoom;
import me.telbevia.wireway.rooms.HowToPlayRoom;
import me.telbevia.wireway.rooms.MainMenuRoom;
import me.telbevia.wireway.rooms.NewCampaignRoom;
import me.telbevia.wireway.rooms.OptionsRoom;
import me.telbevia.wireway.rooms.RandomLevelsRoom;
import me.telbevia.wireway.rooms.RandomLevelsStatisticsResetRoom;
import me.telbevia.wireway.rooms.RandomLevelsStatisticsRoom;
import me.telbevia.wireway.rooms.RateAndShareRoom;
import me.telbevia.wireway.rooms.SinglePlayerRoom;
import me.telbevia.wireway.rooms.TimeAttackRoom;

public enum Room {

	MAIN_MENU(MainMenuRoom.class),
	SINGLE_PLAYER(SinglePlayerRoom.class),
	RATE_AND_SHARE(RateAndShareRoom.class),
	OPTIONS(OptionsRoom.class),
	ABOUT(AboutRoom.class),
	HOW_TO_PLAY(HowToPlayRoom.class),
	
	CAMPAIGN(CampaignRoom.class),
	CAMPAIGN_STATISTICS(CampaignStatisticsRoom.class),
	CAMPAIGN_LEVEL_SELECT(CampaignLevelSelectRoom.class),
	NEW_CAMPAIGN(NewCampaignRoom.class),
	
	TIME_ATTACK(TimeAttackRoom.class),
	
	RANDOM_LEVELS(RandomLevelsRoom.class),
	RANDOM_LEVELS_STATISTICS(RandomLevelsStatisticsRoom.class),
	RANDOM_LEVELS_STATISTICS_RESET(RandomLevelsStatisticsResetRoom.class),
	
	GAME(GameRoom.class),
	GAME_COMPLETED(GameCompletedRoom.class);

	/**
	 * Class token handed to reflection when a room is entered by its Room key instead of by a
	 * prebuilt object.
	 */
	private final Class<? extends RoomObject> roomObjectClass;
	
	private Room(Class<? extends RoomObject> roomObjectClass) {
		this.roomObjectClass = roomObjectClass;
	}
	
	public Class<? extends RoomObject> getRoomObjectClass() {
		return roomObjectClass;
	}
	
}
