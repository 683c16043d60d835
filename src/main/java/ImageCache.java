import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Reads resource "/<resourceId>": one unsigned byte giving the number of offset entries, then that
 * many ints, then the pixel data block. Frames are decoded into a small least-recently-used cache
 * of images.
 */
public final class ImageCache
{
	private char resourceId;							// resource file name (single character)
	public int frameCount = 0;							// number of entries in the offset table
	private int frameIndex = 0;							// entry whose offset gives the size of the data block to read
	private byte[] pixelData;							// raw image data of all frames
	private int[] frameOffsets;							// start offset of each frame within pixelData
	public Image currentImage;							// image of the last selected frame
	private DataInputStream resourceStream;				// stream of the resource file
	
	private short slotCount = 0;						// number of cached image slots
	
	private Image[] slotImages;							// cached images
	private short[] slotKeys;							// frame number held by each slot, -1 if empty
	private short[] slotAges;							// usage order of each slot, 0 is least recently used
	private byte[] slotParams;							// palette parameter each slot was created with
	
	public ImageCache(char resourceId, int frameIndex, int slots)
	{
		this.resourceId = resourceId;
		this.frameIndex = frameIndex;
		
		try
		{
			// The absolute path makes the lookup start at the root of the jar.
			InputStream resourceAsStream = "".getClass().getResourceAsStream("/" + this.resourceId);
			resourceStream = new DataInputStream(resourceAsStream);
			
			/* set up our frame offsets block */
			frameCount = resourceStream.readUnsignedByte();
			frameOffsets = new int[frameCount];
			for (int i = 0; i < frameCount; i++)
				frameOffsets[i] = resourceStream.readInt();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		slotCount = (short)slots;
		
		loadFrameData();
	}
	
	/* Load Frame Data
	 * reads the image data block and prepares the slot cache
	 */
	private void loadFrameData()
	{
		// A non-positive index skips both the data read and the slot allocation.
		if (frameIndex <= 0)
			return;
		
		try
		{
			// The offset at frameIndex is used as the block length, so offsets count from the
			// start of the block. Frames from frameIndex onward lie outside the data that is read.
			pixelData = new byte[frameOffsets[frameIndex]];
			resourceStream.readFully(pixelData);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		if (slotCount > 0) //if there are any slots required
		{
			//Initialise Our Slots details
			slotImages = new Image[slotCount];
			slotKeys = new short[slotCount];
			slotAges = new short[slotCount];
			slotParams = new byte[slotCount];
			
			resetSlots();
		}
	}

	/* Find Slot (Frame number, palette array, palette index)
	 * returns slot index for current image
	 */
	private short findSlot(int frame, byte[] palette, int paletteIndex)
	{
		// A request without a palette matches a cached slot for the same frame whatever palette it
		// was built with.
		for (short slot = 0; slot < slotCount; slot++)
			if (slotKeys[slot] == frame && (palette == null || slotParams[slot] == paletteIndex))
				return slot;
		
		short selectedSlot = 0;
		
		/* not cached yet, so reuse the least recently used slot */
		for (short slot = 0; slot < slotCount; slot++)
			if (slotAges[slot] == 0)
			{
				selectedSlot = slot;
				break;
			}
		
		/* Image in Slot */
		slotImages[selectedSlot] = createFrameImage(frame, palette, paletteIndex);
		slotKeys[selectedSlot] = (short)frame;
		slotParams[selectedSlot] = (byte)paletteIndex;
		return selectedSlot;
	}

	/* Reset slots 
	 * Resets the image palette slots
	 */
	private void resetSlots()
	{
		currentImage = null;
		for (short slot = 0; slot < slotCount; slot++)
		{
			slotKeys[slot] = -1;
			// Slot 0 starts as the oldest, so it is the first one filled.
			slotAges[slot] = slot;
			slotImages[slot] = null;
			slotParams[slot] = -1;
		}
	}
	
	/* set frame (Frame Index) sets the current image to the given frame
	 * without a palette
	 */
	public final void setFrame(int frameIndex)
	{
		selectFrame(frameIndex, null, -1);
	}
	
	/* select frame <private> (Frame Index, palette array, palette index)
	 * generates frames for the correct colour if slots used
	 */
	private void selectFrame(int frameIndex, byte[] palette, int paletteIndex)
	{
		currentImage = null;
		
		if (slotCount > 0)
		{
			/* Get our slot index */
			short slot = findSlot(frameIndex, palette, paletteIndex);
			
			/* Mark the selected slot as the most recently used */
			short oldAge = slotAges[slot];
			// For example, ages [0,1,2] with slot 0 selected become [3,1,2] and then [2,0,1],
			// keeping 0..slotCount-1.
			slotAges[slot] = slotCount;
			
			/* shift the ages of newer slots down by one */
			for (short slotIndex = 0; slotIndex < slotCount; slotIndex++)
				if (slotAges[slotIndex] > oldAge)
					slotAges[slotIndex]--;
			
			/* Pick our image from our image slot array */
			currentImage = slotImages[slot];
		}
		else
			/* there are no slots to generate an image so just create one */
			currentImage = createFrameImage(frameIndex, palette, paletteIndex);
	}

	
	/* Create Frame Image <private> (Frame number, palette array, palette index)
	 * creates a frame render ready image from the supplied frame number.
	 */
	private Image createFrameImage(int frameNumber, byte[] palette, int paletteIndex)
	{
		Image frameImage = null;

		try
		{
			/* Create our markers for data from / to */
			int fromOffset = frameOffsets[frameNumber];

			int length;
			// A frame's length is the gap to the next offset. A zero gap means an empty frame. The
			// last table entry has no successor; the index exception is caught and null is
			// returned.
			if ((length = frameOffsets[(frameNumber + 1)] - frameOffsets[frameNumber]) == 0)
				return null;

			if (palette != null)
			{
				/* copy the palette into the image data */
				int paletteLength = palette[0] * 3 + 4;
				System.arraycopy(palette, paletteIndex * paletteLength + 1, pixelData, fromOffset + 41, paletteLength);
			}

			frameImage = Image.createImage(pixelData, fromOffset, length);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return frameImage;
	}
}
