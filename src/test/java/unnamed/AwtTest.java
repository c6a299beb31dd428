package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zerog.awt.ZGStandardDialog;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 *	The fatal dialog, its details dialog and the controls they show. The dialogs need a
 *	display.
 */
public class AwtTest
{
	/**
	 *	Returns the first component of the class inside the container; with a label, the first
	 *	button with that label.
	 */
	private static Component find(Container container, Class type, String label)
	{
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++)
		{
			Component c = components[i];
			if (type.isInstance(c) && (label == null || label.equals(((Button) c).getLabel())))
			{
				return c;
			}
			Component found = (c instanceof Container) ? find((Container) c, type, label) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/**
	 *	Presses the labelled button from another thread once the dialog shows and waits.
	 */
	private static void pressWhenShown(final Dialog dialog, final String label)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					while (!dialog.isShowing())
					{
						Thread.sleep(50);
					}
					// A press before setVisible has begun waiting would be lost, as a person's
					// could not be.
					Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
					return;
				}
				final Button button = (Button) find(dialog, Button.class, label);
				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label));
					}
				});
			}
		}.start();
	}

	/**
	 *	Details is button 3; the message is in a WrappedLabel and the icon in an ImageCanvas
	 *	of the image's size.
	 */
	@Test(timeout = 30000)
	public void fatalDialogReportsDetails()
	{
		ZGStandardDialog dialog = new ZGStandardDialog("Fatal Application Error", "Heading", "The message");
		dialog.setDetailsButtonVisible(true);
		dialog.setCancelButtonVisible(false);
		assertEquals("The message", ((WrappedLabel) find(dialog, WrappedLabel.class, null)).text);
		assertEquals(new Dimension(32, 32), find(dialog, ImageCanvas.class, null).getSize());
		pressWhenShown(dialog, "Details");
		dialog.setVisible(true);
		assertEquals(3, dialog.getLastButtonPressed());
	}

	/**
	 *	The details show the failure's and its cause's stack traces, and the button closes them.
	 */
	@Test(timeout = 30000)
	public void errorReportShowsCause()
	{
		ErrorReportDialog dialog = new ErrorReportDialog(
			new RuntimeException("outer", new IllegalStateException("inner")));
		String text = ((TextArea) find(dialog, TextArea.class, null)).getText();
		assertTrue(text, text.startsWith("java.lang.RuntimeException: outer\n\tat unnamed.AwtTest.")
			&& text.indexOf("Caused by: java.lang.IllegalStateException: inner") != -1);
		pressWhenShown(dialog, "Close");
		dialog.setVisible(true);
		assertTrue(!dialog.isShowing());
	}

	/**
	 *	Text wraps into lines within the width, and a word wider than the label is split
	 *	between characters without losing any. A label sized from its text keeps its widest
	 *	line whole, and one with no text paints nothing.
	 */
	@Test
	public void wrapsTextToWidth()
	{
		String word = "Supercalifragilisticexpialidocious-and-then-some-more";
		WrappedLabel label = new WrappedLabel("A long message that wraps " + word + " end");
		label.setFont(new Font("Dialog", Font.PLAIN, 12));
		label.setWidth(120);
		label.layoutText();
		FontMetrics metrics = label.getFontMetrics(label.getFont());
		String joined = "";
		for (int i = 0; i < label.lines.size(); i++)
		{
			String line = (String) label.lines.elementAt(i);
			assertTrue(line, metrics.stringWidth(line) <= 120);
			joined += line;
		}
		assertTrue(label.lines.size() > 3);
		assertTrue(joined, joined.indexOf(word) != -1);

		WrappedLabel sized = new WrappedLabel("One line of text");
		sized.setFont(label.getFont());
		sized.setBounds(0, 0, 0, 0);
		assertEquals(sized.lines.toString(), 1, sized.lines.size());
		WrappedLabel empty = new WrappedLabel();
		empty.setFont(label.getFont());
		empty.paint(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics());
	}
}
