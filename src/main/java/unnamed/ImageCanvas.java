package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 *	A lightweight component that draws an image at its natural size.
 */
public class ImageCanvas extends Component {
	/**
	 * The name of the image.
	 */
	public String imageName = null;

	/**
	 * The image.
	 */
	public Image image = null;

	/**
	 * ImageCanvas with no icon.
	 */
	public ImageCanvas() {
		super();
	}

	/**
	 * Returns the Size of the image.
	 */
	public Dimension getMaximumSize() {
		return getSize();
	}

	/**
	 * Returns the Size of the image.
	 */
	public Dimension getMinimumSize() {
		return getSize();
	}

	/**
	 * Returns the Size of the image.
	 */
	public Dimension getPreferredSize() {
		return getSize();
	}

	/**
	 * Returns the Size of the image.
	 */
	public Dimension getSize() {
		// Without an image the size is 0x0, so layouts give the canvas no space.
		if (image == null) {
			return new Dimension(0, 0);
		} else {
			// Image.getWidth and getHeight return -1 until they are known. Passing this component
			// as observer gets it notified as loading proceeds.
			return new Dimension(image.getWidth(this), image.getHeight(this));
		}
	}

	/**
	 * Paints the image (and superclass.)
	 */
	public void paint(Graphics g) {
		if (image == null) {
			super.paint(g);
		} else {
			// Only the image's own area is cleared before drawing.
			g.clearRect(0, 0, getSize().width, getSize().height);
			g.drawImage(image, 0, 0, this);
			super.paint(g);
		}
	}

	/**
	 * Repaints the component.
	 */
	public void repaint() {
		super.repaint();
	}

	/**
	 * Sets the image.
	 * 
	 * @param newImage
	 *            the image
	 */
	public void setImage(Image newImage) {
		image = newImage;
		if (image != null) {
			// The canvas resizes to the image's size. Setting null neither resizes nor repaints.
			setSize(getSize());
			repaint();
		}
	}

	/**
	 * Calls paint directly, without clearing the background first.
	 */
	public void update(Graphics g) {
		paint(g);
	}
}
