package melneTo.game;

/**
 * The four seasons of the game year, in calendar order.
 */
public enum Season {
	SPRING, SUMMER, AUTOMN, WINTER
}
