/*
 * Preset quality levels for the animated background, each holding a label, a circle count, a
 * radius range and a lifetime range in seconds that Background reads when it builds and respawns
 * circles.
 */
package me.telbevia.wireway.graphics;

public enum BackgroundDetails {
	/**
	 * Only the circle count differs between presets; radius 45 to 60 and lifetime 7 to 12 are
	 * shared, and OFF's zero count makes Background draw nothing.
	 */
	OFF("off", 0, 45, 60, 7 , 12),
	POOR("poor", 5, 45, 60, 7, 12),
	LOW("low", 10, 45, 60, 7, 12),
	MEDIUM("medium", 15, 45, 60, 7, 12),
	HIGH("high", 25, 45, 60, 7, 12),
	ULTRA("ultra", 50, 45, 60, 7, 12);
	
	private final String label;
	private final int numberOfCircles;
	private final float minCircleRadius;
	private final float maxCircleRadius;
	private final float minCircleLifetime;
	private final float maxCircleLifetime;
	
	private BackgroundDetails(String label, int numberOfCircles, float minimumCircleRadius, float maximumCircleRadius, float minimumCircleLifetime, float maximumCircleLifetime) {
		this.label = label;
		this.numberOfCircles = numberOfCircles;
		this.minCircleRadius = minimumCircleRadius;
		this.maxCircleRadius = maximumCircleRadius;
		this.minCircleLifetime = minimumCircleLifetime;
		this.maxCircleLifetime = maximumCircleLifetime;
	}
	
	public String getLabel() {
		return this.label;
	}
	
	public int getNumberOfCircles() {
		return numberOfCircles;
	}

	public float getMinCircleRadius() {
		return minCircleRadius;
	}

	public float getMaxCircleRadius() {
		return maxCircleRadius;
	}
	
	public float getMinCircleLifetime() {
		return minCircleLifetime;
	}
	
	public float getMaxCircleLifetime() {
		return maxCircleLifetime;
	}	
}
