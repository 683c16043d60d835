/*
 * Draws one sprite-bank frame through a clip rectangle, so only the window at clipX, clipY of size
 * clipWidth by clipHeight shows on screen. setParams stores the bank, frame and geometry and
 * fetches the image from SpriteBanks. draw then sets the clip and places the image shifted back by
 * the offsets.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ClippedSprite
{
	private int bankId = -1, frameId = -1;
	private boolean drawWhole = true;
	
	Image image;
	int offsetX, offsetY, clipX, clipY, clipWidth, clipHeight;
	
	public final void setParams(int bankId, int frameId, int clipX, int clipY, int offsetX, int offsetY, int frameWidth, int frameHeight)
	{
		this.bankId = bankId;
		this.frameId = frameId;
		
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		
		this.clipX = clipX;
		this.clipY = clipY;
		
		this.clipWidth = frameWidth;
		this.clipHeight = frameHeight;
		
		refreshImage();
	}

	public final void refreshImage()
	{
		image = null;
		image = SpriteBanks.getImage(bankId, frameId);
	}
	
	public final void draw(Graphics graphics)
	{
		if (image != null)
		{
			graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		
			// Anchor 20 is TOP|LEFT, so frame pixel (offsetX, offsetY) lands on (clipX, clipY);
			// for example offset 8,0 with clip 30,10 draws the image at 22,10.
			if (drawWhole)
				graphics.drawImage(image, clipX - offsetX, clipY - offsetY, 20);
			else
				drawTiled(image, graphics, clipX, clipY, offsetX, offsetY, clipWidth, clipHeight);
		}
	}

	/* draws the image one pixel column at a time */
	private static void drawTiled(Image image, Graphics graphics, int x, int y, int offsetX, int offsetY, int width, int height)
	{
		int startX = (offsetX + width) - x;
		int startY = y - offsetY;
		
		for (int index = 0; index < width; index++)
		{
			graphics.setClip(index + x, y, 1, height);
			graphics.drawImage(image, index * 2 - startX, startY, 20);
		}
	}
}
