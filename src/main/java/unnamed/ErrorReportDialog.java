package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 *	A modal dialog that shows a failure as its stack trace prints it, causes included.
 */
public class ErrorReportDialog extends Dialog implements ActionListener
{
	/**
	 *	Constructs the dialog with the failure's stack trace in a read-only text area and
	 *	a button that closes it.
	 */
	public ErrorReportDialog(Throwable failure)
	{
		super((Frame) null, "Error Details", true);

		StringWriter trace = new StringWriter();
		failure.printStackTrace(new PrintWriter(trace));
		TextArea text = new TextArea(trace.toString(), 20, 80);
		text.setEditable(false);
		add(text, BorderLayout.CENTER);

		Button close = new Button("Close");
		close.addActionListener(this);
		Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(close);
		add(buttons, BorderLayout.SOUTH);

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
	 *	Closes the dialog when its button is pressed.
	 */
	public void actionPerformed(ActionEvent e)
	{
		dispose();
	}
}
