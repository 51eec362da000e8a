/*
 * Lists the game modes: campaign, random levels and time attack.
 */
package me.telbevia.wireway.game;

public enum GameMode {
	CAMPAIGN,
	RANDOM_LEVELS,
	TIME_ATTACK;
}
