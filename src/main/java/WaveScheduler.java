/**
 * Holds a queue of up to 300 timed spawns, loaded for a stage from EventScheduleTable with each
 * time multiplied by 34. fireDue then releases them in order, passing each due entry's kind and
 * lane to GameScreen.spawnEntity.
 */
public final class WaveScheduler
{
    public static SpawnEntry[] entries = new SpawnEntry[300];
    public static int count = 0;
    public static int index = 0;
    
    // Spawns at most one queued entry per call once its time has come.
    public static void fireDue(final int tick) {
        if (index >= count) {
            return;
        }
		// Only the head entry is checked, so entries must be in time order.
		if (entries[index].time <= tick) {
			GameScreen.spawnEntity(entries[index].kind, entries[index].lane);
			++index;
		}
	}
    
    private static void enqueue(final int kind, final int lane, final int time) {
        if (count < 300) {
            entries[count] = new SpawnEntry(kind, lane, time);
            ++count;
        }
    }
	
	/**
	 * Clears the queue first; rows beyond 300 are dropped by enqueue.
	 */
	public static void load(final int stage) {
		count = 0;
		index = 0;
        for (int i = 0; i < EventScheduleTable.triplesByGroup[stage].length; ++i) {
			enqueue(EventScheduleTable.triplesByGroup[stage][i][0], EventScheduleTable.triplesByGroup[stage][i][1], EventScheduleTable.triplesByGroup[stage][i][2] * 34);
		}
	}
}
