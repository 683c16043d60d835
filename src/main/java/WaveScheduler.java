public final class WaveScheduler
{
    public static SpawnEntry[] entries = new SpawnEntry[300];
    public static int count = 0;
    public static int index = 0;
    
    static {
        final int[][] array = new int[6][];
        array[0] = new int[] { 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 6, 21, 22, 1, 2, 4 };
        array[1] = new int[] { 1, 3, 1, 1, 3, 1, 3, 1, 3, 1, 6, 21, 22, 3, 1, 3, 5 };
        array[2] = new int[] { 2, 3, 2, 3, 2, 3, 2, 3, 2, 6, 3, 21, 22, 2, 3, 2, 3, 2, 3, 13 };
        array[3] = new int[] { 8, 9, 10, 8, 9, 10, 8, 9, 10, 8, 9, 10, 8, 21, 22, 9, 10, 8, 9, 10, 8, 9, 10, 8, 9, 10, 1, 2, 3, 7 };
        array[4] = new int[] { 1, 2, 3, 1, 6, 6, 6, 6, 2, 3, 1, 21, 22, 23, 2, 3, 1, 2, 3, 11, 12, 1, 2, 3, 14 };
        array[5] = new int[] { 1, 2, 3, 8, 6, 6, 6, 6, 9, 10, 1, 21, 22, 23, 2, 3, 14 };
    }
    
    // Spawns at most one queued entry per call once its time has come.
    public static void fireDue(final int n) {
        if (index >= count) {
            return;
        }
		if (entries[index].time <= n) {
			GameScreen.spawnEntity(entries[index].kind, entries[index].lane);
			++index;
		}
	}
    
    private static void enqueue(final int n, final int n2, final int n3) {
        if (count < 300) {
            entries[count] = new SpawnEntry(n, n2, n3);
            ++count;
        }
    }
	
	public static void load(final int n) {
		count = 0;
		index = 0;
        for (int i = 0; i < EventScheduleTable.triplesByGroup[n].length; ++i) {
			enqueue(EventScheduleTable.triplesByGroup[n][i][0], EventScheduleTable.triplesByGroup[n][i][1], EventScheduleTable.triplesByGroup[n][i][2] * 34);
		}
	}
}
