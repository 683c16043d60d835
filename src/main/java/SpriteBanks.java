/*
 * Keeps seven ImageCache banks in a static array and returns frame images by bank and frame
 * number. init builds every bank with its own resource name, frame index and slot count. getImage
 * creates the array or a missing bank on demand, selects the frame and returns that cache's
 * current image; banks 7 and above give null.
 */
import javax.microedition.lcdui.Image;

public final class SpriteBanks
{
	private static ImageCache[] banks;
	
	public SpriteBanks()
	{
		init();
	}
	
	public static void init()
	{
		if (banks == null)
			banks = new ImageCache[7];

		for (int index = 0; index < 7; index++)
			loadBank(index);
	}

	private static void loadBank(int index)
	{
		switch (index)
		{
			case 0:
				banks[index] = new ImageCache('s', 37, 20);
				break;

			case 1:
				banks[index] = new ImageCache('g', 6, 6);
				break;

			case 2:
				banks[index] = new ImageCache('d', 17, 17);
				break;

			case 3:
				banks[index] = new ImageCache('e', 4, 4);
				break;

			case 4:
				banks[index] = new ImageCache('q', 6, 6);
				break;

			case 5:
				banks[index] = new ImageCache('i', 4, 4);
				break;

			case 6:
				banks[index] = new ImageCache('b', 13, 6);
				break;
		}
	}
	
	public static Image getImage(int bank, int frame)
	{
		if (banks == null)
			init();

		if (bank >= banks.length)
			return null;

		if (banks[bank] == null)
			loadBank(bank);

		banks[bank].setFrame(frame);
		return banks[bank].currentImage;
	}
}
