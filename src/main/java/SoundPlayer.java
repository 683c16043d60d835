/*
 * Plays sound resources through the MIDP media API, loading each SoundPlayer's player lazily from
 * /a plus its id, as MIDI below 100 and WAV otherwise. The static current and looping fields track
 * the sound started last, and any new start stops it first. A stopped looping sound has its player
 * released; a one-shot keeps its prefetched player for reuse. A volume of zero or less blocks
 * playback.
 */
import java.io.DataInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer
{
	private int soundId;
	private Player player;
	private static boolean looping;
	private static SoundPlayer current;
	
	static int volume = 255;
	
	public SoundPlayer(int soundId)
	{
		this.soundId = soundId;
	}
	
	private boolean loadPlayer()
	{
		try
		{
			System.out.println(soundId);
			DataInputStream soundData = new DataInputStream( "".getClass().getResourceAsStream("/a" + this.soundId) );

			player = soundId < 100 ? Manager.createPlayer(soundData, "audio/midi") : Manager.createPlayer(soundData, "audio/x-wav");
			player.realize();
			player.prefetch();
			
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			player = null;
		}

		return false;
	}
	
	public static void stopCurrent()
	{
		if (current == null)
			return;
		
		try
		{
			current.player.stop();
			
			if (!looping) return;
		
			current.player.deallocate();
			current.player.close();
		}
		catch (Exception e) { e.printStackTrace(); }
		
		current.player = null;
		current = null;
	}
	
	private boolean preparePlayer()
	{
		if (volume <= 0)
			return false;
		
		stopCurrent();
				
		return player == null ? loadPlayer() : true;
	}

	public final void playLoop()
	{
		if (volume == 0)
			return;
		
		if (!preparePlayer())
			return;
		
		try
		{
			player.setLoopCount(10000);
			player.start();
			
			looping = true;
			current = this;
		}
		catch (Exception e) { e.printStackTrace(); }
	}
	
	public final void playOnce()
	{
		if (volume == 0)
			return;
		
		if (!preparePlayer())
			return;
		
		try
		{
			player.setLoopCount(1);
			player.start();
			current = this;
			looping = false;
		}
		catch (Exception e) { e.printStackTrace(); }
	}
}
