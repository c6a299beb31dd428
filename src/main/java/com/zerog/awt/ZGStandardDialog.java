package com.zerog.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import unnamed.ImageCanvas;
import unnamed.WrappedLabel;

/**
 *	A modal dialog with an icon, a heading, a message wrapped to a fixed width, and the
 *	buttons OK, Cancel and Details.
 */
public class ZGStandardDialog extends Dialog implements ActionListener
{
	/**
	 *	The buttons, numbered 1, 2 and 3 in this order by getLastButtonPressed.
	 */
	private Button[] buttons = { new Button("OK"), new Button("Cancel"), new Button("Details") };
	/**
	 *	The number of the last button pressed, 0 while none has been.
	 */
	private int lastButtonPressed = 0;

	/**
	 *	Constructs the dialog with its window title, a heading and a message.
	 */
	public ZGStandardDialog(String title, String heading, String message)
	{
		super((Frame) null, title, true);
		setFont(new Font("Dialog", Font.PLAIN, 12));
		setLayout(new BorderLayout(12, 12));

		// The image is loaded in full first, so the canvas takes its size.
		Image image = Toolkit.getDefaultToolkit().getImage(ZGStandardDialog.class.getResource("icon.png"));
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(image, 0);
		try
		{
			tracker.waitForID(0);
		}
		catch (InterruptedException e)
		{
			// The icon is shown as far as it has loaded.
		}
		ImageCanvas icon = new ImageCanvas();
		icon.setImage(image);
		add(icon, BorderLayout.WEST);

		Label headingLabel = new Label(heading);
		headingLabel.setFont(new Font("Dialog", Font.BOLD, 14));
		WrappedLabel messageLabel = new WrappedLabel(message);
		messageLabel.setWidth(360);
		Panel text = new Panel(new BorderLayout(0, 6));
		text.add(headingLabel, BorderLayout.NORTH);
		text.add(messageLabel, BorderLayout.CENTER);
		add(text, BorderLayout.CENTER);

		Panel buttonPanel = new Panel(new FlowLayout(FlowLayout.RIGHT));
		for (int i = 0; i < buttons.length; i++)
		{
			buttons[i].addActionListener(this);
			buttonPanel.add(buttons[i]);
		}
		add(buttonPanel, BorderLayout.SOUTH);

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}
		});
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 *	Leaves a margin inside the window's border.
	 */
	public Insets getInsets()
	{
		Insets insets = super.getInsets();
		return new Insets(insets.top + 12, insets.left + 12, insets.bottom + 6, insets.right + 12);
	}

	/**
	 *	Shows or hides the Details button.
	 */
	public void setDetailsButtonVisible(boolean visible)
	{
		buttons[2].setVisible(visible);
	}

	/**
	 *	Shows or hides the Cancel button.
	 */
	public void setCancelButtonVisible(boolean visible)
	{
		buttons[1].setVisible(visible);
	}

	/**
	 *	Returns the number of the last button pressed: 1 for OK, 2 for Cancel, 3 for
	 *	Details, or 0 when the window was closed without one.
	 */
	public int getLastButtonPressed()
	{
		return lastButtonPressed;
	}

	/**
	 *	Records which button was pressed and closes the dialog.
	 */
	public void actionPerformed(ActionEvent e)
	{
		for (int i = 0; i < buttons.length; i++)
		{
			if (e.getSource() == buttons[i])
			{
				lastButtonPressed = i + 1;
			}
		}
		dispose();
	}
}
