package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *	A lightweight component that draws its text wrapped to its width.
 */
public class WrappedLabel extends Component
{
	/**
	 *	Keeps track of the width of the component.
	 */
	public int width;
	/**
	 *	Since the label is a multiple line label, height needs to be dynamically tracked
	 *	upon setWidth changes.
	 */
	public int height;
	/**
	 *	Set when the parent has to be laid out again before the next paint.
	 */
	public boolean revalidate = false;
	/**
	 *	Set when the text has to be wrapped again.
	 */
	public boolean wrapDirty = true;
	/**
	 *	Set once the size of the label has been queried.
	 */
	public boolean sizeQueried = false;
	/**
	 *	Set once the width has been fixed by the setWidth method.
	 */
	public boolean widthFixed = false;
	/**
	 *	The text of the label.
	 */
	public String text;
	/**
	 *	Cache the text while layed out for faster repainting.
	 */
	public Vector lines;
	/**
	 *	Cleared on the first paint.
	 */
	public boolean firstPaint = true;
	/**
	 *	Leave a little room on each side of the label.
	 */
	public int padding = 3;
	/**
	 *	The padding of both sides.
	 */
	public int doublePadding = (padding * 2);
	/**
	 *	Extra space between lines.
	 */
	public int lineSpacing = 0;
	/**
	 *	The color of the text.
	 */
	public Color textColor = Color.black;

	/**
	 *	Constructs a default instance of the wrapped label.
	 */
	public WrappedLabel()
	{
		this("", Color.black);
	}

	/**
	 *	Constructs a default instance of the wrapped label with the specified text.
	 */
	public WrappedLabel(String s)
	{
		this(s, Color.black);
	}

	/**
	 *	Constructs a default instance of the wrapped label with the specified text and
	 *	foreground color.
	 */
	public WrappedLabel(String s, Color foreground)
	{
		text = s;
		textColor = foreground;
		// These 50x15 defaults match the minimums layoutText enforces: width below 50 is raised,
		// and height is stored only above 15.
		width = 50;
		height = 15;
	}

	/**
	 *	Returns the size of the label.
	 */
	public Dimension getMaximumSize()
	{
		return getSize();
	}

	/**
	 *	Returns the size of the label.
	 */
	public Dimension getMinimumSize()
	{
		// we were asked, so reset this boolean
		revalidate = false;
		// Clearing revalidate here keeps paint from invalidating the parent again once layout has
		// asked for sizes.
		return getSize();
	}

	/**
	 *	Returns the size of the label.
	 */
	public Dimension getPreferredSize()
	{
		return getSize();
	}

	/**
	 *	Returns the width and the height of the wrapped text, wrapping it again first
	 *	if needed.
	 */
	public Dimension getSize()
	{
      // Marking the size as queried switches setBounds from sizing itself from its text to
      // accepting the layout's width.
      sizeQueried = true;
      if(wrapDirty)
			layoutText();
		return new Dimension(width, height);
	}

	/**
	 *	Draws the wrapped lines with the padding on the left.
	 */
	public void paint(Graphics g)
	{
		if(text != null)
		{
			if(revalidate)
			{
				// Set after a width change, so the parent is laid out again with the new wrapped
				// height before drawing.
				getParent().invalidate();
				getParent().validate();
			}
			
			height = layoutText();
			
			firstPaint = false;
			g.setFont(this.getFont());
			FontMetrics fontMetrics = getFontMetrics(this.getFont());
			// The first baseline sits one line height down. Each following line adds the line
			// height plus lineSpacing.
			int lineStartY = fontMetrics.getHeight();
			g.setColor(textColor);
			
			for(int i=0; i < lines.size(); i++)
			{
				g.drawString((String)lines.elementAt(i), padding, lineStartY);
				lineStartY += (fontMetrics.getHeight() + lineSpacing);
			}
		}
	}

    /**
     *  Computes the size from the widest line of the unwrapped text.
     * @return the width plus padding and the height of the wrapped text
     */
    private Dimension computeWrappedSize()
    {
        // Sets width to the widest text line plus padding on both sides, as layoutText's fit test
        // counts it. wrapDirty is forced so the layoutText call below rewraps at that width.
        if ((text == null) || (text.length() == 0))
            return new Dimension(50, 15);  // Default size when there is no text

        wrapDirty = true;

        StringTokenizer tokenizer = new StringTokenizer(text, "\n\r", true);
        String currentToken = "";
        FontMetrics fontMetrics = getFontMetrics(this.getFont());
        int wrappedWidth = 0;

        while (tokenizer.hasMoreTokens())
        {
            currentToken = tokenizer.nextToken();
            wrappedWidth = Math.max(wrappedWidth, fontMetrics.stringWidth(currentToken));
        }

        width = wrappedWidth + doublePadding;

        return new Dimension(width, layoutText());
    }

	/**
	 *	Wraps the text to the current width and returns the height it needs. Words wider
	 *	than the label are split between characters.
	 */
	public synchronized int layoutText()
	{
		// Resulting height is lines × (font height + lineSpacing) + descent. For example, 3 lines
		// at height 16, spacing 0 and descent 4 give 52. A result of 15 or less is returned but
		// not stored.
		int neededHeight = 0;
		
        // make sure lines are never too tiny
        if (width < 50)
        {
            width = 50;
            wrapDirty = true;  // Force a rewrap since the widths changed
        }

		if (text == null || text.length() == 0)
		{
			// No text is no lines, so paint draws nothing.
			lines = new Vector();
			return neededHeight;
		}
		if (wrapDirty)
		{
			wrapDirty = false;
			
			FontMetrics fontMetrics = getFontMetrics(this.getFont());
			lines = new Vector();

			StringTokenizer tokenizer = new StringTokenizer(text, " \t\n\r", true);

			String currentToken = "";
			String currentLine = "";

			while (tokenizer.hasMoreTokens())
			{
				currentToken = tokenizer.nextToken();
				if (currentToken.equals("\n") || currentToken.equals("\r"))
				{
					lines.addElement(currentLine.trim());
					currentLine = "";
				}
				else
				{
					int currentLineWidth = fontMetrics.stringWidth(currentLine);
					int tokenWidth = fontMetrics.stringWidth(currentToken);

					// A token fits when the line plus the token plus padding on both sides stays
					// within width.
					if ((currentLineWidth + tokenWidth + doublePadding) <= width)
					{
						currentLine += currentToken;
					}
					else
					{
						// A token too wide even for an empty line is broken character by
						// character. The remaining tail starts the next line.
						if ( (tokenWidth + padding) > width)
						{
							String oneChar = currentToken.substring(0, 1);
							
							while (fontMetrics.stringWidth(currentToken) > width)
							{
								while ( (fontMetrics.stringWidth(currentLine) + fontMetrics.stringWidth(oneChar) + doublePadding) <= width)
								{
									currentLine += oneChar;
									try
									{
										// substring on the emptied token throws, which ends the
										// inner loop once every character is used.
										currentToken = currentToken.substring(1);
										oneChar = currentToken.substring(0, 1);
									}
									catch (StringIndexOutOfBoundsException ex)
									{
										// This happens when it has run through the
										// last character of the string
										
										break;
									}
								}
								
								lines.addElement(currentLine);
								currentLine = "";
							}
							currentLine = currentToken;
						}
						else
						{
							if(!currentLine.equals(""))
								lines.addElement(currentLine);
							// An overflowing whitespace token is dropped, so the next line does
							// not begin with a blank.
							if ((currentToken.trim().length() == 0) && !currentToken.equals("\n") && !currentToken.equals("\r"))
							{
								currentLine = "";
							}
							else
							{
								currentLine = currentToken;
							}
						}
					}
				}
			}
			// The last line is always added, even when empty, so any non-empty text yields at
			// least one line.
			lines.addElement(currentLine);
			neededHeight = (lines.size() * (fontMetrics.getHeight() + lineSpacing) + fontMetrics.getDescent());
		}
		else
		{
			neededHeight = height;
		}
			
		if ((neededHeight != 0) && (neededHeight > 15))
		{
			height = neededHeight;
		}

        return neededHeight;
	}

	/**
	 *	Sets the bounds; a new positive width makes the text wrap again. Before the size
	 *	has been queried, the label is placed at the origin with its unwrapped size.
	 */
	public void setBounds(int x, int y, int width, int height)
	{
		if (sizeQueried) // component size already queried
		{
			// A zero, negative or unchanged width keeps the current width and leaves the wrapping
			// as it is.
			boolean widthChanged = (this.width != width) && (width > 0);
			if(widthChanged)
			{
				this.width = width;
				this.height = height;
			}

			// Negative positions are clamped to 0.
			int actualX = x < 0 ? 0 : x;
			int actualY = y < 0 ? 0 : y;
			
			// Compute the actual dimension based on text
            if ((width == 0) && (height == 0) && !widthFixed)
            {
                // A 0x0 request sizes the label from its text, unless setWidth has fixed the
                // width.
                Dimension compWrappedSize = computeWrappedSize();
                this.width = compWrappedSize.width;
                this.height = compWrappedSize.height;
            }
			super.setBounds(actualX, actualY, this.width, this.height);
			
			if(widthChanged)
			{
				wrapDirty = true;
				revalidate = true;
				this.height = layoutText();
			}
			else
				wrapDirty = false;
		}
		else // component size has not yet been queried, so wrap it
		{
			Dimension compWrappedSize = computeWrappedSize();
			super.setBounds(0, 0, compWrappedSize.width, compWrappedSize.height);
			this.height = layoutText();
			revalidate = true;
		}
	}

	/**
	 *	Sets the size and marks the text for wrapping again when the width changes.
	 */
	public void setSize(int width, int height)
	{
		// if the incoming width is different than the current width, the we
		// want to tell the wrapping framework that it is out of date so we can
		// have it wrap to a different width.
		if(width != this.width) wrapDirty = true;
		
		// wrapDirty compares against the wrapping width field, not the component's current bounds.
		super.setSize(width, height);
	}

    /**
     *  Fixes the wrapping width.
     */
    public void setWidth(int width)
    {
        // The width is marked fixed even when unchanged, so later 0x0 setBounds calls stop
        // resizing from the text.
        widthFixed = true;
        if(width != this.width)
        {
            this.width = width;
            this.wrapDirty = true;
        }
    }

	/**
	 *	Calls paint directly, without clearing the background first.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

}
