// One queued enemy of a stage: WaveScheduler spawns it once GameScreen.tickCount reaches time.
public final class SpawnEntry
{
    /**
     * Matches the kind field of the enemy on screen that it spawns.
     */
    public int kind;
    public int lane;
    public int time;

    public SpawnEntry(final int kind, final int lane, final int time) {
        this.kind = kind;
        this.lane = lane;
        this.time = time;
    }
}
