/*
 * Holds fixed integer constants: four index positions and a four-element array of ids that those
 * positions select from.
 */
package app.constants;

public final class IndexConstants {
	
	// Positions within itemIds
	public static final int firstIndex = 0;
    public static final int secondIndex = 1;
    public static final int thirdIndex = 2;
    /**
     * Last valid position, because itemIds has exactly four entries.
     */
    public static final int fourthIndex = 3;
    
    // Resource ids
    public static final int[] itemIds = {
		        2130903175,
		        2130903176,
		        2130903177,
		        2130903178
	        };

}
